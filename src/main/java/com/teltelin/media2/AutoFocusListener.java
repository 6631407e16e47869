/*
 * Receives camera autofocus results for an AndroidCameraWrapper owner; onAutoFocus does nothing
 * with them.
 */
package com.teltelin.media2;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback
{
	private AndroidCameraWrapper owner;
	
	AutoFocusListener(AndroidCameraWrapper owner_)
	{		
		this.owner = owner_;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera)
	{
	}
}
