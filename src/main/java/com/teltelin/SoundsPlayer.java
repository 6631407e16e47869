/*
 * Plays one sound resource at a time through a single MediaPlayer and can also vibrate. play()
 * keeps the player while the same resource is requested and replaces it otherwise; stop() releases
 * it.
 */
package com.teltelin;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.teltelin.logging.LogManager;

public final class SoundsPlayer
{
	private Context context = null;
	private MediaPlayer player = null;
	
	private Vibrator vibrator;
	private AudioManager audioManager;
	
	/**
	 * Resource id of the current player, -1 before any.
	 */
	private int currentSoundId = -1;

	
	public SoundsPlayer(Context context)
	{
		this.context = context;
		this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);		
		this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);		
	}

	
	public final synchronized void play(int resid, boolean isVibrator)
	{
		if (resid != 0)
		{
			try 
			{
				// The same resource with a live player is reused, so repeated calls do not restart
				// a sound that is still playing.
				if (currentSoundId != resid || player == null)
				{
					LogManager.logger.debug("SoundsPlayer:Play(Old=" + currentSoundId + " ,New=" + resid + ")");
					
					this.stop();				
					player = MediaPlayer.create(context, resid);
				} 			
			
				if (player == null)
				{
					LogManager.logger.error("Error playing sounds: Couldn't initialize MediaPlayer");
				}
				else
				{
					if (player.isPlaying() == false)
					{		         
				         int ringerMode = audioManager.getRingerMode();
				         // Outside normal ringer mode the player is created but not started, yet
				         // currentSoundId is still updated.
				         if (ringerMode == AudioManager.RINGER_MODE_NORMAL)
				         {	
				        	 LogManager.logger.debug("SoundsPlayer: Player.Start");
				        	 player.start();
				         }
					}
					
					LogManager.logger.debug("SoundsPlayer: After Player.Start");
					 
					currentSoundId = resid;
				}
			} 
			catch (IllegalStateException ex) 
			{
				LogManager.logger.error("Error playing sounds: " + ex.getMessage());
				ex.printStackTrace();;
			}
		}
         		        						
		// Vibrates in normal and vibrate ringer modes, even when resid is 0. The pattern waits 100
		// ms, vibrates 250, pauses 100 and vibrates 500, and -1 means it does not repeat.
		if ((true == isVibrator) && (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT))
		{
			long[] pattern = { 100, 250, 100, 500};			
			vibrator.vibrate(pattern, -1);
		}
	}

	public final void stop()
	{		
		if(player != null)
		{
			if(player.isPlaying()) 
			{				
				player.stop();
			}
			player.release();
			player = null;		
		}
	}
}
