/*
 * Starts the voice recorder through NPD_HomeEditor's static startVoiceRecorder, passing the owning
 * fragment's activity.
 */
package com.dalrarex.client.android;

final class VoiceRecorderRunnable implements Runnable {

    final EditTextFragment owner;

    VoiceRecorderRunnable(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NPD_HomeEditor.startVoiceRecorder(owner.getActivity());
    }
}
