/*
 * Starts camera capture from the recorder's state: with a surface ready it opens the camera,
 * attaches the surface and previews; from IDLE it only opens the camera and waits in
 * PENDING_START. Other states do nothing.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;

final class StartRunnable implements Runnable
{
   private VideoRecorder owner;
   
   StartRunnable(VideoRecorder recorder)
   {
      owner = recorder;
   }
   
   public
   final void run()
   {
      LogManager.logger.verbose("VideoRecorder.start().new Runnable() {...}: run mState = " + owner.state.name());

      switch (owner.state)
      {
         case SURFACE_READY:
            owner.initializeCamera();
            owner.setSurfaceToCamera();
            owner.startPreview();
            owner.state = CaptureState.STARTED;
            break;
         case IDLE:
            owner.initializeCamera();
            owner.state = CaptureState.PENDING_START;
            break;
      }
   }
}
