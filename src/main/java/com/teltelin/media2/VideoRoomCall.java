/*
 * Group video call bound to one video room. Construction resolves the room against session data
 * and subscribes the call to contact updates and to room participant messages; resetCall drops
 * both before the base reset. Participant messages are filtered by room id and merged into
 * participants, with new arrivals reported to the DataListener and recorded as active. A forward
 * to another room id swaps the room, reopens any open call window and queues a notice. Dialing the
 * room of the active room call only restarts the call screen.
 */
package com.teltelin.media2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.teltelin.Application;
import com.teltelin.CallManager;
import com.teltelin.ContactCallback;
import com.teltelin.Conversation;
import com.teltelin.comm.TeltelinConnectionManager;
import com.teltelin.comm.message.ConversationNewMessage;
import com.teltelin.comm.message.FarEndRingingForwardMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.VroomParticipantsMessage;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.event.IncomingRoomCallEvent;
import com.teltelin.event.MissedVideoRoomCallEvent;
import com.teltelin.event.VideoRoomEvent;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.session.ParticipantPosition;
import com.teltelin.session.VideoRoom;
import com.teltelin.session.VideoRoomParticipant;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.CallScreenActivity;
import com.teltelin.ui.IncomingRoomCallActivity;
import com.teltelin.ui.WindowKey;
import com.teltelin.ui.WindowManager2;
import com.teltelin.ui.WindowType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class VideoRoomCall extends GroupVideoCall implements MessageListener {
	
	private VideoRoom room;
	/**
	 * Current room members as last reported by onMessage; each participants message for this room
	 * adds newcomers and drops those now absent.
	 */
	HashSet participants = new HashSet(3);
	/**
	 * Everyone seen joining during the call. onMessage adds to it but does not prune it, and
	 * isCallScreenRequired needs it non-empty.
	 */
	private HashSet activeParticipants = new HashSet(3);
	
	/**
	 * Told about each participant the first time that participant is added; when null, no one is
	 * told.
	 */
	private DataListener dataListener = null;
	
	/**
	 * Registered with the context manager in setupRoom; resetCall passes null there in its place.
	 */
	private ContactCallback contactCallback = new VideoRoomFriendRequestListener( this );
	
	/**
	 * room must be non-null; its padded id and name go to GroupVideoCall before setupRoom runs.
	 */
	public VideoRoomCall(CallDirection direction, Conversation conversation, VideoRoom room) {
		super( direction, room.getPaddedId(), conversation, room.getName() );
		setupRoom( room );
	}
	
	public VideoRoomCall(CallDirection direction, VideoRoom room) {
		super( direction, room.getPaddedId(), null, room.getName() );
		setupRoom( room );
	}
	
	public final VideoRoom getRoom() {
		return room;
	}
	
	public final HashSet getParticipants() {
		return participants;
	}

	public final HashSet getActiveParticipants() {
		return activeParticipants;
	}
	
	public final void setDataListener(DataListener dataListener) {
		this.dataListener = dataListener;
	}
	
	/**
	 * Scans linearly and compares positions by identity. Returns null when none matches; if two
	 * participants share a position, HashSet order decides which one is returned.
	 */
	public final VideoRoomParticipant findParticipant(ParticipantPosition position) {
		Iterator iterator = participants.iterator();
		VideoRoomParticipant result = null;
		
		while ( iterator.hasNext() ) {
			VideoRoomParticipant participant = (VideoRoomParticipant)iterator.next();
			if ( participant.getPosition() == position ) {
				
				result = participant;
				break;
			}
		}
		
		return result;
	}
	
	private void setupRoom(VideoRoom room) {
		// Runs first so that room, possibly the session's copy, is set before the subscriptions
		// below deliver messages that read it.
		updateRoom(room);
		
		callManager = MediaType.VIDEO_ROOM_CALL;
		
		// Observe contact updates
		Application.getInstance().getContextManager().addEvent( contactCallback );
		
		// Observe additions and removals of conference participants
		Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.VROOM_PARTICIPANTS, this);
	}

	private void updateRoom(VideoRoom room) {
		this.room = room;
		
		// Prefers the session data's room with the same id and otherwise keeps the given object.
		VideoRoom updatedRoom = Application.getInstance().getSessionData().getRoom( this.room.getRoomId() );
		if ( updatedRoom != null ) this.room = updatedRoom;
	}

	@Override
	protected final boolean tryDial(BaseTeltelinActivity env) {
		// Without a call manager, the dial is refused.
		CallManager mgr = Application.getInstance().getCallManager();
		if (mgr == null) return false;
		
		Call activeCall = mgr.getActiveCall();
		
		// Only an active VideoRoomCall for the same room id short-circuits here; any other active
		// call goes to the base dial logic.
		if ( activeCall != null && activeCall instanceof VideoRoomCall ) {			
			// If the call made is to the same room we're currently at -> simply reset the call
			if ( ((VideoRoomCall)activeCall).room.getRoomId().equals( this.room.getRoomId() ) ) {
				LogManager.logger.warn( "VideoRoomCall:onDial dialed while in the same room, continue and reset." );
				Context context;
				// Falls back to the application context when no activity is given;
				// FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context.
				if ( env == null ) context = Application.getInstance().getAppContext();
				else context = env;
				Intent callScreenIntent = new Intent(context, CallScreenActivity.class);
				callScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(callScreenIntent);
				
				// Returns false so no new dial happens; the existing call keeps running and its
				// call screen is started again.
				return false;
			}
		}
		
		return super.tryDial(env);
	}

	@Override
	protected final int getBusyDialogId(Call call) {
		// Returns 1007 when the given call is missing or not a room call, and 1008 when it is a
		// VideoRoomCall.
		if ( call == null || !(call instanceof VideoRoomCall) ) {
			return 1007;
		}
			
		return 1008;
	}
	
	@Override
	protected final void onFarEndRingingForward(FarEndRingingForwardMessage message) {
		super.onFarEndRingingForward( message );
				
		// The forwarded user id is read as a decimal room id; non-numeric text throws
		// NumberFormatException here.
		BigInteger newRoomId = new BigInteger( message.getUserId() );				
		BigInteger oldRoomId = this.room.getRoomId();
		String roomName = this.room.getName();
		
		// Redirect to another room
		if ( !oldRoomId.equals( newRoomId ) ) {
			// Keeps the old room name with the new id; updateRoom may still replace the room with
			// the session's copy for that id.
			updateRoom( new VideoRoom( newRoomId, roomName ) );
			
			// A window open for the old room is closed and a new one is opened. When no window is
			// open, none is created.
			if ( callWindow != null ) {
				WindowManager2.getInstance().closeWindow( callWindow );
				callWindow = createCallWindow();
			}

			String newRoomMessage;
			Resources resources = Application.getInstance().getAppContext().getResources();
			// Checked on the room after the switch to choose between the two notices.
			if ( room.isJoined() ) {
				newRoomMessage = resources.getString(R.string.public_session_unavailable_new_room_owner );
			}else {
				newRoomMessage = resources.getString(R.string.public_session_unavailable_new_room );
			}
			this.getMessageQueue().offer( newRoomMessage );
		}		
	}
	
	@Override
	protected final void onConversationNew(ConversationNewMessage message) {
		// Posted to the background handler with the current room before base handling runs.
		Application.getInstance().getBackgroundHandler().post(new ActivityLaunchTask(this, room));

		super.onConversationNew(message);
	}

	@Override
	public final void resetCall() {
		// Stop observing contact updates
		Application.getInstance().getContextManager().addEvent( null );
		
		// Don't observe additions and removals of conference participants anymore
		TeltelinConnectionManager connectionManager = Application.getInstance().getConnectionManager();
		// Connection manager and event bus are null-checked, so the base reset is still reached
		// when either is absent.
		if (connectionManager != null) {
			MessageDispatcher eventBus = connectionManager.getEventBus();
			if (eventBus != null) eventBus.removeDestination(MessageType.VROOM_PARTICIPANTS, this);
		}
		
		super.resetCall();
	}
	
	@Override
	protected final void startCallScreen() {
		Intent callScreenIntent = new Intent(Application.getInstance().getAppContext(), IncomingRoomCallActivity.class);
		callScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Requires getBuddy() to be non-null here; its identity goes to the screen as the
		// buddyUserId extra.
		callScreenIntent.putExtra("buddyUserId", getBuddy().getIdentity().toString());
		Application.getInstance().getAppContext().startActivity(callScreenIntent);
	}
	
	@Override
	protected final void onCallConnected() {
		// Replaces inCallNotification with a room call event keyed by getCallInfo(). The buddy is
		// attached only when known, then the event is posted to the event bus.
		inCallNotification = new IncomingRoomCallEvent(this);
		((IncomingRoomCallEvent)inCallNotification).setBuddyId(getCallInfo());
		if (getBuddy() != null) ((IncomingRoomCallEvent)inCallNotification).setCall(getBuddy());
		Application.getInstance().getEventBus().addNotification(inCallNotification);
    }

	@Override
	protected final TeltelinEvent createInCallNotification() {
		LogManager.logger.debug("VideoRoomCall:createCallEvent");
		TeltelinEvent event;
		// Call missed event
		if (direction == CallDirection.INCOMING && getCallState() == CallState.INCOMING && !isRemoteHangup()) {
			// A missed call means incoming direction, still in the INCOMING state and not hung up
			// remotely. This branch needs getBuddy() to be non-null for the nickname.
			event = new MissedVideoRoomCallEvent(room, getBuddy().getNickname());
		} else {
			// Otherwise builds a VideoRoomEvent, with the nickname only when a buddy exists,
			// marked as not new.
			if (getBuddy() != null) event = new VideoRoomEvent(room, getBuddy().getNickname());
			else event = new VideoRoomEvent(room, null);
			((VideoRoomEvent)event).setNew(false);
		}
		
		return event;
	}

	@Override
	public final void dispatchConversation(Conversation conversation) {
		// Handled on the call's handler thread through a SessionUpdateTask.
		runOnHandlerThread( new SessionUpdateTask( this, conversation ) );
	}

	@Override
	protected final WindowKey createCallWindow() {
		// Opens a Room window keyed by the call info and titled with the display name.
		return WindowManager2.getInstance().openWindow(WindowType.Room, getCallInfo(), getDisplayName());
	}
	
	@Override
	public final boolean isCallScreenRequired() {
		// Adds to the base rule at least one active participant; with none, the call screen is not
		// required.
		return super.isCallScreenRequired() && activeParticipants.size() > 0;
	}
	
	// MessageListener
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	public final void onMessage(Message message) {
		Map.Entry entry;
		
		// Other message types fail this cast. Only the entry whose key equals this room's id is
		// used; entries for other rooms are skipped.
		VroomParticipantsMessage inputMessage = (VroomParticipantsMessage) message;
		Iterator participantsByRoom = inputMessage.getParticipantsByRoom().entrySet().iterator();
		
        while (participantsByRoom.hasNext()) {
        	entry = (Map.Entry) participantsByRoom.next();
        	      	
        	// Found relevant participants!
        	if ( ((BigInteger)entry.getKey()).equals( room.getRoomId() ) ) {
        		
        		ArrayList newParticipants = (ArrayList)entry.getValue();    
        		Iterator incomingParticipants = newParticipants.iterator();
        		
        		while ( incomingParticipants.hasNext() ) {
        			VideoRoomParticipant participant = (VideoRoomParticipant)incomingParticipants.next();
        			
        			// add returns false for someone already present, so each participant is
        			// reported once. Example: participants {A, B}, incoming [B, C]: only C is
        			// added, reported and marked active. retainAll then drops A, leaving {B, C},
        			// while activeParticipants still holds A.
        			if ( participants.add( participant ) ) {
        				if ( dataListener != null ) dataListener.onDataReady(participant);
        				
        				activeParticipants.add( participant );
        			}
        		}
        		
        		// Drop participants that are no longer in the room
        		participants.retainAll(newParticipants);
        	}	        	
        }		
	}
}
