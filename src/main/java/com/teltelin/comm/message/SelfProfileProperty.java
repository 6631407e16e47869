/*
 * Maps self-profile properties to their one-byte wire codes; no constant uses code 2. fromByte
 * scans every constant, and for a byte that matches none, such as 2 or 12, it throws
 * CommandFormatException unchecked through sneakyThrow.
 */
package com.teltelin.comm.message;

public enum SelfProfileProperty{
   NICKNAME(0),
   MOOD_TEXT(1),
   FIND_BY_PHONE(3),
   SHOW_SIGNATURE(4),
   SHOW_MOOD_TEXT(5),
   SCAN_ADDRESS_BOOK(6),
   SELF_STATUS(7),
   IMAGE_SIZE(8),
   PHONE_NUMBER(9),
   EMAIL(10),
   EMAIL_FLAGS(11);
   
   
   private SelfProfileProperty(int value){
      m_value = value;
   }
   
   public static SelfProfileProperty fromByte(byte b){
      for (SelfProfileProperty p : SelfProfileProperty.values()) {
         // Casting the stored int to byte lets it be compared directly with the received signed
         // byte.
         if((byte) p.m_value == b){
            return p;
         }
      }
      // Unknown codes throw CommandFormatException rather than returning null.
      throw sneakyThrow(new CommandFormatException("Failed to parse byte to SelfProfilePropertieType. Value=" + b));
   }
   
   public final byte getByte(){
      return (byte) m_value;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }

   private int m_value;
}
