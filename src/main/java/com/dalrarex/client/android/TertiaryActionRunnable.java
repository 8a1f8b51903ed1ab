package com.dalrarex.client.android;

final class TertiaryActionRunnable implements Runnable {

    final EditTextFragment owner;

    TertiaryActionRunnable(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Video capture goes through the editor and uses the fragment's current activity.
        owner.host.recordVideo(owner.getActivity());
    }
}
