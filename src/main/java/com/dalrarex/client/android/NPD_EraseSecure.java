/*
 * Shows the erase layout in a title-less window stretched to full width. When the back key is
 * pressed, it returns RESULT_OK with an ACTION intent.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class NPD_EraseSecure extends Activity
{
    public static String ACTION = "com.dalrarex.client.android.NPD_PICKUP_COLOR";
    SharedPreferences prefs = null;
    /**
     * Copied from NPD_Home.colorIndex once, when the activity is constructed.
     */
    private int colorIndex = NPD_Home.colorIndex;
    NPD_EraseSecure activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.anpd_erase_secure);
        // The width is changed after setContentView, on the window's current attributes, to fill
        // the parent.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {   
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Set before super handles the key, so the result is in place when the activity
            // closes.
            setResult(Activity.RESULT_OK, new Intent(NPD_EraseSecure.ACTION));
        }
        return(super.onKeyDown(keyCode, event));
    }
}
