package com.dalrarex.client.android;

/**
 * Receives two picked integers; TwoIntPickedListener treats them as hour and minute.
 */
public interface IntPairCallback {
    void onPairPicked(int first, int second);
}
