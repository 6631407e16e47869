/*
 * Keeps the teltelin-out Balance and two call flags, which its message handlers read and write
 * through package fields. start registers both handlers and the call listener and creates a zero
 * Balance, and stop removes all three registrations. apply marks ended teltelin-out calls, and
 * StatusUpdateHandler consumes those marks on the next user info. It also builds the self-care
 * login URL and sends status update requests.
 */
package com.teltelin.fringout;

import com.teltelin.ActivityLifecycleListener;
import com.teltelin.Application;
import com.teltelin.CallStateCallback;
import com.teltelin.ListenerList;
import com.teltelin.ServiceEntry;
import com.teltelin.ServiceId;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.comm.crypto.PasswordCipher;
import com.teltelin.comm.message.TeltelinOutUserInfoRequestMessage;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.media2.CallState;
import com.teltelin.storage.HexEncoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Tracks teltelin-out credit and call state. Every listener added must be a BalanceListener, because
 * both handlers cast items to that type.
 */
public final class TeltelinOutManager extends ListenerList implements CallStateCallback, ActivityLifecycleListener {

    /**
     * Fetched on first use and cached; it stays null, and is fetched again, while the media
     * manager has no such service.
     */
    private ServiceEntry service;

    private MessageListener userInfoListener = new StatusUpdateHandler( this );

    private MessageListener selfProfileListener = new CreditUpdateHandler( this );

    /**
     * Set only by StatusUpdateHandler, and false until the first user info arrives.
     */
    boolean hasPositiveBalance = false;
    boolean longCall = false;
    boolean callTerminated = false;

    /**
     * Null until start runs, so getBalance, isTeltelinOutAvailable and both handlers need start to
     * have been called first.
     */
    Balance balance;
    
    /**
     * Builds the self-care auto-login URL with the username URL-encoded and the password encrypted
     * by PasswordCipher, then hex-encoded; %S upper-cases the hex text.
     */
    public static String createSelfCareUrl(final String username, final String password ) {
        final String urlFormat;
        PasswordCipher pc;  
        String encryptedPassword;
        
        pc = new PasswordCipher(password.getBytes());      
        encryptedPassword = HexEncoder.encode(pc.encrypt()); 
        
        try {
            // encode only the username part of the URL
            urlFormat = String.format( "https://selfcare.example/run/sc|open_garden|autologin?login=%s&autologin=1&password=%S", URLEncoder.encode(username, "UTF-8"), encryptedPassword );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();  
            LogManager.logger.error( "TeltelinOutManager:createSelfCareURL error encoding URL " + e.toString() );
            
            // The fallback inserts the username unencoded when UTF-8 is unavailable.
            return String.format( "https://selfcare.example/run/sc|open_garden|autologin?login=%s&autologin=1&password=%S", username, encryptedPassword );
        } 

        return urlFormat;
    }

    @Override
    public void start() {
        Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.TELTELIN_OUT_USER_INFO_MESSAGE, userInfoListener );
        Application.getInstance().getConnectionManager().getEventBus().addDestination( MessageType.SHORT_SELF_PROFILE3, selfProfileListener );

        // Zero amount and status EStatusNoBalance, so isTeltelinOutAvailable is false until a
        // successful user info arrives.
        balance = new Balance( TeltelinOutStatus.EStatusNoBalance, '$', 0 );

        // listen to call events
        Application.getInstance().getCallManager().addListener(this);

        // Reports the credit bucket of the zero balance, which is 0.
        reportCreditAnalytics();
    }

    @Override
    public void stop() {
        Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.TELTELIN_OUT_USER_INFO_MESSAGE, userInfoListener);
        Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.SHORT_SELF_PROFILE3, selfProfileListener);
        Application.getInstance().getCallManager().removeListener(this);
    }

    public boolean isTeltelinOutEnabled() {
        if (service == null) {
            service = Application.getInstance().getMediaManager().getService( ServiceId.EfringOut);
        }
        // True only when the service exists and is subscribed.
        return (service != null && service.isSubscribed());
    }

    /**
     * The last user info found the landline account in order (EStatusSuccess), whether or not the
     * service is subscribed here; the starting EStatusNoBalance is not.
     */
    public boolean isTeltelinOutAvailable() {
        return balance.status == TeltelinOutStatus.EStatusSuccess;
    }

    public final Balance getBalance() {
        return balance;
    }

    /**
     * Reflects the last user info; the starting zero balance gives false.
     */
    public boolean hasCredit() {
        return hasPositiveBalance;
    }

    public static void requestStatusUpdate() {
        try {
            // An IOException from the session sender is only logged, so callers get no failure
            // signal.
            Application.getInstance().getConnectionManager().getSessionSender().onMessage( new TeltelinOutUserInfoRequestMessage() );
        } catch (IOException e) {
            LogManager.logger.error( "TeltelinOutManager: requestStatusUpdate: IOException" );
            e.printStackTrace();
        }
    }

    // record for analytics tool
    final void reportCreditAnalytics() {
        final AnalyticsManager analytics;

        analytics = Application.getInstance().getAnalytics();

        if ( null != analytics ) {
            final float f;

            f = balance.getBalance();

            // Buckets the amount: 1.5 gives Less than 1.5, 1.51 gives More than 1.5, and zero or
            // any negative amount gives 0.
            analytics.setCustomVar( 2, "TeltelinOut credit", f > 0.0f ? (f <= 1.5f ? "Less than 1.5" : "More than 1.5") : "0", 2);
        }
    }

    @Override
    public final void apply(final boolean inCall, final Call call) {
        // The message text is just null when no call is passed.
        LogManager.logger.debug( "TeltelinOutManager: isInCallChanged: " + (null != call ? "state: " + call.getCallState() + " service: " + call.getCallOrigin() + " time: " + call.getElapsedMillis() : null) );

        // Only a terminated teltelin-out call counts. 120*1000 ms means a call of two minutes or more
        // sets longCall, which enables the top-up notification.
        if ( null != call && call.getCallState() == CallState.TERMINATED && call.getCallOrigin() == ServiceId.EfringOut ) {
            // Example: 119999 ms leaves longCall unchanged and 120000 ms sets it; callTerminated
            // is set either way.
            if (call.getElapsedMillis() >= 120*1000) {
                longCall = true;
            }
            callTerminated = true;
        }
    }
}
