/*
 * Shows a GSM contact's nickname, its avatar if there is one, and a list built by
 * GsmContactPhoneAdapter, with row clicks handled by GsmContactItemClickListener. onCreate
 * resolves the contact from the buddyUserId extra and finishes when the id cannot be parsed or no
 * contact matches it. onResume redraws the rows each time the screen returns to the foreground.
 */
package com.teltelin.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.GsmContact;
import com.teltelin.UserId;
import com.teltelin.comm.message.CommandFormatException;
import com.teltelin.data.PhonesTable;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

public class GsmContactActivity extends TeltelinTitleActivity {
    /**
     * Built with the activity at field initialization, before onCreate has set contact. It is
     * attached to the list only once a contact is found.
     */
    private BaseAdapter detailsAdapter = new GsmContactPhoneAdapter(this);
    private ListView    detailsList;

    private TextView  nameView;
    private ImageView photoView;
    PhonesTable phonesTable;
    
    GsmContact contact;
    private UserId userId;    

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras that include buddyUserId.
        String readUserId = extras.getString("buddyUserId");
        try {
            this.userId = new UserId(readUserId);
        } catch (CommandFormatException ex) {
            LogManager.logger.error("UserProfile Activity failed to parse userId from intent");
            ex.printStackTrace();
        }
        
        if (null == this.userId ) {
            LogManager.logger.error("GsmContactActivity:onCreate Error parsing user id from intent");
            // finish() does not end onCreate; the else branches keep the setup from running after
            // it.
            finish();
        } else {
            this.contact = (GsmContact)Application.getInstance().getContextManager().getContact(this.userId);
            if (null == this.contact) {
                LogManager.logger.error("GsmContactActivity:onCreate Error finding contact for user id=" + this.userId.toString());
                finish();
            } else {
                // Looked up by the table name and cast, so that name must map to a PhonesTable.
                this.phonesTable = (PhonesTable)Application.getInstance().getDatabaseHelper().findTable("Phones_Table");
                
                setContentView(R.layout.gsm_contact_detail);
                
                nameView = (TextView)findViewById(R.id.lblUserName);
                nameView.setText(this.contact.getNickname());
                Bitmap avatar = this.contact.getAvatar();
                // With no avatar, the image view keeps whatever the layout gives it.
                if ( null != avatar ){
                    photoView = (ImageView)findViewById(R.id.imgUser);  
                    photoView.setImageBitmap(avatar);
                }
                this.detailsList = (ListView)findViewById(R.id.lvDetails);
                detailsList.setAdapter(this.detailsAdapter);
                detailsList.setBackgroundColor(Color.TRANSPARENT);
                // Rows are separated by a 2-pixel line in the profile divider color;
                // setDividerHeight takes pixels.
                detailsList.setDivider(new ColorDrawable(this.getResources().getColor(R.color.gsm_profile_divider_color)));
                detailsList.setDividerHeight(2);
                detailsList.setVerticalFadingEdgeEnabled(false);
                detailsList.setHorizontalFadingEdgeEnabled(false);
                // A transparent cache hint matches the transparent background while scrolling.
                detailsList.setCacheColorHint(Color.TRANSPARENT);  
                detailsList.setOnItemClickListener(new GsmContactItemClickListener(this));
                     
            }
        }        
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        menu.clear();
        addDialerMenuItem( menu );
        addSettingsMenuItem(menu);
        
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // invalidateViews rebuilds every visible row from the adapter, so data that changed while
        // the screen was in the background is drawn again.
        detailsList.invalidateViews();
    }
}
