/*
 * Sends a DTMF tone for a keypad button and echoes it on the call screen.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.Application;
import com.teltelin.comm.message.DeviceInfoMessage;
import com.teltelin.comm.message.DtmfMessage;
import com.teltelin.logging.LogManager;

import java.io.IOException;

final class DtmfKeyListener implements View.OnClickListener {
	private CallScreenActivity activity;

	DtmfKeyListener(CallScreenActivity callscreenactivity) {
		activity = callscreenactivity;
	}

	public final void onClick(View view) {
		// The button's tag must be a numeric string indexing dtmfChars. Integer.decode accepts
		// decimal, so tag "10" reads dtmfChars[10]. A non-numeric tag throws
		// NumberFormatException, and an out-of-range one ArrayIndexOutOfBoundsException.
		String tag = (String) view.getTag();
		int i = Integer.decode(tag).intValue();
		char dtmf = activity.dtmfChars[i];
		try {
			// keeps the IOException handler valid for the compiler
			if (false) {
				throw (IOException) null;
			}
			// The char is narrowed to its low 8 bits, which keeps single-byte characters such as
			// '5' or '#' intact.
			DtmfMessage dtmfmessage = new DtmfMessage((byte)dtmf);
			DeviceInfoMessage deviceinfomessage = new DeviceInfoMessage(dtmfmessage);
			Application.getInstance().getConnectionManager().getSessionSender().onMessage(deviceinfomessage);
			// The pressed digit is shown briefly, then the lower text goes back to the caller's
			// name.
			activity.showMessage(String.valueOf(dtmf));
			activity.setLowerText(activity.callerName);
		} catch (IOException ioexception) {
			LogManager.logger.error((new StringBuilder()).append("Error while trying to send a DTMF message(")
					.append(dtmf).append(")")
					.append(ioexception.toString()).toString());
			ioexception.printStackTrace();
		}
	}

}
