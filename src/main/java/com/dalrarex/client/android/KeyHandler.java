package com.dalrarex.client.android;

import android.os.Handler;

/**
 * The QR code editor screen's handler.
 */
final class KeyHandler extends Handler
{
    KeyHandler(NPD_QRCodeEditor qrCodeEditor)
    {
    }
}
