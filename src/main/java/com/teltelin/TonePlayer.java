package com.teltelin;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.teltelin.logging.LogManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays the dialer tones.
 * 
 */
public final class TonePlayer
{
    
    /**
     * Used to keep the playback mutually exclusive.
     */
    Object      toneLock = new Object( );

    /**
     * The ToneGenerator instance used for playback.
     */
    ToneGenerator toneGenerator;

    /**
     * Used to stop the tone timer.
     */
    private Timer stopTimer;

    /**
     * Used to stop the tone timer.
     */
    private TimerTask stopTask;

    /**
     * The DialerActivity activity.
     */
    private Activity activity;

    /**
     * The Android AudioManager
     */
    private AudioManager audioManager;

    /**
     * Method allocated by reflection to support the new play tone swith method
     */
    private Method startToneMethod;

    /**
     * Parametric constructor. Construct a TonePlayer based on the activity
     * 
     * @param activity
     *            The application activity
     */
    public TonePlayer(final Activity activity)
    {
        this.activity = activity;
        try
        {
            audioManager =
                (AudioManager) this.activity.getSystemService(
                    Context.AUDIO_SERVICE);
            // ToneGenerator volume runs from 0 to 100, so this is full volume on the music stream.
            // The hardware volume keys are bound to the same stream.
            final int toneLevel = 100;
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, toneLevel);
            this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        catch (final RuntimeException e)
        {
            LogManager.logger.warn("Exception while trying to create the Tone Generator"
                + e.toString());
            // With no generator, playTone returns at once.
            toneGenerator = null;
        }

        // Looks up startTone(int, int), which takes a duration. When it exists, tones stop by
        // themselves and no timer is needed.
        Class< ? >[] parameters =
            { Integer.TYPE, Integer.TYPE };
        if (toneGenerator != null)
        {
            try
            {
                startToneMethod =
                    toneGenerator.getClass().getMethod("startTone",
                        parameters);
            }
            catch (final SecurityException e)
            {
                LogManager.logger.verbose("TonePlayer:TonePlayer startTone new method not found. "
                    + e.toString());
            }
            catch (final NoSuchMethodException e)
            {
                LogManager.logger.verbose("TonePlayer:TonePlayer startTone new method not found."
                    + e.toString());
            }
        }
        // Without the duration overload, a non-daemon timer stops each tone after its duration.
        if (startToneMethod == null)
        {
            stopTimer = new Timer("ToneStopper", false);
        }
    }

    /**
     * Play the tone effect with the specified type and duration
     * 
     * @param toneType
     *            the tone effect that the dialer supports
     * @param duration
     *            the length of the tone in ms
     */
    public final void playTone(final int toneType, final int duration)
    {
        if (toneGenerator == null)
        {
            LogManager.logger.warn("DialerActivity: ToneGenerator is null");
            return;
        }

        // Silent and vibrate ringer modes suppress all tones.
        switch (audioManager.getRingerMode())
        {
        case AudioManager.RINGER_MODE_SILENT:
        case AudioManager.RINGER_MODE_VIBRATE:
            return;
        default:
            // just continue
        }

        if (startToneMethod != null)
        {
            try
            {
                // The ints are autoboxed to Integer, and invoke unboxes them for the int
                // parameters.
                Object[] parameters =
                { toneType, duration };
                startToneMethod.invoke(toneGenerator, parameters);
                LogManager.logger.debug("TonePlayer:playTone Used the new play tone method");
            }
            catch (final IllegalArgumentException e)
            {
                LogManager.logger.error("TonePlayer:playTone Error while invoking the "
                    + "new play method.");
                e.printStackTrace();
            }
            catch (final IllegalAccessException e)
            {
                LogManager.logger.error("TonePlayer:playTone Error while invoking the "
                    + "new play method.");
                e.printStackTrace();
            }
            catch (final InvocationTargetException e)
            {
                LogManager.logger.error("TonePlayer:playTone Error while invoking the "
                    + "new play method.");
                e.printStackTrace();
            }
        }
        else
        {
            // release takes the same lock before releasing the generator.
            synchronized (toneLock)
            {
                if (toneGenerator == null)
                {
                    return;
                }
                toneGenerator.startTone(toneType);
                // Cancelling the pending stop task keeps an earlier tone's timer from cutting the new
                // tone short.
                if (stopTask != null)
                {
                    stopTask.cancel();
                }
                stopTask = new ToneStopTask(this);
                // The stop task runs after duration ms.
                stopTimer.schedule(stopTask, duration);
            }
        }
    }

    /**
     * Play the tone effect with the specified type and a default duration of
     * 100ms
     * 
     * @param toneType
     *            the tone effect that the dialer supports
     */
    public final void playToneDefault(final int toneType)
    {
        // The default tone length is 100 ms.
        playTone(toneType, 100);
    }

    /**
     * Release the tones.
     */
    public final void release()
    {
        // After release the generator is null, so later playTone calls return early. A cancelled
        // Timer cannot be reused.
        synchronized (toneLock)
        {
            if (toneGenerator != null)
            {
                toneGenerator.release();
                toneGenerator = null;
            }
            if (stopTask != null)
            {
                stopTask.cancel();
                stopTask = null;
            }
            if (stopTimer != null)
            {
                stopTimer.cancel();
                stopTimer = null;
            }
        }
    }
}
