/*
 * Camera wrapper whose removePreviewCallback and offerFrame always return false and do nothing
 * else.
 */
package com.teltelin.media2;

import android.hardware.Camera;

public final class ToshibaCameraWrapper extends AndroidCameraWrapper {

	@Override
	public final boolean removePreviewCallback(Camera.PreviewCallback callback) {
        return false;
    }

	@Override
	public final boolean offerFrame(byte[] data) {
		return false;
	}
}
