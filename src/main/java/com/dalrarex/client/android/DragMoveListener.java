package com.dalrarex.client.android;

/**
 * Told by DraggableListView when a dragged row is dropped at another position.
 */
interface DragMoveListener {
	void onItemMoved(int from, int to);
}
