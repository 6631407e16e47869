/*
 * Keeps the in-memory list of live events and turns it into one status-bar notification with id
 * 100, rebuilt from scratch by updateNotification after every change. Events come in through
 * addNotification, replaceNotification and restoreNotifications, and leave through
 * removeNotification, readEvents, resetEvents and clearAllRecords. Silent events are also passed
 * to or saved in the events table. Each posted notification carries an EventIndex extra in a
 * CLICKED broadcast, and handleNotificationClicked later maps that index back to an activity.
 * start must run before the other methods because it sets the notification manager, table and
 * preference they read, and every public method is synchronized on this adapter.
 */
package com.teltelin.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.teltelin.ActivityLifecycleListener;
import com.teltelin.Application;
import com.teltelin.ListenerList;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.EventsActivity;
import com.teltelin.ui.MyVideoRoomsActivity;
import com.teltelin.ui.VideoRoomsListActivity;

import java.util.ArrayList;

/**
 * Listeners held by the ListenerList base are cast to EventListener and told of each add or
 * replace.
 */
public final class EventsAdapter extends ListenerList implements ActivityLifecycleListener {

    /**
     * Mirrors the notification_only_for_events preference: true means nothing is shown while there
     * are no live events, and false keeps the overlay up and starts autocancel as true in
     * updateNotification.
     */
    private boolean onlyForEvents = true;
    /**
     * Content shown with EventIndex -1 when liveEvents is empty and onlyForEvents is false.
     */
    private TeltelinRunningEvent overlayUi;
    /**
     * Event added with priority 100; while it is set and any live event exists, it alone is shown,
     * with EventIndex -3.
     */
    private TeltelinEvent topPriorityEvent;
    /**
     * Persistent events in arrival order; a non-negative EventIndex is a position in this list,
     * resolved when the notification is clicked.
     */
    private ArrayList liveEvents = new ArrayList();
    private Notification notification; // the unique event notification
    /**
     * Set in start, together with notificationManager.
     */
    private EventsTable eventsTable;
    private NotificationManager notificationManager;

    /**
     * Cancels id 100 only once a notification has been built; the object is kept for reuse on the
     * next start.
     */
    @Override
    public final synchronized void stop(){
        if (notification != null){
            notificationManager.cancel(100);
        }
    }

    /**
     * Order matters: the manager, overlay and table are set before updateNotification, which reads
     * them.
     */
    @Override
    public final synchronized void start(){

        Context context = Application.getInstance().getAppContext();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        overlayUi = new TeltelinRunningEvent();

        // Looked up by table name; the cast assumes that name is registered with an EventsTable.
        eventsTable = (EventsTable) Application.getInstance().getDatabaseHelper().findTable("Events_table");

        // Defaults to true when the preference has never been saved.
        onlyForEvents = Application.getInstance().getSharedPreferences().getBoolean("notification_only_for_events", true);

        updateNotification();
    }

    /**
     * Merges events the table reports as new into liveEvents, skipping any already present by
     * equals, so a second call adds nothing.
     */
    public final synchronized void restoreNotifications(){

        ArrayList<TeltelinEvent> newEvents = eventsTable.loadNewEvents();

        for (TeltelinEvent event : newEvents){

            LogManager.logger.debug("EventsAdapter:restoreNotifications NewNotification=" + event);

            if (!liveEvents.contains(event)){
                liveEvents.add(event);
            }
        }

        updateNotification();
    }

    /**
     * Silent events go to the table through accept, and only persistent ones join liveEvents and
     * the notification; an event may be both, either or neither, and listeners are told in every
     * case.
     */
    public final synchronized void addNotification(TeltelinEvent eventData) {

        if (eventData.isSilent()){
            eventData.accept(eventsTable);
        }

        if (eventData.isPersistent()){

            // A later priority-100 event replaces any earlier top priority event.
            if (eventData.getPriority() == 100) {

                topPriorityEvent = eventData;
            }

            // Appended without a contains check, so the same event added twice appears twice in
            // the count.
            liveEvents.add(eventData);

            updateNotification();
        }

        // Update the listeners
        int count = items.size();
        // Size is read once, and the loop runs on the caller's thread while this adapter's lock is
        // held.
        for (int i = 0; i < count; i++) {
            EventListener l = (EventListener) items.get(i);
            l.onEvent();
        }
    }

    /**
     * A silent event is marked not new and saved, and a failed save is only logged. A persistent
     * one leaves the list, and priority 100 empties the top priority slot whichever event held it.
     * Unlike add and replace, listeners are not notified.
     */
    public final synchronized void removeNotification(TeltelinEvent eventData) {
        if (eventData.isSilent()){
            eventData.setNew(false);
            try {
                eventData.update();
            } catch (Exception e) {
                LogManager.logger.error("EventsAdapter:unregisterOldNotification Error updating the DB. " + e.toString());
            }
        }

        if (eventData.isPersistent()){
            if (eventData.getPriority() == 100) {
                topPriorityEvent = null;
            }
            liveEvents.remove(eventData);

            updateNotification();
        }
    }

    // Replace notification, update the listeners and database.
    public final synchronized void replaceNotification(TeltelinEvent eventData) {

        // Saves the event as it now stands, without changing its new flag.
        if (eventData.isSilent()){
            try {
                eventData.update();
            } catch (Exception e) {
                LogManager.logger.error("EventsAdapter:unregisterOldNotification Error updating the DB. " + e.toString());
            }
        }

        // A persistent event is kept or added once, and a non-persistent one is dropped, so
        // replacing can also retire an event; topPriorityEvent is not touched.
        if (eventData.isPersistent()){
            if (!liveEvents.contains(eventData)){
                liveEvents.add(eventData);
            }
        } else {
            liveEvents.remove(eventData);
        }

        updateNotification();

        // Update the listeners
        int count = items.size();
        for (int i = 0; i < count; i++) {
            EventListener l = (EventListener) items.get(i);
            l.onEvent();
        }
    }

    /**
     * Reached from the CLEARED broadcast when a clearable notification is dismissed. It marks
     * every row not new, prunes old rows and empties the live list, leaving topPriorityEvent as it
     * is.
     */
    public final synchronized void resetEvents(){
        EventsTable table = eventsTable;
        LogManager.logger.debug("TeltelinEventsTable:resetEvents");
        long startTime = System.currentTimeMillis();
        SQLiteDatabase database = table.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("IsNew", Integer.valueOf(0));
        try {
            // A null where clause updates every row in Events_table.
            int updated = database.update("Events_table", values, null, null);
            LogManager.logger.debug("TeltelinEventsTable:resetEvents " + updated + " updated..");
        } catch (Exception e) {
            LogManager.logger.error("TeltelinEventsTable:resetEventsException while updating the notifications table. " + e.toString());
        }
        long duration = System.currentTimeMillis() - startTime;
        // Only runs over two seconds are warned about, and the timing covers the update alone, not
        // the delete below.
        if (duration > 2000L) {
            LogManager.logger.warn("TeltelinEventsTable:resetEvents took " + duration + " ms.");
        }

        // Drop events older than seven days
        LogManager.logger.info("TeltelinEventsTable:resetEvents clearing old notifications .. 7");
        // 604800000 ms is 7 × 24 × 3600 × 1000, so rows created more than a week before now are
        // deleted.
        table.delete("CreationTime < " + (System.currentTimeMillis() - 604800000L));

        // Cleared after the table work so the rebuilt notification shows the empty state.
        liveEvents.clear();

        updateNotification();
    }

    /**
     * Removes every live event the filter accepts, first marking silent ones not new and saving
     * them; a failed save is logged but the event still leaves the list.
     */
    public final synchronized void readEvents(EventFilter filter) {

        ArrayList unreadEvents = new ArrayList();

        for (int i=0; i<liveEvents.size(); ++i){

            TeltelinEvent event = (TeltelinEvent) liveEvents.get(i);

            if (filter.matches(event)) {
                unreadEvents.add(event);
                if (event.isSilent()){
                    event.setNew(false);
                    try {
                        event.update();
                    } catch (Exception e) {
                        LogManager.logger.error("EventsAdapter:readEvents error while updating event(" + event + "). " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }

        // Removal happens after the loop so positions stay valid while iterating.
        liveEvents.removeAll(unreadEvents);

        updateNotification();
    }

    /**
     * Where clause "1" is true for every row, so all records are deleted and the logged count is
     * the number of rows removed.
     */
    public final synchronized void clearAllRecords(){
        EventsTable table = eventsTable;
        LogManager.logger.debug("TeltelinEventsTable:clearAllRecords");
        try {
            int deleted = table.getWritableDatabase().delete("Events_table", "1", null);
            LogManager.logger.info("TeltelinEventsTable:clearAllRecords " + deleted + " rows deleted.");
        } catch (Exception e) {
            LogManager.logger.error("TeltelinEventsTable:clearAllRecords Error while clearing the events table. " + e.toString());
        }

        liveEvents.clear();

        updateNotification();
    }

    public final synchronized boolean isOnlyForEvents() {
        return onlyForEvents;
    }

    /**
     * Only a real change writes the preference and rebuilds; commit writes synchronously before
     * the field is updated.
     */
    public final synchronized void setOnlyForEvents(boolean onlyForEvents) {

        if (onlyForEvents != this.onlyForEvents){

            // This setting should be backed up
            SharedPreferences pref = Application.getInstance().getSharedPreferences();
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("notification_only_for_events", onlyForEvents);
            editor.commit();

            this.onlyForEvents = onlyForEvents;

            updateNotification();
        }
    }

    // This method should be called inside a sync context!
    private void updateNotification() {

        LogManager.logger.debug("EventsAdapter:updateNotification " + liveEvents.size() + " Live");

        // One Notification object is reused for every update, so any field a path does not set
        // keeps its earlier value.
        if (notification == null){
            notification = new Notification();
        }

        // Reset so the single-event paths, which never set number, show no count.
        notification.number = 0;
        // Starts true when the overlay is allowed; an event's own auto-cancel can only turn it on,
        // never off.
        boolean autocancel = !onlyForEvents;

        if (liveEvents.size() > 0){

            // A top priority event is shown on its own.
            if (topPriorityEvent != null){
                convertToRealNotification(topPriorityEvent, notification, -3);
                autocancel |= topPriorityEvent.isAutoCancel();

                // There is only one non Top Priority event
            } else if (liveEvents.size() == 1){

                convertToRealNotification((TeltelinEvent)liveEvents.get(0), notification, 0);
                autocancel |= ((TeltelinEvent)liveEvents.get(0)).isAutoCancel();

                // There is more then one non high priority event:
            } else if (liveEvents.size() > 1) {
                // The first event's type picks the summary, and allSameType decides whether that
                // choice holds for the whole list.
                EventType type = ((TeltelinEvent)liveEvents.get(0)).getType();

                if (allSameType()){
                    switch (type){
                        case CHAT:{
                                Context context = Application.getInstance().getApplicationContext();
                                Resources resources = context.getResources();

                                StringBuilder uniqueNames = new StringBuilder();
                                int uniqueCount = appendUniqueNames(uniqueNames);

                                String title, tickerText, extra;
                                int subPriority, index;
                                Intent intent;
                                PendingIntent pendingIntent;
                                TeltelinEvent firstEvent, lastEvent;

                                // If only one buddy:
                                if (uniqueCount == 1){

                                    firstEvent = (TeltelinEvent) liveEvents.get(0);
                                    lastEvent = (TeltelinEvent) liveEvents.get(liveEvents.size() - 1);

                                    title = liveEvents.size() + " " + resources.getString(R.string.chat_notification_title_many_chats_one_sender) + " " + uniqueNames;
                                    tickerText = title;
                                    extra = lastEvent.getExtra();
                                    subPriority = 0;
                                    index = 0;

                                    intent = new Intent("com.teltelin.playgrounds.event.action.CLICKED");
                                    intent.putExtra("EventIndex", index);

                                    pendingIntent = createPendingIntent(context, intent);

                                    showNotification(firstEvent.getIconResId(), tickerText, title, extra, pendingIntent, System.currentTimeMillis(), liveEvents.size(), subPriority);

                                // If many buddies:
                                } else {

                                    // Example: deep links a, b, a give names "a, b", a title
                                    // starting with 3, and index -2, which opens the events list.
                                    firstEvent = (TeltelinEvent) liveEvents.get(0);

                                    title = liveEvents.size() + " " + resources.getString(R.string.chat_notification_title_many_senders);
                                    extra = resources.getString(R.string.chat_notification_text_many_senders) + " " + uniqueNames;
                                    subPriority = 0;
                                    index = -2;

                                    intent = new Intent("com.teltelin.playgrounds.event.action.CLICKED");
                                    intent.putExtra("EventIndex", index);

                                    pendingIntent = createPendingIntent(context, intent);
                                    showNotification(firstEvent.getIconResId(), title, title, extra, pendingIntent, System.currentTimeMillis(), liveEvents.size(), subPriority);
                                }
                            }

                            break;
                        // Locals declared in this case stay in scope for the later cases, which
                        // only reassign them; putting braces around this case would break those
                        // cases.
                        case AUTO_HINT_NEW_FRIEND:
                            LogManager.logger.debug("EventsAdapter:createNotificationForAutoNewBuddies");

                            Context context = Application.getInstance().getApplicationContext();
                            Resources resources = context.getResources();

                            StringBuilder uniqueNames = new StringBuilder();
                            appendUniqueNames(uniqueNames);

                            TeltelinEvent event = (TeltelinEvent) liveEvents.get(liveEvents.size() - 1);
                            int count = liveEvents.size();

                            String title = String.format(resources.getString(R.string.notification_multiple_auto_hint_buddy_title), count);
                            String tickerText = String.format(resources.getString(R.string.notification_multiple_auto_hint_buddy_ticker), count);
                            String extra = String.format(resources.getString(R.string.notification_multiple_auto_hint_buddy_text), uniqueNames.toString());
                            int index = -2;

                            Intent intent = new Intent("com.teltelin.playgrounds.event.action.CLICKED");
                            intent.putExtra("EventIndex", index);

                            PendingIntent pendingIntent = createPendingIntent(context, intent);
                            // The timestamp comes from the newest event, unlike the chat
                            // summaries, which use the current time.
                            showNotification(event.getIconResId(), tickerText, title, extra, pendingIntent, event.getCreationTime().getTime(), count, 0);

                            break;
                        case NEW_PARTICIPANT_IN_ROOM:

                            createNewParticipantsNotification();

                            break;
                        // Both missed call types share this case because allSameType treats them
                        // as one type.
                        case MISSED_VIDEO_CALL:
                        case MISSED_VOICE_CALL:
                            LogManager.logger.debug("EventsAdapter:createNotificationForMultipleMissedCalls");

                            context = Application.getInstance().getApplicationContext();
                            resources = context.getResources();

                            StringBuilder names = new StringBuilder();
                            appendUniqueNames(names);

                            LogManager.logger.debug("EventsAdapter:createNotificationForMultipleMissedCalls names=" + names.toString());

                            event = (TeltelinEvent) liveEvents.get(liveEvents.size() - 1);
                            count = liveEvents.size();

                            tickerText = String.format(resources.getString(R.string.notification_multiple_calls_ticker), count);
                            title = String.format(resources.getString(R.string.notification_multiple_calls_title), count);
                            extra = String.format(resources.getString(R.string.notification_multiple_calls_text), names.toString());
                            index = -2;

                            intent = new Intent("com.teltelin.playgrounds.event.action.CLICKED");
                            intent.putExtra("EventIndex", index);

                            pendingIntent = createPendingIntent(context, intent);
                            showNotification(event.getIconResId(), tickerText, title, extra, pendingIntent, event.getCreationTime().getTime(), count, 0);

                            break;
                        case FRIEND_REQUEST:
                            LogManager.logger.debug("EventsAdapter:createNotificationForMultipleFriendRequests");

                            context = Application.getInstance().getApplicationContext();
                            resources = context.getResources();

                            StringBuilder unames = new StringBuilder();
                            appendUniqueNames(unames);

                            event = (TeltelinEvent) liveEvents.get(liveEvents.size() - 1);
                            count = liveEvents.size();

                            tickerText = String.format(resources.getString(R.string.notification_multiple_friend_requsts_ticker), count);
                            title = String.format(resources.getString(R.string.notification_multiple_friend_requsts_title), count);
                            extra = String.format(resources.getString(R.string.notification_multiple_friend_requsts_text), unames.toString());
                            index = -2;

                            intent = new Intent("com.teltelin.playgrounds.event.action.CLICKED");
                            intent.putExtra("EventIndex", index);

                            pendingIntent = createPendingIntent(context, intent);
                            showNotification(event.getIconResId(), tickerText, title, extra, pendingIntent, event.getCreationTime().getTime(), count, 0);

                            break;
                        case FRIEND_WAS_ADDED:
                            LogManager.logger.debug("EventsAdapter:createNotificationForMultipleNewBuddies");

                            context = Application.getInstance().getApplicationContext();
                            resources = context.getResources();

                            StringBuilder newNames = new StringBuilder();
                            appendUniqueNames(newNames);

                            event = (TeltelinEvent) liveEvents.get(liveEvents.size() - 1);
                            count = liveEvents.size();

                            tickerText = String.format(resources.getString(R.string.notification_multiple_new_friends_ticker), count);
                            title = String.format(resources.getString(R.string.notification_multiple_new_friends_title), count);
                            extra = String.format(resources.getString(R.string.notification_multiple_new_friends_text), newNames.toString());
                            index = -2;

                            intent = new Intent("com.teltelin.playgrounds.event.action.CLICKED");
                            intent.putExtra("EventIndex", index);

                            pendingIntent = createPendingIntent(context, intent);
                            showNotification(event.getIconResId(), tickerText, title, extra, pendingIntent, event.getCreationTime().getTime(), count, 0);

                            break;
                        // Any other shared type gets the generic summary.
                        default:
                            setMultipleEventsNotification();

                            break;
                    }
                } else {
                    setMultipleEventsNotification();
                }
            }
            // A clearable notification carries a CLEARED broadcast as its delete intent, which
            // leads to resetEvents; otherwise the delete intent is removed.
            if (!autocancel){
                notification.deleteIntent = PendingIntent.getBroadcast(Application.getInstance().getAppContext(), 0, new Intent("com.teltelin.playgrounds.event.action.CLEARED"), PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                notification.deleteIntent = null;
            }
            postNotification(autocancel);
        } else {
            // With no live events, either the overlay is shown as index -1 or id 100 is cancelled.
            if (!onlyForEvents){
                convertToRealNotification(overlayUi, notification, -1);
                autocancel |= overlayUi.isAutoCancel();
                postNotification(autocancel);
            } else {
                notificationManager.cancel(100);
                LogManager.logger.debug("EventsAdapter:updateNotification notification was canceled");
            }
        }
    }

    private void showNotification(int iconResId, String tickerText, String title, String text, PendingIntent contentIntent, long when, int number, int subPriority){

        notification.icon = iconResId;
        notification.tickerText = tickerText;
        notification.when = when;
        notification.number = number;
        if (subPriority == 0){
            notification.sound = null;
        } else {
            LogManager.logger.debug("EventsAdapter:updateNotification android.resource://" + Application.AndroidApplication.instance.getPackageName() + "/" + subPriority);
            notification.sound = Uri.parse("android.resource://" + Application.AndroidApplication.instance.getPackageName() + "/" + subPriority);
        }
        notification.setLatestEventInfo(Application.getInstance().getAppContext(), title, text, contentIntent);

    }

    /**
     * Counts distinct rooms by event title, so titles R1, R1 count as one room. One room shows its
     * title plus the joined deep links, with index 0 opening the first event. Several rooms get
     * generic text with index -4. The sound follows the first event's subPriority.
     */
    private void createNewParticipantsNotification(){
        LogManager.logger.debug("EventsAdapter:createNotificationForNewParticipants");

        Context context = Application.getInstance().getApplicationContext();
        Resources resources = context.getResources();

        StringBuilder uniqueNames = new StringBuilder();
        appendUniqueNames(uniqueNames);

        ArrayList roomNames = new ArrayList();
        TeltelinEvent event;
        String roomName;

        // Check how many rooms were uniquely involved.
        for (Object liveEvent : liveEvents) {
            event = (TeltelinEvent) liveEvent;
            roomName = event.getTitle();
            if (!roomNames.contains(roomName)){
                roomNames.add(roomName);
            }
        }

        // If only one room involved:
        if (roomNames.size() == 1){

            event = (TeltelinEvent) liveEvents.get(0);

            String title = event.getTitle();
            String extraText = uniqueNames.toString() + " " + resources.getString(R.string.notification_one_room_multiple_participants);
            String tickerText = extraText;
            int subPriority = event.getSubPriority();
            int index = 0;

            Intent intent = new Intent("com.teltelin.playgrounds.event.action.CLICKED");
            intent.putExtra("EventIndex", index);

            PendingIntent pendingIntent = createPendingIntent(context, intent);
            showNotification(event.getIconResId(), tickerText, title, extraText, pendingIntent, System.currentTimeMillis(), liveEvents.size(), subPriority);

            // In All other cases:
        } else {

            String title = resources.getString(R.string.notification_multiple_rooms_multiple_participants_title);
            String extraText = resources.getString(R.string.notification_multiple_rooms_multiple_participants_text);
            String tickerText = title;

            event = (TeltelinEvent) liveEvents.get(0);
            int subPriority = event.getSubPriority();
            int index = -4;

            Intent intent = new Intent("com.teltelin.playgrounds.event.action.CLICKED");
            intent.putExtra("EventIndex", index);

            PendingIntent pendingIntent = createPendingIntent(context, intent);
            showNotification(event.getIconResId(), tickerText, title, extraText, pendingIntent, System.currentTimeMillis(), liveEvents.size(), subPriority);

        }
    }

    /**
     * Every call uses request code 0 and the same action, so all calls share one PendingIntent and
     * the last EventIndex written is the one delivered, matching the single notification.
     */
    private static PendingIntent createPendingIntent(Context context, Intent intent){
        // The flag FLAG_UPDATE_CURRENT allows to get the latest extras stored in this intent.
        // Otherwise, when Android will get the intent with the same index as this one before,
        // it will return the old one (according to the documentation).
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fills the shared notification from one event; number stays as the caller left it, which is 0
     * from updateNotification, and index becomes the EventIndex of the click broadcast.
     */
    private static void convertToRealNotification(TeltelinEvent event, Notification notification, int index){
        LogManager.logger.debug("EventsAdapter:convertToRealNotification Index=" + index);

        Context context = Application.getInstance().getApplicationContext();

        notification.icon = event.getIconResId();
        notification.tickerText = event.getTickerText();
        notification.when = event.getCreationTime().getTime();

        int subPriority = event.getSubPriority();
        if (subPriority == 0){
            notification.sound = null;
        } else {
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + subPriority);
        }

        String title = event.getTitle();
        String text = event.getBigText();

        Intent intent = new Intent("com.teltelin.playgrounds.event.action.CLICKED");
        intent.putExtra("EventIndex", index);

        PendingIntent pendingIntent = createPendingIntent(context, intent);
        notification.setLatestEventInfo(context, title, text, pendingIntent);
    }

    /**
     * A true autocancel adds the two flags above to those already set, and false clears all flags;
     * notify with the same id 100 replaces the notification already shown.
     */
    private void postNotification(boolean autocancel){

        // 0x20 = FLAG_ONGOING_EVENT
        // 0x02 = FLAG_NO_CLEAR
        if (autocancel){
            notification.flags |= 0x22;
        } else {
            notification.flags = 0;
        }

        notificationManager.notify(100, notification);
    }

    /**
     * Summary for mixed or unhandled types: app icon, fixed strings, the count of live events, no
     * sound and index -2.
     */
    private void setMultipleEventsNotification(){
        LogManager.logger.debug("EventsAdapter:setMultipleEventsNotification");

        Context context = Application.getInstance().getApplicationContext();
        Resources resources = context.getResources();

        String tickerText = resources.getString(R.string.notification_multiple_events_ticker);
        String title = resources.getString(R.string.notification_multiple_events_title);
        String extra = resources.getString(R.string.notification_multiple_events_text);
        int index = -2;

        Intent intent = new Intent("com.teltelin.playgrounds.event.action.CLICKED");
        intent.putExtra("EventIndex", index);

        PendingIntent pendingIntent = createPendingIntent(context, intent);
        showNotification(R.drawable.ic_stat_notify_teltelin, tickerText, title, extra, pendingIntent, System.currentTimeMillis(), liveEvents.size(), 0);
    }

    /**
     * Requires a non-empty liveEvents, and missed video and voice calls count as one type.
     * Example: [MISSED_VIDEO_CALL, MISSED_VOICE_CALL] gives true, while [CHAT, MISSED_VOICE_CALL]
     * and [MISSED_VIDEO_CALL, CHAT] give false.
     */
    private boolean allSameType(){

        TeltelinEvent firstEvent = (TeltelinEvent) liveEvents.get(0);
        EventType firstType = firstEvent.getType();

        boolean areMissed = (firstType == EventType.MISSED_VIDEO_CALL || firstType == EventType.MISSED_VOICE_CALL);
        boolean same = true;

        TeltelinEvent event;
        for (Object liveEvent : liveEvents) {
            event = (TeltelinEvent) liveEvent;
            if (event.getType() != firstType){

                // If we have different types but both of them are missed, we still want to display them
                // via the missed events activity.
                if (!areMissed || (event.getType() != EventType.MISSED_VIDEO_CALL && event.getType() != EventType.MISSED_VOICE_CALL)){
                    same = false;
                    break;
                }
            }
        }

        return same;
    }

    /**
     * Clears the builder, appends each distinct deep link in first-seen order joined by ", ", and
     * returns the count. Example: a, b, a gives "a, b" and 2.
     */
    private int appendUniqueNames(StringBuilder uniqueNamesBuilder){

        ArrayList uniqueNames = new ArrayList();
        String deeplink;

        uniqueNamesBuilder.delete(0, uniqueNamesBuilder.length());

        // Create a list of unique names
        for (Object liveEvent : liveEvents) {
            deeplink = ((TeltelinEvent) liveEvent).getDeepLink();
            if (!uniqueNames.contains(deeplink)) {
                if (uniqueNamesBuilder.length() != 0) {
                    uniqueNamesBuilder.append(", ");
                }
                uniqueNamesBuilder.append(deeplink);
                uniqueNames.add(deeplink);
            }
        }

        LogManager.logger.debug("EventsAdapter:getUniqueNames names=" + uniqueNamesBuilder.toString());
        return uniqueNames.size();
    }

    /**
     * Maps the EventIndex of a CLICKED broadcast back to an activity and starts it; nothing starts
     * when the extras, the context or the target is missing.
     */
    public final synchronized void handleNotificationClicked(Intent updatedIntent){

        Bundle extras = updatedIntent.getExtras();
        if (extras == null){
            LogManager.logger.error("EventsAdapter:handleNotificationClicked Extras is NULL!");
            return;
        }

        // getInt yields 0 when the key is absent, which is treated as the first live event.
        int index = extras.getInt("EventIndex");

        Context appContext = Application.getInstance().getAppContext();

        if (appContext == null){
            LogManager.logger.error("EventsAdapter:handleNotificationClicked appContext is NULL!");
            return;
        }

        Intent intent = null;
        TeltelinEvent event;
        if (index == -1){
            intent = overlayUi.createIntent();
        } else if (index == -3){
            if (topPriorityEvent != null){
                event = topPriorityEvent;
                intent = event.createIntent();
            } else {
                LogManager.logger.warn("EventsAdapter:handleNotificationClicked TopPriorityEvent clicked but doesn't exists.");
            }
        } else if (index == -2){
            intent = new Intent(Application.getInstance().getAppContext(), EventsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (index == -4) {
            intent = new Intent(Application.getInstance().getAppContext(), MyVideoRoomsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else // A regular one:
        {
            // The index is resolved against the list as it is now, which may differ from when the
            // notification was posted; an index at or past the size is logged and ignored.
            if (liveEvents.size() > index){
                event = (TeltelinEvent) liveEvents.get(index);
                intent = event.createIntent();
                // onShown is called only for events opened by position.
                event.onShown();
            } else {
                LogManager.logger.error("EventsAdapter.IntentReceiver Index of selected activity is outofbounds! " + index + " / " + liveEvents.size());
            }
        }

        if (intent != null){

            LogManager.logger.debug("EventsAdapter:handleNotificationClicked " + intent.getComponent().getClass());
            // Every target except the video rooms list gets back_to_contact_list.
            if (!VideoRoomsListActivity.class.getName().equals(intent.getComponent().getClassName())) {
                intent.putExtra("back_to_contact_list", true);
            }

            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }
}
