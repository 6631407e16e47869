/*
 * Window kinds tracked by WindowManager2; only Chat windows get unread ordering.
 */
package com.teltelin.ui;

public enum WindowType {
    Chat, Call, Room;
}
