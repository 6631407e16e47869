/*
 * Sends registration events to a web service and routes chat, text and subscription traffic to the
 * server. Registration calls build a GET URL with buildRegHeader, which joins UrlResources pieces
 * with a padded version number, the current date and time and the device id, and send it through
 * httpGet. Instance methods pass messages to the CommWriter created in the constructor. The static
 * sendCommand and sendPacket build frames with ProtocolBuilder and hand them to the application's
 * session sender through sendRaw. The object is a lazily created singleton; destroy tears down the
 * writer and clears it.
 */
package com.teltelin.comm.protocol;

import com.teltelin.Application;
import com.teltelin.Constants;
import com.teltelin.DeviceConfig;
import com.teltelin.PresenceStatus;
import com.teltelin.ServiceId;
import com.teltelin.comm.crypto.ClientSecurity;
import com.teltelin.comm.message.BufferMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.logging.Logger;
import com.teltelin.storage.Base64Util;
import com.teltelin.storage.CacheRecord;
import com.teltelin.storage.ListenerList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Sends registration events over HTTP and messages through the comm writer.
 */
public final class JpcComm extends ListenerList
{

  /**
   * getInstance creates this lazily without synchronization, and destroy sets it back to null.
   */
  private static JpcComm instance = null;

  private Logger log = LogManager.logger;

  private CommListener connection = null;

  private boolean loggedIn = false;
  private boolean started = false;
  private int port = 0;

  private String serverUrl = null;
  private int lastStatus = -1;
  private int retryCount = -1;
  private String pendingMessage = null;
  private CommWriter commWriter = null;
  private ClientSecurity security = null;
  private boolean encrypted = false;
  private byte subscriptionType = -1;
  private boolean shutdownRequested = false;
  private String lastResponse = "";
  private Object sendLock = null;
  private Object receiveLock = null;

  private JpcComm ( )
  {
    // Creates its own ClientSecurity rather than using ClientSecurity.getInstance(), so
    // initDefaultKey has not run on this object.
    security = new ClientSecurity ( );

    sendLock = new Object ( );
    receiveLock = new Object ( );

    commWriter = new CommWriter ( this );

    port = 20001;
  }

  public static JpcComm getInstance ( )
  {
    if ( instance == null )
    {
      instance = new JpcComm ( );
    }
    return instance;
  }

  public final void shutdown ( )
  {
    shutdownRequested = true;
  }

  /**
   * Returns the response body for status 200. It returns null for any other status, an empty body
   * or an exception; errors are logged, not thrown. disconnect runs in the finally block on every
   * path once the connection is opened.
   */
  private String httpGet ( String url )
  {
    StringBuffer sb = null;
    String ret = null;

    try
    {
      final HttpURLConnection connection = (HttpURLConnection)new URL ( url ).openConnection ( );
      try
      {
      // Only the connect timeout is set, at 100000 ms; reads use the default.
      connection.setConnectTimeout ( 100000 );
      connection.setRequestProperty ( "Cache-Control", "no-cache" );
      // The initial 400 matters only when connection is null; every non-200 status takes the
      // warning branch and returns null.
      int status = 400;
      if ( connection != null )
      {
        status = connection.getResponseCode ( );
      }
      if ( status == 200 )
      {
        final InputStream stream = connection.getInputStream ( );

        try
        {
          int next;
          sb = new StringBuffer ( 255 );
          while ( ( next = stream.read ( ) ) != -1 )
          {
            // Each byte becomes one char, so multi-byte UTF-8 characters come out as several
            // chars.
            sb.append ( (char)next );
          }
        }
        finally
        {
          stream.close ( );
        }

        // An empty body also gives null, the same result as a failure.
        if ( sb.length ( ) > 0 )
        {
          ret = sb.toString ( );
        }
      }
      else
      {
        log.warn ( "Http connection returns [" + status + "] code. Message:" + connection.getResponseMessage ( ) );
      }
      }
      finally
      {
        connection.disconnect ( );
      }
    }
    catch ( IOException ioe )
    {
      log.error ( "IOException:" + ioe.toString ( ) );
      LogManager.logException ( "jpcComm:httpConnection: Exception:", ioe );
    }
    catch ( Exception ex )
    {
      log.error ( "Exception:" + ex.toString ( ) );
      LogManager.logException ( "jpcComm:httpConnection: Exception", ex );
    }
    log.info ( "Http result : " + ret );
    return ret;
  }

  /**
   * Sends the success event through httpGet, with the event code from frmRegister.RegReqEvent71,
   * eventName as the header's user id and id under the nick key. The mail part is appended only
   * for a non-empty token. Failures are logged and not reported to the caller.
   */
  public final void informRegisterSuccess2 ( final String eventName, final String id, final String token )
  {
    log.debugTrace ( "jpcComm:informRegisterSuccess(" + eventName + "," + id + "): +" );

    try
    {
      String out = buildRegHeader ( UrlResources.resolveUrl ( "frmRegister.RegReqEvent71" ), eventName );
      out += UrlResources.resolveUrl ( "frmRegister.RegReqNick" ) + id;

      // A null token throws here, and the catch below logs it.
      if ( token.length ( ) > 0 )
      {
        out += UrlResources.resolveUrl ( "frmRegister.RegReqMail" ) + token;
      }

      log.verbose ( "TELTELIN SEND STRING2==" + out );

      final String strResult = httpGet ( out );
      if ( strResult == null )
      {
        log.info ( "jpcComm:informRegisterSuccess(" + eventName + "," + id + "): - failed" );
      }
      else
      {
        strResult.indexOf ( "OK" );
      }
    }
    catch ( Exception ex )
    {
      log.error ( "Exception:" + ex.toString ( ) );
      LogManager.logException ( "jpcComm:informRegisterSuccess: error,", ex );
    }
  }

  // RegEvents
  public final void informGenericRegEvent2 ( final String eventCode, final String eventName, final String strNick, final String strMail )
  {
    // The code prefix chooses the extra parameter: codes starting with the 71 or 73 event add
    // strNick under the nick key, the 72 event adds it under the Skype-name key, and any other
    // code adds nothing. eventName goes into the header as the user id.
    log.verbose ( "jpcComm:informGenericRegEvent(" + eventCode + "," + eventName + "," + strNick + "," + strMail + "): +" );
    try
    {
      final String strFormat = buildRegHeader ( eventCode, eventName );
      String strTempResult = strFormat;

      if ( eventCode.startsWith ( UrlResources.resolveUrl ( "frmRegister.RegReqEvent71" ) ) )
      {
        strTempResult += UrlResources.resolveUrl ( "frmRegister.RegReqNick" ) + strNick;
      }
      else
      {
        if ( eventCode.startsWith ( UrlResources.resolveUrl ( "frmRegister.RegReqEvent73" ) ) )
        {
          strTempResult += UrlResources.resolveUrl ( "frmRegister.RegReqNick" ) + strNick;
        }
        else
        {
          if ( eventCode.startsWith ( UrlResources.resolveUrl ( "frmRegister.RegReqEvent72" ) ) )
          {
            strTempResult += UrlResources.resolveUrl ( "frmRegister.RegReqSkypeName" ) + strNick;
          }
        }
      }

      log.verbose ( "TELTELIN SEND STRING==" + strTempResult );
      // The response is discarded, so a null result from httpGet is not reported here.
      httpGet ( strTempResult );

      log.debugDetailed ( "jpcComm:informGenericRegEvent: -" );
    }
    catch ( Exception ex )
    {
      LogManager.logException ( "jpcComm:informGenericRegEvent: error,", ex );
      return;
    }
    log.debugTrace ( "jpcComm:informGenericRegEvent(" + eventCode + "," + eventName + "," + strNick + "," + strMail + "): -" );
  }

  /**
   * Builds the common registration URL prefix. If an exception occurs after the base URL is
   * resolved, the method returns just that base; if it occurs earlier, it returns null. The caller
   * then appends to whichever value it gets.
   */
  private String buildRegHeader ( final String eventString, final String nick )
  {
    log.debugTrace ( "jpcComm:getRegHeaderFormat(" + eventString + "," + nick + "): +" );

    String ret = null;
    String strVersion = String.valueOf ( Base64Util.encodeVersion ( Constants.getVersionName ( ) ) );
    String tempVerion = "";
    // Left-pads the version with zeros to 8 characters; for example, "12345" becomes "00012345". A
    // version of 8 or more characters is left unchanged.
    for ( int i = 0; i < ( 8 - strVersion.length ( ) ); i++ )
    {
      tempVerion += "0";
    }
    strVersion = tempVerion + strVersion;
    log.debugTrace ( "jpcComm:getRegHeaderFormat: strVersion: '" + strVersion + "'" );

    final long millis = System.currentTimeMillis ( );

    final Date nowDate = new Date ( millis );
    // Date.toString() produces the pattern "EEE MMM dd HH:mm:ss zzz yyyy". The steps below cut it
    // at spaces and colons, skipping the weekday and the zone.
    final String czasS = nowDate.toString ( );

    String imeiNumber = null;

    try
    {
      imeiNumber = HexCodec.normalizeImei ( DeviceConfig.getDeviceId ( ) );
      log.debugTrace ( "jpcComm:getRegHeaderFormat: " + "IMEI=" + "'" + imeiNumber + "'" );

      ret = UrlResources.resolveUrl ( "frmRegister.RegReqdb" );
      // split the Date.toString() text into month, day, time and year
      final int segment1 = czasS.indexOf ( " " );
      final int segment2 = czasS.substring ( segment1 + 1 ).indexOf ( " " ) + segment1 + 1;
      final String strMonth = czasS.substring ( segment1 + 1, segment2 );
      final int segment3 = czasS.substring ( segment2 + 1 ).indexOf ( " " ) + segment2 + 1;
      final String strDay = czasS.substring ( segment2 + 1, segment3 );
      final int segment4 = czasS.substring ( segment3 + 1 ).indexOf ( ":" ) + segment3 + 1;
      final String strTimeHour = czasS.substring ( segment3 + 1, segment4 );
      final int segment5 = czasS.substring ( segment4 + 1 ).indexOf ( ":" ) + segment4 + 1;
      final String strTimeMin = czasS.substring ( segment4 + 1, segment5 );
      final int segment6 = czasS.substring ( segment5 + 1 ).indexOf ( " " ) + segment5 + 1;
      final String strTimeSec = czasS.substring ( segment5 + 1, segment6 );

      final int segmentT7 = czasS.substring ( segment6 + 1 ).indexOf ( " " ) + segment6 + 1;
      final String strYear = czasS.substring ( segmentT7 + 1 );

      // Hours run 0..23, so 12 and later select the pm key; the hour itself stays in 24-hour form
      // in the URL.
      final String strPmTemp = ( Integer.valueOf ( strTimeHour ).intValue ( ) > 11 ) ? UrlResources.resolveUrl ( "frmRegister.RegReqTime_pm" )
                               : UrlResources.resolveUrl ( "frmRegister.RegReqTime_am" );
      // An abbreviation that matches none of the twelve below leaves the text monthNotFound in the
      // URL.
      String strMonthTemp = "monthNotFound";
      if ( strMonth.equals ( "Jan" ) )
      {
        strMonthTemp = "01";
      }
      else if ( strMonth.equals ( "Feb" ) )
      {
        strMonthTemp = "02";
      }
      else if ( strMonth.equals ( "Mar" ) )
      {
        strMonthTemp = "03";
      }
      else if ( strMonth.equals ( "Apr" ) )
      {
        strMonthTemp = "04";
      }
      else if ( strMonth.equals ( "May" ) )
      {
        strMonthTemp = "05";
      }
      else if ( strMonth.equals ( "Jun" ) )
      {
        strMonthTemp = "06";
      }
      else if ( strMonth.equals ( "Jul" ) )
      {
        strMonthTemp = "07";
      }
      else if ( strMonth.equals ( "Aug" ) )
      {
        strMonthTemp = "08";
      }
      else if ( strMonth.equals ( "Sep" ) )
      {
        strMonthTemp = "09";
      }
      else if ( strMonth.equals ( "Oct" ) )
      {
        strMonthTemp = "10";
      }
      else if ( strMonth.equals ( "Nov" ) )
      {
        strMonthTemp = "11";
      }
      else if ( strMonth.equals ( "Dec" ) )
      {
        strMonthTemp = "12";
      }

      // Field order: base URL, event, user id (the nick argument), version, day/month/year,
      // hour:min:sec, a fixed 0000, the am/pm key, then the device id.
      ret = ret + eventString + UrlResources.resolveUrl ( "frmRegister.RegReqUserID" ) + nick + UrlResources.resolveUrl ( "frmRegister.RegReqVerNum" ) + strVersion +
            UrlResources.resolveUrl ( "frmRegister.RegReqDate" ) + strDay + UrlResources.resolveUrl ( "frmRegister.RegReqDateSeperator" ) + strMonthTemp +
            UrlResources.resolveUrl ( "frmRegister.RegReqDateSeperator" ) + strYear + UrlResources.resolveUrl ( "frmRegister.RegReqTime" ) + strTimeHour +
            UrlResources.resolveUrl ( "frmRegister.RegReqTimeSeperator" ) + strTimeMin + UrlResources.resolveUrl ( "frmRegister.RegReqTimeSeperator" ) + strTimeSec +
            UrlResources.resolveUrl ( "frmRegister.RegReqEndTimeSeperator" ) + "0000" + strPmTemp + UrlResources.resolveUrl ( "frmRegister.RegReqImei" ) + imeiNumber;

      log.debugTrace ( "jpcComm:getRegHeaderFormat: url=" + ret );
    }
    catch ( Exception ex )
    {
      LogManager.logException ( "jpcComm:getRegHeaderFormat: error,", ex );
    }

    log.debugTrace ( "jpcComm:getRegHeaderFormat(" + eventString + "," + nick + "): -" );

    return ret;
  }

  public final void destroy ( )
  {

    // Drops the connection reference, destroys the writer and clears the session fields.
    log.warn ( "Destroy audio engine and remove all references" );

    if ( connection != null )
    {
      connection = null;
    }

    log.warn ( "jpcComm:destroy: +" );

    log.debugTrace ( "jpcComm:destroy: " + "destroying commWriter '" + commWriter + "' " );
    if ( commWriter != null )
    {
      commWriter.destroy ( );
    }
    commWriter = null;

    security = null;
    pendingMessage = null;
    serverUrl = null;
    retryCount = -1;
    lastStatus = -1;

    // Clearing the singleton makes the next getInstance build a fresh object. This object keeps a
    // null writer, so its send methods then fail inside their catch blocks.
    instance = null;
  }

// im
  public final void sendIM ( final CacheRecord message )
  {
    try
    {
      // Writer errors are logged and swallowed; the caller gets no result.
      commWriter.sendIM2 ( message );
    }
    catch ( Exception ex )
    {
      LogManager.logException ( "jpcComm:SendIM: ERROR,", ex );
    }
  }

// app message

  public static void sendCommand ( final String msg, final ServiceId nick, final boolean broadcast )
  {
    // This static path bypasses commWriter: ProtocolBuilder builds the frame, with broadcast boxed
    // as a Boolean, and sendRaw delivers it.
    final byte[] rawBytes;
    rawBytes = ProtocolBuilder.buildFrame ( msg, nick, Boolean.valueOf ( broadcast ) );
    sendRaw ( rawBytes );
  }

  public final void sendMessage ( final String msg )
  {

    try
    {
      // The text is stored before sending, so it is kept even if sendText throws.
      pendingMessage = msg;
      commWriter.sendText (msg);
    }
    catch ( Exception e )
    {
      log.error ( "Exception:" + e.toString ( ) );
    }

  }

  public final void sendSubscriptionCommand ( final String target, final byte subsOperation )
  {
    try
    {
      commWriter.sendSubsCom ( target, subsOperation );
    }
    catch ( Exception e )
    {
      LogManager.logException ( "jpcComm:sendSubsCom:", e );
    }
  }

  /**
   * Only IOException is caught; a runtime exception from the application lookup or from the sender
   * reaches the caller.
   */
  static void sendRaw ( final byte[] data )
  {

    try
    {
      Application.getInstance ( ).getConnectionManager ( ).getSessionSender ( ).onMessage ( new BufferMessage ( data ) );
    }
    catch ( IOException ex )
    {
      LogManager.logger.error ( "jpcComm: write: " + ex.toString ( ) );
      ex.printStackTrace ( );
    }
  }

  public static void sendPacket ( PresenceStatus p )
  {

    // Status frames take the same route as sendCommand, straight to the session sender.
    byte[] rawBytes = ProtocolBuilder.buildStatusFrame ( p );
    sendRaw ( rawBytes );

  }

}
