/*
 * Runs as a task that gives its Callback payload to the call's media controller as the video sink,
 * as long as the call has a controller.
 */
package com.teltelin.media2;

import com.teltelin.storage.Callback;
import com.teltelin.storage.TaskRunnable;

final class StreamAddedTask extends TaskRunnable
{
	private VideoCall videoCall;
	
	StreamAddedTask(VideoCall vidCall, Callback task )
	{
		super(task);
		this.videoCall = vidCall;
	}
	
	@Override
	public final void run() {
		if(videoCall.mediaController != null)
		{
			videoCall.mediaController.setVideoSink((Callback)payload);
		}
	}
	
}
