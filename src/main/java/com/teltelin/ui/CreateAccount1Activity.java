/*
 * Runs the account registration screen, pre-filling the user id, password and nickname fields from
 * the registration store. It wires the next, existing-account and editor-action listeners, and
 * posts a RegistrationStateRunnable on the UI thread for the initial state and every later state
 * result. Static methods let those listeners start registration or login and show cancellable
 * progress dialogs. onCreateDialog builds either a choice list of the stored tags or an alert
 * showing alertMessage. A request code of 10 returning RESULT_OK moves on to the video rooms list.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.ServiceState;
import com.teltelin.UserProfile;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

/**
 * This is the first Create Account activity that the user sees when registering.
 */
public class CreateAccount1Activity extends TeltelinTitleActivity 
{
	/**
	 * Dialog ids matched in onCreateDialog: alertDialogId for the message alert and idsDialogId
	 * for the choice list.
	 */
	static int alertDialogId = 1011;
	static int idsDialogId = 10110;
	/**
	 * Read when the alert dialog is built, so it must be set before that dialog is shown.
	 */
	String alertMessage;
	
	Button nextButton;
	UserProfile accountInfo;
	EditText userIdField;
	EditText passwordField;
	EditText nicknameField;
	private Button loginButton;
	
	/**
	 * Static entry points used by the listener classes to start registration or login and to show
	 * the matching progress dialogs.
	 */
	static void access$2300()
	{
		Application.getInstance().runRegister();
	}
	
	static void access$2400()
	{
		Application.getInstance().startLogin(null, null);
	}
	
	static void access$2500(CreateAccount1Activity activity)
	{
		// Each progress dialog carries a confirmation question shown on cancel, handled by the
		// given cancel listener.
		activity.showProgressDialog("Registering", "Please wait...", "Are you sure you want to cancel the registration?",
				new RegistrationCancelListener(activity));
	}
	
	static void access$2700(CreateAccount1Activity activity)
	{
		activity.showProgressDialog("Login", "Please wait...", "Are you sure you want to cancel login?",
				new LoginCancelListener(activity));
	}
	
	@Override
    public void onCreate(Bundle icicle)
    {
		super.onCreate(icicle);
		
		if (!this.appReady)
		{
			this.onAppNotReady();
			return;
		}
		this.setContentView(R.layout.create_account_1);
		
		this.titleFragment.init();
		// The status icon is hidden on this screen, and a state checker is installed on the title
		// fragment.
		this.titleFragment.getStatusIconView().setVisibility(View.GONE);
		this.titleFragment.setStateChecker(new CreateAccountFragmentFilter(this));
		
	    accountInfo = Application.getInstance().getRegistrationData().getStore();
	    
	    userIdField		= (EditText)findViewById(R.id.txtUserId);
	    passwordField	= (EditText)findViewById(R.id.txtPassword);
	    nicknameField	= (EditText)findViewById(R.id.txtNickname);
	    
	    // Fields are filled only for non-null stored values, so empty fields keep the layout's
	    // defaults.
	    if(accountInfo.getUserId() != null)
	    	userIdField.setText(accountInfo.getUserId());
	    
	    if(accountInfo.getPassword() != null)
	    	passwordField.setText(accountInfo.getPassword());
	    
	    if(accountInfo.getNickname() != null)
	    	nicknameField.setText(accountInfo.getNickname());
	    
	    // set up the next button
	    nextButton = (Button)this.findViewById(R.id.btnNext);
	    this.loginButton = (Button)this.findViewById(R.id.btnLogin);
	    
	    nextButton.setOnClickListener(new NextButtonClickListener(this));
	    loginButton.setOnClickListener(new ExistingAccountClickListener(this));
	    nicknameField.setOnEditorActionListener(new CreateAccountEditorActionListener(this));
	    
	    // Applies the current state once, and later states arrive through onResult.
	    updateStatus(Application.getInstance().getState());
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returns true without calling super, so no base class items are added here.
		return true;
	}

	private void updateStatus(ServiceState ss)
	{
		// Posting through runOnUiThread keeps view updates on the UI thread wherever onResult is
		// called from.
		this.runOnUiThread(new RegistrationStateRunnable(this, ss)); 
	}

	@Override
	public final void onResult(ServiceState ss)
	{
		super.onResult(ss);
		this.updateStatus(ss);
	}
	
    @Override
    protected final void updateStatusIcon()
    {
    	// The icon is on for any state at or after STARTED, since enum compareTo follows
    	// declaration order.
    	setStatusIcon(Application.getInstance().getState().compareTo(ServiceState.STARTED) >= 0);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog;
        LogManager.logger.info("CreateAccount1Activity:onCreateDialog ");
        // The choice list shows accountInfo.getTags() with a centred custom title. Any other id
        // falls through to the base class.
        if (id == idsDialogId)
        {
        	LogManager.logger.info("CreateAccount1Activity:buildIdsDialog ");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView customTitle = new TextView(this);
            customTitle.setText(R.string.dlg_choices_title);
            customTitle.setPadding(8, 8, 8, 8);
            customTitle.setTextAppearance(this, android.R.style.TextAppearance_DialogWindowTitle);
            customTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            builder.setCustomTitle(customTitle);
            builder.setItems(accountInfo.getTags(),
            new DialogChoiceListener(this));
            dialog = builder.create();	            
            dialog.setOnDismissListener(new RemoveDialogOnDismissListener(this));
        }
        else if (id == alertDialogId)
        {  
        	LogManager.logger.info("CreateAccount1Activity:buildAlertDialog ");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(alertMessage);
            builder.setNeutralButton("Ok",new CancelDialogClickListener(this));
            dialog = builder.create();
            dialog.setOnDismissListener(new CreateAccountDismissListener(this));
        }
        else
        {
        	dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		LogManager.logger.info("CreateAccount1Activity:onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		
		// Only request 10 with RESULT_OK is acted on, and other results are ignored. The activity
		// finishes and the video rooms list opens with FLAG_ACTIVITY_CLEAR_TOP.
		if (requestCode == 10 && resultCode == RESULT_OK)
		{
			this.finish();
			final Intent videoIntent = new Intent(this, VideoRoomsListActivity.class);
			videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(videoIntent);
		}
	}
}
