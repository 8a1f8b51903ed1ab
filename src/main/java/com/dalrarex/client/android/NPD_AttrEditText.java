/*
 * A LinearLayout row wrapping one EditText inflated from row_attr_edittext, whose text is stored
 * with a one-space prefix by setText. readText and readTextValue strip that prefix, and
 * focusAndSelect puts the caret just after it or at the end. Text changes, the Done key and focus
 * changes go to watcher and listener objects built with this row, while position, anchor view and
 * flag are plain values kept for callers.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NPD_AttrEditText extends LinearLayout {
	
	private Context context = null;
	EditText textField;
	private View anchorView = null;
	private boolean flagged = false;
	private int position = 0;
	
	/**
	 * Style bit flags: bold is 1, italic is 2, underline is 4, and the default 0 sets none.
	 */
	private static byte modeDefault = 0;
	static byte modeBold = 1;
	static byte modeItalic = (1<<1);
	static byte modeUnderline = (1<<2);
	
	AttrEditTextListener listener = null;
	byte mode = modeDefault;
	
	int styleStart = -1;
	int lastCursor = 0;
	
	boolean pendingFocus = true;
			
	public NPD_AttrEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public NPD_AttrEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}
	
	public final void requestPendingFocus()
	{		
		pendingFocus = true;	
	}
    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.row_attr_edittext, this);
        		
        textField = (EditText) findViewById(R.id.et_attrItemText); 
        
        textField.addTextChangedListener(new AttrTextWatcher(this));
        
        // Done is the keyboard action, and AttrEditorActionListener receives it.
        textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textField.setOnEditorActionListener(new AttrEditorActionListener(this));
        
        textField.setOnFocusChangeListener(new AttrFocusListener(this));
        
    }
    
    public final void setPosition(int n)
    {
    	this.position = n;
    }
    
    public final void setAnchorView(View v)
    {
    	anchorView = v;
    }
    
    public final void setListener(AttrEditTextListener l)
    {
    	this.listener = l;
    }

    public final void setText(String s)
    {
    	// setText("milk") stores " milk"; readText(false) later returns "milk".
    	textField.setText(" " + s);
    }
    
    public final void setFlagged(boolean b)
    {
    	flagged = b;
    }

    /**
     * With all false the first character is dropped whatever it is; a one-character text gives an
     * empty string and an empty text stays empty.
     */
    public final String readText(boolean all)
    {
    	String temp = textField.getText().toString();
    	String t = temp;
    	if (all == false)
    	{
    		int len = temp.length();
    		if (len > 0)
    		{
    			t = (len == 1) ? "" : temp.substring(1);
    		}
    	}
    	
    	return t;
    }
    
    public final boolean isFlagged()
    {
    	return flagged;
    }
    
    public final int getPosition()
    {
    	return position;
    }

	public final void focusAndSelect(boolean caretAtStart) {
    	
	    textField.requestFocus();
	    textField.setCursorVisible(true);
	    	    
	    Editable et = textField.getText(); 
	    
	    // Index 1 is just after the leading space that setText adds.
	    int pos = 1;
	    
	    if (caretAtStart)
		{
	    	Selection.setSelection(et, pos);	    
	    }
	    else
	    {
	    	Selection.setSelection(et, textField.length());
	    }
	}
	
	public final View getAnchorView()
	{
		return anchorView;
	}
	
    public final String readTextValue()
    {
    	return this.readText(false);
    }
}
