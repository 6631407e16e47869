/*
 * Receives a user info message and replaces the manager's Balance with the one it carries before
 * any other step, so listeners, notification text and analytics all read the new values. The
 * notification tier depends on the amount and on the longCall and callTerminated flags that
 * TeltelinOutManager sets from call events. Both flags are cleared at the end of every update.
 */
package com.teltelin.fringout;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.UserInfoMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.SelfCareWebActivity;

import java.util.ArrayList;

/**
 * Handles TELTELIN_OUT_USER_INFO_MESSAGE: stores the new balance, informs listeners, may post a
 * credit notification, then updates analytics and resets the call flags.
 */
final class StatusUpdateHandler implements MessageListener   {
    
    private TeltelinOutManager manager;

    StatusUpdateHandler( TeltelinOutManager manager )  {
        this.manager = manager;
    }

    @Override
    public final void onMessage(final Message message) {
        final UserInfoMessage userInfoMessage;
        final Context appContext;

        userInfoMessage = (UserInfoMessage)message;

        // The whole object is replaced, so currency and status now come from this message,
        // overwriting any currency set earlier by a self-profile message.
        manager.balance = userInfoMessage.getInfo();

        for ( BalanceListener listener : (ArrayList<BalanceListener>)manager.items ) {
            listener.onBalanceChanged( manager.balance );
        }

        appContext = Application.getInstance().getAppContext();

        // Looked up on every update, whether or not a notification is posted.
        final String teltelinOutNotificationTitle = appContext.getString( R.string.fringout_notification_title );

        final float balance = manager.balance.getBalance();
        // A negative balance gets no notification. Below 0.01 counts as no credit and is notified
        // only after a teltelin-out call ended. 0.01 to 1.5 is notified only after a call of two
        // minutes or more.
        if (balance >= 0) {
            // Example: a balance of 0.0 after an ended call gets the no-credit notice, while 0.0
            // with no ended call gets nothing.
            if (balance < 0.01) {
                if (manager.callTerminated) {
                    // The format string receives the currency symbol first and the amount second.
                    final String tooltip = String.format(appContext.getString( R.string.fringout_no_credit_notification), manager.balance.getCurrency(), manager.balance.getBalance() );
                    LogManager.logger.debug("TeltelinOutManager: createFringoutNotification");
                    // Both tiers use id 2, so a top-up notice replaces a pending no-credit notice
                    // and the reverse.
                    final int notificationId = 2;
                    final NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    int icon = R.drawable.ic_stat_notify_teltelin;

                    long when = System.currentTimeMillis();
                    Notification notification = new Notification(icon, tooltip,
                            when);

                    final Intent intent = new Intent(appContext, SelfCareWebActivity.class);
                    // Tapping the notification opens the self-care activity.
                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, 0);

                    notification.setLatestEventInfo( appContext, teltelinOutNotificationTitle,
                            tooltip, pendingIntent);
                    // Auto-cancel dismisses the notification once the user taps it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, notification);
                }
            }
            else if (balance <= 1.5f) {
                // Example: a balance of 1.2 after a 150 s teltelin-out call gets the top-up
                // notice, but after a 60 s call it gets none.
                if ( manager.longCall ) {
                    final String tooltip = String.format(appContext.getString( R.string.fringout_top_up_notification), manager.balance.getCurrency(), manager.balance.getBalance());
                    LogManager.logger.debug("TeltelinOutManager: createFringoutNotification");
                    final int notificationId = 2;
                    final NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    int icon = R.drawable.ic_stat_notify_teltelin;

                    long when = System.currentTimeMillis();
                    Notification notification = new Notification(icon, tooltip,
                            when);

                    final Intent intent = new Intent(appContext, SelfCareWebActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, 0);

                    notification.setLatestEventInfo( appContext, teltelinOutNotificationTitle,
                            tooltip, pendingIntent);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, notification);
                }
            }
        }

        // Any amount above zero counts, so 0.005 gives credit here even though it falls in the
        // no-credit tier above.
        manager.hasPositiveBalance = (balance > 0);

        // record for analytics tool
        manager.reportCreditAnalytics();

        // Cleared after every user info, so the next update notifies only if another qualifying
        // call ends before it arrives.
        manager.longCall = false;
        manager.callTerminated = false;
        // Runs only when the new balance is above zero.
        if (manager.hasCredit() ) {
            Application.getInstance().getAccountStore().resetGsmContactsDefault();
        }
    }
}
