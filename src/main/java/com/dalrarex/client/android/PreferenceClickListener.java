/*
 * Reads the clicked view's id but discards it, so a click makes no change to the held preference
 * screen.
 */
package com.dalrarex.client.android;

import android.view.View;

final class PreferenceClickListener implements View.OnClickListener {
    final NPD_Preference preferenceScreen;

    PreferenceClickListener(NPD_Preference preference) {
        this.preferenceScreen = preference;
    }

    @Override
    public final void onClick(View v) {
        v.getId();
    }
}
