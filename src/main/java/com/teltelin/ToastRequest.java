/*
 * Popup request that shows a plain text message as a long toast. It supplies no dialog, so
 * DialogsManager.showRequest falls through to the toast.
 */
package com.teltelin;

import android.app.Activity;
import android.widget.Toast;

final class ToastRequest implements ActivityPopupFactory {
	private SystemMessageListener host;
	private String message;
	
	ToastRequest(SystemMessageListener hostParam, String messageParam) {
		super();
		
		host = hostParam;
		message = messageParam;
	}
	
	public final Toast createToast(Activity activity) {

        Toast result = Toast.makeText(activity,
        		message, Toast.LENGTH_LONG);
        
		return result;
	}

	public final DialogView createDialog(Activity activity) {
		return null;
	}
	
}
