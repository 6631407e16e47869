/*
 * Call history entry of type FRINGOUT_CALL. It redials as audio and shows a fixed drawable as its
 * icon instead of the contact's picture.
 */
package com.teltelin.event;

import android.graphics.drawable.Drawable;

import com.teltelin.media2.MediaType;
import com.teltelin.playgrounds.R;

public final class TeltelinOutCallEvent extends CallEvent {

	@Override
	protected MediaType getMediaType() {
		return MediaType.AUDIO;
	}
	
	@Override
	public int getIconResId() {
		return R.drawable.history_fringout_call;
	}

	@Override
	public EventType getType() {
		return EventType.FRINGOUT_CALL;
	}

	@Override
	public Drawable getIcon() {
		return resources.getDrawable(R.drawable.fringout_20_online);
	}
}
