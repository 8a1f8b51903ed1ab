/*
 * Holds a decode sample size and a scale factor together.
 */
package com.dalrarex.client.android;

final class ScaleParams {
	int sampleSize;
	float scale;
}
