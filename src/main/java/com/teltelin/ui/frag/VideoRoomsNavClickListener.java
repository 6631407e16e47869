/*
 * Opens VideoRoomsListActivity on click, but only when the fragment is not already hosted by that
 * activity and the application state is SESSION_CREATED or later.
 */
package com.teltelin.ui.frag;

import android.content.Intent;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.ServiceState;
import com.teltelin.ui.VideoRoomsListActivity;

final class VideoRoomsNavClickListener implements View.OnClickListener {

	private NewTitleFragment fragment;

	VideoRoomsNavClickListener(NewTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {

		// compareTo >= 0 accepts SESSION_CREATED and every state ordered after it, so a click in
		// any earlier state is ignored.
		if (!(fragment.getActivity() instanceof VideoRoomsListActivity)
				&& Application.getInstance().getState()
						.compareTo(ServiceState.SESSION_CREATED) >= 0) {
			fragment.startActivity(new Intent(fragment.getActivity(),
					VideoRoomsListActivity.class));
		}

	}

}
