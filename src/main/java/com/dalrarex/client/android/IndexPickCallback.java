/*
 * Receives the index that IndexClickListener bound to the clicked view.
 */
package com.dalrarex.client.android;

interface IndexPickCallback {
    void onIndexPicked(int position);
}
