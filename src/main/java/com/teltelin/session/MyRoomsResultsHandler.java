/*
 * Stores the results list from a room search message on the manager. getMyRooms returns that list,
 * and onResult checks it for null to decide whether to search again.
 */
package com.teltelin.session;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.RoomsSearchResultsMessage;

final class MyRoomsResultsHandler implements MessageListener {

  private VideoRoomsManager manager;

  MyRoomsResultsHandler(final VideoRoomsManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onMessage(final Message msg) {
    RoomsSearchResultsMessage message = (RoomsSearchResultsMessage) msg;
    manager.myRoomsResults = message.getResults();
  }
}
