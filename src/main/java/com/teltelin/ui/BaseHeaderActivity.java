/*
 * Base activity that tracks at most one progress dialog and one alert dialog, and dismisses and
 * clears them on pause, stop and destroy. The message and progress methods first dismiss the
 * tracked dialogs on the calling thread, then post the build and show of the new dialog to the UI
 * thread through runOnUiThread.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Base class for all sub-class activities.
 * Provides common methods for showing messages and dismissing dialogs. 
 */
public abstract class BaseHeaderActivity extends FragmentActivity
{
    /**
     * Set when a dialog is shown through this class. dismissDialogs dismisses and nulls each one,
     * so after the first call the repeated calls from onPause, onStop and onDestroy do nothing.
     */
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    
    @Override
    protected void onPause() 
    {
        dismissDialogs();
        super.onPause();
    }

    @Override
    protected void onStop() 
    {
        dismissDialogs();
        super.onStop();
    }
    
    @Override
    protected void onDestroy() 
    {
        dismissDialogs();
        super.onDestroy();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the hook returns true, which is the default, the window gets no title bar.
        // requestFeature must run before any content view is set, so it runs right after
        // super.onCreate.
        if(shouldRequestProgressFeature()) {
        	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
    }
    
    protected final void showMessageWithButton(String title, String message,String buttonLabel, DialogInterface.OnClickListener listener)
    {
    	 showMessageWithListener(title, message, listener, buttonLabel);
    }
    
    protected final void showMessage(String title, String message)
    {
    	 // With no listener, no positive button is added, so the empty label is never used.
    	 showMessageWithListener(title, message, null, "");
    }
    
    protected final void showMessageWithListener(final String title, final String message,final DialogInterface.OnClickListener listener,final String buttonLabel)
    {
    	// Clears the tracked dialogs first, so the new alert replaces the old one instead of
    	// stacking on top of it.
    	dismissDialogs();
    	
         runOnUiThread(new Runnable() 
         {
             public void run()
             {
                 AlertDialog.Builder builder = new AlertDialog.Builder(BaseHeaderActivity.this);
                 builder.setTitle(title);
                 builder.setMessage(message);
                 if (listener != null)
                 {
                	 builder.setPositiveButton(buttonLabel, listener);
                 }

                 // Kept in alertDialog so that a later dismissDialogs call or a new message can
                 // close it.
                 alertDialog = builder.create();
                 alertDialog.show();
             }
         });
    }
    
    /**
     * Shows a progress dialog in place of any tracked one. With a listener, cancelling it asks the
     * cancel question, and Yes runs the listener.
     */
    protected final void showProgressDialog(String title, String message, String cancelQuestion, DialogInterface.OnClickListener onCancelConfirmed)
    {
        dismissDialogs();
        // DialogShowTask builds and shows the dialog on the UI thread.
        runOnUiThread(new DialogShowTask(this, onCancelConfirmed, title, message, cancelQuestion));
    }
    
    protected void dismissDialogs()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        if(alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
    
    /**
     * Subclasses override this to return false and keep the window title.
     */
    protected boolean shouldRequestProgressFeature()
    {
    	return true;
    }
}
