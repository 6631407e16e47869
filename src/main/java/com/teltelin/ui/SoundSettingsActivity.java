/*
 * Builds the sound and vibration settings page: five checkbox items for phone beep, chat beep,
 * phone vibrate, chat vibrate and new-participant sound, each initialised from the account store.
 * A click toggles the item's checkbox view and flips the matching stored flag.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.Application;
import com.teltelin.ApplicationSettings;
import com.teltelin.playgrounds.R;

import java.util.ArrayList;

public class SoundSettingsActivity extends BaseSettingsActivity {

	@Override
	protected final void populateSettings(ArrayList settings) {
		// Ids 101 to 105 are the values onSettingItemClick switches on, so the two lists must stay
		// in step.
		settings.add(new ListItem(101, getString(R.string.settings_phone_beep),
				getString(R.string.settings_phone_beep_desc), Application
						.getInstance().getAccountStore().isPhoneBeep()));
		settings.add(new ListItem(102, getString(R.string.settings_chat_beep),
				getString(R.string.settings_chat_beep_desc), Application
						.getInstance().getAccountStore().isChatBeep()));
		settings.add(new ListItem(103, getString(R.string.settings_phone_vibrate),
				getString(R.string.settings_phone_vibrate_desc), Application
						.getInstance().getAccountStore().isPhoneVibrate()));
		settings.add(new ListItem(104, getString(R.string.settings_chat_vibrate),
				getString(R.string.settings_chat_vibrate_desc), Application
						.getInstance().getAccountStore().isChatVibrate()));
		settings
				.add(new ListItem(
						105,
						getString(R.string.settings_new_participant_beep_title),
						getString(R.string.settings_new_participant_beep_desc),
						Application.getInstance().getAccountStore()
								.isNewParticipantSound()));
	}

	@Override
	protected final void onSettingItemClick(View view, int pos) {
		ApplicationSettings appSettings = Application.getInstance()
				.getAccountStore();
		// Each case flips the view first, then writes the inverse of the stored value, so the view
		// and the setting stay matched as long as they started equal. Any other value is ignored.
		switch (pos) {
		case 101:
			toggleCheckBox(view);
			appSettings.setPhoneBeep(!appSettings.isPhoneBeep());
			break;
		case 102:
			toggleCheckBox(view);
			appSettings.setChatBeep(!appSettings.isChatBeep());
			break;
		case 103:
			toggleCheckBox(view);
			appSettings.setPhoneVibrate(!appSettings.isPhoneVibrate());
			break;
		case 104:
			toggleCheckBox(view);
			appSettings.setChatVibrate(!appSettings.isChatVibrate());
			break;
		case 105:
			toggleCheckBox(view);
			appSettings.setNewParticipantSound(!appSettings
					.isNewParticipantSound());
			break;
		default:
			break;
		}
	}
}
