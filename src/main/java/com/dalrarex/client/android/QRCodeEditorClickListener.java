/*
 * Holds the QR code editor, but its onClick body is empty, so clicks change nothing.
 */
package com.dalrarex.client.android;

import android.view.View;

final class QRCodeEditorClickListener implements View.OnClickListener {
    final NPD_QRCodeEditor editor;

    QRCodeEditorClickListener(NPD_QRCodeEditor qRCodeEditor) {
        this.editor = qRCodeEditor;
    }

    @Override
    public final void onClick(View v) {
    }
}
