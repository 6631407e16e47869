/*
 * Wraps a native AMR narrowband codec library that is loaded when the class initializes.
 * isModeSupported both answers and acts: it maps AMR 4.75 to native mode 0 and AMR 12.2 to mode 7,
 * initializing the native codec the first time and switching its mode after that, and shuts the
 * native codec down for any other mode. getFrameSize reports the encoded frame length for the last
 * applied mode. echoCancel forwards to the native decode call and preprocess forwards to the
 * native encode call.
 */
package com.teltelin.audio;

import com.teltelin.AudioCodec;
import com.teltelin.logging.LogManager;

public class AmrNbCodec implements Codec {
	static {
		LogManager.logger.info("Loading library: amr-sf-jni");
		// loadLibrary throws UnsatisfiedLinkError if the library can't be found, which makes class
		// initialization fail.
		System.loadLibrary("amr-sf-jni");
	}

	private native int codecInitJNI(final int iMode, boolean bUseAdaptiveBuffers);

	private native int codecDoneJNI();

	private native int codecEncodeJNI(byte[] aBuffer, int iInSize, byte[] aOutBuf);

	private native int codecDecodeJNI(int nDecreaseBufferSize, byte[] aBuffer, int iInSize, byte aOutBuffer[]);

	private native int setModeJNI(final int iMode);

	/**
	 * The native mode number applied last, 0 or 7 here; getFrameSize reads it.
	 */
	private int mode = 0;
	private boolean initialized = false;

	/**
	 * The first call initializes the native codec with adaptive buffers off, and later calls only
	 * switch modes; native return codes are ignored.
	 */
	private void applyMode(int newMode) {
		if (!initialized) {
			codecInitJNI(newMode, false);
			initialized = true;
		} else {
			setModeJNI(newMode);
		}
		mode = newMode;
	}

	@Override
	public final int echoCancel(int decreaseBufferMsec, byte[] input,
			int payloadLength, byte[] outputBuffer) {
		return codecDecodeJNI(decreaseBufferMsec, input, payloadLength,
				outputBuffer);
	}

	@Override
	public final int preprocess(byte[] input, int payloadLength, byte[] outputBuffer) {
		return codecEncodeJNI(input, payloadLength, outputBuffer);
	}

	@Override
	public final synchronized boolean isModeSupported(AudioCodec audioCodec) {
		boolean ret = true;
		switch (audioCodec) {
		case MODE_AMR_4_75:
			applyMode(0);
			break;
		case MODE_AMR_12_2:
			applyMode(7);
			break;
		// Releases native state so the next supported mode initializes it again; mode keeps its
		// old value, so getFrameSize still reports the previous size.
		default:
			ret = false;
			if (initialized) {
				codecDoneJNI();
				initialized = false;
			}
			break;
		}
		return ret;
	}

	@Override
	public final int getFrameSize() {
		int ret;
		switch(mode) {
			case 0:
				ret = 13;
				break;
			case 7:
				ret = 32;
				break;
			default:
				ret = 0;
				break;
		}
		
		return ret;
	}

	/**
	 * Only checks that the mode belongs to this codec and changes nothing; decodeFrame uses it to
	 * check incoming packets.
	 */
	@Override
	public final boolean setMode(AudioCodec audioCodec) {
		return audioCodec == AudioCodec.MODE_AMR_12_2 || audioCodec == AudioCodec.MODE_AMR_4_75;
	}

}
