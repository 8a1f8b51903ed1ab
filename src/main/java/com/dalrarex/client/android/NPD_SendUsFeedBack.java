/*
 * Opens a mailto URI through ACTION_VIEW so a mail app can compose feedback with a preset subject,
 * then finishes at once, leaving only the mail screen.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.net.URLEncoder;

public class NPD_SendUsFeedBack extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anpd_qrcode_licence);
		
    	
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
    	// URLEncoder.encode turns each space in the subject into a plus sign.
    	String uri = "mailto:feedback@mail.example?subject=" + URLEncoder.encode("AcsNote 8.03");
    	emailIntent.setData(Uri.parse(uri));
    	startActivity(emailIntent);
    	finish();
		
	}
}
