/*
 * Interface for reading the current action counts and selecting a position.
 */
package com.dalrarex.client.android;

interface ActionHost {

	ActionCounts getActionCounts();
	
	void selectPosition(int position);	
}
