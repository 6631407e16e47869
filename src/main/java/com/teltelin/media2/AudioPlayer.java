/*
 * Plays 16-bit PCM frames through an Android AudioTrack at the end of a forwarding sink chain.
 * After construction, init builds the track, an optional resampler from 8000 Hz to the native
 * output rate, and an optional speaker gain stage. start then begins playback, and handle takes
 * each frame through resampling, gain and mono-to-stereo duplication before writing it. stop sets
 * a flag that makes handle discard frames and leave a write part way through, and release frees
 * the track. handle and forward read the track through a local copy and do nothing when it is
 * null.
 */
package com.teltelin.media2;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.teltelin.DeviceDetector;
import com.teltelin.audio.SpeexResampler;
import com.teltelin.audio.GainProcessor;
import com.teltelin.audio.device.AudioConfiguration;
import com.teltelin.audio.device.AudioConfigurationFactory;
import com.teltelin.logging.LogManager;
import com.teltelin.logging.LogTag;

/**
 * A sink for media samples that send the data to an audio playback device
 * 
 */
public final class AudioPlayer extends ForwardingSink
{
	private AudioTrack audioTrack = null;
	private boolean stereo = false;

	/**
	 * Reused stereo output buffer; it only grows, when a frame needs more bytes than it holds.
	 */
	private byte[] convertBuffer;

	private GainProcessor speakerGainAdjuster;

	private MediaData gainBuffer;
	private byte[] gainOutput;

	/**
	 * Set by stop and cleared by start; handle checks it before each frame and between writes.
	 */
	private boolean stopped;

	private boolean gainEnabled = false;

	
	/*
	 * Resampling
	 */

	private boolean resamplerEnabled = false;
	private byte[] resampledBuffer;
	private SpeexResampler resampler;
	private int resamplerQuality = 0;
	/**
	 * Holds one 8 kHz input frame for the resampler: 320 bytes is 160 16-bit samples, which is 20
	 * ms.
	 */
	private byte frameBuffer[] = new byte[320];
	private int inputSampleRate;
	private int outputSampleRate;
	/**
	 * Holds the device index, not a stream type; handle compares it with 18 and 35 to decide
	 * whether to drop frames.
	 */
	private int streamType;
	private LogTag eventLog;

    public AudioPlayer(LogTag eventLog, boolean enableEchoCancellation)
    {
		this.eventLog = eventLog;
		streamType = DeviceDetector.getDeviceIndex();
		
		AudioConfiguration audioConfig = AudioConfigurationFactory.getInstance();		
        inputSampleRate = 8000;
        // Resampling targets the device's native output rate for the player stream type, while the
        // source rate stays fixed at 8000 Hz.
        outputSampleRate = AudioTrack.getNativeOutputSampleRate(audioConfig.getPlayerStreamType());
		
		speakerGainAdjuster = AudioConfigurationFactory.getInstance().getRecorderSettings();
		
		// Resampling is tied to the echo cancellation flag; without it the track runs directly at
		// 8000 Hz.
		resamplerEnabled = enableEchoCancellation;
    }

    public final synchronized void init()
    {
    	LogManager.logger.debug("AudioPlayer:init");

    	AudioConfiguration audioConfig = AudioConfigurationFactory.getInstance();	
    	int resampleRate;
		int frameSize = 320;

		if(resamplerEnabled)
		{
			LogManager.logger.info("AudioPlayer:init - Initializing Resampler (" + inputSampleRate + "->" + outputSampleRate + ") Quality=" + resamplerQuality);
			resampler = new SpeexResampler();
			resampler.init(inputSampleRate, outputSampleRate, resamplerQuality);
			// Resampled frames are 16-bit, so the output frame size in samples is doubled to get
			// bytes; the same size is used for the gain buffer below.
			frameSize = resampler.getOutputFrameSize() * 2;
			resampledBuffer = new byte[frameSize];
			resampleRate = outputSampleRate;
		}
		else
		{
			resampleRate = inputSampleRate;
		}
		
		// This flag decides whether handle duplicates each sample into two channels; the channel
		// configuration given to the track comes from the same configuration for the same rate.
		stereo = audioConfig.isSampleRateSupported(resampleRate);
		
		int bufferSize = AudioTrack.getMinBufferSize(resampleRate,  audioConfig.getPlayerChannelConfiguration(resampleRate), 
				AudioFormat.ENCODING_PCM_16BIT);
		// The track buffer holds at least 640 bytes, two 320-byte input frames, even when the
		// reported minimum is smaller.
		bufferSize = Math.max(640, bufferSize);
		
		/*
		 * Initialize the audio player
		 */
		audioTrack = new AudioTrack(audioConfig.getPlayerStreamType(), resampleRate,
				audioConfig.getPlayerChannelConfiguration(resampleRate), AudioFormat.ENCODING_PCM_16BIT, 
				bufferSize, AudioTrack.MODE_STREAM);
			
		// Gain is prepared only when the adjuster asks to amplify; otherwise the adjuster is
		// dropped, so handle skips the gain step for the life of this player.
		if ( null != speakerGainAdjuster && speakerGainAdjuster.getAmplify())
		{
			LogManager.logger.info("AudioPlayer:AudioPlayer - adding SpeakerGainAdjuster, increases gain by " + speakerGainAdjuster.getGain());
			gainOutput = new byte[frameSize];
			gainBuffer = new MediaData(gainOutput, gainOutput.length, false);
		}
		else
		{
			speakerGainAdjuster = null;
		}
		// On device indices 18 and 35, init blocks its caller for 1.5 s after creating the track.
		if(DeviceDetector.getDeviceIndex() == 18 || DeviceDetector.getDeviceIndex() == 35)
		{
			LogManager.logger.debug("AudioPlayer:init Before Epic sleep");
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			LogManager.logger.debug("AudioPlayer:init After Epic sleep");
		}

	}
	
	/**
	 * Gain applies only when this is true and init kept an adjuster.
	 */
	public final void setGainEnabled(boolean enabled)
	{
		this.gainEnabled = enabled;
	}
	
	/**
	 * init must run first, because audioTrack stays null until then.
	 */
	public final synchronized void start()
	{
		stopped = false;
		LogManager.logger.debug("AudioPlayer:start");
		audioTrack.play();
	}
	/**
	 * The flag is set before the track is touched, so a running handle leaves its write loop; stop
	 * and flush run only on an initialized track.
	 */
	public final synchronized void stop()
	{
		stopped = true;
		if( audioTrack != null )
		{
			if(audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
			{
				audioTrack.stop();
				LogManager.logger.debug("AudioPlayer: AudioPlayer stopped");
				audioTrack.flush();
				LogManager.logger.debug("AudioPlayer: AudioPlayer flushed");
			}
		}
	}
    
	/**
	 * Nulling the field lets handle and forward see that the track is gone.
	 */
	public final synchronized void release()
	{	
		if( audioTrack != null )
		{	
			audioTrack.release();
			audioTrack = null;
		}
	}
	
	@Override
	protected final void handle(Object audio)
	{
		MediaData streamAudio = (MediaData) audio;
		if (!stopped)
		{
			int offset = streamAudio.getPayloadOffset();
			int maxLen = offset + streamAudio.getPayloadLength();
			byte [] buffer = streamAudio.getPayload();

			// The payload is copied into the fixed 320-byte frame, so the resampler reads a whole
			// frame from index 0; the full resampled buffer is then written whatever the input
			// length was.
			if(resampler != null && resamplerEnabled)
			{
				System.arraycopy(buffer, offset, frameBuffer, 0, streamAudio.getPayloadLength());
				if(resampler.resample(frameBuffer, resampledBuffer ) < 0)
				{
					LogManager.logger.warn("AudioPlayer:internalProcessData - resample failed");
					// A failed resample drops the frame.
					return;
				}

				offset = 0;
				maxLen = resampledBuffer.length;
				buffer = resampledBuffer;
			}
			
			int len = maxLen - offset;
			// Gain works on a copy in gainOutput, which the adjuster processes through gainBuffer,
			// so the caller's payload is left as it was and the result is read from gainOutput.
			if (null != speakerGainAdjuster && gainEnabled)
			{
				System.arraycopy(buffer, offset, gainOutput, 0, len);
				gainBuffer.setPayloadLength(len);
				speakerGainAdjuster.processCapture(gainBuffer);
				
				buffer = gainOutput;
				offset = 0;
				maxLen = len;
				len = maxLen - offset;
			}
			
			if(stereo)
			{
				// Example: 4 mono samples (8 bytes) become 16 bytes, with left and right each
				// carrying the same sample.
				len *= 2;
				if(convertBuffer == null || convertBuffer.length < len)
					convertBuffer = new byte[len];
				byte [] newBuf = convertBuffer;
				int mono = maxLen;
				int count = 0;
				//Copy four bytes while stepping two, so each 16-bit sample
				//ends up in both the left and the right channel
				System.arraycopy(buffer, offset, newBuf, count, 2);
				count+=2;

				while(offset <= mono - 4)
				{
					System.arraycopy(buffer, offset, newBuf, count, 4);
					count+=4;
					offset+=2;
				}
				System.arraycopy(buffer, offset, newBuf, count, 2);
				buffer = newBuf;
				maxLen = len;
				offset = 0;
			}

			// Writes repeat until the whole frame is taken, moving forward by the bytes each write
			// accepted; a stop during the loop abandons the rest.
			while(offset < maxLen && !stopped )
			{
				// A local copy guards against release nulling the field between the check and the
				// write.
				AudioTrack audioTrack = this.audioTrack;
				if(audioTrack == null)
					return;
				if( audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING && 
						(streamType == 18 || streamType == 35)
						)
				{
					//On these devices the frame is dropped while the track is not playing
					Thread.yield();
					return;
				}
				int ret = audioTrack.write(buffer, offset, maxLen - offset);
				
				if( ret + offset < maxLen && !stopped )
				{
					LogManager.logger.warn("AudioPlayer: Written only " + ret + " out of " + (maxLen-offset)
							 + " State=" + audioTrack.getPlayState() + " mStopped=" + stopped);
				}

				// A negative result is an error code; the rest of the frame is dropped.
				if (ret < 0)
				{
					if( ret == AudioTrack.ERROR_BAD_VALUE )
					{
						LogManager.logger.error("AudioPlayer: received AudioTrack.ERROR_BAD_VALUE");
					}
					else if( ret == AudioTrack.ERROR_INVALID_OPERATION)
					{
						LogManager.logger.error("AudioPlayer: received AudioTrack.ERROR_INVALID_OPERATION");
					}
					else // android.media.AudioTrack.ERROR or unknown
					{
						LogManager.logger.error("AudioPlayer: unknown error AudioTrack.ERROR");
					}
		
					break;
				}
				offset += ret;
			}

		} //!mStopped
	}

	/**
	 * Frames pass to the next sink only while the track is playing.
	 */
	@Override
	public final void forward(Object obj)
	{
		MediaData data = (MediaData)obj;
		AudioTrack track = audioTrack;
		if(track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
			super.forward(data);
	}

}
