/*
 * Subscribes to the EfringOut service with the stored user name and password, showing dialog 1011
 * first; if the call throws, 1011 is dismissed and dialog 1012 is shown instead.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.Application;
import com.teltelin.ServiceId;
import com.teltelin.logging.LogManager;

final class TeltelinOutSubscribeClickListener implements View.OnClickListener {
	private TeltelinOutInfoActivity activity;

	TeltelinOutSubscribeClickListener(TeltelinOutInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View mView) {
        activity.showDialog(1011);
        // The observer is added before the subscribe call, so updates produced by that call can
        // already reach it.
        Application.getInstance().getMediaManager().addObserver(activity.serviceObserver);
        try {
            Application.getInstance().getMediaManager().subscribeToService(ServiceId.EfringOut, 
            		Application.getInstance().getUserName(),
            		Application.getInstance().getPassword());
        } catch(Exception ex) {
            LogManager.logger.error("TeltelinOutInfoActivity:onClick Error subscribing to teltelinOut " + ex.toString());
            activity.dismissDialog(1011);
            activity.showDialog(1012);
        }
	}
}
