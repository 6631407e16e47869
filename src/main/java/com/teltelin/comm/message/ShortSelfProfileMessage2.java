/*
 * Decodes the user's own short profile from a byte array with a running offset p. The fields are a
 * two-byte version, a UTF-8 nickname and mood each with a one-byte length, three boolean flags, a
 * phone-book search state, a presence status, the phone and email each with a one-byte length, and
 * a final avatar format byte. Each field starts where the previous one ended, so reordering any
 * read shifts every later field.
 */
package com.teltelin.comm.message;

import com.teltelin.PresenceStatus;
import com.teltelin.ValidationState;
import com.teltelin.storage.Utf8Codec;

public class ShortSelfProfileMessage2 extends Message {
	
   public ShortSelfProfileMessage2(byte[] bytes) {
      super();

      int p = 0;

      m_version = readInt(bytes, p, 2);
      p += 2;
      // Nickname "Al" with an empty mood, for example, puts the nick length at 2, the nick at 3
      // and 4, the mood length at 5 and the three flags at 6, 7 and 8.
      int len = readInt(bytes, p, 1);
      p+=1;
      m_nick = Utf8Codec.decode(bytes, p, len).toString();
      p+=len;
      len = readInt(bytes, p, 1);
      p+=1;
      m_mood = Utf8Codec.decode(bytes, p, len).toString();
      p+=len;
      
      // A flag is true only for exactly 1; any other byte, 2 included, gives false.
      m_showSignature = bytes[p++]==1;
      m_showMoodText = bytes[p++]==1;
      m_scanAddressBook = bytes[p++]==1;
      m_searchPhoneBook = RoomInvitationState.fromByte(bytes[p++]);
      m_status = PresenceStatus.fromByte(bytes[p++]);
      
      //Phone
      len = readInt(bytes, p, 1);
      p+=1;
      // The phone number and email are decoded with the platform default charset, unlike the UTF-8
      // nickname and mood.
      m_phone = new String(bytes,p,len);
      p+=len;
      
      //Email
      len = readInt(bytes, p, 1);
      p+=1;
      m_email = new String(bytes,p,len);
      p+=len;
      
      // The last field is read at p without advancing it, and any bytes after it are ignored.
      m_avatarFormat = ValidationState.fromCode(bytes[p]);
   }
   
   @Override
   public String toString() {
      return super.toString() + " (V=" + m_version + " Nick=" + m_nick + " Mood=" + m_mood + " Phone=" + m_phone + " Email=" + m_email +" SearchPB="+ m_searchPhoneBook + ")";
   }

   @Override
   public MessageType getType() {
      return MessageType.SHORT_SELF_PROFILE2;
   }
	
   public final String getNick(){
      return m_nick;
   }
	
   public final int getVersion(){
      return m_version;
   }
	
   public final String getMood(){
      return m_mood;
   }
	
   public final RoomInvitationState getSearchPhoneBook(){
      return m_searchPhoneBook;
   }
	
   public final String getPhone(){
      return m_phone;
   }
	
   public final String getEmail(){
      return m_email;
   }
	
   private String m_nick;
   private String m_mood;
   private String m_phone;
   private String m_email;
   private boolean m_showSignature;
   private boolean m_showMoodText;
   private boolean m_scanAddressBook;
   private PresenceStatus m_status;
   private RoomInvitationState m_searchPhoneBook;
   private int m_version;
   private ValidationState m_avatarFormat;
}
