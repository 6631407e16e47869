/*
 * Lists the available services in a grid built by ServicesListAdapter, with a Done button handled
 * by OpenBuddyListListener. The after_register preference marks the post-registration flow.
 * Outside that flow, the top and bottom bars are hidden and the normal options menu is built.
 * Inside it, a tip dialog appears once, Back goes straight to BuddyListActivity, and destroying
 * the activity marks the registration data DONE. onCreate also hands a LoginFailureFilter to the
 * event bus's readEvents.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.TransferState;
import com.teltelin.playgrounds.R;

public class ServicesActivity extends TeltelinTitleActivity {
	private GridView servicesGrid;

	private ServicesListAdapter servicesAdapter;

	private boolean afterRegister;

	private int tipDialogId = 1011;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!appReady) {
			onAppNotReady();
		} else {

			SharedPreferences sharedPreferences = Application.getInstance()
					.getSharedPreferences();
			afterRegister = sharedPreferences.getBoolean("after_register",
					false);
			boolean shown = sharedPreferences.getBoolean("services_tip_shown",
					false);

			setContentView(R.layout.services);
			titleFragment.init();

			if (!afterRegister) {
				// Outside the registration flow the subtitle takes the F1 style and its border is
				// shown in place of the hidden bars.
				findViewById(R.id.lytTopLayout).setVisibility(View.GONE);
				findViewById(R.id.lytBottomLayout).setVisibility(View.GONE);
				TextView txt = (TextView) findViewById(R.id.txtSubTitle);
				txt.setTextAppearance(this, R.style.F1);
				findViewById(R.id.brdrSubtitleBorder).setVisibility(
						View.VISIBLE);
			}

			servicesGrid = (GridView) findViewById(R.id.ServicesGrid);
			servicesAdapter = new ServicesListAdapter(this,
					new ServiceClickListener(this));
			servicesGrid.setAdapter(servicesAdapter);
			servicesGrid.setSelector(R.drawable.empty_selector);

			Button btnDone = (Button) findViewById(R.id.btnDone);
			btnDone.setOnClickListener(new OpenBuddyListListener(this));

			// The flag is committed before the dialog is shown, so the tip appears only once, even
			// if the activity is recreated while it is open.
			if (!shown && afterRegister) {
				SharedPreferences.Editor preferencesEditor = sharedPreferences
						.edit();
				preferencesEditor.putBoolean("services_tip_shown", true);
				preferencesEditor.commit();
				showDialog(tipDialogId);
			}
			Application.getInstance().getEventBus()
					.readEvents(new LoginFailureFilter(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when onCreate stopped early because the app was not ready.
		if (servicesAdapter != null) {
			servicesAdapter.release();
		}
		// Runs on any destroy while after_register is set, including one caused by recreation.
		if (afterRegister) {
			Application.getInstance().getRegistrationData()
					.setState(TransferState.DONE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == tipDialogId) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			dialog = alert;
			alert.setMessage(this.getString(R.string.addons_screen_tip)
					+ this.getString(R.string.addons_screen_tip_bottom));
			alert.setButton("Ok", new DismissDialogListener2(this));
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (!afterRegister) {
			menu.clear();
			addSettingsMenuItem(menu);
			addDialerMenuItem(menu);
			super.onPrepareOptionsMenu(menu);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// In the registration flow, Back opens BuddyListActivity with CLEAR_TOP, which removes
		// activities above an existing instance, and finishes this one. Other keys, and Back
		// outside the flow, use default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && afterRegister) {
			Intent i = new Intent(this, BuddyListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
