/*
 * Reuses the conference incoming-call screen for an invitation to a video room, relabeling it with
 * the room name, the inviting buddy and room icons.
 */
package com.teltelin.ui;

import android.os.Bundle;
import android.view.View;

import com.teltelin.logging.LogManager;
import com.teltelin.media2.VideoRoomCall;
import com.teltelin.playgrounds.R;

public class IncomingRoomCallActivity extends IncomingConferenceCallActivity {

    private VideoRoomCall roomCall;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null callSession, left when the parent returned early, also fails instanceof, so all
        // of the field use below is skipped in that case.
        if (!(this.callSession instanceof VideoRoomCall)) {
            LogManager.logger.error("IncomingRoomCallActivity:onCreate Error this is not a room call!!");
            return;
        }
        
        this.roomCall = (VideoRoomCall)this.callSession;
        this.farImageFrame.setVisibility(View.GONE);
        this.callerNameView.setText(this.roomCall.getRoom().getName());
        this.callerMoodView.setText(this.getResources().getString(R.string.act_incoming_room_invition_prefix) + this.buddy.getNickname());
        this.incomingText.setText(R.string.act_incoming_room_invition_text);
        this.callTypeImage.setImageResource(R.drawable.icon_incomming_playground);
        this.callIconImage.setImageResource(R.drawable.calling_playground);        
    }
    
}
