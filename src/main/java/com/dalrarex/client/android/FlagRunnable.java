package com.dalrarex.client.android;

/**
 * Sets longPressed on the owner's contentView, which is looked up when run, not when constructed.
 */
final class FlagRunnable
implements Runnable
{
    final ScrollGestureListener owner;

    FlagRunnable(ScrollGestureListener scrollgesturelistener)
    {
        owner = scrollgesturelistener;
    }

    public final void run()
    {
        owner.contentView.longPressed = true;
    }
}
