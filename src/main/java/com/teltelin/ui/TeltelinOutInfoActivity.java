/*
 * Information screen for the TeltelinOut service, with a buy-credit button handled by
 * TeltelinOutSubscribeClickListener. onCreate reads events from the event bus through a
 * TeltelinOutEventFilter. When the media manager reports an EfringOut subscription, onCreate
 * finishes the screen and opens the self-care website instead. The two dialog ids give a progress
 * dialog while subscribing and an alert when subscribing fails, and onDestroy removes
 * serviceObserver from the media manager.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.teltelin.Application;
import com.teltelin.ServiceController;
import com.teltelin.ServiceId;
import com.teltelin.ServiceManager;
import com.teltelin.playgrounds.R;

public class TeltelinOutInfoActivity extends TeltelinTitleActivity {
    static final private int DIALOG_SUBSCRIBING_TO_FRINGOUT = 1011;
    static final private int DIALOG_FRINGOUT_FAILED_SUBSCRIBING = 1012;        
    /**
     * Built with this activity; onDestroy has to pass this same instance to removeObserver.
     */
    ServiceController serviceObserver = new TeltelinOutServiceListener(this);
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fringout_info);
        titleFragment.disableTeltelinOut();
        
        Button buyButton = (Button)findViewById(R.id.btnBuyCredit);
        buyButton.setOnClickListener(new TeltelinOutSubscribeClickListener(this));
        Application.getInstance().getEventBus().readEvents(new TeltelinOutEventFilter(this));
        
        ServiceManager p = Application.getInstance().getMediaManager();
        if (null != p) {
        	if(p.isSubscribed(ServiceId.EfringOut)) {
        		// finish() only marks the activity to close, so startSelfCareWebsite still runs
        		// afterwards.
        		finish();
        		this.startSelfCareWebsite();
        	} 
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceManager p = Application.getInstance().getMediaManager();
        if (null != p) {
            p.removeObserver(serviceObserver);
        }
    }
    
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_SUBSCRIBING_TO_FRINGOUT: {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;            
            progressDialog.setTitle(R.string.subscribing_to_fringout);
            progressDialog.setMessage(getString(R.string.please_wait));
        }
        break;
        case DIALOG_FRINGOUT_FAILED_SUBSCRIBING: {
        	final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            dialog = alertDialog;
            alertDialog.setMessage(getString(R.string.msg_fringout_subscription_failed));
            alertDialog.setButton(getString(R.string.ok_label), new DismissDialogClickListener(this));            
        }
        break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 2 closes this screen too, whatever its result code.
        if (2 == requestCode) {
            this.finish();
        }
    }
}
