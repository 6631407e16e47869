/*
 * Captures 8 kHz, 16-bit PCM audio from the platform AudioRecord and pushes it downstream as fixed
 * 320-byte frames. init sizes the record buffer and creates the AudioRecord. start schedules a
 * RecorderTimerTask every 20 ms on its own timer thread and begins recording. Each tick calls
 * pollAndEmit, which reads until one full frame is gathered and then writes it as MediaData with a
 * running frame number. The stopped flag and the audioRecord field are shared between the
 * synchronized control methods and the unsynchronized timer thread.
 */
package com.teltelin.media2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;

import com.teltelin.Application;
import com.teltelin.DeviceDetector;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.audio.device.AudioConfiguration;
import com.teltelin.audio.device.AudioConfigurationFactory;
import com.teltelin.logging.LogManager;
import com.teltelin.logging.LogTag;

import java.util.Timer;
import java.util.TimerTask;

public final class AudioRecorder extends PullDestination {
	private AudioRecord audioRecord = null;

	/**
	 * Size in bytes given to AudioRecord. init sets it to at least 1280 and at least four times
	 * the platform minimum.
	 */
	private int bufferSize;
	/**
	 * True until start succeeds, and true again after stop. pollAndEmit checks it before every
	 * read, so a tick already running leaves its loop once stop sets it.
	 */
	private boolean stopped = true;

	private boolean throttled;
	/**
	 * Used only while throttled is true. The budget is reduced by the time since lastPauseTime and
	 * the thread sleeps for what is left; while lastPauseTime is 0 no sleep happens.
	 */
	private long sleepBudgetMs = 0;
	private long lastPauseTime = 0;

	private Timer recordTimer;
	private int frameSize;
	private LogTag callback;
	private byte bufferData[];
	/**
	 * Sequence number stamped on each emitted frame. It starts at 0 and goes up by one after each
	 * write.
	 */
	private int frameCount;

	public AudioRecorder(final LogTag callback) {
		super();
		
		AudioConfigurationFactory.getInstance();
		throttled = false;
		bufferSize = 0;

		LogManager.logger.debug("AudioRecorder:AudioRecorder");
		// 20 ms of 16-bit mono audio at 8 kHz
		frameSize = 160 * 2;
		this.callback = callback;

		bufferData = new byte[frameSize];
		frameCount = 0;
	}

	public final synchronized void init() {
		LogManager.logger.debug("AudioRecorder:init ");
		final int deviceIndex = DeviceDetector.getDeviceIndex(); 
		if (deviceIndex == 11 || deviceIndex == 24 ||  deviceIndex == 39) {
			// Brief pause before initialising on these devices
			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				LogManager.logger.warn("galaxy s sleep during audio reset interrupted");
			}
		}

		final AudioConfiguration audioConfig = AudioConfigurationFactory.getInstance();
		bufferSize = audioConfig.getBufferSize();
		// Example: a configured size of 1000 and a platform minimum of 640 give max(1000, 1280) =
		// 1280, then max(1280, 640 * 4) = 2560 bytes.
		bufferSize = Math.max(bufferSize, 1280);
		bufferSize = Math.max(bufferSize, AudioRecord.getMinBufferSize(8000, audioConfig.getRecorderChannelConfiguration(), AudioFormat.ENCODING_PCM_16BIT) * 4);

		LogManager.logger.debug("AudioRecord buffer size: " + bufferSize);

		LogManager.logger.debug("AudioRecorder:initAudioRecorder");
		audioRecord = new AudioRecord(AudioConfigurationFactory.getInstance().getRecorderAudioSource(), 8000, AudioConfigurationFactory.getInstance().getRecorderChannelConfiguration(), AudioFormat.ENCODING_PCM_16BIT, bufferSize);

		// A failed construction is only reported here. start checks the state again, then releases
		// the recorder and throws.
		if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
			final AnalyticsManager analytics = Application.getInstance().getAnalytics();
			if (analytics != null) {
				analytics.trackEvent("Errors", "Failed to initialize audio record", DeviceDetector.getManufacturer() + "/" + Build.MODEL, 0);
			}
		}

		LogManager.logger.warn("recorder buffer size: " + bufferSize + " captureFrameSize = " + bufferData.length);

		AudioConfigurationFactory.getInstance();
	}

	@Override
	protected final Object produceItem() {
	    return null;
	}
	
	@Override
	protected final void handle(Object item) {}
	
	@Override
	public final void pollAndEmit() {
		// Optional throttling: sleep for the remaining budget
		if (throttled) {
			long now = System.currentTimeMillis();
			if (lastPauseTime != 0) {
				// subtract the time elapsed since the last pause
				sleepBudgetMs -= (now - lastPauseTime);
				if (sleepBudgetMs > 0) {
					try {
						Thread.sleep(sleepBudgetMs);
					} catch (final InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		// Bytes still missing from the current frame. Reads fill bufferData starting at length
		// minus this value, so a short read of 200 leaves 120 bytes to fetch at offset 200.
		int bufferAmountToRead = bufferData.length;

		do {
			// Copied to a local because stop and release can change the field from another thread
			// while this loop runs.
			final AudioRecord record = audioRecord;
			if (stopped || record == null) {
				break;
			} else if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				break;
			}

			final int audioFrameLength = record.read(bufferData, bufferData.length - bufferAmountToRead, bufferAmountToRead);

			// Error codes leave the remaining count unchanged, so the loop retries the same read
			// for as long as recording continues.
			if (audioFrameLength == AudioRecord.ERROR_INVALID_OPERATION) {
				LogManager.logger.warn("AudioRecorder.read() returned ERROR_INVALID_OPERATION");
			} else if (audioFrameLength == AudioRecord.ERROR_BAD_VALUE) {
				LogManager.logger.warn("AudioRecorder.read() returned ERROR_BAD_VALUE");
			} else {
				bufferAmountToRead -= audioFrameLength;
				// did not read all the bytes we expected
				if (bufferAmountToRead > 0) {
					LogManager.logger.warn("AudioRecorder.read() read only " + audioFrameLength);
				}
			}

			final boolean frameFilled = (bufferAmountToRead == 0);
			if (frameFilled) {
				// Written only once all 320 bytes are in. The same bufferData array is passed for
				// every frame.
				write(new MediaData(bufferData, bufferData.length, frameCount++));
			}

		} while (bufferAmountToRead > 0);
	}

	/**
	 * Does nothing while already running. It creates the recorder if needed and, if AudioRecord is
	 * not initialized, releases it and throws. Otherwise it clears stopped, schedules the 20 ms
	 * timer and starts recording. Ticks that arrive before recording begins see a state other than
	 * RECORDING and return without reading.
	 */
	public final synchronized void start() {
		LogManager.logger.debug("AudioRecorder:start ");
		if (stopped) {
			if (audioRecord == null) {
				init();
			}
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				release();
				throw new IllegalStateException("AudioRecorder:start AudioRecord failed to initialise");
			}

			stopped = false;

			final TimerTask task = new RecorderTimerTask(this);

			recordTimer = new Timer("AudioRecorder");
			recordTimer.scheduleAtFixedRate(task, 0, 20);

			audioRecord.startRecording();
		}
	}

	/**
	 * stopped is set before the timer is cancelled and the recorder stopped, so a tick inside
	 * pollAndEmit leaves its loop. The 30 ms sleep is longer than one 20 ms period. The
	 * AudioRecord is kept for a later start; only release frees it.
	 */
	public final synchronized void stop() {
		if (!stopped) {
			LogManager.logger.debug("AudioRecorder:stop ");

			stopped = true;

			// Kill the timer
			recordTimer.cancel();

			if (audioRecord != null) {
				// Only stop an initialised recorder
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					audioRecord.stop();
				}
			}
			// Give the recorder timer time to finish
			try {
				Thread.sleep(30);
			} catch (final InterruptedException e) {
				LogManager.logger.error("AudioRecorder:stop interrupted while waiting for the recorder timer to finish. ");
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
	}

	public final synchronized void release() {
		LogManager.logger.debug("AudioRecorder:release");
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * Rebuilds the recorder only while it is recording, in the order stop, release, init, start.
	 * start then skips its own init because init has just set audioRecord. When the recorder is
	 * not recording, reset only logs.
	 */
	public final synchronized void reset() {
		LogManager.logger.verbose("AudioRecorder:reset ");
		if (audioRecord != null) {
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				stop();
				LogManager.logger.verbose("AudioRecorder:reset Stopped");
				release();
				LogManager.logger.verbose("AudioRecorder:reset released");
				init();
				LogManager.logger.verbose("AudioRecorder:reset init");
				start();
				LogManager.logger.verbose("AudioRecorder:reset started");
			}
		}
		LogManager.logger.verbose("AudioRecorder:reset  done");
	}
}
