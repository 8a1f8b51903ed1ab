/*
 * Shows a picker screen of nine colored category cells, laid out as three rows of three, and
 * returns the tapped cell's index to the caller. onCreate reads the current selection from
 * COLOR_EXTRA and calls addCategoryRows once per row container, starting at indices 0, 3 and 6.
 * Each cell gets a click handler that calls back into onCellClick with its index. onCellClick sets
 * a RESULT_OK intent that carries the index and finishes the activity. The back key sets
 * RESULT_CANCELED instead.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NPD_CategoryPickup extends Activity implements RowCellCallback
{
    
    public static String ACTION = "com.dalrarex.client.android.NPD_CATEGORY_PICKUP_ACTION";
    public static String COLOR_EXTRA = "com.dalrarex.client.android.NPD_CATEGORY_PICKUP_COLOR";
    /**
     * The resource arrays below all have nine entries and are indexed by grid position 0 to 8, so
     * any new color must be added to every array at the same position.
     */
    static int[] colorPickShapes = {R.color.color_pick_shape_g1, R.color.color_pick_shape_a1, R.color.color_pick_shape_d1, R.color.color_pick_shape_e1, R.color.color_pick_shape_f1, R.color.color_pick_shape_b1, R.color.color_pick_shape_h1, R.color.color_pick_shape_i1, R.color.color_pick_shape_c1};
    static int[] shapeCategory = {R.drawable.shape_category_white,  R.drawable.shape_category_yellow, R.drawable.shape_category_cyan, R.drawable.shape_category_orange ,R.drawable.shape_category_rose, R.drawable.shape_category_purple, R.drawable.shape_category_light_cyan, R.drawable.shape_category_light_green, R.drawable.shape_category_green};
    static int[] shapeRoundCategory = {R.drawable.shape_category_round_white,  R.drawable.shape_category_round_yellow, R.drawable.shape_category_round_cyan, R.drawable.shape_category_round_orange ,R.drawable.shape_category_round_rose, R.drawable.shape_category_round_purple, R.drawable.shape_category_round_light_cyan, R.drawable.shape_category_round_light_green, R.drawable.shape_category_round_green};
    static int[] shapeBordRoundCategory = {R.drawable.shape_category_bord_round_white,  R.drawable.shape_category_bord_round_yellow, R.drawable.shape_category_bord_round_cyan, R.drawable.shape_category_bord_round_orange ,R.drawable.shape_category_bord_round_rose, R.drawable.shape_category_bord_round_purple, R.drawable.shape_category_bord_round_light_cyan, R.drawable.shape_category_bord_round_light_green, R.drawable.shape_category_bord_round_green};
    static int[] shapeBordCategory = {R.drawable.shape_category_bord_white,  R.drawable.shape_category_bord_yellow, R.drawable.shape_category_bord_cyan, R.drawable.shape_category_bord_orange ,R.drawable.shape_category_bord_rose, R.drawable.shape_category_bord_purple, R.drawable.shape_category_bord_light_cyan, R.drawable.shape_category_bord_light_green, R.drawable.shape_category_bord_green};
    static int[] shapeOvalCategory = {R.drawable.shape_category_oval_white,  R.drawable.shape_category_oval_yellow, R.drawable.shape_category_oval_cyan, R.drawable.shape_category_oval_orange ,R.drawable.shape_category_oval_rose, R.drawable.shape_category_oval_purple, R.drawable.shape_category_oval_light_cyan, R.drawable.shape_category_oval_light_green, R.drawable.shape_category_oval_green};

    static int CATEGORY_INDEX_0 = 0;
    static int CATEGORY_INDEX_1 = 1;
    static int CATEGORY_INDEX_2 = 2;
    static int CATEGORY_INDEX_3 = 3;
    static int CATEGORY_INDEX_4 = 4;
    static int CATEGORY_INDEX_5 = 5;
    static int CATEGORY_INDEX_6 = 6;
    static int CATEGORY_INDEX_7 = 7;
    static int CATEGORY_INDEX_8 = 8;
    
    /**
     * Maps grid position to the id given to NPD_Preference.getColorName. Position 0 shows name
     * 6 and position 1 shows name 0, so reordering moves names between colors.
     */
    static int[] categoryNameIds = {CATEGORY_INDEX_6, CATEGORY_INDEX_0, CATEGORY_INDEX_3, CATEGORY_INDEX_4, CATEGORY_INDEX_5, CATEGORY_INDEX_1, CATEGORY_INDEX_7, CATEGORY_INDEX_8, CATEGORY_INDEX_2};
    
    /**
     * Index of the cell that gets the selected mark; it defaults to 0 when the launching intent
     * has no COLOR_EXTRA.
     */
    private int selectedCategory = 0;

    /**
     * Inflates three cells into linearLayout for grid positions index to index+2 and returns
     * index+3. parentWindow is cast to Activity for its inflater, so it must be an Activity. For
     * example, index 3 fills positions 3, 4 and 5, and position 4 uses shapeRoundCategory[4] with
     * the name for id categoryNameIds[4], which is 5.
     */
    private static int addCategoryRows(Context parentWindow, RowCellCallback parent, LinearLayout linearLayout, int index, int color)
    {
        LinearLayout categoryRowsLy;
        LinearLayout categoryCell;
        ImageView imageIsSelected;
        TextView textLabel;
        categoryRowsLy = null;
        for(int i=0; i<3; i++)
        {
            // The row is inflated without attaching it (false), then added explicitly by addView
            // below.
            categoryRowsLy = (LinearLayout)((Activity)parentWindow).getLayoutInflater().inflate(R.layout.row_lv_category_pickup, linearLayout, false);
            categoryCell = (LinearLayout)categoryRowsLy.findViewById(R.id.tSetectColor);
            categoryCell.setBackgroundResource(shapeRoundCategory[index]);
            textLabel = (TextView)categoryRowsLy.findViewById(R.id.tv_setectText);
            textLabel.setText(NPD_Preference.getColorName(parentWindow, categoryNameIds[index]));
            imageIsSelected = (ImageView)categoryRowsLy.findViewById(R.id.ib_imageIsSelected);
            // Only the cell equal to the selected color shows its mark; the others keep the
            // visibility the row layout gives them.
            if(color==index)
            {
                imageIsSelected.setVisibility(View.VISIBLE);
            }
            // Each handler receives the current value of index, so each cell reports its own
            // position even though index changes in the loop.
            categoryCell.setOnClickListener(new ItemClickHandler(parent, index, 0));
            imageIsSelected.setOnClickListener(new ItemClickHandler(parent, index, 0));
            linearLayout.addView(categoryRowsLy);
            index += 1;
        }
        return(index);
    }
    
    /**
     * A non-negative color gives RESULT_OK with the index in COLOR_EXTRA. A negative color gives
     * RESULT_CANCELED with no data intent.
     */
    private void setPickedResult(int color)
    {
        Intent startMain = null;
        if (color >=0) 
        {
            startMain = new Intent(this, NPD_CategoryPickup.class);
            startMain.setAction(NPD_CategoryPickup.ACTION);
            startMain.putExtra(NPD_CategoryPickup.COLOR_EXTRA, color);
            setResult(Activity.RESULT_OK, startMain);
        }
        else
        {
            setResult(Activity.RESULT_CANCELED);
        }
    }
    
    @Override
    public final void onCellClick(int fileIndex, int cellIndex)
    {
        // Positions outside 0 to 8 are ignored, and cellIndex is not used because every handler
        // here passes 0.
        if(fileIndex >= 0 && fileIndex <= CATEGORY_INDEX_8)
        {
            setPickedResult(fileIndex);
            finish();
        }
    }

    @Override
    public final void onCellItemClick(int postPosition, int cellIndex)
    {
    }

    @Override
    public final void onRowLongClick(int fileIndex)
    {
    }

    @Override
    public final void onItemLongClick(int fileIndex)
    {
    }

    @Override
    public final void onHeaderClick(int fileIndex)
    {
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LinearLayout categoryRowsLy;
      super.onCreate(savedInstanceState);
      // The window feature is requested before setContentView, which is the order the platform
      // requires.
      requestWindowFeature(Window.FEATURE_NO_TITLE); 
        Intent intent = getIntent();
        selectedCategory = intent.getIntExtra(COLOR_EXTRA, CATEGORY_INDEX_0);
    
        setContentView(R.layout.category_pickup);
        categoryRowsLy = (LinearLayout)findViewById(R.id.ly_categoryRow1);
      addCategoryRows(this, this, categoryRowsLy, CATEGORY_INDEX_0, selectedCategory);
      categoryRowsLy = (LinearLayout)findViewById(R.id.ly_categoryRow2);
      addCategoryRows(this, this, categoryRowsLy, CATEGORY_INDEX_3, selectedCategory);
      categoryRowsLy = (LinearLayout)findViewById(R.id.ly_categoryRow3);
      addCategoryRows(this, this, categoryRowsLy, CATEGORY_INDEX_6, selectedCategory);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {   
        // The result is set before super handles the key, so it is already in place when the back
        // key closes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            setPickedResult(-1);
        }
        return(super.onKeyDown(keyCode, event));
    }
}
