/*
 * Dialog click handler that opens the zxing_url string resource with a view intent, whichever
 * button was pressed. The flag lets the opened activity be cleared when its task is reset.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ZxingLinkClickListener implements DialogInterface.OnClickListener {
  final CaptureActivity activity;

  ZxingLinkClickListener(CaptureActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    Intent intent = new Intent(Intent.ACTION_VIEW,
                               Uri.parse(activity.getString(R.string.zxing_url)));
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    activity.startActivity(intent);
  }

}
