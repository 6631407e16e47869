/*
 * Decodes a binary list of video rooms into VideoRoom objects. Version 2 adds a shared prefix at
 * the start and an optional display name per room, which is joined to that prefix. Unsupported
 * versions are logged and leave the list empty.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;
import com.teltelin.session.VideoRoom;
import com.teltelin.storage.Utf8Codec;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

public final class MyRoomsSearchResultsMessage extends Message {
	/**
	 * Holds VideoRoom entries in wire order; getRooms returns this same list, not a copy.
	 */
	private ArrayList rooms = new ArrayList(5);
	
	public MyRoomsSearchResultsMessage(byte[] bytes, int version) {
		if (version > 2) {
			LogManager.logger.warn("MyRoomsSearchResultsMessage:MyRoomsSearchResultsMessage " + version + " isn't supported");	
			return;
		}

		int prefixLength = 0;
		String displayPrefix = "";
		int pos = 0;
		//from version 2 included the prefix (belonging entity)
		//<the prefix name length in bytes><prefix name> 
		if (version > 1) {
			prefixLength = readInt(bytes, pos, 2);
			pos += 2;

			displayPrefix = Utf8Codec.decode(bytes, pos, prefixLength).toString();
			pos += prefixLength;
		}
		
		// Each pass consumes one whole room record, and parsing ends when pos reaches the end of
		// the array; with version 1 or lower, a null array gives an empty list.
		while ((bytes != null) && (pos < bytes.length)) {
			//videoroom id
			BigInteger roomId = VideoRoom.parseIdFromBytes(bytes, pos);
			pos += 8;
			
			//room name length
			int nameLength = readInt(bytes, pos, 2);
			pos += 2;
			
			//room name
			String roomName = Utf8Codec.decode(bytes, pos, nameLength).toString();
			pos += nameLength;
			
			//participant count
			int participantCount = readInt(bytes, pos, 2);
			pos += 2;
			
			//creation date
			int creationDateSecondsFromEpoch = readInt(bytes, pos, 4);
			pos += 4;
			// Widening to long before multiplying keeps large values from wrapping: 3,000,000
			// seconds gives 3,000,000,000 milliseconds, beyond int range.
			Date creationDate = new Date(((long) creationDateSecondsFromEpoch) * 1000L);
			
			VideoRoom room = new VideoRoom(roomId, roomName, creationDate);
			room.setParticipantCount(participantCount);
			
			//from version 2 included the prefix(belonging entity)
			//<the prefix name length in bytes><prefix-name>
			if (version > 1) {
				
				//room display name length
				int roomDisplayNameLength = readInt(bytes, pos, 2);
				pos += 2;
				
				//room display name 
				if (roomDisplayNameLength > 0) {
					String roomDisplayName = Utf8Codec.decode(bytes, pos, roomDisplayNameLength).toString();
					pos += roomDisplayNameLength;

					String totalDisplayRoomName = displayPrefix + roomDisplayName;
					room.setDisplayName(totalDisplayRoomName);
				}
			}
			rooms.add(room);
		}
	}
	
	@Override
	public final MessageType getType() {
		return MessageType.MY_ROOMS_SEARCH_RESULTS;
	}
	
	@Override
	public final String toString() {
		return super.toString() + " Rooms: " + rooms.size();
	}
	
	public final ArrayList getRooms() {
		return rooms;
	}
}
