/*
 * Reader whose readMessage passes the inherited input stream to a new TypingIndicationMessage,
 * which does all the parsing.
 */
package com.teltelin.comm.message;

import java.io.InputStream;

public final class ReplyMessageReader extends BinaryReader {

   public ReplyMessageReader(InputStream in){
      super(in);
   }

   public final Message readMessage(){
      Message result = new TypingIndicationMessage(input);
      return result;
   }

}
