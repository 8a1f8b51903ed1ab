/*
 * Shows a screen with an erase button that opens a yes/no confirmation dialog. The dialog
 * listeners end the activity through finishWithResult. A NoteManager is loaded in search mode in
 * onCreate and closed in onDestroy, so the notes stay open for the whole life of the screen. The
 * back key finishes with RESULT_CANCELED.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class NPD_ErasePinCode extends Activity
{
    public static String ACTION = "com.dalrarex.client.android.NPD_ERASE_PIN";
    NPD_ErasePinCode activity = this;
    private Button eraseButton = null;
    NoteManager noteStore = new NoteManager();
    /**
     * Created while the activity is being constructed and attached to the erase button in
     * onCreate.
     */
    private View.OnClickListener eraseClickListener = new ErasePinClickListener(this);

    /**
     * Builds the dialog with the given activity as context; the yes and no buttons get separate
     * listeners that hold that activity.
     */
    static void showEraseConfirmDialog(NPD_ErasePinCode code)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(code);
        builder.setMessage(code.getString(R.string.nareyousure));
        builder.setPositiveButton(code.getString(R.string.nyes), new ErasePinConfirmListener(code));
        builder.setNegativeButton(code.getString(R.string.nno), new ErasePinCancelListener(code));
        builder.show();
    }

    final void finishWithResult(boolean result)
    {
        // true gives RESULT_OK with an ACTION intent; false gives RESULT_CANCELED with no data.
        // Either way the activity finishes.
        if(result)
        {
            setResult(Activity.RESULT_OK, new Intent(NPD_ErasePinCode.ACTION));
        }
        else
        {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.noteStore.loadNotesFor(this, NoteManager.MODE_SEARCH, false);
        setContentView(R.layout.anpd_erase_secure);
        
        this.eraseButton = (Button) this.findViewById(R.id.bEraseThePinCode);
        this.eraseButton.setOnClickListener(this.eraseClickListener);
    }
    
    @Override
    protected void onDestroy()
    {
        // Closes the manager loaded in onCreate before the base class tears the activity down.
        this.noteStore.close();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {   
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finishWithResult(false);
        }
        return(super.onKeyDown(keyCode, event));
    }
}
