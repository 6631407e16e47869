/*
 * Tracks whether the app counts as being in the foreground and reports changes to the server as an
 * ActivityMessage. The screen and call flags feed updateForegroundStatus. It counts as foreground
 * when the screen is up and there is no call, or when the current screen is
 * InviteToConferenceActivity. A switch to foreground is sent at once and cancels any pending
 * inactive task. A switch to background is handed to an InactiveTask scheduled 1.5 seconds later
 * on a daemon timer.
 */
package com.teltelin;

import com.teltelin.comm.TeltelinConnectionManager;
import com.teltelin.comm.LoginState;
import com.teltelin.comm.message.ActivityMessage;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.InviteToConferenceActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public final class ForegroundListener {
	
	/**
	 * Updated only after a message is handed to the sender while connected.
	 */
	private volatile boolean lastSent = false;
	private volatile boolean foreground = false;
	private volatile boolean screenInForeground = false;
	private volatile boolean inCall = false;
	/**
	 * A daemon timer, so it does not keep the process alive.
	 */
	private Timer timer = new Timer(true);
	/**
	 * The pending delayed background task, or null when none is scheduled.
	 */
	TimerTask inactiveTask;
	Object taskLock = new Object();

	public synchronized boolean isForeground() {
		return foreground;
	}
	
	/**
	 * Resends the current state even when it equals lastSent.
	 */
	public synchronized void sendForegroundStatus()
	{
		LogManager.logger.debug("ForegroundListener:sendForegroundStatus");
		
		sendActiveCommand(foreground);
	}
	
	public synchronized void setScreenInForeground(boolean bActive)
	{
		LogManager.logger.debug("ForegroundListener:updateIsScreenInForeground "+bActive);
		
		screenInForeground = bActive;
		updateForegroundStatus();
	}
	
	public synchronized void setInCall(boolean bActive)
	{
		LogManager.logger.debug("ForegroundListener:updateIsInCall "+bActive);
		
		inCall = bActive;
		updateForegroundStatus();
	}
	
	synchronized void updateForegroundStatus() {

		if(screenInForeground)
		{
			BaseTeltelinActivity activity = Application.getInstance().getCurrentActivity();
			boolean isActiveScreenIsInvite = (activity != null && activity instanceof InviteToConferenceActivity);
			// For example, screen up during a call on the conference invite screen gives true, and
			// the same on any other screen gives false.
			foreground = (!inCall) || isActiveScreenIsInvite;
			LogManager.logger.info("ForegroundListener::setForgroundStatus("+screenInForeground+") LastSent="+lastSent+" isActiveScreenIsInvtive="+isActiveScreenIsInvite+" isInCall="+inCall);
		}
		else
		{
			// With the screen off it is always background, whatever the call state.
			foreground = screenInForeground;
			LogManager.logger.info("ForegroundListener::setForgroundStatus("+screenInForeground+") LastSent="+lastSent);
		}
		
		if (foreground) {
			synchronized (taskLock) {
				if (null != inactiveTask) {
					LogManager.logger.info("ForegroundListener::setForgroundStatus Canceling InActive Task");
					inactiveTask.cancel();
					inactiveTask = null;
				}
				else
				{
					LogManager.logger.info("ForegroundListener::setForgroundStatus No InActive Task");
				}
			}
		}
		// This compares with the last sent value, not the previously computed one, so a send that
		// was skipped because there was no connection is tried again on the next update.
		if (foreground != lastSent) {
			LogManager.logger.debug("ForegroundListener:updateForgroundStatus mLastForegroundStatus="+foreground+" mLastStatusSent="+lastSent);
 			if (foreground) {
				sendActiveCommand(true);
			} else {
				synchronized (timer) {
					// An already scheduled task is kept, so the 1.5 second delay counts from the
					// first background update.
					if (null == inactiveTask) {
						LogManager.logger.info("ForegroundListener::setForgroundStatus Scheduling InActive Task");
						inactiveTask = new InactiveTask(this);
						// Only send after 1.5 seconds
						int app_focus_timeout_ms = 1500;
						timer.schedule(inactiveTask, app_focus_timeout_ms);
					}
				}
			}
		}
	}

	final void sendActiveCommand(boolean bActive) {
		LogManager.logger.info("ForegroundListener::internalSendActiveCommand("+bActive+")");
		try {
			TeltelinConnectionManager conn = Application.getInstance()
					.getConnectionManager();
			// Nothing is sent, and lastSent stays unchanged, unless the connection is CONNECTED.
			if (conn != null && conn.getState() == LoginState.CONNECTED) {
				MessageListener sender = conn.getSessionSender();
				sender.onMessage(new ActivityMessage(bActive));
				this.lastSent = bActive;
			}
		} catch (IOException e) {
			LogManager.logger.error("Failed to send Active command(" + bActive
					+ "):" + e.toString());
			e.printStackTrace();
		}
	}

}
