/*
 * Lists the user's video rooms and dials a room when it is tapped. onActivityCreated fills the
 * adapter from the rooms already held in session data. onResume sends a request for the current
 * rooms and listens for answers. Each answer updates the list on the UI thread and schedules
 * refreshTask on the background handler 10 seconds later. onPause stops listening and cancels any
 * pending refreshTask.
 */
package com.teltelin.ui.frag;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.teltelin.Application;
import com.teltelin.ExtendedHandler;
import com.teltelin.ServiceState;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.comm.message.GetMyRoomsRequest;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.CallDirection;
import com.teltelin.media2.VideoRoomCall;
import com.teltelin.session.RoomListListener;
import com.teltelin.session.VideoRoom;
import com.teltelin.session.VideoRoomsManager;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.RoomTimeRow;

import java.io.IOException;
import java.util.ArrayList;

public class MyVideoRoomsFragment extends ListFragment implements RoomListListener {
    
	private ListView roomList;
    /**
     * Posted with a delay after each room list arrives; refreshRooms and onPause remove any
     * pending copy.
     */
    private Runnable refreshTask = new CreateRoomRunnable(this);
    /**
     * Assigned in onActivityCreated; onPause, refreshRooms and onRoomsReceived all depend on it
     * being set.
     */
    private ExtendedHandler handler;
    RoomTimeRow adapter ;
    
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		
        LogManager.logger.debug("MyVideoRoomsFragment:onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        
        handler = Application.getInstance().getBackgroundHandler();
        
        roomList = this.getListView();
        roomList.setBackgroundColor(0xFFFFFFFF);
        roomList.setDivider(null);
		roomList.setVerticalFadingEdgeEnabled(false);
		roomList.setHorizontalFadingEdgeEnabled(false);
		roomList.setCacheColorHint(0xFFFFFFFF);
		
		adapter = new RoomTimeRow(getActivity());    
		// Copies the rooms into a new list, so the adapter does not hold the session data's own
		// list.
		ArrayList<VideoRoom> rooms = new ArrayList<VideoRoom>();
		for (VideoRoom room : (ArrayList<VideoRoom>)Application.getInstance().getSessionData().getRooms())
		{
			rooms.add(room);
		}
		adapter.setRooms(rooms);
	    setListAdapter(adapter);
	}
	
	@Override
    public void onResume()
	{
		super.onResume();
        // The request goes out before the listener is added.
        refreshRooms();
		VideoRoomsManager roomsManager = Application.getInstance().getSessionData();
	    if (roomsManager != null)
	    {
	    	roomsManager.addListener(this);
	    }		
	}
	
	@Override
    public void onPause()
	{
		super.onPause();
		VideoRoomsManager roomsManager = Application.getInstance().getSessionData();
	    if (roomsManager != null)
	    {
	    	roomsManager.removeListener(this);
	    }
	    // Cancels the delayed refresh so no further work is scheduled after the pause.
	    handler.removeCallbacks(refreshTask);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (adapter!=null)
		{
			// The null check covers a fragment destroyed before onActivityCreated created the
			// adapter.
			adapter.flushLog();
		}
	}
	
	@Override
	public final void onRoomsReceived(final ArrayList rooms)
	{
		// Room lists can arrive off the UI thread, so the list update is posted to the UI thread.
		getActivity().runOnUiThread(new VideoRoomsListUpdater(this, rooms));
		// Each answer schedules the next refresh 10000 ms later.
		handler.postDelayed(refreshTask, 10000L);
	}
    
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // No header here, so the list position is used directly as the adapter index.
        VideoRoom room = (VideoRoom)adapter.getItem(position);
    	LogManager.logger.debug("MyVideoRoomsFragment:onListItemClick selected room = " + room.toString());
    	AnalyticsManager.reportEvent("UserActions", "Join video room", "My Video rooms list");
    	new VideoRoomCall(CallDirection.OUTGOING,
                room).dial((BaseTeltelinActivity)getActivity());
    }
    
    final void refreshRooms()
    {
    	 // Drops any pending refresh so only the request sent now is outstanding.
    	 handler.removeCallbacks(refreshTask);
 		
 		GetMyRoomsRequest req = new GetMyRoomsRequest();
 		 // Without a created session nothing is sent, so no answer arrives and no further refresh
 		 // is scheduled.
 		 if (Application.getInstance().getState() == ServiceState.SESSION_CREATED)
         {
             try
             {
                 Application.getInstance().getConnectionManager().getSessionSender().onMessage(req);
             } catch (IOException e)
             {
                 // A send failure is logged and the list keeps its current rooms.
                 LogManager.logger.warn("MyVideoRoomsActivity:performQuery  Error while getting my rooms. " + e.toString());
                 e.printStackTrace();
             }
         }
    }
}
