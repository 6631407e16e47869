/*
 * Pairs an owning CipherState with a 32-byte array and an eight-int array, all allocated once in
 * the constructor.
 */
package com.teltelin.comm.crypto;

/**
 * Holds a 32-byte buffer and eight words.
 */
final class ClientBuffer
{

  private CipherState owner;

  byte[] data;
  int[] words;

  public ClientBuffer ( final CipherState owner_ )
  {
    owner = owner_;
    data = new byte[32];
    words = new int[8];
  }

  @Override
  public final String toString ( )
  {
    return "Buffer(" + super.toString ( ) + ")";
  }


}
