package com.teltelin;

import android.app.Activity;
import android.widget.Toast;

/**
 * Factory for different PopUps 
 *
 */
public interface ActivityPopupFactory {
	/**
	 * Creates a DialogView for the given activity
	 * @return DialogView
	 */
	public DialogView createDialog(Activity activity);
	
	/**
	 * Creates a Toast for the given activity
	 * @return Toast
	 */
	public Toast createToast(Activity activity);
}
