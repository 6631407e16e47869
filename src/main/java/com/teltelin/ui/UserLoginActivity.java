/*
 * Login screen. When the app is ready, it fills the user and password fields from stored values
 * and wires up the login button, the password editor action and the forgot-password link.
 * Otherwise it hands off to onAppNotReady. Service state results go to a UserLoginStateRunnable on
 * the UI thread. The static helpers cancel a login, show the login progress dialog, or report no
 * connection in the status label.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.ServiceState;
import com.teltelin.playgrounds.R;
import com.teltelin.storage.SecureStorage;

public class UserLoginActivity extends TeltelinTitleActivity {

	/**
	 * Managed dialog id for the error alert. Its text comes from dialogMessage, which is read when
	 * the dialog is built in onCreateDialog.
	 */
	static int errorDialogId = 1011;

	TextView statusLabel;
	Button loginButton;
	/**
	 * Message shown by the error dialog. It must be set before that dialog is first created.
	 */
	String dialogMessage;
	
	private TextView forgotPasswordLink; 

	static void cancelLogin(UserLoginActivity activity) {
		// Cancels at the application level first, then updates this screen on the UI thread
		// through UserLoginCanceledRunnable.
		Application.getInstance().cancelLogin();
		activity.runOnUiThread(new UserLoginCanceledRunnable(activity));
	}

	static void showLoginProgress(UserLoginActivity activity) {
		activity.showProgressDialog("Login", "Please wait...", "Are you sure you want to cancel login?",
				new UserLoginRetryDialogListener(activity));
	}

	static void showNotConnected(UserLoginActivity activity) {
		activity.statusLabel.setText("You are not connected to the internet. Please try again when connected.");
	}
 	
    @Override
	protected final void updateStatusIcon() {
		final Application app = Application.getInstance();
		final ServiceState state = app.getState();
		// compareTo orders enum constants by declaration, so the icon shows connected for STARTED
		// and for every state declared after it.
		setStatusIcon(state.compareTo(ServiceState.STARTED) >=0);
	}
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!appReady) {
			onAppNotReady();
		} else {
	        SharedPreferences pref = Application.getInstance().getSharedPreferences();
	        // A missing entry defaults to an empty string, so the field shows blank rather than
	        // null.
	        String storedUser = pref.getString("userName", "");
	        String storedPassword;
	        SecureStorage secStore = new SecureStorage(this);
	        storedPassword = secStore.retrieveData("fringcache24","");
	        // A password found in secure storage takes precedence, and the plain "password"
	        // preference is then deleted. Otherwise that preference is read as the fallback.
	        if(storedPassword.length() != 0){
	        	SharedPreferences.Editor oSharePreferencesEditor = pref.edit();
	        	oSharePreferencesEditor.remove("password");
	        	oSharePreferencesEditor.commit();
	        }else{
	        	storedPassword = pref.getString("password","");
	        }
	        setContentView(R.layout.login);
	        titleFragment.init();
	        // The home button is hidden on this screen, and the title's state checks go through
	        // LoginFragmentFilter.
	        titleFragment.getHomeButton().setVisibility(View.GONE);
	        titleFragment.setStateChecker(new LoginFragmentFilter(this));
	        EditText userField = (EditText) this.findViewById(R.id.txtLoginUser);
	        EditText passwordField = (EditText) this.findViewById(R.id.txtLoginPassword);
	        loginButton = (Button) this.findViewById(R.id.btnLogin);
	        statusLabel = (TextView) this.findViewById(R.id.lblLoginStatus);
	        forgotPasswordLink = (TextView) this.findViewById(R.id.login_forgot_link);
	        forgotPasswordLink.setClickable(true);
	        forgotPasswordLink.setOnClickListener(new UserLoginForgotPasswordListener(this));
	        passwordField.setOnEditorActionListener(new UserLoginEditorActionListener(this));
	        userField.setText(storedUser);
	        passwordField.setText(storedPassword);
	        statusLabel.setText("");
	        // The click listener receives both input fields directly.
	        loginButton.setOnClickListener(new UserLoginButtonListener(this, userField, passwordField));
		}
	}
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Always shows the menu as it is, without calling the base implementation.
		return true;
	}
	
	@Override
	public final void onResult(ServiceState applicationState) {
		runOnUiThread(new UserLoginStateRunnable(this, applicationState));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final UserLoginActivity self = this;
		Dialog dialog = null;
		// errorDialogId is a mutable static, so the id this branch answers to is its value at call
		// time.
		if (id == errorDialogId) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(dialogMessage);
			// The Ok button goes to UserLoginCancelDialogListener, and any dismissal goes to
			// UserLoginDismissListener.
			builder.setNeutralButton("Ok", new UserLoginCancelDialogListener(self));
			dialog = builder.create();
			dialog.setOnDismissListener(new UserLoginDismissListener(self));
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
