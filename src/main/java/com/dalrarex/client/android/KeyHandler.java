package com.dalrarex.client.android;

import android.os.Handler;

/**
 * Handler bound to the QR code editor screen.
 */
final class KeyHandler extends Handler
{
    final NPD_QRCodeEditor activity;

    KeyHandler(NPD_QRCodeEditor qrCodeEditor)
    {
        activity = qrCodeEditor;
    }
}
