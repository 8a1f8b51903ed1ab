/*
 * Runnable whose run simply calls the static NPD_Home.initHome.
 */
package com.dalrarex.client.android;

final class HomeInitRunnable implements Runnable {

    final NPD_Home home;

    HomeInitRunnable(final NPD_Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        NPD_Home.initHome();
    }
}
