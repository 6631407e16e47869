/*
 * A screen for adding a user by typed name or from a picked phone contact. Search results arrive
 * through a callback registered on the CommHandler singleton and cleared in onDestroy. The
 * searching flag and userName survive recreation through the instance-state bundle. While a search
 * is pending, the input and submit button stay disabled and the progress dialog is shown again.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.playgrounds.R;

public class AddUserActivity extends TeltelinTitleActivity {

	String userName = "";
	protected EditText userInput = null;

	/**
	 * True while a search is pending. It is saved and restored under the key "searching".
	 */
	boolean searching = false;

	private Button searchButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (false == appReady) {
			onAppNotReady();
		} else {
			setContentView(R.layout.adduser);

			titleFragment.init();

			// The search button is built in code and inserted at index 0, so it comes before the
			// existing title buttons.
			searchButton = new Button(this);
			searchButton.setBackgroundResource(R.drawable.header_search_state);
			
			final AddUserGsmContactClickListener searchClickListener = new AddUserGsmContactClickListener(AddUserActivity.this);
			searchButton.setOnClickListener(searchClickListener);
			titleFragment.getTitleButtons().addView(searchButton, 0);

			updateStatusIcon();
			userInput = (EditText) findViewById(R.id.txtAddUser);
			final View addUserButton = findViewById(R.id.btnAddUser);

			userInput.setOnEditorActionListener(new AddUserEditorActionListener(AddUserActivity.this, addUserButton));

			CommHandler.getInstance().setSearchListener(new AddUserResultCallback(AddUserActivity.this, addUserButton));

			addUserButton.setOnClickListener(new AddUserSubmitClickListener(AddUserActivity.this, addUserButton));

			// Disables input when a search is pending, whether that is known from the field or
			// from the saved bundle.
			if (searching || (savedInstanceState != null && savedInstanceState.getBoolean("searching"))) {
				UiHelper.setViewsEnabled(false, new View[] { userInput, addUserButton });
			}
		}
	}

	@Override
	public void onDestroy() {
		// Clears the callback only when the singleton already exists, so a destroyed activity no
		// longer receives results.
		if (CommHandler.isInstantiated()) {
			CommHandler.getInstance().setSearchListener(null);
		}

		super.onDestroy();
	}
	
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared first so that repeated prepares do not add duplicate items.
		menu.clear();
	 
	    addSettingsMenuItem(menu);
	    addDialerMenuItem(menu);
	  
	    super.onPrepareOptionsMenu(menu);
	 
	    return true;
	}

	final void onEvent() {
		showProgressDialog("Please wait...", "Searching for user", "Are you sure you want to cancel?", new AddUserDialogClickListener(AddUserActivity.this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("INSIDE");
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled. A missing "contactid" extra gives 0.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			int contactId = data.getIntExtra("contactid", 0);
			Uri uri = ContentUris.withAppendedId(Contacts.Phones.CONTENT_URI, contactId);
			ContentResolver cntctResolver = getContentResolver();
			Cursor c = cntctResolver.query(uri, null, null, null, null);
			// If a row exists, the open cursor goes to AddUserCursorRunnable on the UI thread.
			// Otherwise it is closed here.
			if (c.moveToNext()) {
				runOnUiThread(new AddUserCursorRunnable(AddUserActivity.this, c));
			} else {
				c.close();
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A restored pending search reopens the progress dialog through onEvent.
		searching = savedInstanceState.getBoolean("searching");
		if (searching) {
			onEvent();
		}
		userName = savedInstanceState.getString("userName");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate and onRestoreInstanceState.
		outState.putBoolean("searching", searching);
		outState.putString("userName", userName);
	}
}
