/*
 * Settings screen base that fills a list with items supplied by a subclass, shows them in a styled
 * ListView, and reports toggles and clicks to analytics. onCreate stops early through
 * onAppNotReady when the inherited appReady flag is false. Otherwise it calls populateSettings,
 * then sets the layout, status icon, key listener and adapter. Subclasses handle clicks in
 * onSettingItemClick and can use toggleCheckBox and onSettingClicked for checkbox state and
 * tracking.
 */
package com.teltelin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.playgrounds.R;

import java.util.ArrayList;

/**
 * Base class for general settings activity that provide a list of settings
 * 
 */
public abstract class BaseSettingsActivity extends TeltelinTitleActivity
{
    /**
     * Raw list that populateSettings fills in onCreate; the subclass decides what its elements
     * are.
     */
    protected ArrayList settingsItems;
    private BaseAdapter adapter = null;
    private AnalyticsManager analyticsManager = null;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // On this path nothing below runs, so analyticsManager stays null and neither the adapter
        // nor the layout is set; the null checks in the methods below cover this.
        if(!appReady)
        {
            onAppNotReady();
            return;
        }
        
        analyticsManager = Application.getInstance().getAnalytics();

        settingsItems = new ArrayList();
        // Filled before the adapter and list view are created.
        populateSettings(settingsItems);
        
        adapter = new SettingsListAdapter(this);

        setContentView(R.layout.settings);
        updateStatusIcon();
        
        final ListView listView = (ListView) findViewById(R.id.lvSettings);

        listView.setScrollingCacheEnabled(false);
        listView.setFadingEdgeLength(0);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setHorizontalFadingEdgeEnabled(false);
        // Background, drawing cache color and cache color hint are all opaque white, so the list
        // stays white behind its items while scrolling.
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setDivider(null);

        listView.setDrawingCacheBackgroundColor(0xFFFFFFFF);
        listView.setCacheColorHint(0xFFFFFFFF);

        listView.setOnKeyListener(new SettingsKeyListener(this));
        listView.setAdapter(adapter); 
    }
    
    protected abstract void onSettingItemClick(View view, int resId);
    protected abstract void populateSettings(ArrayList settingsItems);
    
    /**
     * view must carry a ListItem as its tag and contain ivSettingsCheckBox. The item is flipped
     * first, and its new state picks both the event and the image. For example, an unchecked item
     * becomes selected, logs "Settings Checked" and shows and_checkbox.
     */
    protected final void toggleCheckBox(View view)
    {
        ImageView iv = (ImageView) view.findViewById(R.id.ivSettingsCheckBox);
        ListItem item = (ListItem) view.getTag();
        
        item.toggleSelected();
        
        if (item.isSelected())
        {
            if (analyticsManager != null)
            {
                analyticsManager.trackEvent("Settings", "Settings Checked", item.getTitle(), 0);
            }
           iv.setBackgroundResource(R.drawable.and_checkbox);
        }
        else 
        {
            if (analyticsManager != null)
            {
                analyticsManager.trackEvent("Settings", "Settings Un-checked", item.getTitle(), 0);
            }
            iv.setBackgroundResource(R.drawable.and_checkbox_empty);
        } 
    }
    
    /**
     * Only reports the click to analytics, and only when an analytics manager exists.
     */
    protected final void onSettingClicked(ListItem settingItem)
    {
        if (analyticsManager != null)
        {
            analyticsManager.trackEvent("Settings", "Settings click", settingItem.getTitle(), 0);
        }
    }
}
