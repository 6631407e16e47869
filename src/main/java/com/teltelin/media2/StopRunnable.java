/*
 * Stops capture according to the recorder's state: it stops the preview where one runs, releases
 * the camera where one is open and clears the stored surface in STARTED and SURFACE_READY. It then
 * always sets IDLE and wakes threads waiting on this runnable's monitor.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;

final class StopRunnable implements Runnable
{
   private VideoRecorder owner;
   
   StopRunnable(VideoRecorder recorder)
   {
      owner = recorder;
   }
   
   public
   final synchronized void run()
   {
      LogManager.logger.verbose("VideoRecorder.stop().new Runnable() {...}: run mState = " + owner.state.name());
  
      switch(owner.state)
      {
         case PENDING_START:
            owner.releaseCamera();
            break;
         case STARTED:
            owner.stopPreview();
            owner.storeSurface(null);
            owner.releaseCamera();
            break;
         case STARTED_BACKGROUND:
            owner.stopPreview();
            owner.releaseCamera();
            break;
         case SURFACE_READY:
            owner.storeSurface(null);
            break;
      }
      
      owner.state = CaptureState.IDLE;
      
      notifyAll();
   }
}
