/*
 * Tries to show a queued popup on the current activity and puts it back on the manager's request
 * queue whenever it cannot be shown.
 */
package com.teltelin;

import android.view.WindowManager;

import com.teltelin.ui.BaseTeltelinActivity;

final class PendingActivityTask implements Runnable 
{
    private ActivityPopupFactory item;
	private DialogsManager manager;
	
    PendingActivityTask(DialogsManager manager, ActivityPopupFactory item)
    {
    	this.manager = manager;
    	this.item = item;
	}

	@Override
	public final void run() 
	{
    	try 
    	{
	    	BaseTeltelinActivity currActivity = Application.getInstance().getCurrentActivity();
	    	if(null == currActivity)
	    	{
		    	manager.requests.offer(item);
	    		return;
	    	}

			if(false == DialogsManager.showRequest(item, currActivity))
			{
		    	manager.requests.offer(item);
			}
		} 
		catch (WindowManager.BadTokenException e) 
		{
	    	// A window token that is no longer valid is treated like a refused request: the item
	    	// is queued again.
	    	manager.requests.offer(item);
		}
	}
}
