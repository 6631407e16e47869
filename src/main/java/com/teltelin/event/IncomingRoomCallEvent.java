/*
 * In-call event for a video room call. While the room call is still incoming, its intent opens the
 * incoming room call screen for the current call's identity. Otherwise it uses the parent's
 * intent. The big text names the room.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.media2.CallState;
import com.teltelin.media2.VideoRoomCall;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;
import com.teltelin.ui.IncomingRoomCallActivity;

public final class IncomingRoomCallEvent extends InCallEvent {
	
	public IncomingRoomCallEvent(VideoRoomCall videoRoomCall) {
		roomCall = videoRoomCall;
	}

	@Override
	public Intent createIntent() {
		Intent intent;
		// The state is read on every call, so the same event gives a different intent once the
		// call has moved past INCOMING.
		if (roomCall.getCallState() == CallState.INCOMING) {
			intent = new Intent(Application.getInstance().getAppContext(), IncomingRoomCallActivity.class);
			intent.putExtra("buddyUserId", getCall().getIdentity().toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent = super.createIntent();
		}
		return intent;
	}

	@Override
	public void setCall(Conversation call) {
		this.call = call;
		
	}

	@Override
	public String getBigText() {
		VideoRoom videoRoom = roomCall.getRoom();
		return  String.format(resources.getString(R.string.notification_in_video_room_text), videoRoom.getName());
	}

	private VideoRoomCall roomCall;
}
