/*
 * Builds and drives the media pipeline for one call. The constructor wires SinkChains of
 * destinations: a playback chain and an incoming audio chain for every call and, for video calls,
 * incoming and outgoing video chains around an Mpeg4Encoder, with incoming calls initialising
 * video at once. init, start and the recorder start methods bring the parts up, stop halts them,
 * and release frees them and nulls several fields, after which init, start and setActive would
 * fail. Two PerformanceMonitors report back through the ConnectionListener callbacks, and
 * reportCallStatistics turns those counts into analytics events and stored preferences that can
 * switch off the resampler for later calls.
 */
package com.teltelin.media2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.SurfaceHolder;

import com.teltelin.Application;
import com.teltelin.DeviceDetector;
import com.teltelin.ServiceId;
import com.teltelin.VideoMode;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.audio.AdaptiveJitterBuffer;
import com.teltelin.audio.AudioCodecsManager;
import com.teltelin.audio.AudioProcessingManager;
import com.teltelin.audio.AudioStreamManager;
import com.teltelin.audio.GainProcessor;
import com.teltelin.audio.device.AudioConfiguration;
import com.teltelin.audio.device.AudioConfigurationFactory;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.VideoSetupMessage;
import com.teltelin.logging.DefaultLogTag;
import com.teltelin.logging.LogManager;
import com.teltelin.logging.LogTag;
import com.teltelin.media.MediaPools;
import com.teltelin.storage.Callback;
import com.teltelin.video.VideoBitrateAdapter;
import com.teltelin.video.VideoType;
import com.teltelin.video.VideoUtils;
import java.io.IOException;

public final class MediaEngine implements ConnectionListener
{
   /**
    * Shared by the AudioPlayer and the AudioRecorder built in the constructor.
    */
   private LogTag                               logTag                     =  new DefaultLogTag();
   /**
    * Set only at the end of initializeVideo, when no exception escaped it.
    */
   boolean                                      videoReady                 =  false;
   boolean                                      active                     =  false;
   /**
    * Handed to audioPlayer as its jitter buffer; resetJitterBuffer resets it.
    */
   private AdaptiveJitterBuffer                 audioProcessor             =  new AdaptiveJitterBuffer();
   /**
    * Fixed in the constructor; reportCallStatistics does its preference bookkeeping and adds the
    * label suffix only when it is true.
    */
   private boolean                              useResampler               =  false;
   /**
    * Holds an incoming video destination added before incomingVideoChain exists; the constructor
    * attaches it and clears the field, and only one is kept.
    */
   private VideoDestination                     pendingSink                =  null;
   /**
    * Registered for VIDEO_SETUP messages only for video calls, and removed in release.
    */
   private MessageListener                      statsListener              =  new VideoCallResponseHandler(this);
   /**
    * Incremented by onPerformanceDelayThresholdExceeded and read in reportCallStatistics.
    */
   private int                                  performanceAlerts          =  0;
   /**
    * Incremented by onPerformanceLowWatermarkReached; each one takes one point off the stored
    * penalty in reportCallStatistics.
    */
   private int                                  lowWatermarkEvents         =  0;
   /**
    * Added to incomingAudioChain, while incomingListener below goes into playbackChain.
    */
   private ForwardingSink                       playbackListener           =  new SecondaryStopTask(this);
   private ForwardingSink                       incomingListener           =  new PrimaryStopTask(this);

   
   Call                                         callInfo;
   /**
    * Null for audio-only calls, as are the video fields below; startVideoRecorder,
    * sendVideoHeader, setSurface and getCodecStatus use them without checks, so they apply only to
    * video calls.
    */
   VideoCall                                    videoCall;
   private AudioCodecsManager                   codecsManager;
   private VideoRecorder                        videoRecorder;
   private AudioProcessingManager               audioLevelMonitor;
   PerformanceMonitor                           audioCapture;
   PerformanceMonitor                           audioPlayback;

   private SinkChain                            playbackChain;
   private AudioStreamManager                   audioPlayer;
   private AudioPlayer                          playbackSink;

   private SinkChain                            incomingAudioChain;
   private AudioRecorder                        audioRecorder;

   /**
    * 10 or 5 for video calls; passed to the call, the codec, each video setup message and the
    * recorder frame rate.
    */
   byte                                         videoQuality;
   Mpeg4Encoder                                 videoCodec;
   VideoBitrateAdapter                          encoderInfo;

   private SinkChain                            incomingVideoChain;
   private TrimmingQueueDestination             videoPlayer;
   PacketHandler                                videoSink;

   private SinkChain                            outgoingVideoChain;
   private VideoRecordingQueue                  outgoingVideoQueue;
   
   byte[]                                       scratchBuffer;
   /**
    * VOL header from the codec, fetched once in initializeVideo and sent by sendVideoHeader; null
    * when the codec could not produce one.
    */
   byte[]                                       volHeader;
   
   public MediaEngine(Call callInfo, AudioCodecsManager audioCodec)
   {
      LogManager.logger.debug("MediaEngine:MediaEngine ");

      MediaPools.initPools();

      this.callInfo     = callInfo;
      videoCall         = (callInfo instanceof VideoCall) ? (VideoCall)callInfo : null;
      codecsManager     = audioCodec;

      if (videoCall != null)
      {
         videoRecorder  = new VideoRecorder(videoCall);
      }

      audioLevelMonitor = new AudioProcessingManager();

      audioCapture      = new PerformanceMonitor(100, "AudioCapture");
      // Both monitors report to this engine, and release removes it from both.
      audioCapture.addListener(this);

      audioPlayback     = new PerformanceMonitor(200, "AudioPlayback");
      audioPlayback.addListener(this);

      
      // SinkChain links each added sink behind the one before it, so frames pass through the
      // destinations in the order they are added here.
      playbackChain     = new SinkChain();
      audioPlayer       = new AudioStreamManager(codecsManager, audioProcessor);
      playbackChain.addDestination(audioPlayer);

      playbackChain.addDestination(incomingListener);

      AudioConfiguration audioConfiguration  = AudioConfigurationFactory.getInstance();
      GainProcessor recorderSettings   = audioConfiguration.getRecorderSettings();

      // The gain-reducing handler goes in only when recorder settings exist and do not amplify,
      // and then sits between incomingListener and playbackSink.
      if (recorderSettings != null && !recorderSettings.getAmplify())
      {
         LogManager.logger.info("MediaEngine:setupIncomingAudioStream - adding playbackGainAdjuster, reduces gain by "+ recorderSettings.getGain());
         playbackChain.addDestination(new AudioFrameHandler(this, recorderSettings));
      }

      boolean hasVFPv3        = DeviceDetector.hasFloatSupport();
      SharedPreferences prefs       = Application.getInstance().getSharedPreferences();
      // The preference key depends on the call type and defaults to true; reportCallStatistics may
      // later set it to false.
      boolean prefsUseResampler     = (videoCall != null) ? prefs.getBoolean("enable_resampler_for_video_call", true) : prefs.getBoolean("enable_resampler_for_audio_call", true);
      // All three conditions must hold; for example a device without float support never uses the
      // resampler, whatever the preference says.
      useResampler            = hasVFPv3 && prefsUseResampler && audioConfiguration.isDuplexSupported();

      LogManager.logger.verbose("MediaEngine:setupIncomingAudioStream - useResampler="+ useResampler +" (prefsUseResampler="+ prefsUseResampler +" hasVFPv3="+ hasVFPv3 +" allowResampler="+ audioConfiguration.isDuplexSupported() +")");

      playbackSink      = new AudioPlayer(logTag, useResampler);
      playbackChain.addDestination(playbackSink);

      playbackChain.addDestination(audioLevelMonitor.getPlaybackDestination());

      incomingAudioChain   = new SinkChain();
      audioRecorder        = new AudioRecorder(logTag);
      incomingAudioChain.addDestination(audioRecorder);
      incomingAudioChain.addDestination(playbackListener);

      incomingAudioChain.addDestination(audioLevelMonitor.getCaptureDestination());

      incomingAudioChain.addDestination(new IgnoringFrameHandler(this));

      incomingAudioChain.addDestination(this.codecsManager.getEncodeDestination());
      
      incomingAudioChain.addDestination(this.codecsManager.getDecodeDestination());

      if (this.callInfo instanceof VideoCall)
      {
         LogManager.logger.verbose("MediaEngine:MediaEngine Video call ("+ this.callInfo.getDirection() +") NewVideo="+ videoCall.isNewVideo());

         // The echo service always gets quality 10; other calls get 10 only with high session
         // quality or a fast video conference origin, and 5 otherwise.
         if (this.callInfo.getCallOrigin() == ServiceId.EOFEchoServiceId)
         {
            videoQuality = 10;
         }
         else
         {
            videoQuality = (VideoUtils.getSessionQuality() == VideoMode.VIDEO_HIGH_QUALITY || this.callInfo.getCallOrigin() == ServiceId.EFastVideoConf) ? (byte)10 : (byte)5;
         }

         videoCall.setQualityLevel(videoQuality);

         videoCodec           = new Mpeg4Encoder(videoCall);
         encoderInfo          = new VideoBitrateAdapter(videoCodec);
         incomingVideoChain   = new SinkChain();

         videoPlayer = new TrimmingQueueDestination();
         videoPlayer.setQueueName("IncomingVideo");
         incomingVideoChain.addDestination(videoPlayer);

         videoSink = new PacketHandler(this);
         incomingVideoChain.addDestination(videoSink);

         incomingVideoChain.addDestination(videoCodec.getEncoderOutput());

         // Taken under the same lock that addIncomingVideoDestination uses, so a sink parked there
         // before the chain existed is attached once and then cleared.
         synchronized (this)
         {
            if (pendingSink != null)
            {
               incomingVideoChain.addDestination(pendingSink);
               pendingSink = null;
            }
         }

         outgoingVideoChain = new SinkChain();
         videoRecorder.setFrameRate(videoQuality);
         outgoingVideoChain.addDestination(videoRecorder);

         outgoingVideoQueue = new VideoRecordingQueue();
         outgoingVideoQueue.setQueueName("OutgoingVideo");
         outgoingVideoChain.addDestination(outgoingVideoQueue);

         outgoingVideoChain.addDestination(videoCodec.getDecoderOutput());

         Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.VIDEO_SETUP, statsListener);

         // Incoming calls get a fixed resolution, 144 by 192 for new video or 144 by 176 for old,
         // and initialise video here; for outgoing calls the constructor does not call
         // initializeVideo.
         if (this.callInfo.getDirection() == CallDirection.INCOMING)
         {
            if (videoCall.isNewVideo())
            {
               videoCall.setWidth(144);
               videoCall.setHeight(192);
               videoCall.setVideoType(VideoType.NEW_VIDEO);
            }
            else
            {
               videoCall.setWidth(144);
               videoCall.setHeight(176);
               videoCall.setVideoType(VideoType.OLD_VIDEO);
            }

            LogManager.logger.debug("MediaEngine:MediaEngine resolution is "+ videoCall.getWidth() + "x" + videoCall.getHeight() +" VideoType="+ videoCall.getVideoType());
            initializeVideo();
         }
      }
   }
   
   /**
    * Sets up the codec from the call size and the preview size, fetches the VOL header once and,
    * for incoming calls, announces the setup; any exception switches the call manager to AUDIO and
    * leaves videoReady false.
    */
   final void initializeVideo()
   {
      try
      {
         int width   = videoCall.getWidth();
         int height  = videoCall.getHeight();

         videoRecorder.setListener(new CallEventForwarder(this));

         int frameHeight   = videoRecorder.getPreviewHeight();
         int frameWidth    = videoRecorder.getPreviewWidth();

         MediaPools.initPools();

         if (!videoCodec.init(width, height, frameHeight, frameWidth, encoderInfo.getCurrentBitrate(), videoQuality))
         {
            // Thrown so the outer catch downgrades the call to audio.
            throw new Exception("Mpeg4Codec failed to init");
         }
         else
         {
            LogManager.logger.verbose("MediaEngine:initializeVideo Codec initialized");
         }

         // Fetched only once per engine; later calls reuse the stored header.
         if (volHeader == null)
         {
            try
            {
               // A 144 by 176 preview gives 144 * 176 * 3 / 2 = 38016 bytes.
               byte[] frame = new byte[frameHeight * frameWidth * 3 / 2];
               volHeader = videoCodec.getVideoObjectLayer(frame, frame.length);
            }
            catch (Exception e)
            {
               LogManager.logger.error("MediaEngine:init Failed to get VOL from video codec");
               LogManager.logger.error("This will be an AUDIO call!");
               e.printStackTrace();
               volHeader = null;
               callInfo.setCallManager(MediaType.AUDIO);
            }
         }

         // Incoming video calls announce the video setup without a VOL header.
         if (callInfo.getDirection() == CallDirection.INCOMING)              
         {
            VideoSetupMessage header = new VideoSetupMessage(videoCall.getVideoCodec(), videoCall.getStream(),
                  encoderInfo.getCurrentBitrate(), videoQuality, height, width, null);
            
            Application.getInstance().getConnectionManager().getSessionSender().onMessage(header);
         }
      
         videoReady = true;
      }
      catch (Exception e)
      {
         LogManager.logger.error("Error trying initiate a video call: " + e.toString());
         e.printStackTrace();
         LogManager.logger.error("This will be a no video call");
         callInfo.setCallManager(MediaType.AUDIO);
      }
   }

   public final VideoDestinationRegistry getPlaybackChain()
   {
      return playbackChain;
   }

   public final VideoDestinationRegistry getIncomingAudioChain()
   {
      return incomingAudioChain;
   }
   
   /**
    * Both video chain getters return null for audio-only calls, since those chains are never
    * built.
    */
   public final VideoDestinationRegistry getIncomingVideoChain()
   {
      return incomingVideoChain;
   }

   public final VideoDestinationRegistry getOutgoingVideoChain()
   {
      return outgoingVideoChain;
   }

   public final synchronized void init()
   {
      LogManager.logger.debug("MediaEngine:init");

      boolean echoSuppressionEnabled = false;
      // The call manager is checked first: a VideoCall already downgraded to AUDIO takes the
      // voice-call setting, a video call keeps the echo-suppression setting, and any other call
      // gets false.
      if (callInfo.getCallManager() == MediaType.AUDIO)
      {
         echoSuppressionEnabled = AudioConfigurationFactory.getInstance().isVoiceCallSupported();
      }
      else if (callInfo instanceof VideoCall)
      {
         echoSuppressionEnabled = AudioConfigurationFactory.getInstance().isEchoSuppressionEnabled();
      }

      audioLevelMonitor.init(echoSuppressionEnabled);

      playbackSink.init();
      audioRecorder.init();

   }

   public final synchronized void start()
   {
      startAudioPlayer();
      if (callInfo instanceof VideoCall)
      {
         startVideoPlayer();
      }
      // Only audioPlayback is reset here; audioCapture is reset when the audio recorder starts.
      audioPlayback.reset();
   }

   private synchronized void startAudioPlayer()
   {
      LogManager.logger.debug("Starting Audio player");
      playbackSink.start();
      audioPlayer.start();
   }

   private synchronized void startVideoPlayer()
   {
      LogManager.logger.debug("Starting Video player");
      videoPlayer.startWorker();
      videoPlayer.setQueueName("VideoPlayer");
   }

   public final void pauseAudioCapture()
   {
      audioCapture.pause();
      audioRecorder.reset();
      audioCapture.reset();
   }

   public final synchronized void startAudioRecorder()
   {
      LogManager.logger.debug("Starting Audio recorder");

      audioRecorder.start();
      audioCapture.reset();
   }

   public final synchronized void startVideoRecorder()
   {
      LogManager.logger.debug("Starting Video recorder");

      videoRecorder.requestStart();

      // When the far end lacks video support, the outgoing queue worker is never started.
      if (videoCall.isVideoSupported())
      {
         outgoingVideoQueue.startWorker();
         outgoingVideoQueue.setQueueName("VideoRecordQueue");
      }
      else
      {
         // We remove the link since other side doesn't support video so there is no reason
         // to send frames.
         videoRecorder.removeDestination(outgoingVideoQueue);
         LogManager.logger.info("Other side doesn't support video so we don't send video frames.");
      }
   }   

   /**
    * The callback goes to the recorder as its start callback, not into any sink chain.
    */
   public final void setVideoSink(Callback sink)
   {
      videoRecorder.setStartCallback(sink);
   }
   
   /**
    * Each helper checks its parts for null, so stop also works for audio-only calls and after
    * release; the audio recorder is stopped first.
    */
   public final synchronized void stop()
   {
      stopAudioRecorder();
      stopAudioPlayer();
      stopVideoPlayer();
      stopVideoRecorder();
   }

   private synchronized void stopAudioPlayer()
   {
      LogManager.logger.debug("Stopping & Clearing queue playing queue");

      if (audioPlayer != null)
      {
         audioPlayer.stop();
      }
      LogManager.logger.debug("Stopping Audio player");

      if (playbackSink != null)
      {
         playbackSink.stop();
      }
   }

   private synchronized void stopAudioRecorder()
   {
      LogManager.logger.debug("Stopping Audio recorder");

      if (audioRecorder != null)
      {
         // Stopping the recorder may throw IllegalStateException.
         try
         {
            audioRecorder.stop();
         }
         catch (IllegalStateException e)
         {
            // Logged and swallowed so stop still goes on to the player and video steps.
            LogManager.logger.error("MediaEngine:stopAudioRecorder failed (IllegalStateException)");
            e.printStackTrace();
         }
      }
   }

   private synchronized void stopVideoPlayer()
   {
      LogManager.logger.debug("Stopping Video player");

      if (videoPlayer != null)
      {
         videoPlayer.stopWorker();
         videoPlayer.resetQueue();
      }
   }

   private synchronized void stopVideoRecorder()
   {
      if (videoRecorder != null)
      {
         videoRecorder.stop();
         LogManager.logger.debug("MediaEngine: Video recorder stopped");
      }
      if (outgoingVideoQueue != null)
      {
         outgoingVideoQueue.stopWorker();
         LogManager.logger.debug("MediaEngine: Outgoing video queue stopped");
   
         outgoingVideoQueue.resetQueue();
   
         LogManager.logger.debug("MediaEngine: Outgoing video cleared");
      }
      
   }

   
   /**
    * Returns the current video bitrate.
    */
   public final int getCodecStatus()
   {
      return encoderInfo.getCurrentBitrate();
   }
   
   /**
    * Releases the engine's listeners, recorders, players and codec.
    */
   public
   final synchronized void release()
   {
      LogManager.logger.verbose("MediaEngine: release");
      // Listeners are removed first so no further alerts or recoveries are counted during
      // teardown.
      audioCapture.removeListener(this);
      audioPlayback.removeListener(this);

      if (encoderInfo != null)
      {
         encoderInfo.reportFinalBitrate();
      }

      audioLevelMonitor.release();

      // Removed for every call type, though only video calls registered it.
      Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.VIDEO_SETUP, statsListener);

      if (audioRecorder != null)
      {
         audioRecorder.release();
         // Nulled so a later stop skips it.
         audioRecorder = null;
      }

      if (playbackSink != null)
      {
         playbackSink.release();
         playbackSink = null;
      }

      if (videoCodec != null)
      {
         videoCodec.finishEncoding();
         videoCodec = null;
      }

   }

   /**
    * Hands the camera preview surface to the video recorder, or tells it that the
    * surface is gone when the holder is null.
    */
   public final void setSurface(SurfaceHolder holder, Activity activity)
   {
      if (holder != null)
      {
         videoRecorder.onPreviewSurfaceCreated(holder, activity);
      }
      else
      {
         videoRecorder.onPreviewSurfaceDestroyed();
      }
   }
   
   public final synchronized void sendVideoHeader() throws IOException
   {
      // The stream id is a byte and is incremented before each header is sent, so 127 wraps
      // to -128.
      videoCall.setStream((byte) (videoCall.getStream() + 1));

      VideoSetupMessage message = new VideoSetupMessage(videoCall.getVideoCodec(), videoCall.getStream(),
                encoderInfo.getCurrentBitrate(), videoQuality, videoCall.getHeight(), videoCall.getWidth(),
                volHeader);
      
      Application.getInstance().getConnectionManager().getSessionSender().onMessage(message);
   }
   
   public
   final void pausePerformanceMonitors()
   {
      audioPlayback.pause();
      audioCapture.pause();
   }

   /**
    * Passes the flag to the level monitor's routing and the player's gain, then resets both
    * monitors; it needs playbackSink, so it must not follow release.
    */
   public final void setActive(boolean active)
   {
      this.active = active;
      audioLevelMonitor.onAudioRoutingChanged(this.active);
      playbackSink.setGainEnabled(active);
      audioPlayback.reset();
      audioCapture.reset();
   }
   
   /**
    * Before the incoming video chain exists the sink is parked in pendingSink, and a second early
    * sink replaces the first.
    */
   public
   final void addIncomingVideoDestination(VideoDestination sink)
   {
      synchronized (this)
      {
         LogManager.logger.verbose("MediaEngine: adding destination " + sink + " to incoming video stream " + incomingVideoChain);
         if (incomingVideoChain != null)
         {
            incomingVideoChain.addDestination(sink);
         }
         else
         {
            pendingSink = sink;
         }
      }
   }

   
   /**
    * Returns the bitrate adapter as a TimerListener; null for audio-only calls.
    */
   public
   final TimerListener getVideoStatistics()
   {
      return encoderInfo;
   }

   public
   final void resetJitterBuffer()
   {
      LogManager.logger.debug("MediaEngine:resetJitterBuffer");
      audioProcessor.reset();
   }

   /**
    * Same pauses as pausePerformanceMonitors, but taken under the engine's lock.
    */
   public final synchronized void stopPerformanceMonitors()
   {
      LogManager.logger.debug("MediaEngine:onHangup Stopping performance monitors");
      audioPlayback.pause();
      audioCapture.pause();
   }
   
   /**
    * callDuration is in milliseconds; calls shorter than 30 seconds only log the two monitors.
    */
   public final synchronized void reportCallStatistics(long callDuration)
   {
      LogManager.logger.verbose("MediaEngine:reportCallStatistics - "+ audioPlayback.toString());
      LogManager.logger.verbose("MediaEngine:reportCallStatistics - "+ audioCapture.toString());

      final int ANALYTICS_THRESHOLD = 30; // seconds
      float callDurationSeconds = callDuration / 1000F;

      if (callDurationSeconds >= ANALYTICS_THRESHOLD)
      {
         // The average is the rounded mean of the two monitors' averages; the maximum is the
         // larger of their two maxima.
         int audioDelayAvg     = Math.round((audioCapture.getAvgDelayMs() + audioPlayback.getAvgDelayMs()) / 2F);
         int audioDelayMax     = Math.max(audioCapture.getMaxDelayMs(), audioPlayback.getMaxDelayMs());
         // For example 6 alerts in a 90000 ms call give 6 / 90 * 60 = 4 alerts per minute.
         float alertsPerMinute = performanceAlerts / callDurationSeconds * 60F;
         boolean detectedBuggy = false;

         // The bookkeeping below runs only when this call used the resampler and keeps separate
         // totals for video and audio calls.
         if (useResampler)
         {
            int seconds             = (int) callDurationSeconds;
            int PENALTY_MIN_CALLS   = 3;               // number of completed calls
            int PENALTY_THRESHOLD   = 3;               // performance alerts/minute
            int PENALTY_MIN_DURATION   = 120;              // seconds
            String KEY_NUM_CALLS = (videoCall != null) ? "num_video_calls"                   : "num_audio_calls";           
            String KEY_ENABLE    = (videoCall != null) ? "enable_resampler_for_video_call"   : "enable_resampler_for_audio_call";     
            String KEY_PENALTY   = (videoCall != null) ? "performance_penalty_video_call"    : "performance_penalty_audio_call";   
            String KEY_DURATION  = (videoCall != null) ? "video_call_seconds"                : "audio_call_seconds";        

            SharedPreferences prefs = Application.getInstance().getSharedPreferences();
            // Totals add up across calls; seconds are truncated, so a 45.9 second call adds 45.
            int numCalls            = prefs.getInt(KEY_NUM_CALLS, 0) + 1;
            long callDurationSum    = prefs.getLong(KEY_DURATION, 0) + seconds;
            
            // Positive performance penalty is accumulated for alerts and subtracted for
            // low-water markers.
            int performancePenalty = prefs.getInt(KEY_PENALTY, 0) + (2 * performanceAlerts) - lowWatermarkEvents;
            // The rate is over all recorded seconds, and the stored penalty can be negative when
            // recoveries outnumber twice the alerts.
            float penaltyPerMinute = (float) performancePenalty / callDurationSum * 60F;

            LogManager.logger.verbose("MediaEngine:updatePerformancePreferences - "+ callInfo.getCallManager().name() +" numCalls="+ numCalls +", callSeconds="+ callDurationSum +", PerformancePenalty="+ performancePenalty +", penaltyPerMinute="+ penaltyPerMinute);

            SharedPreferences.Editor edit = prefs.edit();
         
            edit.putInt(KEY_NUM_CALLS, numCalls);
            edit.putLong(KEY_DURATION, callDurationSum);
            edit.putInt(KEY_PENALTY, performancePenalty);
            
            // Example: on the third call with 150 recorded seconds and a penalty of 10, 10 / 150 *
            // 60 = 4 per minute exceeds 3, so the preference read by the constructor turns false
            // and later engines of this call type skip the resampler.
            if ((numCalls >= PENALTY_MIN_CALLS) &&
                (callDurationSum >= PENALTY_MIN_DURATION) &&
                (penaltyPerMinute > PENALTY_THRESHOLD))
            {
               LogManager.logger.info("MediaEngine:updatePerformancePreferences - disabling Resampler for "+ callInfo.getCallManager().name());
               edit.putBoolean(KEY_ENABLE, false);
               detectedBuggy = true;
            }
            // The counts are committed whether or not the resampler was disabled.
            edit.commit();
         }

         String category, disableEvent;
         if (videoCall != null)
         {
            category       = "Video call";
            disableEvent   = "Resampler Disabled For Video Calls";
         }
         else
         {
            category       = "Audio call";
            disableEvent   = "Resampler Disabled For Audio Calls";
         }

         AnalyticsManager analytics = Application.getInstance().getAnalytics();

         if (analytics != null)
         {
            String label   = DeviceDetector.getManufacturer() +"/"+ Build.MODEL;
            // The suffix marks devices that used the resampler in this call.
            if (useResampler)
            {
               label = label +" [R]";
            }
            analytics.trackEvent(category, "Audio Performance Alerts", label, performanceAlerts);
            analytics.trackEvent(category, "Audio Performance Recovered", label, lowWatermarkEvents);
            // Alerts per hour are 60 times the per-minute rate, truncated; 4 per minute gives 240.
            analytics.trackEvent(category, "Audio Performance Alerts Per Hour", label, (int) (60 * alertsPerMinute));
            analytics.trackEvent(category, "Audio Performance Max Delay", label, audioDelayMax);
            analytics.trackEvent(category, "Audio Performance Avg. Delay", label, audioDelayAvg);
            if (detectedBuggy)
            {
               analytics.trackEvent(category, disableEvent, label, 1);
            }
         }

         LogManager.logger.verbose("MediaEngine:reportCallStatistics - NumPerformanceAlerts="+ performanceAlerts +", NumLowWatermarkEvents="+ lowWatermarkEvents +", CallDuration="+ callDurationSeconds +"sec., "+ "("+ alertsPerMinute +" Alerts/Minute)");

         if (performanceAlerts > lowWatermarkEvents || (audioCapture.getAvgDelayMs() > 1.5F) || (audioPlayback.getAvgDelayMs() > 1.5F) )
         {
            LogManager.logger.error("Performance alerts detected during call: " + performanceAlerts);
         }
      }
   }

   // Alert callback
   @Override
   public final synchronized void onPerformanceDelayThresholdExceeded(int instanceId, String tag, int thresholdMs, int sampleMs)
   {
      LogManager.logger.warn("MediaEngine:onPerformanceDelayThresholdExceeded - "+ tag +"("+ instanceId +"): threshold="+ thresholdMs +"ms , delay="+ sampleMs +"ms");
      // Synchronized like reportCallStatistics, so a count cannot change while a report reads it.
      performanceAlerts++;
   }

   // Resume callback
   @Override
   public final synchronized void onPerformanceLowWatermarkReached(int instanceId, String tag, long lowWatermarkMs)
   {
      LogManager.logger.info("MediaEngine:onPerformanceLowWatermarkReached - "+ tag +"("+ instanceId +"): watermark="+ lowWatermarkMs);
      lowWatermarkEvents++;
   }
}
