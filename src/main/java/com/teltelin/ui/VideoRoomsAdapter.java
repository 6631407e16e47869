/*
 * Supplies rows for a list of video rooms: one row for each VideoRoom, a no-results row when the
 * list is empty, an optional refresh footer and blank filler rows. setRooms replaces the data and
 * triggers a redraw. getView picks the kind of row from the position, fills room rows through a
 * RoomViewHolder kept in the view's tag, and hands each holder to a DelayedLoader. While
 * onConnectivityChange has last reported no connection, the adapter reports zero rows.
 * enableRefresh must be called before setRooms for itemCount to include the footer.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltelin.Application;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;
import com.teltelin.storage.DelayedLoader;

import java.math.BigInteger;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoRoomsAdapter extends BaseAdapter {
	/**
	 * Loaded once, at class load, from the Application's context, so that context must exist
	 * before this class is first used; even positions get zebraColor and odd ones whiteColor.
	 */
	private static ColorDrawable zebraColor= new ColorDrawable(Application.getInstance().getAppContext().getResources().getColor(R.color.videorooms_list_zebra));
	private static ColorDrawable whiteColor=new ColorDrawable(0xffffffff);
	private static Drawable selectedDrawable=Application.getInstance().getAppContext().getResources().getDrawable(R.drawable.listview_selected);

    private static final int[] pressedState = new int[]{ android.R.attr.state_pressed };
    private static final int[] selectedState = new int[]{ android.R.attr.state_selected };
    private static final int[] defaultState = new int[]{};
    private ArrayList rooms;

    /**
     * Indicates if network connection is established.
     * If network is not connected this Adapter will not draw anything
     */
    private boolean connected = true;
    
    private boolean showRefresh=false;
    
    private DelayedLoader logger = new DelayedLoader("VRoom"); 

    Activity activity;

    /**
     * Starts at Integer.MAX_VALUE and is recomputed only in setRooms: 1 plus the room count when
     * the footer is enabled, otherwise MAX_VALUE.
     */
    private int itemCount=Integer.MAX_VALUE;

    HashMap bitmapCache=null;
    BigInteger[] roomIdCache;

    int pageIndex=0;
    int capacity=0;
    
    private String ownerLabel;
    private String creationTimeLabel;
    private String footerText;
    
    public VideoRoomsAdapter(Activity activity) {
        this.activity=activity;
        ownerLabel = this.activity.getResources().getString(R.string.rooms_list_owner); 
        creationTimeLabel = this.activity.getResources().getString(R.string.room_creation_time_prefix);

        
        capacity=20;
        bitmapCache=new HashMap(capacity);
        roomIdCache=new BigInteger[capacity];
    }
    
    public final void flushLog() {
    	logger.cancel();
    }
    public final void setRooms(ArrayList rms) {
        // A null argument becomes an empty list, so after the first setRooms, rooms is never null
        // and position 0 shows the no-results row.
        rooms=rms==null?new ArrayList():rms;

        if (!showRefresh){  
        	itemCount=Integer.MAX_VALUE;
        } else {
        	itemCount=1+(rooms==null?0:rooms.size());            
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(!connected){
            return 0;
        }
        else{
	        if (!showRefresh){  
	        	return ( rooms==null?0:rooms.size());          
	        } else {
	            // With the footer on, this always works out to 21: for 5 rooms, 5 + 15 + 1 = 21,
	            // where positions 0-4 are rooms, 5 is the footer and 6-20 are fillers.
	            int count=    (rooms==null?0:rooms.size())+(20-(rooms==null?0:rooms.size()))+1;
	            return count;       
	        }
        }
    }
    
    public final int getVisibleCount() {
        return !connected?0:itemCount;
    }
    

    @Override
    public Object getItem(int position) {
        return ( rooms==null||position>rooms.size())?null
                :showRefresh&&position== rooms.size()?footerText:rooms.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        RoomViewHolder holder = null;
        VideoRoom vRoom=null;


        // Branch order matters: with an empty list, position 0 takes the no-results layout even
        // when the refresh footer is on, since position and size are both 0.
        if ((position==0)&&rooms!=null&& rooms.size() == 0) {
            item = LayoutInflater.from(activity).
                            inflate(R.layout.vrooms_list_no_results, null);
        }
        else if(rooms==null||position>rooms.size()){

            item = LayoutInflater.from(activity)
                    .inflate(R.layout.filler_item, null);

        } else if(showRefresh&&position== rooms.size()){
			item = LayoutInflater.from(activity).inflate(R.layout.refresh_item, null);
		} else {
        	vRoom=(VideoRoom)rooms.get(position);
	        if (item != null) {
	        	// Layouts inflated in the other branches get no tag here, so recycling one of them
	        	// leaves holder null and forces a fresh room layout below.
	        	holder=(RoomViewHolder)item.getTag();

	        }
	
	
	
	        // Need to recreate view?
	        if(null==item||holder==null||!holder.allViewsFound){
	            item = LayoutInflater.from(activity)
	                    .inflate(R.layout.vroom_item, null);
	
	            holder = new RoomViewHolder(this, item);
	
	            // make holder last for view
	            item.setTag(holder);
	
	
	            item.setDrawingCacheBackgroundColor(0xffffffff);
	        }
	        
	        holder.roomInfo=vRoom;
	
	        hideExtraView(holder, vRoom);
	
	        item.setId(position);
	        
	        String nickname = vRoom.getName();
	        
	        holder.roomName.setText(nickname);
	        
	        if (nickname != null) {
        		// The base direction comes from the first strong character and defaults to
        		// left-to-right; a name that begins with a Hebrew letter is aligned RIGHT, while
        		// "Room 1" is aligned LEFT.
        		Bidi bidi = new Bidi(nickname, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
	        	int direction = bidi.isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT;
	        	holder.roomName.setGravity(direction | Gravity.CENTER_VERTICAL);
	        }
	
	        String ownerText = getOwnerText(vRoom);
	        holder.roomDesc.setText(ownerText);
	        if (ownerText != null) {
        		Bidi bidi = new Bidi(ownerText, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
	        	int direction = bidi.isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT;
	        	holder.roomDesc.setGravity(direction | Gravity.CENTER_VERTICAL); 
	        }
	        
	        String creationLine = getCreationLine(vRoom);
	        // The built-in label methods always return a concatenated, non-null string, so the
	        // null check and the GONE branch matter only when a subclass overrides
	        // getCreationLine.
	        if (creationLine != null) {
		        holder.creationTime.setText(creationLine);
		        holder.creationTime.setVisibility(View.VISIBLE);
	        } else {
		        holder.creationTime.setVisibility(View.GONE);
	        }
	
	        Bitmap avatar=(Bitmap)bitmapCache.get(vRoom.getRoomId());
	        // Clearing the image on a cache miss keeps a recycled row from showing the previous
	        // room's avatar.
	        if(avatar==null){
	
	            holder.roomImage.setImageBitmap(null);
	
	
	        }else{
	            holder.roomImage.setImageBitmap(avatar);    
	        }
	        
	        
	        logger.schedule(holder);
	        
		}
        // Room rows, the no-results row and the footer get the pressed/selected background,
        // striped by position parity; filler rows past the list keep their inflated background.
        if (rooms!=null && position<=rooms.size()) {
	        StateListDrawable drawable = new StateListDrawable();
	        drawable.addState(pressedState, selectedDrawable);
	        drawable.addState(selectedState, selectedDrawable);
	        
	        if (position % 2 == 0) {
	        	drawable.addState(defaultState, zebraColor);
	        } else {
	        	drawable.addState(defaultState, whiteColor);
	        }
	        
	        item.setBackgroundColor(0);
	        item.setBackgroundDrawable(drawable);
        }

        return item;
    }

    /**
     * Called by Activity when connectivity state changed
     * @param isConnected indicates if network is currently connected
     */
    public final void onConnectivityChange ( boolean isConnected ) {
        LogManager.logger.debug("VideoRoomsAdapter:onConnectivityChange isConnected=" + isConnected );
        this.connected = isConnected;
        this.notifyDataSetChanged();
    }

    protected final Activity getActivity () {
        return this.activity;
    }
    
    protected static String getCreationTimeText(VideoRoom vRoom) {
        long time = vRoom.getCreationTime().getTime();
        
        long now = System.currentTimeMillis();
        
        // A creation time later than the device clock is clamped to now, so the span never points
        // into the future; a room stamped two minutes ahead shows as created now.
        String creationTime = DateUtils.getRelativeTimeSpanString(
        		now < time ? now : time, 
        		now, 
        		60000, // minute in milliseconds 
        		DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        
        return creationTime;

    }
    
    protected String getOwnerText(VideoRoom vRoom) {
        return this.ownerLabel + " " + vRoom.getAdminNickname();
    }

    protected String getCreationLine(VideoRoom vRoom) {
        return this.creationTimeLabel + " " + getCreationTimeText(vRoom);    	
    }
    
    protected void hideExtraView(RoomViewHolder hld, VideoRoom ctt) {
    	hld.rightButton.setVisibility(View.GONE);
    }    

	public final void enableRefresh() {
		showRefresh=true;		
	}

	public final void setFooterText(String txt) {
		footerText=txt;
		
	}
}
