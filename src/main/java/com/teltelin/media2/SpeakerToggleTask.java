/*
 * Applies the requested speakerphone state to the AudioCall only when it differs from the active
 * one, so a post with no change only logs.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;

final class SpeakerToggleTask implements Runnable {
	
	private AudioCall owner;
	
	SpeakerToggleTask(AudioCall owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		LogManager.logger.info("AudioCall:SpeakerRunnable  mIsSpeakerPhoneOn=" + owner.speakerActive + " mFutureSpeakerPhoneValue=" + owner.speakerRequested);

		if (owner.speakerActive != owner.speakerRequested) {
			owner.internalSetSpeakerphoneOn(owner.speakerRequested);
		}		
	}
}
