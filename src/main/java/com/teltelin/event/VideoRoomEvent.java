/*
 * Room event whose state lives in its extra. The constructor joins room id, admin nickname and
 * entrance info with a multi-character separator, and setExtra splits that string back into
 * fields, so an event rebuilt from a stored extra regains the same values. Ticker, title and big
 * text are null.
 */
package com.teltelin.event;

import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;

public class VideoRoomEvent extends PlaygroundEvent {

	public VideoRoomEvent() {
	}

	public VideoRoomEvent(VideoRoom playground, String entranceInfo) {
		super(playground);
		setPersistent(false);
		StringBuilder sb = new StringBuilder();
		sb.append(playgroundId);
		sb.append(EXTRA_SEPATATOR);
		// A null nickname or entrance info leaves an empty field between the separators, so the
		// room id keeps position 0.
		if (playground.getAdminNickname() != null) {
			sb.append(playground.getAdminNickname());
		}
		sb.append(EXTRA_SEPATATOR);
		if (entranceInfo != null) {
			sb.append(entranceInfo);
		}
		setExtra(sb.toString());
		
		
	}

	@Override
	public final boolean isSilent() {
		return true;
	}

	@Override
	public final void setExtra(String extra) {
		super.setExtra(extra);
		// String.split treats the separator as a regex and drops trailing empty fields. For
		// example, room id r1 with no nickname and no info splits to one element. Blank fields
		// leave adminNickname and extraInfo as they were.
		String[] data = extra.split(EXTRA_SEPATATOR);
		playgroundId = data[0];
		if (data.length > 1) {
			if (data[1].trim().length() > 0) {
				adminNickname = data[1];
			}
		}
		if (data.length > 2) {
			if (data[2].trim().length() > 0) {
				extraInfo = data[2];
			}
		}
	}

	@Override
	public EventType getType() {
		return EventType.VIDEO_ROOM_CALL;
	}

	@Override
	public int getIconResId() {
		return R.drawable.history_playground;
	}

	@Override
	public final String getDeepLink() {
		return playgroundId;
	}

	@Override
	public String getContentText() {
		return resources.getString(R.string.event_video_room_text);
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
	protected final VideoRoom getUserInfo() {
		// Copies the parsed admin nickname onto the room returned by the parent before returning
		// it.
		VideoRoom videoRoom = super.getUserInfo();
		videoRoom.setAdminNickname(adminNickname);
		return videoRoom;
	}
	
	
	
	private String adminNickname;
	protected String extraInfo;
	
	private static final String EXTRA_SEPATATOR = ";;;@;@;;;";
}
