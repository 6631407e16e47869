/*
 * Wraps a native Speex codec and always passes 0 as the wideband argument. isModeSupported accepts
 * Speex 8 (quality 4) and Speex 15 (quality 7) and configures the codec as it does so. The first
 * accepted mode loads the native library and initializes the encoder; later ones only change
 * quality. Every native call depends on that load, so echoCancel, preprocess and getFrameSize work
 * only after a Speex mode has been accepted.
 */
package com.teltelin.audio;

import com.teltelin.AudioCodec;
import com.teltelin.audio.device.AudioConfigurationFactory;
import com.teltelin.logging.LogManager;

public class SpeexCodec implements Codec {
	
	private boolean mIsInitialized = false;
	
	private native int codecInitJNI(int inputSize, int quality, int wideband);
	private native int codecDecodeJNI(int nDecreaseBufferSize, byte[] packet, int size, byte[] buffer, int wideband);
	private native int codecEncodeJNI(byte[] pPktBuffer, int nPktOffset, byte[] pEncodedBuffer, int wideband);
	private native void setQualityJNI(int quality, int wideband);
	private native int getEncodedSizeJNI(int wideband);
	
	@Override
	public final int echoCancel(int nDecreaseBufferSizeMS, byte[] packet, int size, byte[] buffer) {
		return codecDecodeJNI(nDecreaseBufferSizeMS, packet, size, buffer, 0);
	}

	private void applyQuality(int quality) {
		if (!mIsInitialized) {
			LogManager.logger.debug("SpeexCodec:init mIsInitialized=" + mIsInitialized);
			LogManager.logger.info("Loading library: speex-jni-gateway");
            System.loadLibrary("speex-jni-gateway");

			codecInitJNI(2048, quality, 0);
			AudioConfigurationFactory.getInstance();
			mIsInitialized = true;
		} else {
			setQualityJNI(quality, 0);
		}
	}
	
	@Override
	public final int preprocess(byte[] rawPacket, int offset, byte[] buffer) {
		// Encodes under mEncodeLock so concurrent encodes don't overlap in native code;
		// EncodeDestination passes the payload length as the second argument.
		synchronized(mEncodeLock) {
			return codecEncodeJNI(rawPacket, offset, buffer, 0);
		}
	}
	
	/**
	 * Field initializers run during construction, so this lock exists before any method can use it
	 * even though it is declared later.
	 */
	private Object mEncodeLock = new Object();
	
	@Override
	public final int getFrameSize() {
		// The encoded frame size comes from native code, so the library must already be loaded.
		return getEncodedSizeJNI(0);
	}

	@Override
	public final boolean isModeSupported(AudioCodec audioCodec) {
		// Unlike AmrNbCodec, an unsupported mode leaves the native state as it is.
		boolean ret = true;
		
		switch (audioCodec) {
		case MODE_SPEEX_8:
			AudioConfigurationFactory.getInstance();
			applyQuality(4);
			break;
		case MODE_SPEEX_15:
			AudioConfigurationFactory.getInstance();
			applyQuality(7);
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	@Override
	public final boolean setMode(AudioCodec audioCodec) {
		// Only a membership check; quality changes happen in isModeSupported.
		return audioCodec == AudioCodec.MODE_SPEEX_8 || audioCodec == AudioCodec.MODE_SPEEX_15;
	}
}
