/*
 * Full-screen, untitled activity that stays open only while a call is active and that call's
 * proximity manager reports the sensor as close; in that case it registers itself with the
 * manager. In any other case it finishes immediately. While resumed, it turns system haptic
 * feedback off if it was "1" and turns it back on when paused. It swallows the Back, Search and
 * Menu keys.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.teltelin.Application;
import com.teltelin.CallManager;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.media2.ProximitySensorManager;

public class BlankActivity extends Activity
{
	private String savedHapticSetting;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Requires a call manager to exist; the active call may be absent, and in that case the
        // activity closes.
        CallManager callManager = Application.getInstance().getCallManager();
        Call activeCall = callManager.getActiveCall();
        
        ProximitySensorManager audioFocus = null;

        if (activeCall != null)
        {
        	audioFocus = activeCall.getAudioFocus();
        }
        
        if (audioFocus != null && audioFocus.isSensorClose())
        {
        	audioFocus.setActivity(this);
        }
        else
        {
        	finish();
        }
    }
    
    @Override
	protected void onResume()
	{
		super.onResume();

		// Read on every resume, so onPause restores the value that was current when this resume
		// started.
		savedHapticSetting = Settings.System.getString(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED);
		
		if (savedHapticSetting != null && savedHapticSetting.equals("1"))
		{
			LogManager.logger.verbose("BlankActivity:onResume Disabling Haptic Feedback (current setting=" + savedHapticSetting + ")");

			Settings.System.putString(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, "0");
		}
	}
    
    @Override
	protected void onPause()
	{
		super.onPause();
		
		// Restores the setting only when it was "1" at resume, by writing that saved value back.
		if (savedHapticSetting != null && savedHapticSetting.equals("1"))
		{
			Settings.System.putString(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, savedHapticSetting);
			LogManager.logger.verbose("BlankActivity:onPause Enabling Haptic Feedback");
		}
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back, Search and Menu are consumed on both key down and key up, so they cannot leave
        // this screen; other keys get the default handling.
        return ( (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_MENU)  )? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return ( (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_MENU))? true : super.onKeyUp(keyCode, event);
    }
}
