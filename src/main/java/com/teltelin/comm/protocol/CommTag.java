/*
 * Declares an empty interface with no methods, usable as a marker type.
 */
package com.teltelin.comm.protocol;

public interface CommTag
{
}
