/*
 * Starts creating a video room on click: it sets the activity's discardName flag, registers the
 * activity's room listener for room search results, settles the room name, hides the keyboard,
 * shows dialog 1011 and sends a CreateNewRoomMessage. MyRoomsSearchListener later matches results
 * against the stored name, and CreateRoomCancelListener reverses the registration and the flag on
 * cancel.
 */
package com.teltelin.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.comm.message.CreateNewRoomMessage;
import com.teltelin.comm.message.MessageType;
import com.teltelin.logging.LogManager;

import java.io.IOException;

final
class CreateRoomClickListener implements View.OnClickListener {
    private CreateNewRoomActivity activity;


    CreateRoomClickListener(CreateNewRoomActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        this.activity.discardName = true;

        // Registered before the message is sent, so results that arrive right after sending are
        // not missed.
        Application.getInstance().getConnectionManager().getEventBus().addDestination(
            MessageType.MY_ROOMS_SEARCH_RESULTS,
            this.activity.roomListener
        );

        // The text read here is replaced or trimmed below; for example "  Lobby " ends up stored
        // as "Lobby", and a blank field takes the fallback.
        activity.roomName = activity.roomNameField.getText().toString();

        // If user leaves the room name blank, fall back to a default taken from the current user
        if (this.activity.roomName == null || this.activity.roomName.trim().length() == 0 ){
            activity.roomName = Application.getInstance().getSessionHolder().getSelfContact().getAvatarUrl();
        }
        else
        	activity.roomName = activity.roomName.trim();

        UiHelper.hideKeyboardFor((InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE),
                new View[] {activity.roomNameField});

        activity.showDialog(1011);

        try {
            Application.getInstance().getConnectionManager().getSessionSender().onMessage(
                new CreateNewRoomMessage(activity.roomName)
            );
        	// Reached only when the send did not throw, so the event counts sends that went out; a
        	// missing analytics manager is skipped.
        	AnalyticsManager analyticsManager = Application.getInstance().getAnalytics();
			if( analyticsManager != null ) {
				analyticsManager.trackEvent( "UserActions", "Create video room", "Create room screen", 0 );
			}
        }
        catch (IOException ex) {
            LogManager.logger.error( "VidConHelper:createRoom error while trying to create room.. " + ex.toString() );
            ex.printStackTrace();
        }
    }

}
