/*
 * Decodes a call-disconnect notice from a received byte array. It reads a call id from bytes 4 to
 * 7 and a hang-up reason code from bytes 8 to 11, then maps the code through
 * CallHangupReason.fromCode.
 */
package com.teltelin.comm.message;

import com.teltelin.media2.CallHangupReason;

public final class DisconnectedReasonMessage extends Message{
   public DisconnectedReasonMessage(byte [] remainder){
      super();
      // Bytes 0 to 3 are never read, so the array has to reach at least index 11.
      m_callId = readInt(remainder, 4, 4);
      m_reason = CallHangupReason.fromCode(readInt(remainder, 8, 4));
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.DISCONNECTED_REASON;
   }
   
   public final CallHangupReason getReason() {
      return m_reason;
   }
   
   @Override
   public final String toString() {
      return MessageType.DISCONNECTED_REASON + " [mCallId=" + m_callId + ", mReason=" + m_reason + "]";
   }
   
   private int m_callId;
   private CallHangupReason m_reason;
}
