/*
 * Builds one processing pipeline per audio route and sends every capture and playback frame
 * through whichever one is active. The constructor picks a floating point or fixed point Speex
 * preprocessor from the CPU checks. init then configures it and fills both pipelines with stages
 * chosen from the device audio configuration, and onAudioRoutingChanged swaps the active pipeline.
 * CaptureSink and PlaybackSink read the active pipeline through the synchronized getter, while
 * SpeexProcessor reads and rewrites the AGC fields held here. release finishes the preprocessor,
 * empties the pipelines and reports the AGC ranges seen.
 */
package com.teltelin.audio;

import android.os.Build;

import com.teltelin.Application;
import com.teltelin.Configuration;
import com.teltelin.DeviceDetector;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.audio.device.AudioConfiguration;
import com.teltelin.audio.device.AudioConfigurationFactory;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.AudioConfig;
import com.teltelin.media2.VideoDestination;
import com.teltelin.media2.ForwardingSink;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * AudioProcessingManager
 * 
 * Builds the capture/playback processing pipelines for the earpiece and the speaker route and
 * switches between them when the audio routing changes.
 * 
 * Both configurations use the Speex preprocessor (denoise, echo suppression).
 * 
 * The "Advanced Processing" (floating point Speex) additionally enables the Speex AGC and adapts
 * its max gain and level at runtime from the reported gain and loudness.
 * 
 * The "Basic Processing" (fixed point Speex) may add gain filters and a speech level limiter,
 * depending on the device audio configuration.
 */
public final class AudioProcessingManager {
	/**
	 * One preprocessor is used by PreprocessStage and SpeexProcessor in both pipelines, so its
	 * echo, denoise and AGC state carries across route switches.
	 */
	protected SpeexPreprocessor 	preprocessor;
	/**
	 * Set once in the constructor; it picks the init branch and decides whether SpeexProcessor
	 * adapts the AGC per frame.
	 */
	protected boolean 			advancedProcessing = false;
	
	/**
	 * Created in setupPreprocessor, so it stays null until init runs; the same instance is
	 * appended to both pipelines.
	 */
	private   SpeexProcessor    speexProcessor;
	/**
	 * Records the route at init time; later route changes only touch the echo state when this was
	 * true.
	 */
	private   boolean 			speakerOnInit = false;
	/**
	 * Current AGC max gain, which SpeexProcessor raises or lowers at runtime and clamps to the
	 * range -30 to 30.
	 */
	protected int 				maxGain = 5;
	private   int 				agcIncrement = 3;
	protected float 			agcLevel = 8000.0f;
	/**
	 * The min and max fields start at the initial values because field initializers run in order,
	 * so each recorded range always includes the starting point.
	 */
	protected float				agcLevelMax = agcLevel;
	protected float 			agcLevelMin = agcLevel;
	protected int 				maxGainMax = maxGain;
	protected int 				maxGainMin = maxGain;
	
	/**
	 * Written under the lock by setActivePipeline and read by the sinks through getActivePipeline;
	 * it stays null until init selects the earpiece route.
	 */
	private   TrackedFrameList 	activePipeline;	                                        	
	/**
	 * Indexed by AudioRoute ordinal, which holds because init adds one list per route in values()
	 * order.
	 */
	private   ArrayList 		pipelines = new ArrayList();
	
	/**
	 * Handed out by the two getters below; each forwards its frames into whichever pipeline is
	 * active at that moment.
	 */
	private   ForwardingSink	captureDestination = new CaptureSink(this);
	private   ForwardingSink	playbackDestination = new PlaybackSink(this);


	/**
	 * Constructor. Depending on the platform, use advanced processing with a floating point Speex
	 * preprocessor or basic processing with a fixed point Speex preprocessor.
	 *
	 */
	public AudioProcessingManager() {
		// Either check selects the floating point preprocessor, and only that type gets AGC, which
		// Advanced Processing then adapts.
		if(DeviceDetector.isARMv7() || DeviceDetector.hasFloatSupport()) {
			advancedProcessing = true;
			preprocessor = new SpeexPreprocessor(SpeexType.FLOATING_POINT);
			LogManager.logger.info("AudioProcessingManager:AudioProcessingManager - using Speex FLOATING_POINT");
		}
		else {
			advancedProcessing = false;
			preprocessor = new SpeexPreprocessor(SpeexType.FIXED_POINT);
			LogManager.logger.info("AudioProcessingManager:AudioProcessingManager - using Speex FIXED_POINT");
		}
	}

	
	/**
	 * init
	 * 
	 * Initialize base audio processor objects needed for all configurations.
	 * Both Advanced Processing and Basic Processing configurations require a speex preprocessor filter. 
	 * Configuration varies for those two implementations. 
	 * 
	 */
	public final synchronized void init(boolean speakerOn) {
		speakerOnInit = speakerOn;
		// Adding the lists in values() order makes each list index equal its route ordinal, which
		// getPipeline relies on.
		for (AudioRoute route : AudioRoute.values()) {
			LogManager.logger.debug("AudioProcessingManager:init - Initializing pipeline " + route.name());
			pipelines.add(new TrackedFrameList(this));
		}
		if (advancedProcessing) {
			LogManager.logger.info("AudioProcessingManager:init - Using Advanced Processing");
			// Must run before the pipelines are filled, because it creates speexProcessor, which
			// is appended to both routes below.
			setupPreprocessor();
			if (preprocessor.isFloatingPoint()) {
				preprocessor.enableAutomaticGainControl();
				preprocessor.setAgcIncrement(agcIncrement);
				preprocessor.setAgcMaxGain(maxGain);
				preprocessor.setAgcLevel(agcLevel);
			}
			else {
				LogManager.logger.warn("AudioProcessingManager:setupPipelineAdvanced - No AGC support in Speex Preprocessor?!");
			}
			AudioConfiguration audioConfig = AudioConfigurationFactory.getInstance();
			// The same limiter instance can go into both pipelines, so its peak and quiet counters
			// are shared between routes.
			SpeechLevelLimiter passThrough = new AudioConfig().copyProcessor();
			PreprocessStage preprocessStage = new PreprocessStage(this);
			// Example: a speaker start with auto gain off gives SPEAKER = preprocess, Speex and
			// EARPIECE = limiter, Speex; with auto gain on, both routes preprocess and echo state
			// is attached once here.
			if (speakerOnInit) {
				getPipeline(AudioRoute.SPEAKER).addLast(preprocessStage);
				if (audioConfig.isAutoGainEnabled()){
					getPipeline(AudioRoute.EARPIECE).addLast(preprocessStage);
					setEchoProcessing(true);
				} else {
					getPipeline(AudioRoute.EARPIECE).addLast(passThrough);
				}
			}  else {
				getPipeline(AudioRoute.EARPIECE).addLast(passThrough);
				getPipeline(AudioRoute.SPEAKER).addLast(passThrough);
			}
			// SpeexProcessor comes after whichever stage was added above, so it works on the frame
			// as that stage left it.
			getPipeline(AudioRoute.EARPIECE).addLast(speexProcessor);
			getPipeline(AudioRoute.SPEAKER).addLast(speexProcessor);
		}	
		else {
			LogManager.logger.info("AudioProcessingManager:init - Using Basic Processing");
	        setupPreprocessor();
	        AudioConfiguration audioConfig = AudioConfigurationFactory.getInstance();
	        SpeechLevelLimiter passThrough = new AudioConfig().copyProcessor();
	        PreprocessStage preprocessStage = new PreprocessStage(this);
			if (speakerOnInit) {
				// Software AEC devices get a gain stage ahead of preprocessing, built from the
				// recorder buffer factor on the speaker route and from the player factor on the
				// earpiece route.
				if (audioConfig.isSoftwareAecRequired()) {
					GainProcessor gainProcessor = new GainProcessor(audioConfig.getRecorderBufferFactor(), false);
					getPipeline(AudioRoute.SPEAKER).addLast(gainProcessor);
				}
				getPipeline(AudioRoute.SPEAKER).addLast(preprocessStage);
				if (audioConfig.isAutoGainEnabled()){
					if (audioConfig.isSoftwareAecRequired()) {
						GainProcessor gainProcessor = new GainProcessor(audioConfig.getPlayerBufferFactor(), false);
						getPipeline(AudioRoute.EARPIECE).addLast(gainProcessor);
					}
					getPipeline(AudioRoute.EARPIECE).addLast(preprocessStage);
					setEchoProcessing(true);
				} else {
					getPipeline(AudioRoute.EARPIECE).addLast(passThrough);
				}
			}  else {
				getPipeline(AudioRoute.EARPIECE).addLast(passThrough);
				getPipeline(AudioRoute.SPEAKER).addLast(passThrough);
			}
			getPipeline(AudioRoute.EARPIECE).addLast(speexProcessor);
			getPipeline(AudioRoute.SPEAKER).addLast(speexProcessor);
			
			// These stages are appended after Speex, so the volume limiter and the hardware AGC
			// gain stage see the Speex-processed capture frame; each instance is shared by both
			// routes.
			if(audioConfig.isHeadsetRouted()){
				SpeechLevelLimiter volumeLimiter = audioConfig.getVolumeSettings().copyProcessor();
		        getPipeline(AudioRoute.EARPIECE).addLast(volumeLimiter);	
		        getPipeline(AudioRoute.SPEAKER).addLast(volumeLimiter);
			}
			if (audioConfig.isHardwareAgcSupported()) {
				GainProcessor gainProcessor = new GainProcessor(audioConfig.getRecorderMode(), true);
				getPipeline(AudioRoute.EARPIECE).addLast(gainProcessor);
				getPipeline(AudioRoute.SPEAKER).addLast(gainProcessor);
			}
		}
		// init always ends on the earpiece route whatever speakerOn was, so a speaker start needs
		// a later onAudioRoutingChanged(true) to select the speaker pipeline.
		setActivePipeline(AudioRoute.EARPIECE);
	}

	public final synchronized void release() {
		preprocessor.finish();
		// Emptying the list leaves getPipeline with no entries, so init has to run again before
		// any route change.
		pipelines.clear();
		LogManager.logger.debug("AudioProcessingManager:release - MaxGainRange=(" + maxGainMin + " - " + maxGainMax + "), AGCLevelRange=(" + agcLevelMin + " - " + agcLevelMax + ")");
		// When no analytics object exists, the ranges are only logged; the float levels are
		// truncated to int for the events.
		AnalyticsManager appAnalytics = Application.getInstance().getAnalytics();
		if (null != appAnalytics) {
			String deviceInfo = DeviceDetector.getManufacturer() + "/" + Build.MODEL;
			appAnalytics.trackEvent("Audio call", "Audio AGC MaxGain Min.", deviceInfo, maxGainMin);
			appAnalytics.trackEvent("Audio call", "Audio AGC MaxGain Max.", deviceInfo, maxGainMax);
			appAnalytics.trackEvent("Audio call", "Audio AGC Level Min.", deviceInfo, (int)agcLevelMin);
			appAnalytics.trackEvent("Audio call", "Audio AGC Level Max.", deviceInfo, (int)agcLevelMax);
		}
	}

	/**
	 * onAudioRoutingChanged
	 *
	 * Switch the active pipeline to the speaker or earpiece route, reset the echo state if needed
	 * and reset the preprocessor delay queue.
	 *
	 * @param speakerOn - audio routing, true to enable on speaker
	 */
    public final void onAudioRoutingChanged(boolean speakerOn) {
    	LogManager.logger.info("AudioProcessingManager:onAudioRoutingChanged - speakerOn=" + speakerOn);
    	if (speakerOn) {
    		setActivePipeline(AudioRoute.SPEAKER);
    	}
    	else {
    		setActivePipeline(AudioRoute.EARPIECE);
    	}

		// Echo state is toggled per route only when the call started on speaker without auto gain.
		// With auto gain it stays attached from init, and an earpiece start never touches it.
		if (speakerOnInit) {
			if (!AudioConfigurationFactory.getInstance().isAutoGainEnabled()) {
				LogManager.logger.debug("AudioProcessingManager:onAudioRoutingChanged resetting echo preprocessing state");
				setEchoProcessing(speakerOn);
			}
		}

		// Runs on every call, even when the same route is selected again.
		preprocessor.resetDelayQueue();
    }

	public final  VideoDestination getCaptureDestination() {
		return captureDestination;
	}

	public final VideoDestination getPlaybackDestination() {
		return playbackDestination;
	}
	
	/**
	 * setEchoProcessing
	 * 
	 * Attach or detach the echo state of the speex preprocessor.
	 * 
	 */
	private void setEchoProcessing(boolean b) {
		if (b) {
			preprocessor.attachEchoState();
		} else {
			preprocessor.detachEchoState();
		}
	}
	
	/**
	 * Throws IndexOutOfBoundsException before init or after release, when the list is empty.
	 */
	private TrackedFrameList getPipeline(AudioRoute route) {
		return (TrackedFrameList)pipelines.get(route.ordinal());
	}
	
	/**
	 * Synchronized with getActivePipeline so the sink threads see the new reference.
	 */
	private synchronized void setActivePipeline(AudioRoute route) {
		LogManager.logger.info("AudioProcessingManager:setActivePipeline " + route.name());
		activePipeline = getPipeline(route);
        if (Configuration.testMode) {
             debugPrintPipeline(activePipeline);
        }
	}
	
	protected final synchronized TrackedFrameList getActivePipeline() {
		return activePipeline;
	}
	
	/**
	 * Only reached in test mode; logs each stage's toString in pipeline order.
	 */
	private static void debugPrintPipeline(TrackedFrameList frameList) {
		LogManager.logger.debug("AudioProcessingManager:debugPrintPipeline -- BEGIN --");
		Iterator iter = frameList.iterator();
		while (iter.hasNext()) {
			AudioProcessor filter = (AudioProcessor)iter.next();
			LogManager.logger.debug("AudioProcessingManager:debugPrintPipeline  " + filter.toString());
		}
		LogManager.logger.debug("AudioProcessingManager:debugPrintPipeline --- END ---");
	}
	
    private void setupPreprocessor() {
        // Configure preprocessor
        AudioConfiguration audioConfig = AudioConfigurationFactory.getInstance();
        preprocessor.start();
        preprocessor.enableDenoise();

        // Noise suppression is set only in high quality mode, from the mic gain value; otherwise
        // that setter is skipped.
        if (audioConfig.isHighQualityMode()) {
	        preprocessor.setNoiseSuppress(audioConfig.getMicGain());
        }
        preprocessor.setEchoSuppress(AudioConfigurationFactory.getInstance().getMinVolume());
        preprocessor.setEchoSuppressActive(AudioConfigurationFactory.getInstance().getMaxVolume());
        // Each call creates a new SpeexProcessor, which takes the current maxGain as its starting
        // previous value.
        speexProcessor = new SpeexProcessor(this);
    }
	
}
