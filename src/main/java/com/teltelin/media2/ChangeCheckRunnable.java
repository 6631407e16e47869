/*
 * Swaps a running camera between front and back facing: it stops the preview, releases the camera
 * and flips the id, and if the other camera then initialises it reattaches the surface and
 * restarts the preview.
 */
package com.teltelin.media2;

import android.view.SurfaceHolder;

final class ChangeCheckRunnable implements Runnable
{
   private VideoRecorder owner;

   ChangeCheckRunnable(VideoRecorder recorder)
   {
      owner = recorder;
   }

   public
   final void run()
   {
      // Change currently running camera: front/back
      if (owner.camera != null && owner.camera.isRunning())
      {
         owner.settings.setStartTime(System.currentTimeMillis());
         // The holder is read before the preview is stopped and the camera released, so the same
         // surface can be stored again on the new camera.
         SurfaceHolder holder = owner.surfaceHolder;
         owner.stopPreview();
         owner.releaseCamera();
         if (owner.cameraId == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)
         {
            owner.cameraId = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
         }
         else
         {
            owner.cameraId = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
         }

         if (owner.initializeCamera())
         {
            owner.storeSurface(holder);
            owner.setSurfaceToCamera();           
            owner.startPreview();
            owner.state = CaptureState.STARTED;
         }
      }
   }
}
