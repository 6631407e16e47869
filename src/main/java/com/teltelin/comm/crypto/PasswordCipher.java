package com.teltelin.comm.crypto;

/**
 * Encrypts a password with the default key, padded and checksummed the way registration data is.
 */
public final class PasswordCipher
{
  private final byte[] password;

  public PasswordCipher ( final byte[] password )
  {
    this.password = password;
  }

  public final byte[] encrypt ( )
  {
    ClientSecurity security = new ClientSecurity ( );
    security.initDefaultKey ( );
    byte[] data = ClientSecurity.preparePayload ( password );
    security.transformBits ( true, data.length, data );
    return data;
  }
}
