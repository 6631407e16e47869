/*
 * Lets the user edit the replacement number stored for one phone number of a GSM contact and place
 * calls with it. onCreate reads phoneIndex and buddyUserId from the intent, resolves the contact,
 * takes that entry of its phone list as originalPhone and shows the replacement stored in the
 * phones table in an editable field. savePhoneNumber writes edits back, and onPause calls it while
 * the field has focus. Which button layout is inflated depends on the SIP subscription.
 * setCallButtonsEnabled runs through updateStatusIcon and enables the call buttons only when the
 * app is connected and not in a call.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.CallManager;
import com.teltelin.GsmContact;
import com.teltelin.ServiceId;
import com.teltelin.ServiceManager;
import com.teltelin.UserId;
import com.teltelin.comm.message.CommandFormatException;
import com.teltelin.data.PhonesTable;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.playgrounds.R;

public class GSMContactDetailActivity extends TeltelinTitleActivity {
    private EditText     phoneEdit;
    private android.widget.ImageButton  sipCallButton;
    private android.widget.ImageButton  fringoutCallButton;
    private android.widget.ImageButton  inviteButton;  
    private PhonesTable phonesTable;  
    private String newPhone;
    String originalPhone;
    private int phoneIndex;
    private UserId userId;
    private TextView sipCallText;
    private TextView fringoutCallText;
    
    /**
     * Package-visible; resolved in onCreate from userId and still null if the screen finishes
     * early.
     */
    GsmContact contact;

    /**
     * Returns the number typed in the phone field, keeping a leading '+'
     * and only the characters accepted by {@link PhoneNumberChars}.
     */
    static String getDialablePhone(GSMContactDetailActivity activity) {
        String phone = ((EditText)activity.findViewById(R.id.lblUserId)).getText().toString();
        StringBuilder builder = new StringBuilder(phone.length());
        // A leading '+' is kept as is. The loop then starts at builder.length(), which is 1 in
        // that case, so the plus is not examined again.
        if (phone.length() > 0 && phone.charAt(0) == '+') {
            builder.append('+');
        }
        for (int i = builder.length(); i < phone.length(); i++) {
            char ch = phone.charAt(i);
            // Every other character is kept only if PhoneNumberUtils.isDialable accepts it, which
            // drops spaces, brackets and dashes: "+1 (23) 45-6" gives "+123456".
            if (PhoneNumberUtils.isDialable(ch)) {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    @Override
    public final void apply(final boolean inCall, final Call call) {
        // Both arguments are ignored; the refresh is posted to the UI thread through a
        // GsmContactRunnable built with this activity.
        runOnUiThread( new GsmContactRunnable( this) );
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        menu.clear();
        addDialerMenuItem( menu );
        addSettingsMenuItem(menu);
        
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the application is not ready, onAppNotReady takes over and no layout or field is
        // set up.
        if (!appReady) {
            onAppNotReady();
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // Bundle.getInt returns 0 when the key is missing, so the contact's first phone number
            // is used by default.
            this.phoneIndex = extras.getInt("phoneIndex");
            String readUserId = extras.getString("buddyUserId");
            try {
                this.userId = new UserId(readUserId);
            } catch (CommandFormatException ex) {
                LogManager.logger.error("UserProfile Activity failed to parse userId from intent");
                ex.printStackTrace();
            }
        }
        
        // Missing extras and a failed parse both leave userId null. finish() does not leave
        // onCreate, which is why the remaining setup sits in the else branches.
        if (null == this.userId ) {
            LogManager.logger.error("GsmContactActivity:onCreate Error parsing user id from intent");
            finish();
        } else {
            // The cast throws ClassCastException if the contact found for this id is not a
            // GsmContact.
            this.contact = (GsmContact)Application.getInstance().getContextManager().getContact(this.userId);
            if (null == this.contact) {
                LogManager.logger.error("GsmContactActivity:onCreate Error finding contact for user id=" + this.userId.toString());
                finish();
            } else {
                setContentView(R.layout.gsmcontactaction);
                TextView nameView = (TextView)findViewById(R.id.lblUserName);
                nameView.setText(this.contact.getNickname());
                phoneEdit = (EditText)findViewById(R.id.lblUserId);
                
                // phoneIndex has to fall within the contact's phone list.
                this.originalPhone = (String)this.contact.getPhoneNumbers().get(this.phoneIndex);
                this.phonesTable = (PhonesTable)Application.getInstance().getDatabaseHelper().findTable("Phones_Table");
                // newPhone starts as the value the phones table holds for originalPhone; the field
                // shows it and a later save replaces it.
                this.newPhone = this.phonesTable.findNewPhone(this.originalPhone);
                
                phoneEdit.setText(this.newPhone);
                phoneEdit.setOnFocusChangeListener(new GsmContactFocusListener(this));
                
                //Determine the button layout
                LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.gsmCallButtonLayout);
                TextView menuText = (TextView) findViewById(R.id.gsm_contact_upper_text);
                ServiceManager mediaManager = Application.getInstance().getMediaManager();
                // With a SIP subscription, the layout holding the SIP button is inflated. The
                // other layout may lack btnSIPCall, hence the null checks below and in
                // setCallButtonsEnabled.
                if(mediaManager.isSubscribed(ServiceId.ESIPServiceId)) {
                	//The user is already SIP subscribed, so he can do SIP calls
                	View.inflate(this, R.layout.gsmcontactaction_fringout_sip_buttons, buttonLayout);
                	menuText.setText(R.string.please_include_fringout_sip);
                } else {
                	//The user is only FO subscribed, so it can only dial FO numbers
                	View.inflate(this, R.layout.gsmcontactaction_fringout_button, buttonLayout);
                	menuText.setText(R.string.please_include_fringout);
                }
                
                this.sipCallButton     = (android.widget.ImageButton)findViewById(R.id.btnSIPCall);
                this.sipCallText       = (TextView)findViewById(R.id.btnSIPCallText);
                this.fringoutCallButton     = (android.widget.ImageButton)findViewById(R.id.btnFringoutCall);
                this.fringoutCallText = (TextView)findViewById(R.id.btnFringoutCallText);
                this.inviteButton   = (android.widget.ImageButton)findViewById(R.id.btnInvite);
                // sipCallButton is null when the inflated layout has no btnSIPCall, so its
                // listener is attached only when the button is present.
                if (null != this.sipCallButton) {
                	sipCallButton.setOnClickListener(new GsmContactTeltelinOutListener(this));
                }
                
                // The TeltelinOut and invite buttons are not null-checked, so both inflated layouts
                // must provide them.
                fringoutCallButton.setOnClickListener(new GsmContactCallListener(this));                
               
                this.inviteButton.setOnClickListener(new GsmContactClickListener2(this));
                
                CallManager callManager = Application.getInstance().getCallManager();
                                
                // Brings the screen in line with the current call state once at start, before the
                // app listener is registered.
                this.apply(callManager.isInCall(), callManager.getActiveCall());
                
                registerAppListener();
                // Runs the override below, which needs the button and text fields assigned above.
                updateStatusIcon();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a field that still has focus is saved at this point.
        if ( phoneEdit.isFocused() ){
            savePhoneNumber();
        }
    }
    
    /**
     * Blank or whitespace-only input is ignored and changes neither newPhone nor the table.
     * Otherwise the trimmed text becomes newPhone, and the row keyed by originalPhone is updated,
     * or a new row is inserted.
     */
    protected final void savePhoneNumber() {
        String phone = phoneEdit.getText().toString();

        if ((null == phone) || (phone.trim().length() <= 0)) {
            return;
        }

        this.newPhone = phone.trim();
        long startTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("OriginalPhone", this.originalPhone);
        values.put("NewPhone", this.newPhone);
        SQLiteDatabase database = this.phonesTable.getWritableDatabase();
        try {
            // update returns the number of changed rows, and exactly 1 means the mapping already
            // existed. A first edit of a number matches 0 rows and falls through to insertOrThrow.
            if (database.update("Phones_Table", values, "OriginalPhone = ?", new String[]{this.originalPhone}) == 1) {
                LogManager.logger.info("PhonesTable:saveUpdatedPhone phone saved (Orig=" + this.originalPhone + ", New=" + this.newPhone + ")");
            } else {
                database.insertOrThrow("Phones_Table", null, values);
                LogManager.logger.info("PhonesTable:saveUpdatedPhone phone saved (Orig=" + this.originalPhone + ", New=" + this.newPhone + ")");
            }
        } catch (Exception ex) {
            LogManager.logger.error("Error while saving an updated phone + (Orig=" + this.originalPhone + ", New=" + this.newPhone);
        }
        long endTime = System.currentTimeMillis();
        // The elapsed time is logged at warn level on every save that gets past the blank check.
        LogManager.logger.warn("Saving a new phone number took " + (endTime - startTime) + " ms.");
    }    
    
    @Override
    protected Dialog onCreateDialog(final int id) {
        // The framework calls onCreateDialog once per id and then reuses the dialog. Id 1011 asks
        // whether to send an SMS invitation and 1012 reports an empty number; other ids go to the
        // superclass.
        Dialog dialog = null;
        AlertDialog alertDialog = null;
        switch ( id )
            {
            case 1011:
                alertDialog = new AlertDialog.Builder(this).create();
                dialog = alertDialog;
                alertDialog.setMessage( "Would you like to automatically send an SMS invitation to buddy?" ); 
                alertDialog.setButton( "OK", new GsmInviteDialogListener(this) );        
                // Cancel's listener is given the dialog itself along with the activity.
                alertDialog.setButton2( "Cancel", new GsmContactDialogButtonListener(this, alertDialog) );
                break;
            case 1012:
            	AlertDialog.Builder alertMsg = new AlertDialog.Builder( this );
            	alertMsg.setMessage( this.getString(R.string.gsm_contact_empty_number_message) );
            	alertMsg.setNeutralButton( "Ok", new GsmContactDismissListener(this) );
            	dialog = alertMsg.create();
            	break;
            default:
                dialog = super.onCreateDialog( id );
            }

        return dialog;
    }
    
    @Override
    protected final void updateStatusIcon() {
        // Every status refresh also re-syncs the call buttons with the connection and call state.
        super.updateStatusIcon();
        setCallButtonsEnabled();       
    }

    final void setCallButtonsEnabled() {
        boolean connected = Application.getInstance().getConnectionManager().isConnected();
        
        CallManager callManager = Application.getInstance().getCallManager();
        boolean inCall = callManager.isInCall();
        
        // The buttons are enabled and black only when connected and not in a call. If either
        // condition fails they are greyed and disabled; for example, being connected during a call
        // greys them.
        if ((connected) && (!inCall)) {
            int color = getResources().getColor(R.color.black);
            // sipCallText is changed only together with sipCallButton, on the assumption that both
            // come from the same inflated layout.
            if (null != this.sipCallButton) {
	            this.sipCallButton.setEnabled(true);
	            this.sipCallText.setTextColor(color);
            }
            this.fringoutCallButton.setEnabled(true);
            this.fringoutCallText.setTextColor(color);
        } else {       
			int color = getResources().getColor(R.color.grey);
			if (null != this.sipCallButton) {
				this.sipCallButton.setEnabled(false);
				this.sipCallText.setTextColor(color);
			}
			this.fringoutCallButton.setEnabled(false);
			this.fringoutCallText.setTextColor(color);
        }
    }
}
