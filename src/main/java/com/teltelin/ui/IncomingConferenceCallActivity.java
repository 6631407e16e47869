/*
 * Incoming-call screen for a conference invitation. onCreate reads the caller from buddyUserId,
 * attaches a ConferenceCallStateListener to the call manager's active call, and shows the caller's
 * nickname, name and large avatar with accept and reject buttons. While the screen is resumed, a
 * ConferenceTimeoutTask is pending on the main handler for 40 seconds; pausing or pressing either
 * button removes it. The caller id is saved and restored under the same key as the intent extra,
 * and IncomingRoomCallActivity reuses the protected fields set here.
 */
package com.teltelin.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.CallManager;
import com.teltelin.Conversation;
import com.teltelin.UserId;
import com.teltelin.comm.message.CommandFormatException;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.media2.ResultCallback;
import com.teltelin.playgrounds.R;

public class IncomingConferenceCallActivity extends TeltelinTitleActivity implements View.OnClickListener {

    protected FrameLayout farImageFrame;
    protected TextView callerNameView;
    protected TextView callerMoodView;
    protected TextView incomingText;
    protected ImageView callTypeImage;
    protected ImageView callIconImage;
    private ImageView userImage;
    private android.widget.ImageButton acceptButton;
    private android.widget.ImageButton rejectButton;
    /**
     * A single instance is kept so that onResume, onPause and onClick can remove this same
     * Runnable from the main handler.
     */
    private Runnable timeoutRunnable = new ConferenceTimeoutTask(this);

    private UserId userId;

    protected Call callSession;
    protected Conversation buddy;

    private ResultCallback callListener = new ConferenceCallStateListener(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!appReady) {
            onAppNotReady();
            return;
        }

        // The intent must carry extras, because restoreUserId reads from the bundle directly. A
        // failed parse leaves userId null before the lookup.
        restoreUserId(this.getIntent().getExtras());

        Conversation conversation = Application.getInstance().getContextManager().getContact(userId);
        if (null == conversation) {
            LogManager.logger.error("IncomingConferenceCallActivity:onCreate buddy can't be found!");
            finish();
            return;
        }

        this.buddy = conversation;

        CallManager callManager = Application.getInstance().getCallManager();
        if (null == callManager) {
            LogManager.logger.error("IncomingConferenceCallActivity:onCreate CallManager is null.");
            // This return and the next one leave the layout unset and callSession possibly null.
            // Subclasses see that state once super.onCreate returns.
            return;
        }

        this.callSession = callManager.getActiveCall();
        if (null == this.callSession) {
            LogManager.logger.error("IncomingConferenceCallActivity:onCreate There is no active call.");
            return;
        }

        this.callSession.addListener(this.callListener);

        setContentView(R.layout.incoming_conference_call);
        // titleFragment is looked up by onContentChanged during setContentView, so this call has
        // to come after it.
        this.titleFragment.disableTeltelinOut();
        this.farImageFrame = (FrameLayout)findViewById(R.id.call_FarImageFrame);
        this.userImage = (ImageView)findViewById(R.id.imgUser);
        this.callerNameView = (TextView)findViewById(R.id.txtCallerName);
        this.callerMoodView = (TextView)findViewById(R.id.txtCallerMood);
        this.acceptButton = (android.widget.ImageButton)findViewById(R.id.btnAccept);
        this.rejectButton = (android.widget.ImageButton)findViewById(R.id.btnReject);
        this.incomingText = (TextView)findViewById(R.id.callScreenIncomingText);
        this.callTypeImage = (ImageView)findViewById(R.id.callTypeImage);
        this.callIconImage = (ImageView)findViewById(R.id.CallIcon);
        
        this.callerNameView.setText(this.buddy.getNickname());
        this.callerMoodView.setText(this.buddy.getName());
        Bitmap avatar = this.buddy.getLargeAvatar();
        if (null != avatar) {
            this.userImage.setImageBitmap(avatar);
        }

        this.acceptButton.setOnClickListener(this);
        this.rejectButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Handler h = Application.getInstance().getMainHandler();
        if (null != h) {
            h.removeCallbacks(this.timeoutRunnable);
            LogManager.logger.debug("IncomingConferenceCallActivity:onCreate posting timeout runnable");
            // Removing first keeps only one timeout pending. 40 * 1000 ms is 40 seconds, and the
            // full period restarts on each resume.
            h.postDelayed(this.timeoutRunnable, 40 * 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Handler h = Application.getInstance().getMainHandler();
        if (null != h) {
            // Stopping the timeout while paused means only time spent on screen counts toward it.
            h.removeCallbacks(this.timeoutRunnable);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btnAccept:
                {
                    // Cancelling the timeout first keeps it from firing after the user has
                    // answered.
                    Application.getInstance().getMainHandler().removeCallbacks(this.timeoutRunnable);
                    CallManager callManager = Application.getInstance().getCallManager();
                    if (null == callManager) {
                        LogManager.logger.error("IncomingConferenceCallActivity:answerCall CallManager is NULL!");
                        finish();
                        return;
                    }

                    // The screen stays open after answering and switches to the conference text,
                    // with the call type image hidden.
                    callManager.answer( this);
                    incomingText.setText(R.string.incoming_conference_screen_text);
                    callTypeImage.setVisibility(View.GONE);

                    return;
                }

            case R.id.btnReject:
                {
                    Application.getInstance().getMainHandler().removeCallbacks(this.timeoutRunnable);
                    // hangup(true, 0) ends the call before the screen closes.
                    Application.getInstance().getCallManager().hangup(true, 0);
                    finish();

                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ){
        // This runs after onCreate, so the contact lookup in onCreate uses the intent; the
        // restored id only replaces the field afterwards.
        super.onRestoreInstanceState(savedInstanceState);
        if ( null != savedInstanceState ){
            restoreUserId(savedInstanceState);
        }        
    }
    
    @Override
    protected void onSaveInstanceState( Bundle outState ){
        super.onSaveInstanceState(outState);
        // Saved under the intent's key so that restoreUserId can read either bundle. userId must
        // be non-null here.
        outState.putString("buddyUserId", this.userId.toString());
    }  
    
    private void restoreUserId( Bundle bundle ) {
        String readUserId = bundle.getString("buddyUserId");
        try {
            // When parsing fails, userId keeps its earlier value, which is null on the first call.
            this.userId = new UserId(readUserId);
        } catch (CommandFormatException ex) {
            LogManager.logger.error("IncomingConferenceCallActivity Activity failed to parse userId from intent");
            ex.printStackTrace();
        }
    }
}
