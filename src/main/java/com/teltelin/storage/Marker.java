/*
 * Declares no members, so implementing it only tags a type.
 */
package com.teltelin.storage;

public interface Marker {

}
