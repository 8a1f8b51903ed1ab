package com.dalrarex.client.android;

/**
 * Receives three integers at once; callers define their meaning and order.
 */
interface TripleIntCallback {
    void onTriplePicked(int v1, int v2, int v3);
}
