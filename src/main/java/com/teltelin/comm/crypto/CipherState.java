/*
 * Builds the three single-DES stages of a triple-DES key and runs them on 64-entry bit arrays:
 * each call packs the bits into an 8-byte block, runs one DES block operation without padding, and
 * writes the result back into the same array. Callers chain the stages themselves through the
 * public stages array.
 */
package com.teltelin.comm.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES key state. The key is zero-padded to 16 bytes: stage 0 and stage 2 take bytes 0-7,
 * stage 1 takes bytes 8-15. Each stage works on a block of 64 one-bit entries, entry 8k+b being
 * bit b of byte k.
 */
public final class CipherState
{
  public final Stage[] stages = new Stage[3];

  public CipherState ( final byte[] key )
  {
    byte[] fullKey = new byte[16];
    // Keys shorter than 16 bytes leave the rest zero; bytes past the 16th are ignored.
    System.arraycopy ( key, 0, fullKey, 0, Math.min ( key.length, fullKey.length ) );
    stages[0] = new Stage ( fullKey, 0 );
    stages[1] = new Stage ( fullKey, 8 );
    // One Stage object fills both slots, so stages 0 and 2 use the same two Cipher instances.
    stages[2] = stages[0];
  }

  public static final class Stage
  {
    private final Cipher encryptor;
    private final Cipher decryptor;

    Stage ( final byte[] key, final int offset )
    {
      try
      {
        SecretKeySpec spec = new SecretKeySpec ( key, offset, 8, "DES" );
        encryptor = Cipher.getInstance ( "DES/ECB/NoPadding" );
        encryptor.init ( Cipher.ENCRYPT_MODE, spec );
        decryptor = Cipher.getInstance ( "DES/ECB/NoPadding" );
        decryptor.init ( Cipher.DECRYPT_MODE, spec );
      }
      catch ( Exception ex )
      {
        throw new IllegalStateException ( "DES is not available", ex );
      }
    }

    public final void encrypt ( final byte[] bits )
    {
      run ( encryptor, bits );
    }

    public final void decrypt ( final byte[] bits )
    {
      run ( decryptor, bits );
    }

    private static void run ( final Cipher cipher, final byte[] bits )
    {
      try
      {
        byte[] block;
        // The lock is on the cipher because one Stage can be reached through two slots, and a
        // Cipher is not safe for concurrent use. Unpacking needs no lock because it writes only
        // the caller's array.
        synchronized ( cipher )
        {
          block = cipher.doFinal ( pack ( bits ) );
        }
        unpack ( block, bits );
      }
      catch ( Exception ex )
      {
        throw new IllegalStateException ( "DES block failed", ex );
      }
    }

    private static byte[] pack ( final byte[] bits )
    {
      byte[] block = new byte[8];
      // Only the lowest bit of each entry counts, and bits needs at least 64 entries.
      for ( int i = 0; i < 64; i++ )
      {
        block[i / 8] |= ( bits[i] & 1 ) << ( i % 8 );
      }
      return block;
    }

    private static void unpack ( final byte[] block, final byte[] bits )
    {
      for ( int i = 0; i < 64; i++ )
      {
        bits[i] = (byte)( ( block[i / 8] >> ( i % 8 ) ) & 1 );
      }
    }
  }
}
