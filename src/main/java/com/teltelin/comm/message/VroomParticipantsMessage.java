/*
 * Decodes a binary list of rooms and their participants into a map from room id to participant
 * list. Each room record is an 8-byte id and a 2-byte count, followed by that many participant
 * records. Versions above 1 are logged and leave the map empty.
 */
package com.teltelin.comm.message;

import com.teltelin.ServiceId;
import com.teltelin.UserId;
import com.teltelin.logging.LogManager;
import com.teltelin.session.ParticipantPosition;
import com.teltelin.session.VideoRoom;
import com.teltelin.session.VideoRoomParticipant;
import com.teltelin.storage.Utf8Codec;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

public final class VroomParticipantsMessage extends Message {
	/**
	 * Keys are BigInteger room ids and values are ArrayLists of VideoRoomParticipant;
	 * getParticipantsByRoom returns this same map.
	 */
	private HashMap participantsByRoom = new HashMap();
	
	public VroomParticipantsMessage(byte[] bytes, int version) {
		if (version > 1) {
			LogManager.logger.warn("ParticipantsMessage:ParticipantsMessage " + version + " isn't supported");	
			return;
		}

		int pos = 0;
		while ((bytes != null) && (pos < bytes.length)) {
			BigInteger roomId = VideoRoom.parseIdFromBytes(bytes, pos);
			pos += 8;
			
			int participantCount = readInt(bytes, pos, 2);
			pos += 2;
			
			// BigInteger keys compare by value, so a room id that appears twice adds its
			// participants to the same list.
			ArrayList participants = ((ArrayList) participantsByRoom.get(roomId));
			
			if (participants == null) {
				participants = new ArrayList(3);
				participantsByRoom.put(roomId, participants);
			}
			
			//add the information about the room participants
			for (int i = 0; i < participantCount; i++) {
				//participant id
				int id = readInt(bytes, pos, 4);
				pos += 4;
				
				//user id
				int teltelinIdLength = readInt(bytes, pos, 2);
				pos += 2;
				// The user id bytes are decoded with the platform default charset, unlike the
				// UTF-8 display name.
				UserId participantUserId = new UserId(new String(bytes, pos, teltelinIdLength), ServiceId.EOFServiceId);
				pos += teltelinIdLength;
				
				//display name
				int displayNameLength = readInt(bytes, pos, 2);
				pos += 2;
				
				String participantName = Utf8Codec.decode(bytes, pos, displayNameLength).toString();
				pos += displayNameLength;
				
				VideoRoomParticipant participant = new VideoRoomParticipant(id, roomId, participantUserId, participantName);
	
				//participant status
				int participantStatus = readInt(bytes, pos, 4);
				pos += 4;
				participant.setActive((participantStatus & 0x01) != 0);
				participant.setMuted((participantStatus & 0x02) != 0);
				
				// Only the first set bit among 0x10, 0x20 and 0x40 picks the position: 0x13 is
				// active, muted and TOP_LEFT, 0x60 gives TOP_RIGHT, and none of them leaves the
				// position unset.
				if ((participantStatus & 0x10) != 0) {
					participant.setPosition(ParticipantPosition.TOP_LEFT);
				}
				
				else if ((participantStatus & 0x20) != 0) {
					participant.setPosition(ParticipantPosition.TOP_RIGHT);
				}
				
				else if ((participantStatus & 0x40) != 0) {
					participant.setPosition(ParticipantPosition.BOTTOM_RIGHT);
				}
				participants.add(participant);
			}
		}
	}
	
	public final HashMap getParticipantsByRoom() {
		return participantsByRoom;
	}
	
	@Override
	public final MessageType getType() {
		return MessageType.VROOM_PARTICIPANTS;
	}
}
