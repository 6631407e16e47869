/*
 * Shows a long toast with the string resource id held in the Integer payload, using the
 * application context.
 */
package com.teltelin.media2;

import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.storage.TaskRunnable;

final class ToastTask extends TaskRunnable {
	private Call call;
	
	ToastTask(Call call, Integer payload) {
		super(payload);
		this.call = call;		
	}

	@Override
	public final void run() {
		Toast.makeText(Application.getInstance().getAppContext(), ((Integer)payload).intValue(), Toast.LENGTH_LONG).show();
	}
}
