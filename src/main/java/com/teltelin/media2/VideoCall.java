/*
 * Adds video to an audio call. FMP4 is chosen before dialing, or when ringing info offers it, and
 * is sent with the audio codecs in the dial message. Once a media channel is attached, an incoming
 * video channel and an outgoing sender are wired into the media engine's chains. Statistics
 * reporting starts only on DIRECT or SERVER_UDP channels. Far-end flags come from the ringing and
 * conversation-new messages and, together with sendVideo, decide whether video is sent.
 * Destination and callback changes are posted to the handler thread. Teardown stops statistics and
 * unregisters the video channel before delegating.
 */
package com.teltelin.media2;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.ServiceId;
import com.teltelin.VideoCodec;
import com.teltelin.video.VideoType;
import com.teltelin.video.VideoUtils;
import com.teltelin.comm.TeltelinConnectionManager;
import com.teltelin.comm.message.ConversationNewMessage;
import com.teltelin.comm.message.DeviceInfoMessage;
import com.teltelin.comm.message.FarEndRingingMessage;
import com.teltelin.comm.message.NearEndRingingMessage;
import com.teltelin.comm.message.NewAnswerMessage;
import com.teltelin.comm.message.VideoDialMessage;
import com.teltelin.connection.direct.ChannelConnection;
import com.teltelin.connection.direct.ConnectionType;
import com.teltelin.connection.direct.VideoMediaChannel;
import com.teltelin.connection.direct.VideoSender;
import com.teltelin.event.CallEvent;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.event.IncomingVideoCallEvent;
import com.teltelin.event.MissedVideoCallEvent;
import com.teltelin.event.OutgoingVideoCallEvent;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.storage.Callback;
import com.teltelin.ui.BaseTeltelinActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.net.UnknownHostException;

public class VideoCall extends AudioCall {
    private final StatisticsManager statistics = new StatisticsManager();
    /* Video bitrate. */
    private int bitrate;

    /**
     * Cleared when a conversation-new message has no video codec; nothing in this class sets it
     * back.
     */
    private boolean sendVideo = true;
    /**
     * Only updateBitrate changes it, and only to false, so a drop in quality lasts for the rest of
     * the call.
     */
    private boolean videoEnabled = true;
    private int qualityLevel = 0;
    /**
     * Set by setVideoType for OLD_VIDEO and never cleared there, so changing the type back later
     * keeps it true.
     */
    private boolean oldVideo;
    private VideoType videoType;
    /**
     * The previous bitrate request, which updateBitrate compares against the next one.
     */
    private int lastRequest = 0;

    /*
     * The incoming video media channel.
     */
    private VideoMediaChannel videoChannel;

    /*
     * The outgoing video media channel.
     */
    private VideoSender videoSender;

    private byte codecId = 0;
    /* The video codec used. */
    private VideoCodec videoCodec;
    private int bitrateIndex = 0;
    /**
     * The three far-end flags are copied from far-end ringing, near-end ringing and, for two of
     * them, conversation-new messages.
     */
    private boolean farEndVideo;
    private boolean farEndAudio;
    private boolean farEndAllowed;
    /* The deadline of the call. */
    private long deadline = Long.MAX_VALUE;
    /* The negotiated frame size. */
    private int width;
    private int height;
    /* The video stream id, advanced with each video header sent. */
    private byte stream;
    /* When the camera preview last started. */
    private long videoStartTime;

    public VideoCall(final Conversation aBuddy) {
        this(CallDirection.OUTGOING, aBuddy);
    }

    private VideoCall(final CallDirection aCallDirection,
                      final Conversation aBuddy) {
        super(aCallDirection, aBuddy);
        initDefaults();
    }

    public VideoCall(final CallDirection aConversationDirection,
              final String aCallId,
              final ServiceId aOrigin,
              final Conversation aBuddy,
              final String aCallSource) {
        super(aConversationDirection, aCallId, aOrigin, aBuddy, aCallSource);
        initDefaults();
    }

    private void initDefaults() {
        callManager = MediaType.VIDEO;
        audioRoute = AudioRoute.SPEAKER;
    }

    public final VideoCodec getVideoCodec() {
        return this.videoCodec;
    }

    public final void setVideoCodec(final VideoCodec videoCodec) {
        this.videoCodec = videoCodec;
    }

    public final byte getCodecId() {
        return codecId;
    }

    public final void setCodecId(final byte aCodecId) {
        codecId = aCodecId;
    }

    public final boolean isFarEndAllowed() {
        return farEndAllowed;
    }

    public final boolean isSendVideo() {
        return sendVideo;
    }

    public final boolean isFarEndAudio() {
        return farEndAudio;
    }

    @Override
    public final void setCallManager(final MediaType aCallManager) {
        super.setCallManager(aCallManager);
        // Switching to AUDIO drops the video codec; any other type keeps it.
        if (aCallManager == MediaType.AUDIO) {
            videoCodec = null;
        }
    }

    public final boolean isFarEndVideo() {
        return farEndVideo;
    }

    public final boolean isOldVideo() {
        return oldVideo;
    }

    public final int getQualityLevel() {
        return qualityLevel;
    }

    public final void setQualityLevel(final int aLevel) {
        qualityLevel = aLevel;
    }

    public final int getBitrateIndex() {
        return this.bitrateIndex;
    }

    public final void setBitrateIndex(final int bitrateIndex) {
        this.bitrateIndex = bitrateIndex;
    }

    public final VideoType getVideoType() {
        return videoType;
    }

    public final void setVideoType(final VideoType videoType) {
        this.videoType = videoType;
        if (this.videoType == VideoType.OLD_VIDEO) {
            oldVideo = true;
        }
    }

    public final int getVideoBitrate() {
        return this.bitrate;
    }

    public final void setVideoBitrate(final int videoBitrate) {
        this.bitrate = videoBitrate;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(final int aWidth) {
        width = aWidth;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(final int aHeight) {
        height = aHeight;
    }

    public final byte getStream() {
        return stream;
    }

    public final void setStream(final byte aStream) {
        stream = aStream;
    }

    public final long getVideoStartTime() {
        return videoStartTime;
    }

    public final void setStartTime(final long aTime) {
        videoStartTime = aTime;
    }

    public final boolean isNewVideo() {
        // The inverse of oldVideo, so it stays false once an OLD_VIDEO type has been set.
        return !oldVideo;
    }

    /**
     * Video goes out only while the far end takes video and sent us a video codec.
     */
    public final boolean isVideoSupported() {
        return farEndVideo && sendVideo;
    }

    /**
     * Frames over 1200 bytes are split only on datagram channels.
     */
    public final boolean isFragmentationEnabled() {
        // With no media channel this is false.
        return mediaChannel != null && mediaChannel.getConnectionType() != ConnectionType.SERVER_TCP;
    }

    public final boolean isLowVideoQuality() {
        return !videoEnabled;
    }

    public final long getDeadline() {
        return deadline;
    }

    public final void setDeadline(final long aDeadline) {
        this.deadline = aDeadline;
    }

    @Override
    public boolean isCallScreenRequired() {
        // After updateBitrate disables video, no call screen is required even if the base class
        // wants one.
        return super.isCallScreenRequired() && videoEnabled;
    }

    public final void updateBitrate(final int aNewValue) {
        // Video turns off only on a falling request below 256. For example, 512 then 200 disables
        // it, but 100 then 200 does not, because the request is rising.
        if (lastRequest > aNewValue && aNewValue < 256) {
            videoEnabled = false;
        }
        lastRequest = aNewValue;
    }

    @Override
    protected boolean tryDial(final BaseTeltelinActivity anActivity) {
        boolean ok = false;
        // The network is checked first and quality second; either failure shows its own dialog, or
        // a toast without an activity, and returns false without dialing.
        if (VideoUtils.isNetworkVideoCapable()) {
            if (!VideoUtils.isQualityLimited()) {
                ok = super.tryDial(anActivity);
            } else {
                if (anActivity != null) {
                    anActivity.showDialog(1003);
                } else {
                    Toast.makeText(Application.getInstance().getAppContext(),
                            R.string.dlg_video_performance_warning_text,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (anActivity != null) {
                anActivity.showDialog(1004);
            } else {
                Toast.makeText(Application.getInstance().getAppContext(), R.string.video_call_network_speed_message,
                        Toast.LENGTH_LONG).show();
            }
        }
        return ok;
    }

    /**
     * Selects the video codec before dialing.
     *
     * @return true if successful, else false
     */
    @Override
    protected final boolean preDial() {
        // The codec is fixed before the base preDial runs.
        videoCodec = VideoCodec.VC_FMP4;
        return super.preDial();
    }

    @Override
    protected final boolean shouldAcquireAudioFocus() {
        return false;
    }

    @Override
    protected final boolean prepareMedia() {
        boolean ok = true;
        try {
            // The list holds only the codec selected by preDial.
            final ArrayList videoCodecs = new ArrayList<VideoCodec>(1);
            videoCodecs.add(videoCodec);
            // The dial message carries origin, name, local IP address, the audio codecs and the
            // video codec list; an IOException is logged and makes this return false.
            Application.getInstance().getConnectionManager().getSessionSender().onMessage(
                    new DeviceInfoMessage(new VideoDialMessage(getCallOrigin(),
                            getCallInfo().getName(),
                            TeltelinConnectionManager.getLocalIpAddress(),
                            getCodecs(),
                            videoCodecs
                    )));
        } catch (final IOException e) {
            LogManager.logger.error("VideoCall:dialToServer error dialing to server. " + e.toString());
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    @Override
    protected final void switchMediaChannel(final ChannelConnection channel) {
        // The base switch runs first. Without a media engine the video side is left untouched.
        super.switchMediaChannel(channel);
        if (mediaController == null) {
            LogManager.logger.error("VideoCall:changeMediaChannel channel changed but media engine is null. Ignoring..");
        } else {
            // With no current media channel, a video channel is built on the new dispatcher and a
            // sender on its sink, and both are wired into the engine's chains. Otherwise only the
            // existing sender is pointed at the new sink, which assumes it was created earlier.
            if (mediaChannel == null) {
                videoChannel = new VideoMediaChannel(channel.getDispatcher());
                videoChannel.register();
                videoSender = new VideoSender(channel.getSink(), this);
                mediaController.getIncomingVideoChain().addListener(videoChannel);
                mediaController.getOutgoingVideoChain().addDestination(videoSender);
            } else {
                videoSender.setSink(channel.getSink());
            }
            // Statistics wiring below runs only while isHeld() is true.
            if (!isHeld()) {
                return;
            }
            // Only DIRECT and SERVER_UDP channels get statistics listeners; reporting starts only
            // if the call is already IN_PROGRESS.
            if (channel.getConnectionType() == ConnectionType.DIRECT || channel.getConnectionType() ==  ConnectionType.SERVER_UDP) {
                videoChannel.setListener(statistics.getCallStats());
                codecChannel.setListener(statistics.getCallStats());
                if (getCallState() == CallState.IN_PROGRESS) {
                    LogManager.logger.info("VideoCall:changeMediaChannel opened starting reporting");
                    statistics.getCallStats().startReporting(channel.getSink(), this);
                    statistics.getQualityStats().start(channel.getDispatcher());
                }
            }
        }
    }

    @Override
    protected TeltelinEvent createInCallNotification() {
        final CallEvent notification;
        // Still INCOMING and not ended by the remote side means the call was missed.
        if (getCallState() == CallState.INCOMING && !isRemoteHangup()) {
            notification = new MissedVideoCallEvent();
        } else {
            if (getDirection() == CallDirection.INCOMING) {
                notification = new IncomingVideoCallEvent();
            } else {
                notification = new OutgoingVideoCallEvent();
            }
            notification.setNew(false);
        }
        notification.setCallData(this);
        return notification;
    }

    public final void addDestination(final VideoDestination aDestination) {
        // Posted as a task, so the destination is added on the handler thread, not on the caller's
        // thread.
        handlerThread.post(new AddDestinationTask(this, aDestination));
    }

    public final void removeDestination(final VideoDestination aDestination) {
        handlerThread.post(new RemoveDestinationTask(this, aDestination));
    }

    public final void registerVideoPreview(SurfaceHolder aHolder, Activity anActivity) {
        // A local copy is taken so that the null check and the call use the same engine reference.
        final MediaEngine media = mediaController;
        LogManager.logger.debug("VideoCall:registerVideoPreview " + media);
        if (media != null) {
            media.setSurface(aHolder, anActivity);
        }
    }

    public final StatisticsManager getStatistics() {
        return statistics;
    }

    public final void addCallback(final Callback callback) {
        handlerThread.post(new StreamAddedTask(this, callback));
    }

    @Override
    protected final void stopMediaEngine() {
        if (mediaController != null) {
            // The engine's video statistics leave the quality stats while the engine still exists,
            // before the base stop runs.
            statistics.getQualityStats().removeItem(mediaController.getVideoStatistics());
        }
        super.stopMediaEngine();
    }

    @Override
    protected final void cleanupConnection() {
        LogManager.logger.debug("VideoCall:disconnectTransport");
        // Statistics stop first. The video channel is then unregistered and cleared before the
        // base cleanup.
        statistics.stop();
        if (videoChannel != null) {
            videoChannel.unregister();
            videoChannel = null;
        }
        super.cleanupConnection();
    }

    @Override
    protected void onFarEndRinging(final FarEndRingingMessage aMsg) {
        super.onFarEndRinging(aMsg);
        // The base handling runs first; flags are copied only while DIALING, then the current
        // channel is switched again to rewire video and statistics.
        if (getCallState() != CallState.DIALING) {
            LogManager.logger.error("VideoCall:onFarEndRinging received far end ringing but the call is not dialing. " + this.toString());
            return;
        }
        farEndAllowed = aMsg.isFarEndAllowed();
        farEndAudio = aMsg.isFarEndAudio();
        farEndVideo = aMsg.isFarEndVideo();
        switchMediaChannel(mediaChannel);
    }

    @Override
    protected void onConversationNew(final ConversationNewMessage aMessage) {
        // A missing codec clears sendVideo, which also makes isVideoSupported false.
        if (aMessage.getVideoCodec() == null) {
            LogManager.logger.warn("Received conversation with no video codec so no video will be sent to other side.");
            this.sendVideo = false;
        }

        farEndAllowed = aMessage.isFarEndAllowed();
        farEndAudio = aMessage.isFarEndAudio();
        statistics.getCallStats().reset();
        // Requires a media engine; its video statistics are added here and removed in
        // stopMediaEngine.
        statistics.getQualityStats().addItem(mediaController.getVideoStatistics());

        // When not held, or with no channel, only the base handling runs and no reporting starts.
        if (!isHeld() || mediaChannel == null) {
            super.onConversationNew(aMessage);
            return;
        }

        // Same channel-type rule as in switchMediaChannel, but reporting starts here without
        // checking the call state.
        if (mediaChannel.getConnectionType() == ConnectionType.DIRECT || mediaChannel.getConnectionType() ==  ConnectionType.SERVER_UDP) {
            videoChannel.setListener(statistics.getCallStats());
            codecChannel.setListener(statistics.getCallStats());
            statistics.getCallStats().startReporting(mediaChannel.getSink(), this);
            statistics.getQualityStats().start(mediaChannel.getDispatcher());
        }
        super.onConversationNew(aMessage);
    }

    @Override
    public final void onCallInfoReceived(final NearEndRingingMessage msg) throws UnknownHostException {
        // Only FMP4 is accepted; otherwise the codec stays as it was, but the far-end flags are
        // still copied.
        if (msg.getVideoCodecs().contains(VideoCodec.VC_FMP4)) {
            videoCodec = VideoCodec.VC_FMP4;
        } else {
            LogManager.logger.error("VideoCall:onNearEndRinging nearEndRingingMessage doesn't contain the correct video codec.");
        }
        farEndAllowed = msg.isFarEndAllowed();
        farEndAudio = msg.isFarEndAudio();
        farEndVideo = msg.isFarEndVideo();
        super.onCallInfoReceived(msg);
    }

    @Override
    protected final boolean onAnswer(final BaseTeltelinActivity anActivity) throws IOException {
        // Base answer first. On success a video header is sent unless quality is limited; in that
        // case the answer is reported as failed.
        boolean ok = super.onAnswer(anActivity);
        if (ok) {
            if (!VideoUtils.isQualityLimited()) {
                mediaController.sendVideoHeader();
            } else {
                ok = false;
                if (anActivity != null) {
                    anActivity.showDialog(1003);
                } else {
                    Toast.makeText(Application.getInstance().getAppContext(),
                            R.string.dlg_video_performance_warning_text,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        return ok;
    }

    @Override
    protected final void onAnswered() throws IOException {
        // The answer message carries the channel id cast to a byte, the codec mode and the current
        // video codec.
        Application.getInstance().getConnectionManager().getSessionSender().onMessage(
                new NewAnswerMessage(
                        (byte) getChannelId(),
                        getCodecMode(),
                        videoCodec));
    }

    @Override
    protected void onIncomingStarted() {
        super.onIncomingStarted();
        // The video recorder starts only if a media engine exists.
        if(mediaController != null) mediaController.startVideoRecorder();
    }

    @Override
    protected final int getMediaFlags() {
        return 26;
    }
}
