/*
 * Shows the video rooms screen under the shared title bar and puts an add button, wired to
 * CreateRoomClickListener2, into the title's button row.
 */
package com.teltelin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.teltelin.playgrounds.R;

public class MyVideoRoomsActivity extends TeltelinTitleActivity
{
    private Button addButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if(!appReady)
        {
            onAppNotReady();
            return;
        }
        
        setContentView(R.layout.act_my_vrooms);
        
        titleFragment.init();
        
        addButton = new Button( this );
        addButton.setBackgroundResource( R.drawable.header_add_state );
        addButton.setVisibility( View.VISIBLE );
        
        addButton.setOnClickListener( new CreateRoomClickListener2( this ) );
        // Index 0 places the add button before any buttons already in the row.
        titleFragment.getTitleButtons().addView( addButton, 0 );
    }
}
