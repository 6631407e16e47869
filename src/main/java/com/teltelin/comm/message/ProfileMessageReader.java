/*
 * Reader whose readMessage passes the inherited input stream to a new AudioPacketMessage, leaving
 * all parsing to that constructor.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.InputStream;

public final class ProfileMessageReader extends NumberedInputMessage {
   public ProfileMessageReader(InputStream in){
      super(in);
   }
   
   public final Message readMessage() throws IOException {
      Message m = new AudioPacketMessage(input);
      return m;
   }


}
