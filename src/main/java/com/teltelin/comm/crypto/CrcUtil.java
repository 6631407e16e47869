/*
 * Adds bytes as unsigned little-endian 16-bit words without wrapping at 16 bits: even indexes
 * count as low bytes, odd ones are shifted by 8, so {0x01, 0x02} gives 1 + 512 = 513.
 */
package com.teltelin.comm.crypto;

/**
 * Computes CRC on byte array.
 */
public final class CrcUtil
{

  public static int computeCrc ( final byte[] data, final int size )
  {
    int res = 0;
    for ( int i = 0; i < size; i++ )
    {
      int t = 0;
      if ( i % 2 == 1 )
      {
        t = (int)data[i] << 8;
        if ( t < 0 )
          t = t + 65536;
      }
      else
      {
        t = (int)data[i];
        if ( t < 0 )
          t = t + 256;
      }
      res = res + t;
    }
    return res;
  }

  @Override
  public final String toString ( )
  {
    return "CrcUtil(" + super.toString ( ) + ")";
  }


}
