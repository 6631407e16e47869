/*
 * Holds one video room's identity and metadata. Equality and hashing use only the room id, so
 * copies of a room from different messages compare equal; isJoined relies on this when searching
 * the manager's room list. close sends a close request for the room. Two static helpers convert
 * ids to and from an 8-byte, least-significant-first form.
 */
package com.teltelin.session;

import com.teltelin.Application;
import com.teltelin.ServiceId;
import com.teltelin.UserId;
import com.teltelin.VidConHelper;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.comm.message.CloseVroomMessage;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Date;

public final class VideoRoom {

  private BigInteger roomId;
  private String name;
  private Date creationTime;
  private UserId adminUserId;
  private String adminNickname;
  /**
   * Built from the unpadded room id, whereas the rooms list handler keys windows by getPaddedId.
   */
  private UserId fakeUserId;
  private String displayName;
  private int participantCount;
  /**
   * Holds the first membership answer obtained while a manager exists. Once set, it is kept for
   * this object's lifetime, so later changes to the room list are not reflected.
   */
  private Boolean joinedCache = null;

  public VideoRoom(final BigInteger id, final String name) {
    this.roomId = id;
    this.name = name;
    fakeUserId = new UserId(roomId.toString(), ServiceId.EFastVideoConf);
  }

  public VideoRoom(final BigInteger id, final String name, final Date creationTime) {
    this(id, name);
    this.creationTime = creationTime;
  }

  public final BigInteger getRoomId() {
    return roomId;
  }

  public final UserId getFakeUserId() {
    return fakeUserId;
  }

  public final String getName() {
    return name;
  }

  public final Date getCreationTime() {
    return creationTime;
  }

  public final String getDisplayName() {
    return displayName;
  }

  public final String getAdminNickname() {
    return adminNickname;
  }

  public final int getParticipantCount() {
    return participantCount;
  }

  public final void setDisplayName(final String displayName) {
    this.displayName = displayName;
  }

  /**
   * True when this user administers the room.
   */
  public final boolean isOwner() {
    // The signed-in user's identity is read on every call. The result is false while no admin is
    // set.
    return adminUserId != null
        && adminUserId.equals(Application.getInstance().getSessionHolder().getSelfContact().getIdentity());
  }

  public final void setAdminUserId(final UserId adminUserId) {
    this.adminUserId = adminUserId;
  }

  public final void setAdminNickname(final String adminNickname) {
    this.adminNickname = adminNickname;
  }

  public final void setParticipantCount(final int participantCount) {
    this.participantCount = participantCount;
  }

  public final boolean isJoined() {
    boolean isJoined;
    if (joinedCache != null) {
      isJoined = joinedCache;
    } else {
      VideoRoomsManager videoRoomsManager = Application.getInstance().getSessionData();
      if (videoRoomsManager != null) {
        // contains uses equals, so this matches any listed room with the same id.
        isJoined = videoRoomsManager.getRooms().contains(this);
        joinedCache = isJoined;
      } else {
        // Nothing is cached here, so a later call can check again once a manager exists.
        isJoined = false;
      }
    }
    return isJoined;
  }

  public final void close() {
    try {
      // The id is sent in the 8-byte form from idToBytes. The analytics event is recorded only if
      // sending does not throw IOException.
      final CloseVroomMessage closeVroomMessage = new CloseVroomMessage(idToBytes(roomId));
      Application.getInstance().getConnectionManager().getSessionSender().onMessage(closeVroomMessage);
      final AnalyticsManager analytics = Application.getInstance().getAnalytics();
      if (analytics != null) {
        analytics.trackEvent("UserActions", "Close video room", "", 0);
      }
    } catch (IOException e) {
      LogManager.logger.error("VideoRoomBase:close error while closing room. " + e.toString());
    }
  }

  public final String getPaddedId() {
    // Left-pads the decimal id with zeros up to VidConHelper.SESSION_ID_LENGTH. If that length
    // were 6, id 42 would become 000042. Ids already that long or longer are returned unchanged.
    String id = String.valueOf(roomId);
    int length = id.length();
    if (length < VidConHelper.SESSION_ID_LENGTH) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < VidConHelper.SESSION_ID_LENGTH - length; i++) {
        sb.append('0');
      }
      id = sb.append(id).toString();
    }
    return id;
  }

  @Override
  public final String toString() {
    return "VideoRoom [mId=" + roomId + ", mName=" + name + ", mCreationTime=" + creationTime + ", mAdminUserId=" + adminUserId + ", mAdminNickname=" + adminNickname + ", mFakeUserId=" + fakeUserId + "]";
  }

  @Override
  public final int hashCode() {
    // Uses the same single field as equals, so rooms can serve as hash keys.
    return roomId.hashCode();
  }

  @Override
  public final boolean equals(final Object obj) {
    boolean result;
    if (this == obj) {
      result = true;
    } else if (obj == null) {
      result = false;
    } else if (!(obj instanceof VideoRoom)) {
      result = false;
    } else {
      VideoRoom other = (VideoRoom) obj;
      result = roomId.equals(other.roomId);
    }
    return result;
  }

  /**
   * Reads the 8 bytes starting at offset, least significant first, and reverses them into
   * positions 1 to 8. Position 0 stays zero as a sign byte, so the result is never negative. For
   * example, the bytes 01 00 00 00 00 00 00 00 give 1. The array needs at least offset+8 bytes.
   */
  public static BigInteger parseIdFromBytes(byte[] data, int offset) {
    byte[] reversedData = new byte[9];
    for (int i = 1; i < reversedData.length; i++) {
      reversedData[i] = data[8 - i + offset];
    }
    return new BigInteger(reversedData);
  }

  /**
   * Writes the id's bytes least significant first into 8 bytes, padding the high end with zeros.
   * For values of 2^63 and above, the leading zero sign byte from toByteArray falls off the end.
   * For example, 1 becomes 01 followed by seven zero bytes, which parseIdFromBytes reads back as
   * 1.
   */
  public static byte[] idToBytes(BigInteger value) {
    byte[] result = new byte[8];
    byte[] valueBytes = value.toByteArray();
    int valueIndex = valueBytes.length - 1;
    for (int j = 0; j < result.length; j++) {
      if (valueIndex >= 0) {
        result[j] = valueBytes[valueIndex];
        valueIndex--;
      } else {
        result[j] = 0;
      }
    }
    return result;
  }
}
