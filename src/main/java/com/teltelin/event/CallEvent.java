/*
 * Base class for call history events. A call is turned into a semicolon-joined extra holding
 * service code, callee name and formatted duration, and setExtra parses that string back into
 * fields, so an event rebuilt from a stored extra gets the same state. Opening it redials the same
 * callee with the media type a subclass picks, unless there is no connection or a call is already
 * running. These events are non-persistent and silent, and their title, ticker, big text and
 * intent are null.
 */
package com.teltelin.event;

import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.ServiceId;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.AudioCall;
import com.teltelin.media2.Call;
import com.teltelin.media2.GroupVideoCall;
import com.teltelin.media2.CallDirection;
import com.teltelin.media2.MediaType;
import com.teltelin.media2.VideoCall;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;

public abstract class CallEvent extends BuddyEvent {

	public CallEvent() {
		setPersistent(false);
	}

	@Override
	public boolean isSilent() {
		return true;
	}
	
	/**
	 * A call with a contact sets both the contact and its id; otherwise the call info itself
	 * becomes the buddy id. Example: a callee name of user1 and 125000 ms give an extra ending in
	 * ";user1;02:05", because 125 seconds format as 02:05.
	 */
	public final void setCallData(Call call) {
		LogManager.logger.debug("CallEvent:setCallData " + call);
		if (call.getBuddy() != null) {
			setBuddy(call.getBuddy());
			setBuddyId(call.getBuddy().getIdentity());
		} else {
			setBuddyId(call.getCallInfo());
		}
		setExtra(String.valueOf(call.getCallOrigin().toByte()) + ";" + call.getCallInfo().getName() + ";" + DateUtils.formatElapsedTime(call.getElapsedMillis() / 1000));
	}
	
	@Override
	public final void setExtra(String extra) {
		super.setExtra(extra);
		// Expects at least three semicolon-separated fields. The first field is decoded with
		// Byte.decode and mapped to a ServiceId.
		String[] data = extra.split(";");
		serviceId = ServiceId.fromCode(Byte.decode(data[0]).byteValue());
		userId = data[1];
		duration = data[2];
	}
	
	@Override
	public void open(BaseTeltelinActivity uiContext) {
		// Connectivity is checked before the in-call state. Each failed check only shows a long
		// toast, and no call is placed.
		if (Application.getInstance().getConnectionManager().isConnected()) {
			if (Application.getInstance().getCallManager().isInCall()) {
				Toast.makeText(uiContext, R.string.event_error_cant_call_while_in_call, Toast.LENGTH_LONG).show();
			} else {
				// A media type other than AUDIO, VIDEO or GROUP_VIDEO_CALL does nothing.
				switch (getMediaType()) {
				case AUDIO:
					new AudioCall(CallDirection.OUTGOING, userId, serviceId, getBuddy(), null).dial(uiContext);
					break;
				case VIDEO:
					new VideoCall(CallDirection.OUTGOING, userId, serviceId, getBuddy(), null).dial(uiContext);
					break;
				case GROUP_VIDEO_CALL:
					new GroupVideoCall(CallDirection.OUTGOING, userId, getBuddy(), null).dial(uiContext);
					break;
				default: 
					break;
				}
			}
		} else {
			Toast.makeText(uiContext, R.string.msg_no_internet_no_credentials, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the same guards as open, but dials a group video call with only the contact. It shows a
	 * different toast when not connected.
	 */
	public final void startCall(BaseTeltelinActivity activity) {
		if (Application.getInstance().getConnectionManager().isConnected()) {
			if (Application.getInstance().getCallManager().isInCall()) {
				Toast.makeText(activity,
						R.string.event_error_cant_call_while_in_call,
						Toast.LENGTH_LONG).show();
			} else {
				new GroupVideoCall(getBuddy()).dial(activity);
			}
		} else {
			Toast.makeText(activity,
					R.string.event_error_cant_call_when_not_connected,
					Toast.LENGTH_LONG).show();
		}
	}

    @Override
    public String getContentText() {
        return String.format(resources.getString(R.string.event_call_text), duration);
    }

    @Override
	public int getStatusIconResId() {
		return 0;
	}

	@Override
	public Intent createIntent() {
		return null;
	}

	@Override
	public String getBigText() {
		return null;
	}

	@Override
	public String getTickerText() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getPriority() {
		return 1;
	}
	
	@Override
	public String getDeepLink() {
		if (buddy == null) {
			buddy = Application.getInstance().getContextManager().getOrCreateContact(buddyId);
		}
		
		// Tries the nickname first, only when the contact has an avatar URL. Then it falls back to
		// the parsed user id, then to the buddy id's name.
		return buddy != null && buddy.getAvatarUrl() != null ? buddy.getNickname(): userId != null ? userId: buddyId.getName();
		
	}
	

	protected abstract MediaType getMediaType();
	
	private ServiceId serviceId;
	private String userId;
	private String duration;
}
