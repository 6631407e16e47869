/*
 * A screen with two checkbox toggles for address-book settings. The flag "after_register" from
 * shared preferences decides several things: which title parts are hidden, where the find checkbox
 * gets its initial state, which listener handles it, and whether the options menu is rebuilt. The
 * show checkbox always reflects the address-book service's GSM-contacts setting.
 */
package com.teltelin.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.teltelin.AddressBookService;
import com.teltelin.Application;
import com.teltelin.ServiceId;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

public class AddressBookActivity extends TeltelinTitleActivity {

	private Button showButton;
	private ImageView showCheckbox;
	private Button findButton;
	private ImageView findCheckbox;
	AddressBookService epbService;

	/**
	 * Read from preferences with a default of false, and used again in onPrepareOptionsMenu.
	 */
	private boolean afterRegister;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (appReady == false) {
			onAppNotReady();
		} else {
			setContentView(R.layout.address_book);
			
			titleFragment.init();

			afterRegister = Application.getInstance().getSharedPreferences().getBoolean("after_register", false);
			
			// After registration, only the subtitle border is hidden. Otherwise the title layout
			// and title border are hidden.
			if (afterRegister == true) {
				findViewById(R.id.subtitle_border).setVisibility(View.GONE);
			} else {
				findViewById(R.id.lytTitle).setVisibility(View.GONE);
				findViewById(R.id.title_border).setVisibility(View.GONE);
			}

			showButton = (Button) findViewById(R.id.btnShow);
			showCheckbox = (ImageView) findViewById(R.id.imgShowCheckbox);
			findButton = (Button) findViewById(R.id.btnFind);
			findCheckbox = (ImageView) findViewById(R.id.imgFindCheckbox);

			// The service is looked up by id and cast to AddressBookService.
			epbService = (AddressBookService) Application.getInstance().getMediaManager().getService(ServiceId.EPBServiceId);
			updateShowCheckbox(epbService.getShowGSMContacts());
			
			// The image and the button share one listener, so tapping either one toggles the same
			// setting.
			showCheckbox.setClickable(true);
			AddressBookToggleClickListener3 tapListener3 = new AddressBookToggleClickListener3(AddressBookActivity.this);
			showCheckbox.setOnClickListener(tapListener3);
			showButton.setOnClickListener(tapListener3);
			
			// In the normal case, the find checkbox mirrors the service's search setting. After
			// registration, it mirrors the registration store's visibility and uses a different
			// listener.
			if (afterRegister == false) {
				LogManager.logger.info("AddressBookActivity:: initial service send phonebook setting: " + epbService.getSearchAddressBook());
				
				updateFindCheckbox(epbService.getSearchAddressBook());
				AddressBookToggleClickListener2 tapListener2 = new AddressBookToggleClickListener2(AddressBookActivity.this);
				findCheckbox.setClickable(true);
				findCheckbox.setOnClickListener(tapListener2);
				findButton.setOnClickListener(tapListener2);				
			} else {
				updateFindCheckbox(Application.getInstance().getRegistrationData().getStore().isVisible());
				AddressBookToggleClickListener tapListener = new AddressBookToggleClickListener(AddressBookActivity.this);
				findCheckbox.setClickable(true);
				findCheckbox.setOnClickListener(tapListener);
				findButton.setOnClickListener(tapListener);				
			}
		}
	}

	/**
	 * These are package-private, so classes in the same package, such as the toggle listeners
	 * built with this activity, can refresh the images.
	 */
	void updateShowCheckbox(boolean bSet) {
		if (bSet) {
			showCheckbox.setImageResource(R.drawable.and_checkbox);
		} else {
			showCheckbox.setImageResource(R.drawable.and_checkbox_empty);
		}
	}

	void updateFindCheckbox(boolean bSet) {
		if (bSet) {
			findCheckbox.setImageResource(R.drawable.and_checkbox);
		} else {
			findCheckbox.setImageResource(R.drawable.and_checkbox_empty);
		}
	}
	
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		// After registration the menu is left untouched and super is skipped, but the method still
		// returns true.
		if (afterRegister == false) {
			menu.clear();
		 
		    addSettingsMenuItem(menu);
		    addDialerMenuItem(menu);
		  
		    super.onPrepareOptionsMenu(menu);
		}
	    return true;
	}
}
