/*
 * Runs the client side of a login handshake and encrypts or decrypts payloads in place.
 * buildClientHello resets state and returns a 1068-byte hello. handleServerHello must follow it:
 * it checks the server's proof with computeDigest and then builds a second 1068-byte message,
 * sharing sequence, clientRandom, serverRandom, userData, userSecret and digest with the first
 * step. transformBits splits data into 8-byte blocks, spreads each block into 64 one-bit entries
 * and passes them through the three stages of cipherState, which initDefaultKey or reinitCipher
 * must have set. preparePayload stands apart: it pads a payload and appends its padding length and
 * a CrcUtil sum.
 */
package com.teltelin.comm.crypto;

import com.teltelin.logging.LogManager;

/**
 * Client security.
 */
public final class ClientSecurity
{
  /**
   * Shared instance that getInstance creates lazily; the implicit public constructor still lets
   * other code build separate instances.
   */
  private static ClientSecurity instance;

//////
// members
//////
  public int sessionId;
  /**
   * Local handshake counter: buildClientHello resets it to -1 and then sets it to 1, and
   * handleServerHello raises it to 2 before writing it into its reply.
   */
  public int sequence;
  private int remoteSequence;

  /**
   * buildClientHello resets these buffers before each handshake: the randoms, user data and digest
   * are filled with byte 35 and the secret with zeros, and real values are then copied over them.
   */
  private byte[] clientRandom = new byte[16];
  private byte[] serverRandom = new byte[16];
  private byte[] userData = new byte[1024];
  private byte[] userSecret = new byte[16];
  private byte[] digest = new byte[16];

  /**
   * Null until initCipher runs, and transformBits dereferences it, so a key must be set first
   * through initDefaultKey or reinitCipher.
   */
  private CipherState cipherState = null;

//////
// const/dest
//////
  public static synchronized ClientSecurity getInstance ( )
  {
    if ( instance == null )
    {
      instance = new ClientSecurity ( );
      // Loads the built-in key so that transformBits works on the returned instance before any
      // handshake.
      instance.initDefaultKey ( );
    }
    return instance;
  }

//////
// methods
//////
  public final int transformBits ( final boolean isEncode, long numBits, final byte[] data )
  {

    // numBits is decremented once per input byte, so it counts bytes, and numBytes is the number
    // of 8-byte blocks rounded up. For example, 20 gives two full blocks plus one block of 4
    // bytes, so numBytes is 3.
    int numBytes = (int)( numBits / 8 );
    final int numMaxBits = (int)( numBits % 8 );
    if ( numMaxBits > 0 )
    {
      ++numBytes;
    }

    int curBitInd = 0;
    int stringInd = 0;
    for ( int j = 0; j < numBytes; j++ )
    {
      // A fresh 64-entry block is made on each pass, so a short last block keeps zero entries
      // after the bytes copied into it.
      byte[] bData = new byte[64];
      int curBitNum = 0;
      int kMax = 0;
      // spread each byte into eight one-bit entries
      while ( ( kMax < 8 ) && ( numBits > 0 ) )
      {
        numBits--;
        bData[curBitNum++] = (byte)( ( data[stringInd] ) & 1 );
        bData[curBitNum++] = (byte)( ( (int)data[stringInd] >> 1 ) & 1 );
        bData[curBitNum++] = (byte)( ( (int)data[stringInd] >> 2 ) & 1 );
        bData[curBitNum++] = (byte)( ( (int)data[stringInd] >> 3 ) & 1 );
        bData[curBitNum++] = (byte)( ( (int)data[stringInd] >> 4 ) & 1 );
        bData[curBitNum++] = (byte)( ( (int)data[stringInd] >> 5 ) & 1 );
        bData[curBitNum++] = (byte)( ( (int)data[stringInd] >> 6 ) & 1 );
        bData[curBitNum++] = (byte)( ( (int)data[stringInd] >> 7 ) & 1 );
        // Each input byte is cleared once it is read; the packing loop below writes the result
        // back over the same region.
        data[stringInd] = (byte)0;
        kMax++;
        stringInd++;
      }

      // Encoding runs stage 0 encrypt, stage 1 decrypt, stage 2 encrypt. Decoding applies the
      // inverse operations in reverse order, so it undoes encoding. An encoding failure is logged,
      // and the block is still packed back.
      if ( true == isEncode )
      {
        CipherState cipherTemp = cipherState;
        try
        {
          cipherTemp.stages[0].encrypt ( bData );
          cipherTemp.stages[1].decrypt ( bData );
          cipherTemp.stages[2].encrypt ( bData );
        }
        catch ( Exception ex )
        {
          LogManager.logger.error ( "ClientSecurity:encryptDecryptAppMsg: " + "ERROR " + ex + ", " + ex.toString ( ) );
          ex.printStackTrace ( );
        }
      }
      else
      {
        // Decoding has no catch, so an exception from a stage propagates out of this method.
        CipherState cipherTemp = cipherState;
        cipherTemp.stages[2].decrypt ( bData );
        cipherTemp.stages[1].encrypt ( bData );
        cipherTemp.stages[0].decrypt ( bData );
      }

      // pack the bit entries back into bytes
      curBitNum = 0;
      kMax = 0;
      while ( kMax < 8 )
      {
        data[curBitInd] = bData[curBitNum++];
        data[curBitInd] |= bData[curBitNum++] << 1;
        data[curBitInd] |= bData[curBitNum++] << 2;
        data[curBitInd] |= bData[curBitNum++] << 3;
        data[curBitInd] |= bData[curBitNum++] << 4;
        data[curBitInd] |= bData[curBitNum++] << 5;
        data[curBitInd] |= bData[curBitNum++] << 6;
        data[curBitInd] |= bData[curBitNum++] << 7;
        kMax++;
        curBitInd++;
      }
    }
    // Always returns 1; the transformed bytes are left in data.
    return 1;
  }

  /**
   * Stores the value little-endian; for example, 0x01020304 becomes 04 03 02 01 at ind..ind+3.
   */
  private static void writeLeInt ( final byte[] array, final int ind, final int data )
  {
    array[ind + 3] = (byte)( ( data >> 24 ) & 0x000000FF );
    array[ind + 2] = (byte)( ( data >> 16 ) & 0x000000FF );
    array[ind + 1] = (byte)( ( data >> 8 ) & 0x000000FF );
    array[ind + 0] = (byte)( ( data ) & 0x000000FF );
  }

  private static int readLeInt ( final byte[] array, final int ind )
  {
    // Each byte is masked to 0..255 before shifting so that sign extension cannot spill into
    // higher bytes; the addition equals an OR because the shifted ranges never overlap.
    return ( ( array[ind + 3] & 0xFF ) << 24 ) + ( ( array[ind + 2] & 0xFF ) << 16 ) + ( ( array[ind + 1] & 0xFF ) << 8 ) + ( array[ind] & 0xFF );
  }

  private static void fillBytes ( final byte[] bytes, final byte value )
  {

    final int length = bytes.length;
    for ( int curByte = 0; curByte < length; ++curByte )
    {
      bytes[curByte] = value;
    }
  }

  /**
   * Replaces any previous cipher state; the callers pass either the built-in key or userSecret.
   */
  private void initCipher ( final byte[] key )
  {
    LogManager.logger.debugTrace ( "ClientSecurity:InitSecureSender(" + key + "): +" );

    cipherState = new CipherState ( key );

    LogManager.logger.debugTrace ( "ClientSecurity:InitSecureSender(" + key + "): -" );
  }

  /**
   * Builds the hello as type 1 at offset 0, the user name length at 4, 1024 bytes of user data at
   * 8, the 16-byte clientRandom at 1032 and the sequence at 1048, with the rest zero. The state it
   * sets is what handleServerHello later checks against.
   */
  public byte[] buildClientHello ( final String user, final String psw )
  {
    byte[] res = new byte[1068];
    // Resets all handshake state so that a repeated login starts from the same values.
    sessionId = -1;
    sequence = -1;
    remoteSequence = -1;
    fillBytes ( clientRandom, (byte)35 );
    fillBytes ( serverRandom, (byte)35 );
    fillBytes ( userData, (byte)35 );
    fillBytes ( userSecret, (byte)0 );
    fillBytes ( digest, (byte)35 );
    fillBytes ( res, (byte)0 );
    sequence = 1;
    // getBytes uses the platform default charset. Names longer than 1024 bytes and passwords
    // longer than 16 bytes are cut off, and shorter ones leave the earlier fill (35 for user data,
    // 0 for the secret) after them.
    final byte[] userBytes = user.getBytes ( );
    System.arraycopy ( userBytes, 0, userData, 0, Math.min ( userBytes.length, userData.length ) );
    final byte[] pswBytes = psw.getBytes ( );
    System.arraycopy ( pswBytes, 0, userSecret, 0, Math.min ( pswBytes.length, userSecret.length ) );
    final int code = 181272;

    // clientRandom ends up as 4 bytes of this constant, then the low 32 bits of the current time
    // in milliseconds, then eight fill bytes.
    writeLeInt ( clientRandom, 0, code );
    writeLeInt ( clientRandom, 4, (int)System.currentTimeMillis ( ) );
    res[0] = (byte)1;
    // Writes the character count of user, which can differ from the number of bytes copied at
    // offset 8 when the name has non-ASCII characters.
    writeLeInt ( res, 4, user.length ( ) );
    System.arraycopy ( userData, 0, res, 8, userData.length );
    System.arraycopy ( clientRandom, 0, res, 1032, clientRandom.length );
    writeLeInt ( res, 1048, sequence );
    return res;

  }

  /**
   * Feeds userData, data, seq as 4 little-endian bytes, and userSecret into a fresh CipherStage in
   * that order. It keeps the first 16 bytes of the result in the digest field, overwriting the
   * previous value.
   */
  private void computeDigest ( final int seq, final byte[] data )
  {

    CipherStage cipher = new CipherStage ( null );

    byte[] key = userData;
    cipher.update ( key );
    cipher.update ( data );
    key = new byte[4];

    writeLeInt ( key, 0, seq );

    cipher.update ( key );
    cipher.update ( userSecret );
    byte[] d = cipher.digest ( );

    System.arraycopy ( d, 0, digest, 0, 16 );

  }

  public void reinitCipher ( )
  {
    // Switches the cipher to the 16-byte userSecret, which holds the password only after
    // buildClientHello has run.
    initCipher ( userSecret );
  }

  public void initDefaultKey ( )
  {
    String key = "gOjvW5k1mg0s";

    // key bytes followed by a terminating zero
    String k = key + " ";
    // Overwriting the appended space with 0 relies on the key being single-byte characters, so
    // that the space lands at index key.length().
    byte[] key1 = ( k ).getBytes ( );
    key1[key.length ( )] = 0;
    initCipher ( key1 );
  }

  /**
   * Verifies the server's reply to the hello and returns the client's answer, or null on a proof
   * mismatch or any exception. On success it records sessionId, remoteSequence and serverRandom
   * and builds a 1068-byte reply: type 2 at 0, the session id at 4, user data at 8, the digest at
   * 1032 and the sequence at 1048.
   */
  public byte[] handleServerHello ( final byte[] data )
  {
    LogManager.logger.debugTrace ( "ClientSecurity:clientHandleServerHello(" + data + "): +" );
    byte[] result = null;

    byte[] res = new byte[1068];
    try
    {
      // The expected server proof is the digest over clientRandom with the current sequence, which
      // is 1 after buildClientHello. Any mismatch in bytes 1032..1047 returns null before session
      // state changes.
      computeDigest ( sequence, clientRandom );
      for ( int i = 0; i < 16; i++ )
      {
        if ( digest[i] != data[1032 + i] )
        {
          LogManager.logger.debugDetailed ( "ClientSecurity:clientHandleServerHello: " + "WARNING Byte N" + i + "not equal" );
          result = null;
          return result;
        }
      }
      LogManager.logger.debugTrace ( "ClientSecurity:clientHandleServerHello: " + "successful respond" );

      // Offsets in the reply: session id at 4, server random at 1048..1063, remote sequence at
      // 1064. A shorter reply throws and is caught below, so the method returns null.
      sessionId = readLeInt ( data, 4 );
      remoteSequence = readLeInt ( data, 1064 );

      System.arraycopy ( data, 1048, serverRandom, 0, serverRandom.length );

      LogManager.logger.debugTrace ( "ClientSecurity:clientHandleServerHello: " + "m_lSessionId=" + sessionId + ", m_lRemoteSeq=" + remoteSequence );

      // The client proof uses the server's random and sequence, and it must be computed before
      // digest is copied into res.
      computeDigest ( remoteSequence, serverRandom );
      sequence++;
      res[0] = (byte)2;
      writeLeInt ( res, 4, sessionId );
      System.arraycopy ( userData, 0, res, 8, userData.length );
      System.arraycopy ( digest, 0, res, 1032, digest.length );
      writeLeInt ( res, 1048, sequence );
      result = res;

    }
    catch ( Exception ex )
    {
      LogManager.logger.error ( "ClientSecurity:clientHandleServerHello: " + "ex: " + ex + ", " + ex.toString () );
      ex.printStackTrace ( );
      return null;
    }

    LogManager.logger.debugTrace ( "ClientSecurity:clientHandleServerHello(" + data + "): -" );
    return result;
  }


  /**
   * Appends zero padding, a 4-byte little-endian padding length and a 4-byte little-endian CrcUtil
   * sum. For example, 13 input bytes gain 3 zeros, giving 16 bytes, then the length 3 and the sum
   * of those 16 bytes, for 24 bytes in total. A null input throws inside the try, and the method
   * returns null.
   */
  public static byte[] preparePayload ( final byte[] stringDetails )
  {
    LogManager.logger.debugDetailed ( "ClientSecurity:preEncodingPreparation(" + stringDetails + "): +" );

    byte[] result = null;

    try
    {
      StringBuffer buf = new StringBuffer ( );
      buf.append ( "ClientSecurity:preEncodingPreparation: " + "stringDetails =" );

      for ( int i = 0; i < stringDetails.length; i++ )
      {
        buf.append ( " " ).append ( String.valueOf ( stringDetails[i] ) );
      }
      LogManager.logger.debugTrace ( buf.toString ( ) );

      // Padding is 1..8 bytes and never 0: a length that is already a multiple of 8 gains a full 8
      // bytes.
      final byte[] zeroPadding = new byte[8 - stringDetails.length % 8];

      LogManager.logger.debugTrace ( "ClientSecurity:preEncodingPreparation: " + "zeroPadding.length=" + zeroPadding.length );

      for ( int i = 0; i < zeroPadding.length; i++ )
      {
        zeroPadding[i] = 0;
      }

      byte[] stringDetailsAndPadding = new byte[stringDetails.length + zeroPadding.length];

      System.arraycopy ( stringDetails, 0, stringDetailsAndPadding, 0, stringDetails.length );
      System.arraycopy ( zeroPadding, 0, stringDetailsAndPadding, stringDetails.length, zeroPadding.length );

      LogManager.logger.debugTrace ( "ClientSecurity:preEncodingPreparation: " + "stringDetailsAndPadding.length = " + stringDetailsAndPadding.length );
      LogManager.logger.debugTrace ( "CrcUtil:CalculateCRC(" + stringDetailsAndPadding + "," + stringDetailsAndPadding.length + "): +" );
      // The sum covers the data and padding but not the two trailing 4-byte fields.
      final int crcRes = CrcUtil.computeCrc ( stringDetailsAndPadding, stringDetailsAndPadding.length );
      LogManager.logger.debugTrace ( "ClientSecurity:preEncodingPreparation: " + "crcRes=" + crcRes );

      final byte[] ZeroPaddinglenHexFormat = new byte[4];
      writeLeInt ( ZeroPaddinglenHexFormat, 0, zeroPadding.length );

      buf = new StringBuffer ( "ClientSecurity:preEncodingPreparation: " + "ZeroPaddinglenHexFormat =" );
      for ( int i = 0; i < ZeroPaddinglenHexFormat.length; i++ )
      {
        buf.append ( " " ).append ( String.valueOf ( ZeroPaddinglenHexFormat[i] ) );
      }
      LogManager.logger.debugTrace ( buf.toString ( ) );

      final byte[] crcResHexFormat = new byte[4];
      writeLeInt ( crcResHexFormat, 0, crcRes );

      buf = new StringBuffer ( "ClientSecurity:preEncodingPreparation: " + "stringDetails=" );
      for ( int i = 0; i < crcResHexFormat.length; i++ )
      {
        buf.append ( " " ).append ( String.valueOf ( crcResHexFormat[i] ) );
      }
      LogManager.logger.debugTrace ( buf.toString ( ) );

      result = new byte[stringDetailsAndPadding.length + ZeroPaddinglenHexFormat.length + crcResHexFormat.length];
      
      System.arraycopy(stringDetailsAndPadding, 0, result, 0, stringDetailsAndPadding.length);
      System.arraycopy(ZeroPaddinglenHexFormat, 0, result, stringDetailsAndPadding.length, ZeroPaddinglenHexFormat.length);
      System.arraycopy(crcResHexFormat, 0, result, stringDetailsAndPadding.length + ZeroPaddinglenHexFormat.length, crcResHexFormat.length);
    }
    catch ( Exception ex )
    {
      LogManager.logger.error ( "ClientSecurity:preEncodingPreparation: " + "ex: " + ex + ", " + ex.toString ( ) );
      ex.printStackTrace ( );
      LogManager.logger.debugDetailed ( "ClientSecurity:preEncodingPreparation(" + stringDetails + "): -" );
      result = null;
    }

    return result;
  }


  @Override
  public final String toString ( )
  {
    return "ClientSecurity(" + super.toString ( ) + ")";
  }


}
