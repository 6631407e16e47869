/*
 * Backs an adapter view of the enabled services, each drawn as an icon button with its name. The
 * constructor registers a state listener with the media manager and loads the data; release
 * unregisters that listener. loadData rebuilds the sorted list, and refreshRunnable reruns it and
 * notifies the view. Each button carries its ServiceId as its tag and shares one click listener,
 * so that listener finds the service from the tag.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.RegistrationState;
import com.teltelin.ServiceEntry;
import com.teltelin.ServiceManager;
import com.teltelin.ServiceController;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class ServicesListAdapter extends BaseAdapter {
	/**
	 * Icon resource for each service code, indexed by ServiceId.toByte(). A 0 entry marks a code
	 * with no icon, so code 7 maps to greed_sip_40 and code 3 to none.
	 */
	private static int[] iconIds = { 0, 0, R.drawable.greed_skype_40, 0, 0,
			R.drawable.greed_gtalk_40, R.drawable.greed_msn_40,
			R.drawable.greed_sip_40, R.drawable.greed_icq_40,
			R.drawable.greed_address_book_40, R.drawable.greed_twitter_40, 0,
			R.drawable.greed_yahoo_40, R.drawable.greed_aim_40, 0, 0,
			R.drawable.greed_facebook_40, 0 };
	private ArrayList services;
	private View.OnClickListener clickListener;
	Activity activity;
	private Comparator comparator = new ServiceComparator(this);
	private ServiceController serviceListener = new ServiceStateListener(this);
	/**
	 * Reloads the services and calls notifyDataSetChanged, so it belongs on the UI thread.
	 */
	Runnable refreshRunnable = new ServicesRefreshTask(this);

	public ServicesListAdapter(Activity activity,
			View.OnClickListener clickListener) {
		Application.getInstance().getMediaManager()
				.addObserver(this.serviceListener);
		this.activity = activity;
		this.clickListener = clickListener;
		loadData();
	}

	public final void release() {
		ServiceManager manager = Application.getInstance().getMediaManager();
		if (manager != null) {
			manager.removeObserver(this.serviceListener);
		}
	}

	public final int getCount() {
		return this.services.size();
	}

	public final Object getItem(int paramInt) {
		return this.services.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		// The id is the service's enum ordinal, so a service keeps the same id wherever the sort
		// places it.
		return ((ServiceEntry) this.services.get(paramInt)).getServiceId()
				.ordinal();
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		View localView1 = null;
		if (paramView == null) {
			LayoutInflater localLayoutInflater = (LayoutInflater) this.activity
					.getSystemService("layout_inflater");
			localView1 = localLayoutInflater.inflate(R.layout.service_button, null);
		} else {
			localView1 = paramView;
		}
		ServiceEntry localServiceEntry = (ServiceEntry) this.services.get(paramInt);
		localView1.findViewById(R.id.btnService);
		ImageButton localImageButton = (ImageButton) localView1.findViewById(R.id.btnService);
		ProgressBar localProgressBar = (ProgressBar) localView1.findViewById(R.id.ProgressBar01);
		int code = localServiceEntry.getServiceId().toByte();
		// Codes past the table's end get 0 instead of an index error; with 18 entries, code 18 and
		// above fall back to 0.
		localImageButton.setImageResource(code < iconIds.length ? iconIds[code] : 0);
		localImageButton.setTag(localServiceEntry.getServiceId());
		localImageButton.setOnClickListener(this.clickListener);
		// Subscribed services show the check background and unsubscribed ones the plain one;
		// registering services show the plain one plus a visible spinner.
		if (localServiceEntry.getState() == RegistrationState.SUBSCRIBED) {
			localImageButton.setBackgroundResource(R.drawable.greed_button_check_selector);
			localProgressBar.setVisibility(View.GONE);
			localProgressBar.setEnabled(false);
		} else if (localServiceEntry.getState() == RegistrationState.NOT_SUBSCRIBED) {
			localImageButton.setBackgroundResource(R.drawable.greed_button_selector);
			localProgressBar.setVisibility(View.GONE);
			localProgressBar.setEnabled(false);
		} else if (localServiceEntry.getState() == RegistrationState.REGISTERING) {
			localImageButton.setBackgroundResource(R.drawable.greed_button_selector);
			localProgressBar.setVisibility(View.VISIBLE);
			localProgressBar.setEnabled(true);
		}
		TextView localTextView = (TextView) localView1.findViewById(R.id.txtServiceName);
		localTextView.setText(localServiceEntry.getName());
		return localView1;
	}

	final void loadData() {
		ArrayList localArrayList = Application.getInstance()
				.getMediaManager().getServices();
		LogManager.logger.info("ServicesListAdapter:loadData "
				+ localArrayList.size() + " services");
		// A fresh list replaces the old one instead of being edited in place, and the log line
		// reports the total before disabled services are filtered out.
		this.services = new ArrayList();
		for (int i = 0; i < localArrayList.size(); i++) {
			if (((ServiceEntry) localArrayList.get(i)).isEnabled()) {
				this.services.add(localArrayList.get(i));
			}
		}
		Collections.sort(this.services, this.comparator);
	}
}
