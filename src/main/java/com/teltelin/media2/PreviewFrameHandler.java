/*
 * Reflection InvocationHandler that passes each onPreviewFrame call with two arguments to the
 * wrapper's previewCallback, sending the first argument as the frame bytes and null as the camera;
 * it returns null for every call.
 */
package com.teltelin.media2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class PreviewFrameHandler implements InvocationHandler {
	private SamsungCameraWrapper camera;

	PreviewFrameHandler(SamsungCameraWrapper camera) {
		this.camera = camera;
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) {
		if (method != null && method.getName().equals("onPreviewFrame")
				&& args != null) {
			if (args.length == 2) {
				byte[] data = (byte[]) args[0];
				if (camera.previewCallback != null) {
					camera.previewCallback.onPreviewFrame(data, null);
				}
			}
		}

		return null;
	}
}
