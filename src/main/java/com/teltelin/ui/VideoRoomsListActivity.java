/*
 * Video rooms list screen. When the app is ready, onCreate sets up the title bar with a buddy-list
 * header action and an add-room button, finds the rooms fragment and records the current service
 * state. Each later state result is compared with the recorded one. On a change, it starts a
 * VideoRoomsRefreshTask on the UI thread, passing whether the session is created. The options menu
 * adds a My video rooms entry, and the search key focuses the search box.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.teltelin.Application;
import com.teltelin.ServiceState;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.frag.VideoRoomsFragment;

public class VideoRoomsListActivity extends TeltelinTitleActivity {

    private Button createRoomButton;
    VideoRoomsFragment roomsFragment;
    /**
     * Last service state seen. onResult uses it to skip repeated states.
     */
    private ServiceState lastAppState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!appReady) {
			onAppNotReady();
		} else {
		    setContentView(R.layout.act_vrooms_list);

		    titleFragment.init();
            titleFragment.getHomeButton().setBackgroundResource(R.drawable.header_bl_state);
            titleFragment.setHeaderClickListener(new VideoRoomsBuddyListClickListener(this));

            createRoomButton = new Button(this);
            createRoomButton.setBackgroundResource(R.drawable.header_add_state);
            createRoomButton.setOnClickListener(new VideoRoomCreateClickListener(this));
            // Index 0 puts the add button first among the title buttons.
            titleFragment.getTitleButtons().addView(createRoomButton, 0);

		    roomsFragment = (VideoRoomsFragment) getSupportFragmentManager().findFragmentById(R.id.frag_video_rooms_id);

		    lastAppState = Application.getInstance().getState();
		    
	        SharedPreferences pref = Application.getInstance().getSharedPreferences(); 
	        // The "after_register" flag is only consumed here: it is removed if present, and
	        // nothing else happens.
	        boolean isAppInit = pref.contains("after_register");
	        if(isAppInit){
	        	  SharedPreferences.Editor oSharePreferencesEditor = pref.edit();
		          oSharePreferencesEditor.remove("after_register");
		          oSharePreferencesEditor.commit();
	        }
		    
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // The rate-us check runs on every resume, not only the first.
        checkRateUsDialog();
    }

    public void onCreateNewRoomClicked(final View v) {
        // The fragment is null when onCreate took the not-ready path or did not find it.
        if (roomsFragment != null) {
            roomsFragment.createNewRoom();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        addEventsMenuItem(menu);
        // Item id 1008 is matched in onOptionsItemSelected to open MyVideoRoomsActivity.
        menu.add(Menu.NONE, 1008, Menu.NONE, R.string.menu_my_video_rooms)
        .setIcon(R.drawable.ic_menu_playground);
        // Resulting order: events, My video rooms, base class items, self profile, settings.
        super.onPrepareOptionsMenu(menu);
        addSelfProfileMenuItem(menu);
        addSettingsMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean done = super.onOptionsItemSelected(item);
        // done is true when the base result equals "no submenu". For example, base false and no
        // submenu gives false == true, so done is false and the 1008 case runs. Base true and no
        // submenu gives true, so the switch is skipped.
        done = done == !item.hasSubMenu(); // silly but readable
        if (!done) {
            switch(item.getItemId()) {
                case 1008: {
                    startActivity(new Intent(this, MyVideoRoomsActivity.class));
                } break;
            }
        }
        // Always reports the selection as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH: {
                // The search key focuses the search box and asks for the soft keyboard without
                // forcing it. Other keys go to the base class.
                View searchBox = findViewById(R.id.text_search_box);
                searchBox.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
                handled = true;
            } break;
        }
        return handled ? handled : super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResult(ServiceState applicationState) {
        LogManager.logger.debug("VideoRoomsListActivity:onApplicationStateChanged " + applicationState + " Last=" + lastAppState);
        // Base handling runs for every result, including repeated states.
        super.onResult(applicationState);
        // Repeated identical states are ignored. When onCreate skipped setup, there is no
        // rooms fragment, so no refresh is run.
        if (roomsFragment != null && !applicationState.equals(lastAppState)) {
            lastAppState = applicationState;
            // Only SESSION_CREATED counts as connected. For example, STARTED gives false.
            boolean isConnected = applicationState.equals(ServiceState.SESSION_CREATED);
            LogManager.logger.debug("VideoRoomsListActivity:onApplicationStateChanged isConnected=" + isConnected);

            runOnUiThread(new VideoRoomsRefreshTask(this, isConnected));
        }
    }
}
