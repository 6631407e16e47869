/*
 * Shows the login form for subscribing to the service whose id arrives in the "svcid" extra,
 * labelled from the ServiceEntry the media manager returns for that id. The after_register
 * preference chooses between the registration-flow title layout and the normal one, and in that
 * flow the options menu is not rebuilt. SIP services get an extra proxy host field, and the
 * subscribe button's listener receives all three fields together with the service id and entry.
 * userName, serviceId and isSubscribing are saved and restored across recreation, and a restored
 * isSubscribing shows the wait message again.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.ServiceEntry;
import com.teltelin.ServiceId;
import com.teltelin.playgrounds.R;
import com.teltelin.logging.LogManager;

public class ServiceSubscribeActivity extends TeltelinTitleActivity {
	String userName = "";
	/**
	 * -1 marks that no service id has been recorded.
	 */
	int serviceId = -1;
	private boolean isSubscribing;
	boolean isSipService = false;
	private boolean afterRegister;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!appReady) {
			onAppNotReady();
		} else {
			// Restored before the layout is built so that isSubscribing is already known when
			// onCreate decides, at its end, whether to show the wait message.
			restoreState(savedInstanceState);
			setContentView(R.layout.servicesub);
			titleFragment.init();

			Intent i = getIntent();
			// A missing extra gives 0.
			int requestedServiceId = i.getIntExtra("svcid", 0);
			LogManager.logger.debug("ServiceSubscribeActivity:onCreate "
					+ requestedServiceId);

			afterRegister = Application.getInstance().getSharedPreferences()
					.getBoolean("after_register", false);

			// Only the low 8 bits of the id are compared with the SIP service byte; for example,
			// 0x105 is compared as 0x05.
			if ((requestedServiceId & 0xFF) == ServiceId.ESIPServiceId.toByte()) {
				isSipService = true;
			}
			if (afterRegister) {
				findViewById(R.id.subtitle_border).setVisibility(View.GONE);
			} else {
				findViewById(R.id.lytTitle).setVisibility(View.GONE);
				findViewById(R.id.title_border).setVisibility(View.GONE);
			}

			ServiceEntry serviceEntry = Application.getInstance()
					.getMediaManager().getServiceById(requestedServiceId);

			ImageView serviceIcon = (ImageView) findViewById(R.id.iconService);
			TextView serviceName = (TextView) findViewById(R.id.lblSubscribeServiceName);
			EditText userNameText = (EditText) findViewById(R.id.txtLoginUser);
			EditText passwordText = (EditText) findViewById(R.id.txtLoginPassword);
			EditText hostText = (EditText) findViewById(R.id.txtLoginProxy);
			View bottomLayout = findViewById(R.id.lytBottomLayout);

			// A hint id of 0 hides the bottom layout holding the forgot link; any other id shows
			// it and hands link clicks to ServiceUrlClickListener.
			if (serviceEntry.getPasswordHintId() == 0) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
				TextView forgotLink = (TextView) findViewById(R.id.login_forgot_link);
				forgotLink.setClickable(true);
				forgotLink
						.setOnClickListener(new ServiceUrlClickListener(
								this, serviceEntry));
			}

			if (!isSipService) {
				findViewById(R.id.proxy_border).setVisibility(View.GONE);
				hostText.setVisibility(View.GONE);
			}
			userNameText.setHint("Enter your " + serviceEntry.getName()
					+ " User-ID");
			passwordText.setHint("Enter your " + serviceEntry.getName()
					+ " password");
			Button subscribeButton = (Button) findViewById(R.id.btnSubscribe);
			ServiceSubscribeEditorActionListener listener = new ServiceSubscribeEditorActionListener(
					this, subscribeButton);

			// The editor action listener goes on the last visible field: the host field for SIP,
			// the password field otherwise.
			if (isSipService) {
				hostText.setOnEditorActionListener(listener);
			} else {
				passwordText.setOnEditorActionListener(listener);
			}

			serviceIcon.setImageResource(UiHelper.serviceIconForContact(
					serviceEntry, IconSize.Size32x32));

			// The service name is appended to the label's layout text instead of replacing it.
			serviceName.setText(serviceName.getText().toString()
					+ serviceEntry.getName());

			subscribeButton.setOnClickListener(new ServiceSubscribeClickListener(
					this, userNameText, passwordText, hostText, requestedServiceId,
					subscribeButton, serviceEntry));

			// Shows the wait message again when the activity is recreated during a subscribe.
			if (isSubscribing) {
				showMessage("Subscribing", "Please wait...");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
	}

	/**
	 * Does nothing on a fresh start, when the bundle is null, and is called from both onCreate and
	 * onRestoreInstanceState. A bundle without "userName" leaves userName null.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			userName = savedInstanceState.getString("userName");
			serviceId = savedInstanceState.getInt("serviceId", -1);
			isSubscribing = savedInstanceState.getBoolean("isSubscribing");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userName", userName);
		outState.putInt("serviceId", serviceId);
		outState.putBoolean("isSubscribing", isSubscribing);
	}
}
