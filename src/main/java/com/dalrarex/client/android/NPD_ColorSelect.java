/*
 * Provides a drawing screen whose shared Paint is configured from the options menu. onCreate
 * installs a ColorDrawView and builds a round-stroked, anti-aliased red paint, plus one emboss
 * filter and one blur filter that are reused for every toggle. The Color menu item opens
 * ColorPickerDialog, which reports back through onColorPicked and sets the paint color. The other
 * menu items switch the paint's mask filter or transfer mode.
 */
package com.dalrarex.client.android;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Drawing screen whose Paint color is set by ColorPickerDialog through onColorPicked.
 */
public class NPD_ColorSelect extends BaseActivity implements ColorPickListener {
     
    /**
     * Shared Paint that onColorPicked and the menu handlers mutate in place.
     */
    Paint paint;
    private MaskFilter        embossFilter;
    private MaskFilter        blurFilter;
    
    @Override
    public final void onColorPicked(int color)
    {
        paint.setColor(color);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ColorDrawView(this, this));
    
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setDither(true);
      paint.setColor(Color.RED);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setStrokeWidth(12);
      
      // Light direction {1,1,1}, ambient 0.4, specular 6 and blur radius 3.5.
      embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
      blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
    }
     
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
     
        // Item ids 1 to 5 are the cases matched in onOptionsItemSelected.
        menu.add(0, 1, 0, "Color").setShortcut('3', 'c');
        menu.add(0, 2, 0, "Emboss").setShortcut('4', 's');
        menu.add(0, 3, 0, "Blur").setShortcut('5', 'z');
        menu.add(0, 4, 0, "Erase").setShortcut('6', 'x');
        menu.add(0, 5, 0, "SrcATop").setShortcut('7', 'a');
     
        return true;
    }
      
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // The transfer mode and alpha are reset on every menu pick, so Erase and SrcATop stay in
        // effect only until the next item is chosen; the mask filter is not reset.
        paint.setXfermode(null);
        paint.setAlpha(0xFF);
                 
        switch (item.getItemId()) {
            case 1: new ColorPickerDialog(this, this, paint.getColor()).show();
                break;
            case 2:
                // The toggle compares by identity with the stored filter instance: choosing Emboss
                // twice turns it off, and choosing Emboss while Blur is active replaces Blur.
                if (paint.getMaskFilter() != embossFilter) {
                    paint.setMaskFilter(embossFilter);
                } else {
                    paint.setMaskFilter(null);
                }
                break;
            case 3:
                if (paint.getMaskFilter() != blurFilter) {
                    paint.setMaskFilter(blurFilter);
                } else {
                    paint.setMaskFilter(null);
                }
                break;
            case 4:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                break;
            case 5:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                paint.setAlpha(0x80);
                break;
            // Unknown item ids fall through to the base class and skip the return true below.
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
     
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }
 
}
