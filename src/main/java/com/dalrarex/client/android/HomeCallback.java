/*
 * Keeps an NPD_Home reference for the EditorListener role and declares no methods.
 */
package com.dalrarex.client.android;

final class HomeCallback implements EditorListener {

    final NPD_Home home;

    HomeCallback(final NPD_Home home) {
        this.home = home;
    }
}
