/*
 * Reads the server's plain-text replies to login and registration by looking for marker
 * substrings. parseCredentials turns a reply into true, false or an exception. parseRegistration
 * turns a reply into a result string that the caller can display or inspect.
 */
package com.teltelin.comm.protocol;

import com.teltelin.logging.LogManager;
import com.teltelin.logging.Logger;

import java.io.IOException;

/**
 * Helps parsing server responses.
 */
public final class ResponseParser
{

  private static final Logger log = LogManager.logger;

  /**
   * Returns true when "userID=" appears, even if "Wrong credentials" is also present. It returns
   * false when only "Wrong credentials" appears. A null reply or one with neither marker throws
   * IOException.
   */
  public static boolean parseCredentials ( final String responseText ) throws IOException
  {

    int ind1, ind2;
    if ( responseText != null )
    {
      ind1 = responseText.indexOf ( "userID=" );
      ind2 = responseText.indexOf ( "Wrong credentials" );
    }
    else
    {
      ind1 = ind2 = -1;
    }
    if ( ind1 != -1 )
    {
      // login ok
      log.info ( "ParseCredentials: Success" );

    }
    else
    {
      if ( ind2 != -1 )
      {
        // "Wrong Credentials"
        log.info ( "ParseCredentials: Wrong credentials" );
        return false;
      }
      else
      {
        // validation failed
        log.verbose ( "ParseCredentials: Failure" );
        throw sneakyThrow ( new IOException ( "Error validating credentials - HTTP connection failed!" ) );
      }
    }
    return true;
  }

  /**
   * Checks the markers in priority order: optionalIDs first, then userID, then wrong credentials.
   * A null reply or one with no marker returns "Registration Failed".
   */
  public static String parseRegistration ( final String responseText )
  {
    int userIdLocation, wrongCredentialsLocation, optionalIdsLocation;
    String userRegisterResponse;
    if ( responseText != null )
    {
      userIdLocation = responseText.indexOf ( "userID=" );
      wrongCredentialsLocation = responseText.indexOf ( "Wrong credentials" );
      optionalIdsLocation = responseText.indexOf ( "optionalIDs=" );
    }
    else
    {
      userIdLocation = wrongCredentialsLocation = optionalIdsLocation = -1;
    }
    log.debugTrace ( "jpcComm:register: userID location = " + userIdLocation );
    log.debugTrace ( "jpcComm:register: userID wrongCredentialsLocation = " + wrongCredentialsLocation );
    log.debugTrace ( "jpcComm:register: userID optionalIdsLocation = " + optionalIdsLocation );
    if ( optionalIdsLocation != -1 )
    {
      log.debugTrace ( " optionalIdsLocation= " + optionalIdsLocation );
      // The search starts 13 characters after the marker, just past optionalIDs=" with its opening
      // quote. For example, optionalIDs="a,b" returns the whole text up to and including the
      // closing quote. Without a closing quote, endIndex is -1 and the substring call throws.
      final int endIndex = responseText.indexOf ( "\"", optionalIdsLocation + 13 ); // "optionalIDs=\""
      log.debugTrace ( "jpcComm:register: optionalIdsLocation= " + optionalIdsLocation + " endIndex= " + endIndex );
      log.debugTrace ( "jpcComm:register: optionalIds= " + responseText.substring ( optionalIdsLocation, endIndex ) );

      userRegisterResponse = responseText.substring ( optionalIdsLocation, endIndex + 1 );
    }
    else if ( userIdLocation != -1 )
    {
      final int retNickLocation = responseText.indexOf ( "nickname" );
      if ( retNickLocation == -1 )
      {
        userRegisterResponse = "Registration Succeed";
      }
      else
      {

        // Skips "nickname" and the next two characters, as in nickname="bob". The nick is then
        // read up to the next quote and appended with no separator, giving "Registration
        // Succeedbob". Without a closing quote, the substring call throws.
        String retNick = responseText.substring ( retNickLocation + "nickname".length ( ) + 2 );
        final int retLastChar = retNick.indexOf ( "\"" );
        retNick = retNick.substring ( 0, retLastChar );
        log.debugTrace ( "jpcComm:register: User REGISTRATION succeed to nick " + retNick );

        userRegisterResponse = "Registration Succeed" + retNick;
      }
    }
    else if ( wrongCredentialsLocation != -1 )
    {
      log.debugTrace ( "jpcComm:register: User REGISTRATION failed wrong credentials" );
      userRegisterResponse = "Wrong Credentials";
    }
    else
    {
      userRegisterResponse = "Registration Failed";
    }
    return userRegisterResponse;
  }

  // throws a checked exception without declaring it
  @SuppressWarnings ( "unchecked" )
  private static <T extends Throwable> RuntimeException sneakyThrow ( final Throwable thrown ) throws T
  {
    // T is inferred as RuntimeException at call sites, so the unchecked cast lets a checked
    // exception leave without a throws clause. The method never returns normally; its return type
    // only lets callers write throw sneakyThrow(...).
    throw (T)thrown;
  }


}
