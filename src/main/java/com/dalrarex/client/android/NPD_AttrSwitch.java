/*
 * A two-label yes/no switch built from row_attr_switch: both labels share one click listener, and
 * setChecked repaints them so the chosen side shows its text on a colored background while the
 * other side is blanked.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NPD_AttrSwitch extends LinearLayout {

	private Context context = null;
	SwitchChangeCallback listener = null;
	boolean checked = false;
	private TextView leftLabel = null;
	private TextView rightLabel = null;
	
	public NPD_AttrSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public NPD_AttrSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}

    private void initView(Context context) {
        this.context = context;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_attr_switch, this);
        leftLabel = (TextView) v.findViewById(R.id.tx_left);
        rightLabel = (TextView) v.findViewById(R.id.tx_right);
        
        // Placeholder texts; the first setChecked call blanks one label and sets the other from
        // string resources.
        rightLabel.setText("oui");
        leftLabel.setText("non");
		
		leftLabel.setOnClickListener(clickHandler);
		rightLabel.setOnClickListener(clickHandler);

    }
    
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    private OnClickListener clickHandler = new AttrSwitchClickListener(this);
    
    public final void setListener(SwitchChangeCallback t)
    {
    	listener = t;    	
    }
    
    /**
     * Only updates the field and the labels' look; the listener is not called here.
     */
    public final void setChecked(boolean b)
    {
    	checked = b;
    	    	
		if (checked)
		{			
			leftLabel.setBackgroundResource(R.drawable.shape_style_color_light_grey);			
			leftLabel.setText("");
			rightLabel.setTextColor(Color.WHITE);
			rightLabel.setBackgroundResource(R.drawable.shape_style_color_cyan);	
			rightLabel.setText(R.string.nyes);
		}	
		else
		{
			rightLabel.setBackgroundResource(R.drawable.shape_style_color_light_grey);
        	rightLabel.setText("");
        	leftLabel.setTextColor(Color.LTGRAY);
        	leftLabel.setBackgroundResource(R.drawable.shape_style_color_dark_grey);
        	leftLabel.setText(R.string.nno);
		}
	
    }
}
