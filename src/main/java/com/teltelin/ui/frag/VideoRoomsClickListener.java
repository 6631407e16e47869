/*
 * On click, hands off to the fragment's headerClickListener when one is set, passing it the home
 * button as the clicked view; otherwise it opens VideoRoomsListActivity from the fragment's
 * activity.
 */
package com.teltelin.ui.frag;

import android.content.Intent;
import android.view.View;

import com.teltelin.ui.VideoRoomsListActivity;

final class VideoRoomsClickListener implements View.OnClickListener {

	private NewTitleFragment fragment;
	
	VideoRoomsClickListener(NewTitleFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		if (fragment.headerClickListener != null) {
			fragment.headerClickListener.onClick(fragment.homeButton);
			
		} else {
			Intent intent = new Intent(fragment.getActivity(), VideoRoomsListActivity.class);
			fragment.getActivity().startActivity(intent);
		}
		
	}

}
