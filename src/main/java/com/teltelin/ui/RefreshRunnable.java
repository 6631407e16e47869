/*
 * Runnable that starts the self-care website through the owner listener's activity, which it reads
 * when it runs.
 */
package com.teltelin.ui;

final class RefreshRunnable implements Runnable
{
    private TeltelinOutServiceListener owner;

    RefreshRunnable(TeltelinOutServiceListener _owner)
    {
        this.owner = _owner;
    }

    @Override
    public final void run()
    {
        owner.activity.startSelfCareWebsite();
    }
}
