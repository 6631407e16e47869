package com.teltelin.comm;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

/**
 * Listener to read WD ping replies. Updates ping state to replied.
 */
final class PingReplyListener implements MessageListener 
{
	private WatchdogBase watchdog;
	
	PingReplyListener( WatchdogBase watchdog )
	{
		this.watchdog = watchdog;
	}
	
	/**
	 * Handles a ping reply message
	 *
	 * @param message ping reply message
	 */
	public final void onMessage( Message message )
	{
		LogManager.logger.debug("WatchdogBase: Received ping reply, notifying...");
		// Any message delivered here counts as a reply; its content is not inspected.
		this.watchdog.setPingReply( true );
	}
}
