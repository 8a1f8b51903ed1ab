/*
 * Callback that receives a request id, an answer and one extra integer.
 */
package com.dalrarex.client.android;

interface TripleIntCallback {
    void onTriplePicked(int requestId, int answer, int extra);
}
