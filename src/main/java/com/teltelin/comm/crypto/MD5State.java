/*
 * Holds MD5 working state: a 64-byte input block, a running count and four chaining words set to
 * the standard MD5 initial values.
 */
package com.teltelin.comm.crypto;

/**
 * MD5 digest state.
 */
final class MD5State
{

  byte[] block;
  long count;
  int[] state;

  public MD5State ( )
  {
    block = new byte[64];
    count = 0;
    state = new int[4];
    state[0] = 1732584193;
    state[1] = -271733879;
    state[2] = -1732584194;
    state[3] = 271733878;
  }

  /**
   * Copies arrays element by element, so the copy and its source can be updated independently.
   */
  public MD5State ( final MD5State from )
  {
    this ( );
    for ( int i = 0; i < block.length; ++i )
    {
      block[i] = from.block[i];
    }
    for ( int i = 0; i < state.length; ++i )
    {
      state[i] = from.state[i];
    }
    this.count = from.count;
  }

  @Override
  public final String toString ( )
  {
    return "MD5State(" + super.toString ( ) + ")";
  }

}
