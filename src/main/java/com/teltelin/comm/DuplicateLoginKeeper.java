/*
 * Reacts to a DOUBLE_LOGIN message from the connection manager's dispatcher, which the constructor
 * subscribes to and dispose unsubscribes from. On a message it reports an analytics event and logs
 * the session out. If the app is in the foreground, it hands a ConnectionUiFactory request to the
 * chat store to show UI. Otherwise it posts an auto-cancelling notification, then closes the
 * current screen and the whole application. dispose must be the last call, since it clears the
 * manager reference that onMessage reads.
 */
package com.teltelin.comm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;

public final class DuplicateLoginKeeper implements MessageListener
{
	private Notification notification;
	/**
	 * The id is fixed, so a second duplicate-login notification replaces the first one through
	 * NotificationManager.notify instead of adding another.
	 */
	private int notificationId = 11;
	private TeltelinConnectionManager connectionManager;
	
	public DuplicateLoginKeeper(TeltelinConnectionManager connectionManager)
	{
		this.connectionManager = connectionManager;
		this.connectionManager.message.getDispatcher().addDestination(MessageType.DOUBLE_LOGIN, this);
	}
	
	public final void dispose()
	{
		connectionManager.message
		.getDispatcher().removeDestination(MessageType.DOUBLE_LOGIN,
				(MessageListener) this);
		// Cleared after unsubscribing, so no further messages should reach onMessage, which
		// dereferences this field.
		connectionManager = null;
	}

	@Override
	public final void onMessage(Message message)
	{
		AnalyticsManager tracker = Application.getInstance().getAnalytics();
		if (tracker != null)
		{
			// The state is read before the logout below, so the event records the state that the
			// duplicate login interrupted.
			tracker.trackEvent("Events", "Duplicate login", connectionManager.getState().toString(), 0);
			tracker.dispatch();
		}
		
		// Logout runs before either branch, so the session is closed before any popup or
		// notification appears.
		connectionManager.logout();
		if (Application.getInstance().getContactsManager().isForeground())
		{
			LogManager.logger.debug("DuplicateLoginKeeper:post App is in foreground");
			ConnectionUiFactory action = new ConnectionUiFactory(this);
			Application.getInstance().getChatStore().addRequest(action);
		}
		else
		{
			LogManager.logger.debug("DuplicateLoginKeeper:post App is in background");
			
			Context context = Application.getInstance().getAppContext();
			//Get the notification manager
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);
			
			//Create a new notification
			notification = new Notification(R.drawable.online_32, "teltelin", System.currentTimeMillis());
			notification.tickerText = "teltelin";
			notification.when= System.currentTimeMillis();
		    Intent notificationIntent = new Intent();
		    // The pending intent wraps an empty Intent that names no component, with request code
		    // 0 and no flags.
		    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		    
		    notification.setLatestEventInfo(context, 
		            context.getString(R.string.duplicate_login_notification_title), 
		            context.getResources().getString(R.string.duplicate_login_notification_text), 
		            contentIntent
		            );
		    // FLAG_AUTO_CANCEL makes the notification disappear when the user taps it.
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;
		    LogManager.logger.debug("DuplicateLoginKeeper:post before notify");
			mNotificationManager.notify(notificationId, notification); 
			LogManager.logger.debug("DuplicateLoginKeeper:post after notify");
			
			// The flag is set before closing the screen. Exceptions from exitWithResult are swallowed
			// so that exitApplication still runs.
			BaseTeltelinActivity.exiting = true;
			try
			{
				Application.getInstance().getCurrentActivity().exitWithResult();
			}
			catch (Exception e)
			{
				
			}
			// Reached even when exitWithResult throws, because that exception is caught above.
			Application.getInstance().exitApplication();
			
		}
	}
}
