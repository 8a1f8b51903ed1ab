package com.dalrarex.client.android;

/**
 * Listener handed to the paint popup; it takes no action of its own.
 */
final class PaintDismissListener implements EditorListener
{
    final PaintFragment fragment;

    PaintDismissListener(PaintFragment paintFragment)
    {
        fragment = paintFragment;
    }

}
