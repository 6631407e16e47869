/*
 * Runs as a task that adds its VideoDestination payload to the call's incoming video through the
 * media controller, and does nothing while the call has no controller.
 */
package com.teltelin.media2;

import com.teltelin.storage.TaskRunnable;

final class AddDestinationTask extends TaskRunnable
{
	private VideoCall videoCall;
	
	AddDestinationTask(VideoCall videoCall, VideoDestination item )
	{
		super(item);
		this.videoCall = videoCall;
	}

	@Override
	public final void run() {
		if(videoCall.mediaController != null)
		{
			videoCall.mediaController.addIncomingVideoDestination((VideoDestination)payload);
		}
	}

};
