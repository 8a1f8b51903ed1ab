/*
 * Keeps an NPD_Home reference for the EditorListener role and declares no methods.
 */
package com.dalrarex.client.android;

final class EmptyHomeCallback implements EditorListener {

    final NPD_Home home;

    EmptyHomeCallback(final NPD_Home home) {
        this.home = home;
    }
}
