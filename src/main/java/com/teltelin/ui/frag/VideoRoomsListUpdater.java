/*
 * Task carrying a room list as its payload; when run, it hands that list to setRooms on the
 * MyVideoRoomsFragment adapter.
 */
package com.teltelin.ui.frag;

import java.util.ArrayList;

import com.teltelin.storage.TaskRunnable;

final class VideoRoomsListUpdater extends TaskRunnable {
	VideoRoomsListUpdater(final MyVideoRoomsFragment myVideoRoomsFragment, final ArrayList rooms) {
		super(rooms);
		fragment = myVideoRoomsFragment;
	}
	
	@Override
	public final void run() {
		fragment.adapter.setRooms((ArrayList)payload);
	}
	
	private MyVideoRoomsFragment fragment;
}
