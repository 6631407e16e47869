/*
 * Plays a call-ending sound from a raw app resource on a chosen audio stream, optionally reporting
 * completion through a supplied listener. play builds and starts a fresh MediaPlayer and keeps it
 * in a field; stopPlayback stops it if it is playing, releases it and clears the field, so it must
 * follow play to free the player.
 */
package com.teltelin.media2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;

import com.teltelin.Application;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.io.FileDescriptor;
import java.io.IOException;

public final class TerminationSoundPlayer {
	
	private MediaPlayer player;
	private MediaPlayer.OnCompletionListener completionListener;
	private int streamType;
	
	public TerminationSoundPlayer(MediaPlayer.OnCompletionListener completionListener, int streamType) {
		this.completionListener = completionListener;
		this.streamType = streamType;
	}
	
	public final void play() {
		LogManager.logger.debug("TerminationSoundPlayer:play");
		Context context = Application.getInstance().getAppContext();
		try {
			player = new MediaPlayer();
			if (this.completionListener != null) {
				LogManager.logger.debug("TerminationSoundPlayer:play setting listener");
				player.setOnCompletionListener(this.completionListener);
			}
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.callend1);
			FileDescriptor fd = afd.getFileDescriptor();
			// The raw resource is addressed as an offset and length inside the descriptor, so all
			// three are passed; the asset descriptor is closed once the data source is set.
			player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
			afd.close();
			// The stream type is set before prepare, as MediaPlayer requires.
			player.setAudioStreamType(streamType);
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			LogManager.logger.error("TerminationSoundPlayer:play error playing ringtone " + e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			LogManager.logger.error("TerminationSoundPlayer:play error playing ringtone " + e.toString());
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			LogManager.logger.error("TerminationSoundPlayer:play error playing ringtone " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			LogManager.logger.error("TerminationSoundPlayer:play error playing ringtone " + e.toString());
			e.printStackTrace();
		}
	}
	
	public final void stopPlayback() {
		LogManager.logger.debug("TerminationSoundPlayer:stop");
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}
}
