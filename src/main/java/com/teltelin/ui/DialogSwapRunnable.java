/*
 * Runnable that replaces the owner activity's managed dialog 1011 with dialog 1012; it changes UI,
 * so it runs on the main thread.
 */
package com.teltelin.ui;

final class DialogSwapRunnable implements Runnable
{
    private TeltelinOutServiceListener owner;

    DialogSwapRunnable(TeltelinOutServiceListener _owner)
    {
        this.owner = _owner;
    }

    @Override
    public final void run()
    {
        owner.activity.dismissDialog(1011);
        owner.activity.showDialog(1012);
    }
}
