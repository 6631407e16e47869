/*
 * Carries a direct-link decision, built either from a DirectLinkType or from a received byte
 * decoded through DirectLinkType.fromValue. writeTo sends the three bytes 'V', 'D' and the type's
 * value. An IOException from the stream is rethrown unchecked through sneakyThrow.
 */
package com.teltelin.comm.message;

import com.teltelin.connection.direct.DirectLinkType;

import java.io.IOException;
import java.io.OutputStream;

public final class DirectDecisionMessage extends Message {

   public DirectDecisionMessage(DirectLinkType type) {
      super();
      m_type = type;
   }
   
   public DirectDecisionMessage(byte type) {
      super();
      m_type = DirectLinkType.fromValue(type);
   }
   
   @Override
   public final void writeTo(OutputStream out) {
      try {
         out.write('V');
         out.write('D');
         // OutputStream.write(int) keeps only the low eight bits of getValue().
         out.write(m_type.getValue());
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   public final DirectLinkType getDecision() {
      return m_type;
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.DIRECT_DECISION;
   }
   
   @Override
   public final String toString() {
      return super.toString() + " " + m_type;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }
   
   private DirectLinkType m_type;
}
