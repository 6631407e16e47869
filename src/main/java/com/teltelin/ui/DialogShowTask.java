/*
 * Runnable that opens an indeterminate, cancelable progress dialog on the header activity and
 * stores it in the activity's progressDialog field. When a cancel listener is supplied, the dialog
 * also gets a cancel callback built around this task, which can read the task's listener and
 * dialogTag fields.
 */
package com.teltelin.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.teltelin.logging.LogManager;

final class DialogShowTask implements Runnable
{

   final BaseHeaderActivity activity;
   /**
    * Null selects the plain dialog, which has no cancel callback.
    */
   final DialogInterface.OnClickListener cancelListener;
   private String           title;
   private String           message;
   final String             dialogTag;

   DialogShowTask( BaseHeaderActivity activity, DialogInterface.OnClickListener cancelListener, String title, String message, String dialogTag )
   {
      this.activity = activity;
      this.cancelListener = cancelListener;
      this.title = title;
      this.message = message;
      this.dialogTag = dialogTag;
   }

   @Override
   public final void run()
   {
      if (this.cancelListener == null)
      {
         // The two true flags make the dialog indeterminate and let the user cancel it with the
         // back key.
         this.activity.progressDialog = ProgressDialog.show(this.activity, this.title, this.message, true, true);
         this.activity.progressDialog.setOwnerActivity(this.activity);
         LogManager.logger.debug("!!!cancelClickListener is null");

      }
      else
      {
         ReshowDialogListener klass = new ReshowDialogListener(this);
         LogManager.logger.debug("!!! cancelClickListener is not null");
         // Same dialog settings, plus the cancel callback, which receives this task.
         this.activity.progressDialog = ProgressDialog.show(this.activity, this.title, this.message, true, true, klass);
      }
      this.activity.progressDialog.setOwnerActivity(this.activity);
   }
}
