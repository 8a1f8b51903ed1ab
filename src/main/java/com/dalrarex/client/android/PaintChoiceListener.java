package com.dalrarex.client.android;

/**
 * Responds to paint popup choices by changing the brush size or the paint color.
 */
final class PaintChoiceListener implements ItemSelectionListener
{
    final PaintFragment fragment;

    PaintChoiceListener(PaintFragment paintFragment)
    {
        fragment = paintFragment;
    }

    @Override
    public final void onItemSelected(int value)
    {        
        // brush size choices
        if( (value == PaintFragment.SIZE_SMALL) || (value == PaintFragment.SIZE_MEDIUM)
                 || (value == PaintFragment.SIZE_LARGE))
        {
            // Size values 5, 15 and 30 double as brush widths.
            fragment.setBrushSize(value);
        }

        // paint color choices, offset by COLOR_ID_BASE
        if(value >= PaintFragment.COLOR_ID_BASE)
        {
            // Values from 100 up are colours; for example, 103 becomes colour code 3.
            fragment.setPaintColor(value - PaintFragment.COLOR_ID_BASE);
        }        
    }
}
