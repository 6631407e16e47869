/*
 * Screen where the user types a name for a new room and presses Go. Go is enabled only while the
 * application state equals SESSION_CREATED. A typed but unused name is kept in shared preferences
 * under one key: onPause writes or removes it and onResume puts it back. The cancelable progress
 * dialog with id 1011 is built here, and listeners such as roomListener act through the
 * package-visible fields.
 */
package com.teltelin.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.teltelin.Application;
import com.teltelin.ServiceState;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.playgrounds.R;

public class CreateNewRoomActivity extends TeltelinTitleActivity
{
    EditText roomNameField;

    private Button goButton;
    ProgressDialog progressDialog2;
    /**
     * When set, onPause removes the stored name instead of saving it.
     */
    boolean discardName = false;

    String roomName = "";

    protected MessageListener roomListener;
    
    public CreateNewRoomActivity()
    {
        roomListener = new MyRoomsSearchListener(this);
    }

    static ProgressDialog clearProgressDialog(CreateNewRoomActivity activity)
    {
        // Forgets the progress dialog reference and always returns null.
        activity.progressDialog2 = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if (!appReady)
        {
            onAppNotReady();
        }
        else
        {
            setContentView(R.layout.act_create_room);
            titleFragment.init();
            
            roomNameField = (EditText) findViewById(R.id.text_room_name);
            goButton = (Button) findViewById(R.id.btn_go);
            goButton.setClickable(true);

            goButton.setOnClickListener(new CreateRoomClickListener(this));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        switch (id)
        {
        case 1011:
        {
            progressDialog2 = new ProgressDialog(this);
            progressDialog2.setCancelable(true);
            progressDialog2.setMessage(getResources().getString(R.string.act_create_room_dlg_text));
            progressDialog2.setIndeterminate(true);
            progressDialog2.setOnCancelListener(new CreateRoomCancelListener(this));
            dialog = progressDialog2;
            break;
        }
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        SharedPreferences preferences = Application.getInstance().getSharedPreferences();
        String unusedName = preferences.getString("unused_new_room_name", "");

        // The field is always overwritten, with an empty string when nothing was stored, and the
        // cursor goes after any restored text.
        roomNameField.setText(unusedName);
        if (unusedName.length() > 0)
        {
            roomNameField.setSelection(unusedName.length());
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        String newRoomName = roomNameField.getText().toString();
        // A name that is blank after trimming, such as "   ", removes the key rather than storing
        // an empty value.
        if (discardName || newRoomName == null || newRoomName.trim().length() <= 0)
        {
            SharedPreferences.Editor editor = Application.getInstance().getSharedPreferences().edit();
            editor.remove("unused_new_room_name");
            editor.commit();
        }
        else
        {
            // Remember the typed room name for the next visit
            SharedPreferences.Editor editor = Application.getInstance().getSharedPreferences().edit();
            editor.putString("unused_new_room_name", newRoomName.trim());
            editor.commit();
        }

    }

    @Override
    protected final void updateStatusIcon()
    {
        super.updateStatusIcon();
        // equals rather than an ordering check, so every state other than SESSION_CREATED,
        // including ones that compare above it, disables Go.
        if (Application.getInstance().getState().equals(ServiceState.SESSION_CREATED))
        {
            goButton.setEnabled(true);
        }
        else
        {
            goButton.setEnabled(false);
        }
    }
}
