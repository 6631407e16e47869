/*
 * Shows a list of stored events through an EventsCursorAdapter, whose loading is started by an
 * EventsLoadTask at the end of onCreate. The activity registers itself on the application event
 * bus, and each onEvent posts an EventsRequeryTask to the UI thread. An EventsEmptyStateObserver
 * is registered on the adapter, and onDestroy undoes the setup in turn: observer, bus listener,
 * load task and adapter cursor.
 */
package com.teltelin.ui;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltelin.Application;
import com.teltelin.event.EventListener;
import com.teltelin.event.EventsTable;
import com.teltelin.playgrounds.R;

public class EventsActivity extends TeltelinTitleActivity implements EventListener {
    TextView          emptyView;
    EventsTable       eventsNotifier;
    EventsCursorAdapter eventsAdapter;        
    private EventsLoadTask loadTask;    
    Cursor      cursor      = null;
    SQLiteDatabase database  = null;
    
    private ListView eventsList;
    /**
     * Built with the activity as argument and registered in onCreate; onDestroy must unregister
     * this same instance.
     */
    private DataSetObserver adapterObserver = new EventsEmptyStateObserver(this);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);
        eventsList = (ListView)findViewById(R.id.lvEvents);
        emptyView = (TextView)findViewById(R.id.txtNoEvents);
        // Hidden at start; onOptionsItemSelected shows it after the records are cleared.
        emptyView.setVisibility(View.GONE);        
        Application.getInstance().getEventBus().addListener(this);
        eventsList.setFadingEdgeLength(0);
        eventsList.setVerticalFadingEdgeEnabled(false);
        eventsList.setHorizontalFadingEdgeEnabled(false);
        eventsList.setBackgroundColor(Color.WHITE);

        eventsList.setDivider(null);
        eventsList.setDrawingCacheBackgroundColor(Color.WHITE);
        // The cache color hint matches the white background, so rows are drawn over white while
        // scrolling.
        eventsList.setCacheColorHint(Color.WHITE);                
        eventsList.setOnItemClickListener(new EventItemClickListener(this));
        eventsAdapter = new EventsCursorAdapter(this);            
        eventsAdapter.registerDataSetObserver(adapterObserver);
        eventsList.setAdapter(eventsAdapter);
        loadTask = new EventsLoadTask(this);
        // Started last, once the adapter is attached to the list and its observer registered.
        loadTask.execute();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventsAdapter.unregisterDataSetObserver(adapterObserver);
        Application.getInstance().getEventBus().removeListener(this);
        // cancel(true) allows a load that is still running to be interrupted when the screen is
        // destroyed.
        loadTask.cancel(true);
        cursor = null;
        eventsAdapter.changeCursor(null);
    }    
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // The menu is rebuilt from scratch on every prepare, so items are not added twice.
        menu.clear();
        addSettingsMenuItem(menu);
        super.onPrepareOptionsMenu(menu);
        addDialerMenuItem( menu );
        // 1008: "clear events" menu item
        MenuItem item = menu.add( Menu.NONE, 1008, 0, R.string.events_screen_menu_clear_events );
        item.setIcon(R.drawable.ic_menu_delete);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1008) {
            Application.getInstance().getEventBus().clearAllRecords();
            if (cursor != null) {
                // The requery runs only when a cursor is held, so the list reflects the cleared
                // records.
                cursor.requery();
            }
            emptyView.setVisibility(View.VISIBLE);
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    

    @Override
    public final void onEvent() {
        // runOnUiThread moves the requery onto the UI thread, where the list and adapter may be
        // touched, whichever thread delivers the event.
        runOnUiThread(new EventsRequeryTask(this));
    }
}
