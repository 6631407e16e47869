package com.teltelin.logging;

/**
 * Logging tag.
 */
public interface LogTag {
}
