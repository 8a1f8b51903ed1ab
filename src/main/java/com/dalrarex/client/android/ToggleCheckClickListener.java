/*
 * Flips the stored sync preference on each click and sets the check icon to match the new value.
 */
package com.dalrarex.client.android;

import android.view.View;
import android.widget.ImageButton;

final class ToggleCheckClickListener implements View.OnClickListener {
    final NPD_Home home;
    private final ImageButton checkButton;

    ToggleCheckClickListener(final NPD_Home home, final ImageButton check) {
        this.home = home;
        checkButton = check;
    }

    @Override
    public final void onClick(final View view) {
        // The new value comes from the saved preference, not from the icon, so the icon always
        // follows what is stored.
        boolean dropboxSync = !NPD_Preference.isDropboxSync(home.context);
        NPD_Preference.setDropboxSync(home.context, dropboxSync);
        if (dropboxSync) {
            checkButton.setImageResource(R.drawable.ic_in_content_main_context_check_yes);
        } else {
            checkButton.setImageResource(R.drawable.ic_in_content_main_context_check_no);
        }
    }
}
