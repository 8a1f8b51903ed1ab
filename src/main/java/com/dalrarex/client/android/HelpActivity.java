package com.dalrarex.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Help screen: the help page in a WebView with Back and Close buttons. The options menu offers to
 * open the same page in the browser.
 */
public class HelpActivity extends Activity {

	static Uri helpUri = Uri.parse("file:///android_asset/help.html");

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_page);
		webView = (WebView) findViewById(R.id.wv_help);
		webView.loadUrl(helpUri.toString());
		findViewById(R.id.bt_helpBack).setOnClickListener(new HelpBackListener(this));
		findViewById(R.id.bt_helpClose).setOnClickListener(new HelpCloseListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.help_open_browser);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.help_open_browser);
		builder.setItems(new CharSequence[] { helpUri.toString() }, new HelpLinkListener(this));
		builder.show();
		return true;
	}
}
