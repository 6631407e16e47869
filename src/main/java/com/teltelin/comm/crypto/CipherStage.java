package com.teltelin.comm.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of the handshake fields, fed with update and read once with digest.
 */
public final class CipherStage
{
  private final MessageDigest md5;

  public CipherStage ( final byte[] prefix )
  {
    try
    {
      md5 = MessageDigest.getInstance ( "MD5" );
    }
    catch ( NoSuchAlgorithmException ex )
    {
      throw new IllegalStateException ( "MD5 is not available", ex );
    }
    if ( prefix != null )
    {
      md5.update ( prefix );
    }
  }

  public final void update ( final byte[] data )
  {
    md5.update ( data );
  }

  public final byte[] digest ( )
  {
    return md5.digest ( );
  }
}
