/*
 * Holds the subviews of one event list row, looked up once at construction from the row's template
 * view, so the adapter can fill the row through these fields.
 */
package com.teltelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelin.event.TeltelinEvent;
import com.teltelin.playgrounds.R;

public final class ListItemViews {

    public ImageView statusIcon;
    public ImageView icon;
    public TextView title;
    public TextView description;
    public TextView time;
    /**
     * event is not set by the constructor and stays null until assigned from outside.
     */
    public TeltelinEvent event;
    private EventsCursorAdapter owner;
    private View view;

    public ListItemViews(EventsCursorAdapter eventsCursorAdapter, View eventTemplate) {
        owner = eventsCursorAdapter;
        view = eventTemplate;

        // Each lookup is cast; the template must contain these ids with matching view types,
        // otherwise the field is null or a ClassCastException is thrown.
        statusIcon = (ImageView) view.findViewById(R.id.imgStatusIcon);
        icon = (ImageView) view.findViewById(R.id.imgIcon);
        title = (TextView) view.findViewById(R.id.txtTitle);
        description = (TextView) view.findViewById(R.id.txtDescription);
        time = (TextView) view.findViewById(R.id.txtTime);
    }
}
