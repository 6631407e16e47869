/*
 * Tracks open chat, call and room windows in one list, with the most recently opened at index 0,
 * behind a single instance created on first use. Windows are matched with equals through
 * lastIndexOf against a freshly built Open key, so openWindow moves an existing match to the front
 * instead of adding a duplicate. getOrderedWindows returns a copy with unread chats first.
 */
package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.UserId;
import com.teltelin.logging.LogManager;

import java.util.ArrayList;

public final class WindowManager2 {

    /**
     * Raw list of WindowKey; the initial capacity of 5 is not a limit.
     */
    private ArrayList windows;
    private WindowKey activeWindow;
    private static WindowManager2 instance = null;


    private WindowManager2() {
        windows = new ArrayList(5);
        activeWindow = null;
    }

    public static WindowManager2 getInstance() {
        if (instance == null) {
            instance = new WindowManager2();
        }

        return instance;
    }


    private WindowKey findWindow(WindowType windowType, UserId userId, String roomId) {
        // lastIndexOf gives the match nearest the end, or -1 when nothing matches, which becomes
        // null.
        final int index = windows.lastIndexOf(new WindowKey(PanelState.Open, windowType, userId, roomId));
        return index < 0 ? null : (WindowKey) windows.get(index);
    }

    public final WindowKey openWindow(WindowType windowType, UserId userId) {
        return openWindow(windowType, userId, null);
    }


    public final WindowKey openWindow(WindowType windowType, UserId userId, String roomId) {
        WindowKey windowKey = findWindow(windowType, userId, roomId);

        if (windowKey != null) {
            windowKey.setMode(PanelState.Open);
            // Removed here and re-inserted below, so a reopened window moves to index 0.
            windows.remove(windowKey);
        }
        else {
            windowKey = new WindowKey(PanelState.Open, windowType, userId, roomId);
        }
        
        windows.add(0, windowKey);
        return windowKey;
    }

    public final void closeWindow(WindowType windowType, UserId userId) {
        // This overload searches with a null room id, which is also why the log always prints
        // null.
        LogManager.logger.debug("WindowManager:closeWindow " + windowType + " Id:" + userId + " " + (String)null);
        WindowKey windowKey = findWindow(windowType, userId, null);
        if (windowKey != null) {
            closeWindow(windowKey);
        }
    }

    public final void closeWindow(WindowKey windowKey) {
        if (windowKey != null) {
            windowKey.setMode(PanelState.Closed);
            windows.remove(windowKey);
            if (activeWindow != null && activeWindow.equals(windowKey)) {
                activeWindow = null;
            }
        }
    }

    public final void clear() {
        windows = new ArrayList();
        activeWindow = null;
    }

    /**
     * Returns the windows with chats that have unread messages moved to the front.
     */
    public final ArrayList getOrderedWindows() {
        // A new list is built on each call, so callers can change it without touching the
        // manager's own list.
        ArrayList windowQueue = new ArrayList(windows.size());
        int priorityCount = 0;
        for (int i = 0; i < windows.size(); i++) {
            WindowKey windowKey = (WindowKey) windows.get(i);
            if (windowKey.getWindowType() == WindowType.Chat) {
                UserId userId = windowKey.getUserId();
                Conversation conv = Application.getInstance().getContextManager().getContact(userId);
                // A chat with no known conversation counts as having no unread messages.
                int unreadMsgs = conv != null ? conv.getUnreadCount() : 0;
                if (unreadMsgs > 0) {
                    // Unread chats go in at the growing priorityCount index, a stable partition:
                    // for [A chat 2 unread, B call, C chat 0 unread, D chat 1 unread] the result
                    // is [A, D, B, C].
                    windowQueue.add(priorityCount++, windowKey);
                }
                else {
                    windowQueue.add(windowKey);
                }
            }
            else {
                windowQueue.add(windowKey);
            }
        }
        return windowQueue;
    }
}
