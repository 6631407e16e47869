/*
 * Parses an authentication request string into a username and a password. It skips a prefix as
 * long as "USUBAUTH" without checking its content, then splits the rest at the last "?+;?"
 * delimiter.
 */
package com.teltelin.comm.message;

public final class AuthenticationRequest extends Message {
   
   public AuthenticationRequest(String text){
      // Splitting at the last delimiter lets the username contain "?+;?" while the password
      // cannot. With no delimiter, lastIndexOf returns -1 and substring throws
      // StringIndexOutOfBoundsException.
      int deliIndex1 = text.lastIndexOf("?+;?");
      m_username = text.substring("USUBAUTH".length(), deliIndex1);
      m_password = text.substring(deliIndex1 + "?+;?".length());
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.AUTHENTICATION_REQUEST;
   }
   
   public final String getUser(){
      return m_username;
   }
   
   public final String getPassword(){
      return m_password;
   }

   private String m_username;
   private String m_password;
}
