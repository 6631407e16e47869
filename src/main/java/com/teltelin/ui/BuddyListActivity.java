/*
 * Shows the buddy list screen once the app is ready. Its options menu adds an add-friends entry
 * that opens AddUserActivity. The search key moves focus to the search box and raises the soft
 * keyboard.
 */
package com.teltelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teltelin.playgrounds.R;

public class BuddyListActivity extends TeltelinTitleActivity
{     
	@Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        
        // If the app is not ready, the layout is never set, so later lookups such as the search
        // box view depend on onCreate having passed this check.
        if (!this.appReady)
        {
            this.onAppNotReady();
            return;
        }
        
        this.setContentView(R.layout.act_buddylist);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// The menu is rebuilt on every preparation. Any items the base class adds end up between
    	// the events and add-friends entries and the dialer, profile and settings entries.
    	menu.clear();
    	
        addEventsMenuItem(menu);
    	menu.add(0, 1008, 0, R.string.menu_add_friends)
    		.setIcon(R.drawable.ic_menu_add_friend);
    	
    	super.onPrepareOptionsMenu(menu);
    	
    	addDialerMenuItem(menu);
    	addSelfProfileMenuItem(menu);
    	addSettingsMenuItem(menu);
    	
        return true;
    }
    
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	// The add-friends check runs only when the base result and hasSubMenu line up: either the
    	// base class handled the item and it has a submenu, or the base class did not handle it
    	// and it has no submenu. Either way the method returns true.
    	boolean isSubItem = (!super.onOptionsItemSelected(item)) == item.hasSubMenu();
    	
    	if (!isSubItem)
    	{
    		int id = item.getItemId();
        
    		if (id == 1008)
	        {
    			Intent addUser = new Intent(this, AddUserActivity.class);
    			this.startActivity(addUser);
	        }
    	}
    	
    	return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean handled = true;
    	
        switch (keyCode) 
        {
            // The search key is consumed here by focusing the search box and asking the input
            // method to show the keyboard. SHOW_IMPLICIT lets the system decline if the user has
            // not explicitly requested input.
            case KeyEvent.KEYCODE_SEARCH:
                View searchView = this.findViewById(R.id.text_search_box);
                searchView.requestFocus();
                InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
                break;
                
            default:
            	handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}
