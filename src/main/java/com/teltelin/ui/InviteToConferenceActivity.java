/*
 * Lets the user pick a buddy from an embedded buddy list and, when the active call is a
 * GroupVideoCall, hands that buddy to the call before closing. onCreate configures the list
 * fragment and registers this activity as its item click handler, onStart installs the filter
 * chain, and handleDm runs when a buddy is picked.
 */
package com.teltelin.ui;

import android.os.Bundle;
import android.view.View;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.media2.Call;
import com.teltelin.media2.GroupVideoCall;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.frag.DmListener;
import com.teltelin.ui.frag.BuddyListFragment;

public class InviteToConferenceActivity extends TeltelinTitleActivity implements DmListener
{
    private BuddyListFragment buddyListFragment;
    private CharPredicate roomFilter = new OnlineBuddyFilter(this); 
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
	    // When the app is not ready, setup stops here and the fragment field stays null.
	    if(!appReady)
	    {
	    	onAppNotReady();
	    	return;
	    }
        
		setContentView(R.layout.invite_to_conference);
		
        titleFragment.init();
        titleFragment.getTitleView().setVisibility( View.GONE );
		
        // Looks up the fragment declared in the invite_to_conference layout, so setContentView
        // must run first.
        buddyListFragment = (BuddyListFragment) getSupportFragmentManager().findFragmentById( R.id.frag_buddy_list_id );
        buddyListFragment.enableSearchHeader();
        buddyListFragment.disableAds();
        buddyListFragment.disableContextMenu();
        buddyListFragment.setItemClickHandler( this );
	}
	
	@Override
    protected void onStart()
    {
        super.onStart();
        
        // A new chain holding only roomFilter is built and handed to the adapter on each start.
        final PredicateChain filter = new PredicateChain();
        filter.addFilter( roomFilter );
        buddyListFragment.getAdapter().setFilterChain( filter );
    }

    @Override
    public final void handleDm( Conversation buddy )
	{
		LogManager.logger.debug( "InviteToConferenceActivity:handleDm buddy=" + buddy );
        Call call = Application.getInstance().getCallManager().getActiveCall();
        
        // only calls that support conferencing can invite another buddy
        if ( call instanceof GroupVideoCall )
        {
            GroupVideoCall call2 = ( GroupVideoCall ) call;
            
            call2.dispatchConversation( buddy );
        }
        
		// Finishes whether or not an invite went out. No current call, or one that is not a GroupVideoCall,
		// just closes the screen.
		finish();
	}
}
