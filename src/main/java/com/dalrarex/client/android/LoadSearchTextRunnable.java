/*
 * Reloads the saved search text into NPD_Home.searchResult. Non-empty text filters the notes,
 * empty text switches back to all notes, and the list is refreshed in both cases.
 */
package com.dalrarex.client.android;

final class LoadSearchTextRunnable implements Runnable {

    final SearchDismissListener owner;

    LoadSearchTextRunnable(final SearchDismissListener ownerRef) {
        owner = ownerRef;
    }

    @Override
    public final void run() {
        NPD_Home.searchResult = NPD_Preference.getNoteSearch(owner.home.context);
        if (NPD_Home.searchResult.length() > 0) {
            owner.home.filterNotesBySearch();
        } else {
            NPD_Home.viewNotesType = NPD_Home.VIEW_ALL;
        }
        owner.home.refreshList();
    }
}
