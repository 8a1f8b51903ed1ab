/*
 * Asks the owning fragment's host to take a photo for the fragment's activity.
 */
package com.dalrarex.client.android;

final class TakePhotoRunnable implements Runnable {

    final EditTextFragment owner;

    TakePhotoRunnable(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.host.takePhoto(owner.getActivity());
    }
}
