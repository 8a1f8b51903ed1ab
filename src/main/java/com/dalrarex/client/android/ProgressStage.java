/*
 * Stages of progress; ordinal order runs PREVIEW, SUCCESS, DONE.
 */
package com.dalrarex.client.android;

enum ProgressStage {

	PREVIEW, SUCCESS, DONE

}
