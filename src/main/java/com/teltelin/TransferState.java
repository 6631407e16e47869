/*
 * Three stages of a transfer: none, ongoing and done.
 */
package com.teltelin;

public enum TransferState {
   NONE, ONGOING, DONE
}
