/*
 * Shows the buddy list with a search header and an ad area, and routes taps and context-menu
 * choices to chat, profile, contact or call screens. onActivityCreated builds the views and
 * adapter and restores a saved filter. onResume registers for session state and shows ads only
 * while a session exists and the fragment is resumed; onPause undoes both. Because the search
 * header sits at list position 0, adapter lookups subtract one from list positions. The context
 * menu stores the pressed buddy in selectedBuddy, and onContextItemSelected then acts on that
 * buddy.
 */
package com.teltelin.ui.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.teltelin.Application;
import com.teltelin.CallManager;
import com.teltelin.Constants;
import com.teltelin.Conversation;
import com.teltelin.GsmContact;
import com.teltelin.NetworkType;
import com.teltelin.ResultCallback;
import com.teltelin.ServiceId;
import com.teltelin.ServiceState;
import com.teltelin.ads.Ad;
import com.teltelin.ads.AdCallback;
import com.teltelin.ads.AdManager2;
import com.teltelin.ads.AdProviderId;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.AudioCall;
import com.teltelin.media2.GroupVideoCall;
import com.teltelin.media2.VideoCall;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.BuddyListAdapter;
import com.teltelin.ui.ChatActivity;
import com.teltelin.ui.GSMContactDetailActivity;
import com.teltelin.ui.GsmContactActivity;
import com.teltelin.ui.UiHelper;
import com.teltelin.ui.UserProfileActivity;

public class BuddyListFragment extends ListFragment
{
    BuddyListAdapter adapter;
	private ListView list;
	private View searchBox;
	/**
	 * Bundle key under which onSaveInstanceState stores the filter and onActivityCreated reads it
	 * back.
	 */
	private final String filterKey = "bl_filter";
	private EditText searchInput = null;
	/**
	 * Current search text; it starts empty, so applyFilter only reaches the adapter once the text
	 * actually changes.
	 */
	String filter = "";
	/**
	 * Buddy whose row opened the context menu; it is kept so the chosen menu action applies to
	 * that buddy.
	 */
	Conversation selectedBuddy = null;
	/**
	 * Started and stopped alongside ad fetching, but only when it is not null.
	 */
	Ad adsManager = null;
	/**
	 * Tracks whether fetching was started, so start and stop each run once per transition even
	 * when refreshAdsStatus is called repeatedly.
	 */
	private boolean adsFetching = false;
	RelativeLayout adHolder = null;
	private FrameLayout adLayout = null;
	/**
	 * Cleared by disableAds; it blocks starting a fetch but not showing or hiding the ad layout.
	 */
	private boolean shouldDisplayAds = true;
	private boolean contextMenuEnabled = true;
	private DmListener itemClickHandler = null;
	/**
	 * Read only when onActivityCreated passes it to the adapter as the show-offline setting, so
	 * enableSearchHeader has to be called before that.
	 */
	private boolean searchHeaderEnabled = false;
	
	/**
	 * Registered in onResume and removed in onPause, so state changes reach the ad area only while
	 * the fragment is resumed.
	 */
	private ResultCallback sessionListener = new ResultCallback()
	{
        @Override
        public void onResult(final ServiceState state)
        {
        	// States arrive on the thread that sets them, and the ad views change on the UI thread
        	getActivity().runOnUiThread(new Runnable()
        	{
        		@Override
        		public void run()
        		{
        			refreshAdsStatus(state == ServiceState.SESSION_CREATED);
        		}
        	});
        }
	};
	
	/**
	 * The same instance is given to fetchAd and to removeListener, which lets stopFetchingAds
	 * detach exactly the listener it attached.
	 */
	private AdCallback adListener = new AdReceivedListener(this); 
	
	// Applies a new search text to the buddy list when it differs from the current one.
	static void applyFilter(BuddyListFragment fragment, String newFilter)
	{
		// The equality check skips redundant refiltering, for example when the restored filter is
		// written back into the search field and the text is unchanged.
		if (!fragment.filter.equals(newFilter))
		{
			fragment.filter = newFilter;
			fragment.adapter.setFilter(fragment.filter);
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogManager.logger.debug("BuddylistFragment:onCreateView");
        // Inflated without a parent because onActivityCreated later adds it to the list as a
        // header view.
        this.searchBox = inflater.inflate(R.layout.search_box, null);
        // This local only sets the hint; the searchInput field is assigned from the same view in
        // onActivityCreated.
        EditText searchInput = (EditText)this.searchBox.findViewById(R.id.text_search_box);
        searchInput.setHint(R.string.search_box_buddylist_hint);
        return inflater.inflate(R.layout.frag_buddylist, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        LogManager.logger.debug("BuddylistFragment:onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        		
        // The ad container comes from the activity's layout, not the fragment's; refreshAdsStatus
        // does nothing while it is null.
        adLayout = (FrameLayout)getActivity().findViewById(R.id.ad_layout);
	    
	    // A full-width holder that centres its content is added to the ad container.
	    adHolder = new RelativeLayout(getActivity());
	    adHolder.setLayoutParams(new FrameLayout.LayoutParams(
	    		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    adHolder.setGravity(Gravity.CENTER);
	    adLayout.addView(adHolder);

		list = getListView();
		list.setBackgroundColor(0xFFFFFFFF);
		list.setDivider(null);
	    list.setOnCreateContextMenuListener(this);
	    list.setVerticalFadingEdgeEnabled(false);
	    list.setHorizontalFadingEdgeEnabled(false);
	    list.setCacheColorHint(0xFFFFFFFF);
	    // Non-selectable header added before the adapter is set; it takes position 0, which is why
	    // clicks and menus subtract one.
	    list.addHeaderView(searchBox, null, false);
	    adapter = new BuddyListAdapter(getActivity(), list, Application.getInstance().getAccountStore());
	    // The searchHeaderEnabled flag is what controls whether offline buddies are shown.
	    adapter.setShowOffline(searchHeaderEnabled);
	    list.setSelectionAfterHeaderView();
	    
	    // Looks up the search field in the inflated search header view.
	    searchInput = (EditText)searchBox.findViewById(R.id.text_search_box);
	    searchInput.addTextChangedListener(new FilterTextWatcher(this));
	    UiHelper.hideKeyboardFor((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), new View[]{searchInput});
	    
        // Loads the adapter's data before it is attached to the list.
        adapter.refresh();
		setListAdapter(adapter);
		
		// The Bundle is null on first creation, so a filter is restored only when the fragment is
		// recreated.
		if (savedInstanceState != null) {
        	String newFilter = savedInstanceState.getString(filterKey);
        	if (newFilter != null) {
        		LogManager.logger.debug("BuddyListFragment:onActivityCreated using saved filter " + newFilter);
        		// setText fires the text watcher registered above just as typing does, so the
        		// restored filter is applied through the same path.
        		searchInput.setText(newFilter);
        	}
		}
    }
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // Subtracts one for the header row; for example, the first buddy row is list position 1
        // and adapter item 0.
        Conversation item = (Conversation)adapter.getItem(position - 1);
        // A registered handler replaces all of the navigation below.
        if (itemClickHandler != null)
        {
        	itemClickHandler.handleDm(item);
        } else {
            
	        // GSM contacts with more than one number open the contact screen; those with one
	        // number open the detail screen for number index 0.
	        if (item.getStatus().equals(NetworkType.GSM))
	        {
	        	GsmContact gsmContact = (GsmContact)item;
	        	
	        	if(gsmContact.getPhoneNumbers().size() > 1)
	        	{
	        		Intent intent = new Intent(getActivity(), GsmContactActivity.class);
	    	        intent.putExtra("buddyUserId", item.getIdentity().toString());	        		
	        		this.startActivity(intent);
	        	} else {
		            Intent intent = new Intent(getActivity(), GSMContactDetailActivity.class);
		            intent.putExtra("buddyUserId", gsmContact.getIdentity().toString());
		            int phoneIndex = 0;
		            intent.putExtra("phoneIndex", phoneIndex);
		            this.startActivity(intent);
	        	}
	        }
	        else 
	        {
		        // Buddies with unread messages open the chat; all others open the profile.
		        Intent intent = new Intent(getActivity(), item.getUnreadCount() != 0 ? ChatActivity.class : UserProfileActivity.class);
		        intent.putExtra("buddyUserId", item.getIdentity().toString());
		        this.startActivity(intent);
	        }
        }
    }
	

	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// When the menu is disabled the system shows an empty menu, and selectedBuddy is left
		// unchanged.
		if (contextMenuEnabled)
		{
			AdapterView.AdapterContextMenuInfo info;
	        try
	        {
	             // A menuInfo of the wrong type is logged and no items are added.
	             info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	            
	        } catch (ClassCastException e)
	        {
	            LogManager.logger.error("BuddylistFragment:onCreateContextMenu Wrong menuInfo in contact list CreateContextMenu");
	            return;
	        }
	        
	        // Position 0 is the search header, so it gets no items.
	        if (info.position != 0) {
	        	selectedBuddy = (Conversation)adapter.getItem(info.position - 1);
		        LogManager.logger.debug("BuddylistFragment:onCreateContextMenu Selected buddy= "+selectedBuddy.getAvatarUrl());
		        ServiceId serviceId = selectedBuddy.getIdentity().getServiceId();
		        // Used as the order value, so items appear in the sequence they are added. For
		        // example, a connected non-test EOFServiceId buddy gets Chat 0, Call 1, Video 2,
		        // Group 3 and Remove 4.
		        int addItemsCount = 0;
		       
		        // Only TELTELIN contacts get menu items; other contacts get an empty menu.
		        if (selectedBuddy.getStatus() == NetworkType.TELTELIN)
		        {
		        	// The test call user never gets chat or group items.
		        	boolean isTestUser = selectedBuddy.getIdentity().getName().equals(Constants.getTestCallId());
		        	if (!isTestUser)
		        	{
			        	menu.add(0, 100, addItemsCount, R.string.contact_list_menu_chat);
			        	addItemsCount++;
		        	}
		        	
		        	CallManager callManager = Application.getInstance().getCallManager();
		             
		        	// Call items need a connection and no active call. Video and group also need
		        	// one of the two EOF service ids.
		        	if ((Application.getInstance().getConnectionManager().isConnected() && !callManager.isInCall()))
		            {
		             	menu.add(0, 101, addItemsCount,R.string.contact_list_menu_call);
		             	addItemsCount++;
		             	if (serviceId == ServiceId.EOFServiceId || serviceId == ServiceId.EOFEchoServiceId)
		             	{
		             		menu.add(0, 102, addItemsCount,R.string.contact_list_menu_video);
			                addItemsCount++;
			                if (!isTestUser)
			                {
			                	menu.add(0, 104, addItemsCount,R.string.contact_list_menu_group);
			                	addItemsCount++;
			                }
	                	}
		            }
		            // Remove depends only on the service id, not on the connection or call state.
		            if (serviceId == ServiceId.EOFServiceId)
		            {
		            	menu.add(0, 103, addItemsCount,"Remove");
		            }
	            }
	
	         }
		}
	}
	
	@Override
	public boolean onContextItemSelected (MenuItem item)
	{
		boolean res = false;
		
		AdapterView.AdapterContextMenuInfo info;
	    try
	    {
	        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	         
	    } catch (ClassCastException e)
	    {
	        LogManager.logger.error("BuddylistFragment:onContextItemSelected Wrong menuInfo in contact list onContextItemSelected");
	        // Falls back to the default handling when the menu info is not an adapter one.
	        return super.onContextItemSelected(item);
	    }
	    
	    // When no buddy was stored, the buddy is looked up again from the menu position, allowing
	    // for the header offset.
	    if (selectedBuddy == null)
	    {
	    	LogManager.logger.error("BuddylistFragment:onContextItemSelected ContextMenuSelection is null, searching by position.");
	    	selectedBuddy = (Conversation)adapter.getItem(info.position - 1);
	    	if (selectedBuddy == null)
	    	{
	    		return super.onContextItemSelected(item);
	    	}
	    		
	    }
	    
	    LogManager.logger.debug("BuddylistFragment:onContextItemSelected Selected Buddy= "+selectedBuddy.getAvatarUrl());
	    
	    // The ids match those added in onCreateContextMenu: 100 chat, 101 call, 102 video, 104
	    // group and 103 remove.
	    switch(item.getItemId())
	    {
	    
	    	case 100:
	     		Intent intent = new Intent(getActivity(), ChatActivity.class);
	            intent.putExtra("buddyUserId", selectedBuddy.getIdentity().toString());
	            // Makes the buddy the current user in CommHandler before the chat screen starts.
	            CommHandler.getInstance().setCurrentUser(selectedBuddy.getIdentity());
	            startActivity(intent);
	            res = true;
	            break;
	            
	        case 101:
	        	new AudioCall(
	        			selectedBuddy).dial((BaseTeltelinActivity)getActivity());
	            res = true;
	            break;
	            
	    	case 102:
	        	new VideoCall(
	        			selectedBuddy).dial((BaseTeltelinActivity)getActivity());
	            res = true;
	            break;
	    	
	    	
	    	case 104:
	    		new GroupVideoCall(selectedBuddy).dial((BaseTeltelinActivity)getActivity());
	            res = true;
	            break;
		   	case 103: //Remove
		   	   // Asks for confirmation first; the OK and Cancel listeners receive this fragment so
		   	   // they can reach selectedBuddy.
		   	   AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
			   alert.setMessage("Are you sure you want to remove " + selectedBuddy.getNickname() + " from your list?");
			   alert.setButton("OK", new DisconnectClickListener(this));
			   alert.setButton2("Cancel", new CancelClickListener(this));
			   alert.show();
			   res = true;
		       break;
	    }
	    // Stays false for ids this menu did not add.
	    return res;
		
	}
    @Override
	public void onResume()
	{
        LogManager.logger.debug("BuddylistFragment:onResume");
		super.onResume();
		// The listener is added, then the ads are refreshed with the current state, so the ad area
		// is correct before any state change arrives.
		Application.getInstance().addStateListener(sessionListener);
		refreshAdsStatus(Application.getInstance().getState() == ServiceState.SESSION_CREATED);		        
	}
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LogManager.logger.debug("BuddyListFragment:onSaveInstanceState saving filter " + filter);
        // Stores the filter text, not the search field contents, so what is restored is the last
        // applied filter.
        savedInstanceState.putString(filterKey, filter);
    }
    
    
    @Override
	public void onPause()
    { 
        LogManager.logger.debug("BuddylistFragment:onPause");
    	
		super.onPause();
		// Detaches the state listener and stops ad fetching, so no ad work continues while the
		// fragment is paused.
		Application.getInstance().removeStateListener(sessionListener);					
		stopFetchingAds();
		UiHelper.hideKeyboardFor((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), new View[]{searchInput});
    }
    @Override
    public void onDestroyView()
    {
        LogManager.logger.debug("BuddylistFragment:onDestroyView");
    	super.onDestroyView();
        if (adapter != null)
        {
        	// The null check covers a view that is destroyed before onActivityCreated has built
        	// the adapter.
        	adapter.release();
        }
    }
    
    public final BuddyListAdapter getAdapter()
    {
    	return adapter;
    }
    
    /**
     * Read each time a context menu is built, so it takes effect for the next menu.
     */
    public final void disableContextMenu()
    {
    	contextMenuEnabled = false;
    }
    
    /**
     * Stops later fetches from starting; a fetch already running continues until stopFetchingAds
     * runs.
     */
    public final void disableAds()
    {
    	shouldDisplayAds = false;    	
    }
    
    public final void setItemClickHandler(DmListener itemClickHandler)
    {
    	this.itemClickHandler = itemClickHandler;
    }
    
    public final void enableSearchHeader()
    {
    	searchHeaderEnabled = true;
    }
    
    /**
     * Shows the ad area and starts fetching only when connected and resumed; otherwise it stops
     * fetching and removes the area from the layout.
     */
    void refreshAdsStatus(boolean isConnected)
    {
        LogManager.logger.debug("BuddylistFragment:refreshAdsStatus Connected=" + isConnected + " Resumed=" + isResumed());
        
    	if (adLayout != null)
    	{
	    	if (isConnected && isResumed())
    		{
    			adLayout.setVisibility(View.VISIBLE);
	    		startFetchingAds();
    		} else
    		{
    			stopFetchingAds();
    			adLayout.setVisibility(View.GONE);
    		}
    	}
    }
    
    
    private void startFetchingAds()
    {
    	LogManager.logger.debug("BuddylistFragment:startFetchingAds "+adsFetching + " mShouldDisplayAds=" + shouldDisplayAds);
    	// Both conditions must hold: fetching is not already running and ads are allowed.
    	if (!adsFetching && shouldDisplayAds) {
    		AdManager2 adaMngr = Application.getInstance().getAdManager();
    		if (adaMngr != null)
    		{
				adaMngr.getProvider(AdProviderId.BUDDY_LIST).fetchAd(adListener);
    		}
    		if (adsManager != null)
    		{
    			adsManager.startAutoRefresh();
    		}
    		// Marked as started even without an ad manager, so a later stop still runs its cleanup
    		// checks.
    		adsFetching = true;
    	}    	
    }
    
    private void stopFetchingAds()
    {
    	LogManager.logger.debug("BuddylistFragment:stopFetchingAds "+adsFetching);
    	// Does nothing unless fetching was started, so repeated calls are harmless.
    	if (adsFetching)
    	{
    		if (adsManager != null)
    		{
    			adsManager.stopAutoRefresh();
    		}
    		AdManager2 adaMngr = Application.getInstance().getAdManager();
    		if (adaMngr!=null)
    		{
				adaMngr.getProvider(AdProviderId.BUDDY_LIST).removeListener(this.adListener);
    		}    			
    		adsFetching = false;
    	}
    }
}
