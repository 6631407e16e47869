/*
 * Empty LogTag implementation with no state or behaviour.
 */
package com.teltelin.logging;

public final class DefaultLogTag implements LogTag {
}
