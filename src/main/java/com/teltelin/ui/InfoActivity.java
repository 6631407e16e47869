/*
 * Shows a fixed list of eight labelled rows, each a map holding an ID, a title and a description,
 * bound to a two-text row layout through SimpleAdapter. Row IDs are consecutive integers that also
 * equal each row's list position, because onCreate adds the rows in ID order. Tapping the logs row
 * or the video stats row opens a managed dialog whose choices go to a listener built with this
 * activity; other rows do nothing on tap.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.teltelin.DeviceConfig;
import com.teltelin.playgrounds.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InfoActivity extends ListActivity
{
    /**
     * Backing list for the adapter; each element is a Map from the three key constants to one
     * row's values, appended in onCreate.
     */
    private ArrayList items = new ArrayList();

    private final String titleKey = "Title";
    private final String descriptionKey = "Description";
    private final String idKey = "ID";

    /**
     * These are initialised with constant expressions, so they are compile-time constants and can
     * serve as case labels below; the chain runs from dbPathId 0 to videoStatsId 7.
     */
    private final int dbPathId = 0;
    private final int adsPathId = dbPathId + 1;
    private final int eventsPathId = adsPathId + 1;
    private final int teltelinOutPathId = eventsPathId + 1;
    private final int downloadIdKey = teltelinOutPathId + 1;
    private final int imeiId = downloadIdKey + 1;
    private final int logsId = imeiId + 1;
    private final int videoStatsId = logsId + 1;

    public InfoActivity()
    {
    }

    @Override
    protected void onCreate( Bundle aBundle )
    {
        super.onCreate(aBundle);

        {
            final Map<String,Object> item = new HashMap<String,Object>();
            item.put(idKey, dbPathId);
            item.put(titleKey, "DB Path");
            item.put(descriptionKey, "db.catalog.example");
            items.add(item);
        }

        {
            final Map<String,Object> item = new HashMap<String,Object>();
            item.put(idKey, adsPathId);
            item.put(titleKey, "Ads Path");
            item.put(descriptionKey, "http://ads.service.example/AdsManagment/android.php?" );
            items.add(item);
        }
        {
            final Map<String,Object> item = new HashMap<String,Object>();
            item.put(idKey, eventsPathId);
            item.put(titleKey, "Events Path");
            item.put(descriptionKey, "http://reg.service.example/app" );
            items.add(item);
        }

        {
            final Map<String,Object> item = new HashMap<String,Object>();
            item.put(idKey, teltelinOutPathId);
            item.put(titleKey, "TeltelinOut Path");
            item.put(descriptionKey,
                    "https://callout.service.example/run/sc|open_garden|autologin?login=%s&autologin=1&password=%S" );
            items.add(item);
        }

        {
            final Map<String,Object> item = new HashMap<String,Object>();
            item.put(idKey, downloadIdKey);
            item.put(titleKey, "Download Id");
            // Stored as a boxed Byte rather than a String, unlike the other descriptions.
            item.put(descriptionKey, (byte) 71 );
            items.add(item);
        }

        {
            final Map<String,Object> item = new HashMap<String,Object>();
            item.put(idKey, imeiId);
            item.put(titleKey, "IMEI");
            // Read once when the screen is created; the row keeps that value even if it changes
            // later.
            item.put(descriptionKey, DeviceConfig.getDeviceId() );
            items.add(item);
        }

        {
            final Map<String,Object> item = new HashMap<String,Object>();
            item.put(idKey, logsId);
            item.put(titleKey, "Application Logs");
            item.put(descriptionKey, "Click here to set the logs mode.");
            items.add(item);
        }

        {
            final Map<String,Object> item = new HashMap<String,Object>();
            item.put(idKey, videoStatsId);
            item.put(titleKey, "Video Stats");
            item.put(descriptionKey, "Click here to show/hide video stats.");
            items.add(item);
        }

        // Only the title and description keys are bound, to textView1 and textView2 in that order;
        // the ID entry stays in the map but is not displayed.
        final ListAdapter adapter = new SimpleAdapter(
                this, items, R.layout.info_item, 
                new String[] {titleKey, descriptionKey}, new int[] {R.id.textView1, R.id.textView2} );

        setListAdapter( adapter );
    }

    @Override
    protected void onListItemClick( ListView l, View v, int position, long id )
    {
        super.onListItemClick( l, v, position, id );

        // Position works as the row ID only while rows are added in ID order; for example, the
        // seventh row (position 6) is logsId. Other positions fall through with no action.
        switch( position )
        {
        case videoStatsId:
            showDialog( videoStatsId );
            break;
            
        case logsId:
            showDialog( logsId );
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog( int id )
    {
        Dialog dialog;
        
        switch( id )
        {
        // Both dialogs list their choices as plain items, and the listener receives the tapped
        // index; for logs, 0, 1 and 2 are None, Normal and All.
        case logsId:
            {
                final CharSequence[] items = { "None", "Normal", "All" }; 

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose the log mode");
                builder.setItems(
                        items, 
                        new SyncOptionListener(this) );

                dialog = builder.create();
            }
            
            break;
            
        case videoStatsId:
            {
                final CharSequence[] items = { "Show", "Hide" }; 

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Show or hide video stats");
                builder.setItems(
                        items, 
                        new PrivacyOptionListener(this) );

                dialog = builder.create();
            }
            
            break;
            
        default:
            // Unknown IDs go to the base Activity, which returns null for them.
            dialog = super.onCreateDialog( id );
            break;
        }
        
        return dialog;
    }
}
