/*
 * Asks the owning fragment's host to start video recording for the fragment's activity.
 */
package com.dalrarex.client.android;

final class RecordVideoRunnable implements Runnable {

    final EditTextFragment owner;

    RecordVideoRunnable(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.host.recordVideo(owner.getActivity());
    }
}
