/*
 * Plays the looping ringtone resource. It first tries a MediaPlayer on the ring stream. If that
 * player is not playing afterwards, it falls back to MediaPlayer.create, which uses the media
 * stream. The state field records which path ran: 0 means idle, 2 means the ring stream and 3
 * means the fallback. getStreamType reports the matching stream from that state. stopRingTone
 * stops and releases whichever player exists and sets state back to 0.
 */
package com.teltelin;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Plays the ringtone.
 * 
 */
public final class RingtonePlayer
{
    /**
     * The ringtone state.
     */
    private int state = 0;

    /**
     * The MediaPlayer instance used for playback.
     */
    private MediaPlayer player;

    /**
     * Start playing the ringtone.
     */
    public final void playRingTone()
    {
        LogManager.logger.debug("TeltelinRingtone:playRingTone");

        // State is reset first so that the fallback check below sees 0 whenever the ring-stream
        // attempt fails, even on a repeated call.
        state = 0;
        Application.getInstance();
        if (playUsingRingtoneStream())
        {
            state = 2;
        }

        // Fall back to the media stream when the ringtone stream failed
        if (state == 0)
        {
            LogManager.logger.debug("TeltelinRingtone:playUsingMediaStream");
            // This replaces the player field that the failed ring-stream attempt left behind.
            player =
                MediaPlayer.create(Application.getInstance().getAppContext(),
                    R.raw.ringtone);
            if (player != null)
            {
                player.setLooping(true);
                player.start();
            }
            else
            {
                LogManager.logger.warn("TeltelinRingtone:playUsingMediaPlayer Error "
                    + "while creating MediaPlayer for ringtone!");
            }
            // State becomes 3 even when create returned null. getStreamType then still reports the
            // media stream although nothing plays.
            state = 3;
        }
    }
    
    /**
     * Get the state of the ringtone.
     * 
     * @return the state of the ringtone.
     */
    public final int getState()
    {
        return state;
    }

    /**
     * The stream the ringtone plays on: the media stream after the fallback (state 3), else the
     * ring stream.
     */
    public final int getStreamType()
    {
        return state == 3 ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING;
    }

    /**
     * Stop playing the ringtone.
     */
    public final void stopRingTone()
    {
        LogManager.logger.debug("TeltelinRingtone:stopRingTone");
        if (player != null)
        {
            if (player.isPlaying())
            {
                player.stop();
            }
            // Release runs whether or not the player was playing. Nulling the field makes a second
            // stop call skip this block.
            player.release();
            player = null;
        }
        state = 0;
    }

    /**
     * @return true if the ringtone is now playing
     */
    private boolean playUsingRingtoneStream()
    {
        LogManager.logger.debug("TeltelinRingtone:playUsingRingtoneStream");

        try
        {
            // The player is assigned before any step that can throw. That way the check after the
            // catch blocks can find it and release it.
            player = new MediaPlayer();

            final AssetFileDescriptor afd =
                Application.getInstance().getAppContext().getResources().openRawResourceFd(
                    R.raw.ringtone);
            final FileDescriptor fd = afd.getFileDescriptor();
            player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
            afd.close();

            // MediaPlayer needs the stream type set before prepare, so this line must stay ahead
            // of prepare.
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setLooping(true);

            // This synchronous prepare loads the resource before start. Failures here land in the
            // IOException or IllegalStateException handlers.
            player.prepare();
            player.start();
        }
        catch (final IllegalArgumentException e)
        {
            LogManager.logger.error("TeltelinRingtone:playUsingRingtoneStream error playing "
                + "ringtone " + e.toString());
            e.printStackTrace();
        }
        catch (final IllegalStateException e)
        {
            LogManager.logger.error("TeltelinRingtone:playUsingRingtoneStream error playing "
                + "ringtone " + e.toString());
            e.printStackTrace();
        }
        catch (final Resources.NotFoundException e)
        {
            LogManager.logger.error("TeltelinRingtone:playUsingRingtoneStream error playing "
                + "ringtone " + e.toString());
            e.printStackTrace();
        }
        catch (final IOException e)
        {
            LogManager.logger.error("TeltelinRingtone:playUsingRingtoneStream error playing "
                + "ringtone " + e.toString());
            e.printStackTrace();
        }
        // Any caught exception leaves the player not playing. In that case it is released here and
        // false makes playRingTone take the media-stream fallback.
        if (player == null || !player.isPlaying())
        {
            if (player != null)
            {
                player.release();
            }
            return false;
        }
        return true;
    }
}
