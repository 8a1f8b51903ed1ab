package com.dalrarex.client.android;

final class SecondaryActionRunnable implements Runnable {

    final EditTextFragment owner;

    SecondaryActionRunnable(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The activity is fetched at run time, and exceptions here are not caught.
        owner.host.takePhoto(owner.getActivity());
    }
}
