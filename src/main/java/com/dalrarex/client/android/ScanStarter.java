/*
 * Runnable that QrCodeFragment.showWaitDialog posts with a delay. It opens CaptureActivity in QR
 * scan mode through the host activity, then dismisses the wait dialog it was handed.
 */
package com.dalrarex.client.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

final class ScanStarter implements Runnable {

	private final QrCodeFragment fragment;
	private final ProgressDialog dialog;

	ScanStarter(QrCodeFragment fragment, ProgressDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		final Context ctx = fragment.getActivity();
		Intent qrIntent = new Intent(ctx, CaptureActivity.class);
		qrIntent.setAction("com.dalrarex.client.android.SCAN");
		qrIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		// The result arrives at the host activity under REQUEST_SCAN, not at the fragment.
		this.fragment.host.startActivityForResult(qrIntent, NoteEditorController.REQUEST_SCAN);
		this.dialog.dismiss();
	}
}
