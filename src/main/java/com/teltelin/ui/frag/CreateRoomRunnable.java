/*
 * Runnable that calls refreshRooms on the given MyVideoRoomsFragment when run.
 */
package com.teltelin.ui.frag;

final class CreateRoomRunnable implements Runnable {
	private MyVideoRoomsFragment fragment;
	
	CreateRoomRunnable(MyVideoRoomsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
    public final void run() {
        fragment.refreshRooms();
    }
}
