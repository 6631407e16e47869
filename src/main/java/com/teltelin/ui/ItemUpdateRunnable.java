/*
 * Runnable that detaches one GL view from the overlay's root view and then asks for an overlay
 * update using the overlay's current flags. A null item does nothing, and then no update is
 * requested.
 */
package com.teltelin.ui;

import com.teltelin.ui.gl.GLView;

/**
 * Removes items on the overlay
 */
final class ItemUpdateRunnable implements Runnable
{
    private OverlayUI owner;
    private GLView item;

    public ItemUpdateRunnable(OverlayUI _target, GLView _item)
    {
        this.owner = _target;
        this.item = _item;
    }

    @Override
    public final void run()
    {
        if ( item != null )
        {
            owner.glRootView.removeView(item);
            OverlayUI.requestOverlayUpdate(owner, owner.overlayFlags);
        }
    }
}
