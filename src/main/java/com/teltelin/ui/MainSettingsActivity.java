/*
 * Builds the main settings list and reacts to taps on it. populateSettings adds rows with numeric
 * IDs, and onSettingItemClick switches on the same IDs, so a row's ID is what links it to its
 * action. For checkbox rows, toggleCheckBox flips the box on screen and the matching stored
 * setting is flipped as well; navigation rows call onSettingClicked and then start another
 * activity or open a dialog.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.VideoMode;
import com.teltelin.playgrounds.R;
import com.teltelin.video.VideoUtils;

import java.util.ArrayList;

public class MainSettingsActivity extends BaseSettingsActivity
{
	public MainSettingsActivity()
	{
	}

	@Override
	protected final void populateSettings( ArrayList array )
	{		
		boolean login = Application.getInstance().getConnectionManager().isConnected();
        SharedPreferences prefs = Application.getInstance().getPrefs();
        
        array.add( new ListItem( 111, 
        		getString( R.string.menu_addons ), 
        		""));
        
        array.add( new ListItem( 110, 
        		getString( R.string.sound_control ), 
        		"" ));
        
		array.add( new ListItem( 
		 		 101, 
		 		 getString( R.string.settings_autostart ), 
		 		 getString( R.string.settings_autostart_desc ), 
		 		 prefs.getBoolean( "autostart", true )) );

		array.add( new ListItem(
			102, 
			getString( R.string.settings_gsmcontacts ), 
			getString( R.string.settings_gsmcontacts_desc ), 
			Application.getInstance().getAccountStore().isShowGSMContacts() ));
		
		// The offline buddies, video and log off rows appear only while the connection manager
		// reports a connection.
		if ( login )
		{
	        array.add( new ListItem( 
					104, 
					getString( R.string.settings_offline_buddies ), 
					getString( R.string.settings_offline_buddies_desc ),
					!Application.getInstance().getAccountStore().isHideOffline() ));
	        
	        final VideoMode mode = VideoUtils.getSessionQuality();

	        // Only these two modes get a switch; under any other session quality the video row is
	        // left out.
	        if( mode == VideoMode.DISABLE_VIDEO || mode == VideoMode.MANUALLY_ENABLE_VIDEO )
	        {
	        	final boolean isChecked = mode == VideoMode.MANUALLY_ENABLE_VIDEO;
	
	        	array.add( new ListItem( 
	        			109, 
	        			getString( R.string.settings_enable_video_calls ), 
	        			getString( R.string.settings_enable_video_calls_desc ),
	        			isChecked ));
	        }
	        array.add( new ListItem( 103, getString( R.string.settings_logoff ), "" ));
		}
		
		array.add( new ListItem( 107, "About", "" ));
		array.add( new ListItem( 108, "Exit", "" ));
	}

	@Override
	protected final void onSettingItemClick( final View view, final int id )
	{
		switch( id )
		{
		case 110:
		{
			final ListItem item = (ListItem) view.getTag();
		    onSettingClicked( item );
            Intent intent = new Intent(this, SoundSettingsActivity.class);
            startActivity(intent);
		}
		break;
		
		// Flips the stored flag by reading it with the same default of true; for example, with
		// nothing stored, the first tap writes false.
		case 101:
		{
            toggleCheckBox( view );

            final SharedPreferences prefs = Application.getInstance().getPrefs();
            final boolean state = !prefs.getBoolean( "autostart", true );
            final SharedPreferences.Editor editPreferences = prefs.edit();
            editPreferences.putBoolean( "autostart", state );
            editPreferences.commit(); 
		}
		break;
		
		case 102:
			toggleCheckBox( view );
			Application.getInstance().getAccountStore().toggleShowGSMContacts();
			break;
			
		case 103:
		{
	        final ListItem item = ( ListItem ) view.getTag();
		    onSettingClicked( item );
		    final AlertDialog alertDialog = new AlertDialog.Builder( this ).create();
		    alertDialog.setMessage( "Do you really want to log out?" );
		    // OK goes to LogoutClickListener2; Cancel's listener is given the dialog as well as
		    // this activity.
		    alertDialog.setButton( "OK", new LogoutClickListener2( this ) );
		    alertDialog.setButton2( "Cancel", new CancelDialogListener( this, alertDialog ) );
		    alertDialog.show();
		    break;
		}
		
		case 104:
			toggleCheckBox( view );
			Application.getInstance().getAccountStore().toggleHideOffline();
			break;
		case 107:
		{
	        final ListItem item = ( ListItem ) view.getTag();
		    onSettingClicked( item );
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
		}
		break;
		case 108:
		{
	        final ListItem item = ( ListItem ) view.getTag();
		    onSettingClicked( item );
		    showDialog( 1000 );
		    break;
		}
		case 109:
		{
			// The checked state is read from the row's tag after toggleCheckBox runs; checked maps
			// to MANUALLY_ENABLE_VIDEO and unchecked maps to DISABLE_VIDEO.
			toggleCheckBox( view );
            final ListItem item = ( ListItem ) view.getTag();
		    final boolean isChecked = item.isSelected();
            
            VideoUtils.setSessionQuality( isChecked ? VideoMode.MANUALLY_ENABLE_VIDEO : VideoMode.DISABLE_VIDEO );
		}
		break;
		
		case 111:
		{
			ListItem item = ( ListItem ) view.getTag();
		    onSettingClicked( item );
	        Intent intent = new Intent(this, ServicesActivity.class);
		    startActivity(intent);
			break;
		}
		case 112:
	        toggleCheckBox( view );
		    // Stores the negation of the event bus's current only-for-events flag.
		    Application.getInstance().getEventBus().setOnlyForEvents( !Application.getInstance().getEventBus().isOnlyForEvents() );
		    break;
		}
	}
}
