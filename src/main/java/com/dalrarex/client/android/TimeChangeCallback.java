package com.dalrarex.client.android;

/**
 * Receives the hour and minute picked in an NPD_TimePicker.
 */
public interface TimeChangeCallback {
    void onTimeChanged(int hour, int minute);
}
