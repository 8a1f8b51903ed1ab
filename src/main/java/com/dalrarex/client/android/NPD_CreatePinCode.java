/*
 * Lets the user create a PIN or change an existing one, depending on whether the stored PIN still
 * equals the DEFAULT_PIN sentinel. onCreate proceeds only for the ACTION intent and picks a create
 * or change layout. It wires text watchers that update pinValid and the submit button, plus submit
 * and cancel listeners. Saving writes the confirm field through NPD_Preference.setPinCode and
 * finishes with RESULT_OK. Cancel and the back key finish with RESULT_CANCELED.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class NPD_CreatePinCode extends Activity {
    
    public static String ACTION = "com.dalrarex.client.android.NPD_CREATE_PINCODE";
    /**
     * Sentinel compared against the stored PIN in onCreate; equality means no PIN has been set
     * yet.
     */
    public static String DEFAULT_PIN = "&$12ze&)Q\u00e0\u00e9szSdsd8Eqkl89s&qsD5871&Dsq&s4qs&(q&03A";
    SharedPreferences preferences = null;
    boolean isNewPin = true;
    /**
     * Set by the watchers; savePin does nothing while it is false.
     */
    boolean pinValid = false;
    EditText oldPinField = null, newPinField = null, confirmPinField = null;
    
    String storedPin = "";
    
    /**
     * Saves the confirm field's text, not the new-pin field's, so the pinValid flag must already
     * reflect that the two match.
     */
    final void savePin() {
        String pin = confirmPinField.getText().toString();
        if(pinValid)
        {
            NPD_Preference.setPinCode(this, pin);
            setResult(Activity.RESULT_OK, new Intent(NPD_CreatePinCode.ACTION));
            finish();
        }
    }

    // Saves the new pin only when the entered old pin matches the stored one.
    static void saveIfOldPinMatches(NPD_CreatePinCode code) {
        if(code.oldPinField.getText().toString().equals(code.storedPin))
        {
            code.savePin();
        }
    }

    final void cancel() {
        setResult(Activity.RESULT_CANCELED, new Intent(NPD_CreatePinCode.ACTION));
        finish();
    }
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       String action = getIntent().getAction();
       // Any other action finishes the activity immediately without setting a result.
       if(ACTION.equals(action))
       {
          storedPin = NPD_Preference.getPinCode(this);
           
          isNewPin = storedPin.equals(DEFAULT_PIN);
          // The window background and title feature are set before setContentView, which
          // requestWindowFeature requires.
          getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          requestWindowFeature(Window.FEATURE_NO_TITLE); 
          if(isNewPin)
              setContentView(R.layout.anpd_create_pin_create);
          else setContentView(R.layout.anpd_create_pin_change);
    
          newPinField = (EditText) findViewById(R.id.eEnterPinCode);
          confirmPinField = (EditText) findViewById(R.id.eConfirmPinCode);
          // oldPinField is looked up only in change mode and stays null in create mode, so
          // saveIfOldPinMatches is only valid in change mode.
          if(!isNewPin)
              oldPinField = (EditText) findViewById(R.id.eOldPinCode);
          // Validity restarts as false on each creation, and the submit button starts grayed out
          // until a watcher enables it.
          pinValid = false;
          Button submitButton = (Button) findViewById(R.id.bPinOk);
          submitButton.setTextColor(Color.LTGRAY);
          submitButton.setOnClickListener(new CreatePinClickListener(this)); 
          Button cancelButton = (Button) findViewById(R.id.bPinCancel);
          cancelButton.setOnClickListener(new CreatePinCancelListener(this));
          
          if(isNewPin)
          { 
              newPinField.addTextChangedListener(new CreatePinNewPinWatcher(this, submitButton));
              confirmPinField.addTextChangedListener(new CreatePinConfirmWatcher(this, submitButton));
              newPinField.requestFocus();
              // The keyboard is shown 50 ms later through the view's message queue, after the
              // field has taken focus.
              newPinField.postDelayed(new CreatePinShowKeyboard(this), 50);
          }
          else 
          {
              oldPinField.addTextChangedListener(new CreatePinOldPinWatcher(this, submitButton));
              newPinField.addTextChangedListener(new CreatePinNewPinWatcher(this, submitButton));
              confirmPinField.addTextChangedListener(new CreatePinChangeConfirmWatcher(this, submitButton));
              oldPinField.requestFocus();
              oldPinField.postDelayed(new CreatePinFocusKeyboard(this), 50);
          }
        }
        else
        {
            finish();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            cancel();
        }
        return(super.onKeyDown(keyCode, event));
    }
}
