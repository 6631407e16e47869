package com.teltelin.comm.protocol;

/**
 * EventTypeSwitchMap.
 */
final class EventTypeSwitchMap {
}
