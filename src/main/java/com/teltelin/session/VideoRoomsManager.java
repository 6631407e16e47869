/*
 * Keeps the client's video-room state and owns the three message handlers that fill it. start
 * subscribes those handlers to their message types and registers for application state changes;
 * stop must be called to undo this. On each session creation, onResult requests the user's rooms
 * and also sends a room search while no search results have been stored. The handlers write the
 * package-private maps and lists directly, and listeners in the inherited list are told when the
 * room list is rebuilt.
 */
package com.teltelin.session;

import com.teltelin.Application;
import com.teltelin.ActivityLifecycleListener;
import com.teltelin.ListenerList;
import com.teltelin.ResultCallback;
import com.teltelin.ServiceState;
import com.teltelin.comm.TeltelinConnectionManager;
import com.teltelin.comm.message.GetMyRoomsRequest;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.VroomsSearchQuery;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

public final class VideoRoomsManager extends ListenerList implements ResultCallback, ActivityLifecycleListener {

  /**
   * Stays null until the first search-results message. Until then, each session creation also
   * sends a room search.
   */
  ArrayList myRoomsResults;
  /**
   * Maps room id to VideoRoom. The rooms list handler rebuilds it wholesale, and the participants
   * handler uses it to ignore unknown rooms.
   */
  HashMap roomsById = new HashMap();
  /**
   * Window keys for the open room windows, one for each room in roomsById.
   */
  ArrayList roomList = new ArrayList(4);
  /**
   * Maps room id to its latest participant list. Entries are replaced here but never removed.
   */
  HashMap participantsByRoom = new HashMap();
  /**
   * Maps room id to its status event, so later participant updates change the existing
   * notification instead of adding another.
   */
  HashMap eventsByRoom= new HashMap(3);

  private MessageListener myRoomsListener = new RoomsListHandler(this);
  private MessageListener participantsListener = new ParticipantsMessageHandler(this);
  private MessageListener searchListener = new MyRoomsResultsHandler(this);

  /**
   * stop must remove these same listener instances, which are created once per manager.
   */
  @Override
  public final void start() {
    TeltelinConnectionManager connectionManager = Application.getInstance().getConnectionManager();
    connectionManager.getEventBus().addDestination(MessageType.MY_ROOMS_SEARCH_RESULTS, myRoomsListener);
    connectionManager.getEventBus().addDestination(MessageType.VROOM_PARTICIPANTS, participantsListener);
    connectionManager.getEventBus().addDestination(MessageType.VROOMS_SEARCH_RESULTS, searchListener);
    Application.getInstance().addStateListener(this);
  }

  @Override
  public final void stop() {
    TeltelinConnectionManager connectionManager = Application.getInstance().getConnectionManager();
    connectionManager.getEventBus().removeDestination(MessageType.MY_ROOMS_SEARCH_RESULTS, myRoomsListener);
    connectionManager.getEventBus().removeDestination(MessageType.VROOM_PARTICIPANTS, participantsListener);
    connectionManager.getEventBus().removeDestination(MessageType.VROOMS_SEARCH_RESULTS, searchListener);
    Application.getInstance().removeStateListener(this);
  }

  @Override
  public final void onResult(final ServiceState state) {
    if (state == ServiceState.SESSION_CREATED) {
      try {
        TeltelinConnectionManager connectionManager = Application.getInstance().getConnectionManager();
        GetMyRoomsRequest getMyRoomsMessage = new GetMyRoomsRequest();
        connectionManager.getSessionSender().onMessage(getMyRoomsMessage);
        if (myRoomsResults == null) {
          VroomsSearchQuery searchMessage = new VroomsSearchQuery("");
          connectionManager.getSessionSender().onMessage(searchMessage);
        }
      } catch (IOException e) {
        LogManager.logger.error("VideoRoomsManager:onApplicationStateChanged Error: " + e.toString());
        e.printStackTrace();
      }
    }
  }

  public final ArrayList getRooms() {
    // Returns a new list, so changing it does not affect the map. The order follows the HashMap,
    // not the server.
    return new ArrayList(roomsById.values());
  }

  public final ArrayList getMyRooms() {
    // Returns the stored list itself, or null before any search results have arrived.
    return myRoomsResults;
  }

  public final VideoRoom getRoom(BigInteger id) {
    return (VideoRoom) roomsById.get(id);
  }
}
