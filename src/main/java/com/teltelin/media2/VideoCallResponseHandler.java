/*
 * Handles a video setup message for the engine. It stores the stream, the payload and any codec on
 * the call, then configures and starts the video sink. On outgoing calls it answers with the local
 * video settings. Video is initialized here only while the engine's videoReady flag is unset, and
 * the recorder starts only after the reply is sent, and only when this message did the
 * initializing.
 */
package com.teltelin.media2;

import com.teltelin.Application;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.VideoSetupMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.video.VideoType;
import java.io.IOException;

final class VideoCallResponseHandler implements MessageListener
{
	private MediaEngine owner;

	VideoCallResponseHandler(MediaEngine owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onMessage(Message msg) throws IOException
	{
		VideoSetupMessage vidResponse = (VideoSetupMessage)msg;
		owner.videoCall.setStream(vidResponse.getStream());
		owner.scratchBuffer = vidResponse.getPayload();
		if(vidResponse.getCodec() != null)
		{
			owner.videoCall.setVideoCodec(vidResponse.getCodec());
		}
		owner.videoSink.setConfiguration(owner.scratchBuffer);
		owner.videoSink.start();
		
		boolean initializedVideo = false;
		// Only the calling side answers with its own video settings
		if(owner.callInfo.getDirection() == CallDirection.OUTGOING )
		{
			if(!owner.videoReady)
			{
				// The setup carries the frame height and width in its frame rate and bitrate fields.
				owner.videoCall.setWidth(vidResponse.getBitrate());
				owner.videoCall.setHeight(vidResponse.getFrameRate());
				// A 192 by 144 frame (height 192, width 144) selects the new video type; any other
				// size selects the old one.
				if(vidResponse.getFrameRate()== 192 &&
						vidResponse.getBitrate() == 144)
					owner.videoCall.setVideoType(VideoType.NEW_VIDEO);
				else
					owner.videoCall.setVideoType(VideoType.OLD_VIDEO);

				LogManager.logger.debug("MediaEngine.VideoSetupDestination VideoCallRes " +
						vidResponse.getFrameRate() + "x" + vidResponse.getBitrate() +" Type=" + owner.videoCall.getVideoType());
				owner.initializeVideo();
				initializedVideo = true;
			}
			// The reply uses the call's stream and the sizes now on the call, with the encoder's
			// current bitrate.
			VideoSetupMessage message = new VideoSetupMessage(null, owner.videoCall.getStream(), owner.encoderInfo.getCurrentBitrate(),
					owner.videoQuality,
					owner.videoCall.getHeight(), owner.videoCall.getWidth(), owner.volHeader);
			Application.getInstance().getConnectionManager().getSessionSender().onMessage(message);
			if(initializedVideo)
				owner.startVideoRecorder();
		}
	}
}
