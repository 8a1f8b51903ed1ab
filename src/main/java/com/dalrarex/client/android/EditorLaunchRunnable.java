package com.dalrarex.client.android;

final class EditorLaunchRunnable implements Runnable {

    final EditTextFragment owner;

    EditorLaunchRunnable(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // getActivity() is read when this runs, not when it is posted, and is null once the
        // fragment is detached.
        NPD_HomeEditor.startVoiceRecorder(owner.getActivity());
    }
}
