/*
 * Handles a click on the TeltelinOut button. It reports the click to analytics, labelled with the
 * hosting activity's class name, then opens SelfCareWebActivity if TeltelinOut is enabled in the
 * user's presence, or TeltelinOutInfoActivity otherwise.
 */
package com.teltelin.ui.frag;

import android.content.Intent;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.ui.TeltelinOutInfoActivity;
import com.teltelin.ui.SelfCareWebActivity;

final class TeltelinOutClickListener implements View.OnClickListener {

	private NewTitleFragment fragment;

	TeltelinOutClickListener(NewTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		AnalyticsManager.reportEvent("Navigation",
				"TeltelinOut Button Clicked", fragment.getActivity()
						.getLocalClassName());
		
		Intent intent = null;
		// The flag is read at click time, so the destination follows the presence as it stands
		// when the button is pressed.
		if (Application.getInstance().getPresence().isTeltelinOutEnabled()){
			intent = new Intent(fragment.getActivity(),
					SelfCareWebActivity.class);
			fragment.startActivity(intent);
			
		} else {
			intent = new Intent(fragment.getActivity(),
					TeltelinOutInfoActivity.class);
			fragment.startActivity(intent);
		}
	}

}
