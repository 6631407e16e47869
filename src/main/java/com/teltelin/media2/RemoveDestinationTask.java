/*
 * Runs as a task that detaches its VideoDestination payload from the controller's incoming video
 * chain. It does nothing without a controller, and logs the attempt but skips the removal when the
 * controller returns no chain.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

final class RemoveDestinationTask extends TaskRunnable
{
	private VideoCall videoCall;

	RemoveDestinationTask(VideoCall call, VideoDestination stream)
	{
		super(stream);
		this.videoCall = call;
	}
	
	@Override
	public final void run() {
		if(videoCall.mediaController != null)
		{
			VideoDestinationRegistry stream = videoCall.mediaController.getIncomingVideoChain();
			LogManager.logger.debug("MediaEngine: removing destination " + (payload) + " to incoming video stream " + stream);
			if( stream != null )
				stream.removeDestination((VideoDestination)payload);
		}
	}
	
};
