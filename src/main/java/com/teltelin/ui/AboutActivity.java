/*
 * Shows the about screen with the app's version name. A tap on the root view goes to
 * CloseClickListener. The license text is shown only on two device indices.
 */
package com.teltelin.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teltelin.Constants;
import com.teltelin.DeviceDetector;
import com.teltelin.playgrounds.R;

public class AboutActivity extends BaseTeltelinActivity{
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// If the app is not ready, onAppNotReady runs instead of building the screen.
    	if (appReady == false) {
    		onAppNotReady();
    	} else {
    		// Android requires requestFeature to be called before setContentView, or it throws.
    		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    		setContentView(R.layout.about);
    		
			TextView version = (TextView) findViewById(R.id.txtAboutVersion);
			version.setText(Constants.getVersionName());
			
			findViewById(R.id.about).setOnClickListener(new CloseClickListener(this));
			
			TextView licenseText = (TextView) findViewById(R.id.txtLicense);
			
			// The layout may not contain txtLicense, so a missing view is skipped.
			if (null != licenseText) {
    			// Only device indices 8 and 20 show the license; all others hide it with GONE.
    			if (DeviceDetector.getDeviceIndex() == 8
    					|| DeviceDetector.getDeviceIndex() == 20) {
    				licenseText.setVisibility(View.VISIBLE);
    			} else {
    				licenseText.setVisibility(View.GONE);
    			}
			}
    	}
    }
}
