package com.teltelin.comm.message;

import com.teltelin.UserId;
import com.teltelin.ServiceId;
import com.teltelin.logging.LogManager;
import com.teltelin.session.VideoRoom;
import com.teltelin.storage.Utf8Codec;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

/**
 * Payload layout:
 * 
 * 0-1 : Size of URL prefix.
 * 
 * Next : URL prefix.
 * 
 * PER ROOM :
 * 
 * 8 bytes : Room id.
 * 
 * 2 bytes : Size of the room name, then the room name string.
 * 
 * Next 2 bytes : participant count.
 * 
 * Next 4 bytes : creation date in seconds.
 * 
 * Next 2 bytes : Display name size, then the display name.
 * 
 * Next 2 bytes : Admin user id length, then the admin user id.
 * 
 * Next 2 bytes : Admin user nickname length, then the admin user nickname.
 * 
 * Next Room ....
 */
public final class RoomsSearchResultsMessage extends Message {

	private ArrayList<VideoRoom> results = new ArrayList<VideoRoom>(20);

	public RoomsSearchResultsMessage(byte[] bytes, int version) {

		if (version > 2) {

			LogManager.logger.error("VRoomsSearchResultsMessage:VRoomsSearchResultsMessage " + version + " isn't supported");
			return;
		}

		int urlLen = readInt(bytes, 0, 2);
		String urlPrefx = Utf8Codec.decode(bytes, 2, urlLen).toString();
		int index = urlLen + 2;
		
		LogManager.logger.debug("VRoomsSearchResultsMessage:VRoomsSearchResultsMessage urlPrefix=" +  urlPrefx);

		while (bytes != null && index < bytes.length) {
			BigInteger id = VideoRoom.parseIdFromBytes(bytes, index);
			index += 8;

			int nameSize = readInt(bytes, index, 2);
			String name = Utf8Codec.decode(bytes, index += 2, nameSize).toString();
			index += nameSize;

			int partSize = readInt(bytes, index, 2);
			index += 2;

			// creation time
			int timeSize = readInt(bytes, index, 4);
			index += 4;

			long time = timeSize * 1000L;

			VideoRoom v = new VideoRoom(id, name, new Date(time));

			v.setParticipantCount(partSize);

			int dSize = readInt(bytes, index, 2);
			index += 2;

			if (dSize > 0) {
				String dName = Utf8Codec.decode(bytes, index, dSize).toString();
				index += dSize;

				v.setDisplayName(urlPrefx + dName);
			}

			int adminUserIdSize = readInt(bytes, index, 2);
			index += 2;
			byte[] adminId = new byte[adminUserIdSize];

			System.arraycopy(bytes, index, adminId, 0, adminUserIdSize);
			v.setAdminUserId(new UserId(new String(adminId), ServiceId.EOFServiceId));
			index += adminUserIdSize;

			int adminNickNameSize = readInt(bytes, index, 2);
			index += 2;
			String adminNickName = Utf8Codec.decode(bytes, index, adminNickNameSize).toString();
			v.setAdminNickname(adminNickName);

			index += adminNickNameSize;
			
			results.add(v);
		}
	}

	public MessageType getType() {

		return MessageType.VROOMS_SEARCH_RESULTS;
	}

	public java.util.ArrayList getResults() {

		return results;
	}

	public String toString() {

		return super.toString() + " Rooms: " + results.size();
	}
}
