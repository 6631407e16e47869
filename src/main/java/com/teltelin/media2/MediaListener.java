/*
 * Adds no members to IncomingVideoDestination.
 */
package com.teltelin.media2;

public interface MediaListener extends IncomingVideoDestination
{
}
