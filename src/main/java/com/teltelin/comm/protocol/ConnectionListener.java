/*
 * Declares no methods; CommHandler keeps one in its statusListener field.
 */
package com.teltelin.comm.protocol;

public interface ConnectionListener {

}
