package com.dalrarex.client.android;

import android.os.Handler;

/**
 * The QR code editor screen's handler.
 */
final class QrEditorHandler extends Handler
{
    QrEditorHandler(NPD_QRCodeEditor qrCodeEditor)
    {
    }
}
