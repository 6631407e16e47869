/*
 * Shows the activity's settingsItems list, read fresh on each call, as rows with a title, an
 * optional subtitle and, for extended items, a checkbox image. Each bound row gets its ListItem as
 * its tag and a SettingsItemClickListener, which reads that tag to report the tap.
 */
package com.teltelin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelin.playgrounds.R;

final class SettingsListAdapter extends BaseAdapter {
    private BaseSettingsActivity activity;

    SettingsListAdapter(BaseSettingsActivity activity) {
        this.activity = activity;
    }

    public final int getCount() {
        return this.activity.settingsItems.size();
    }

    public final Object getItem(int position) {
        return this.activity.settingsItems.get(position);
    }

    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    public final View getView(int paramInt, View paramView,
            ViewGroup paramViewGroup) {
        BaseSettingsActivity localBaseSettingsActivity = this.activity;
        ListItem localListItem = (ListItem) this.activity.settingsItems
                .get(paramInt);
        TextView localTextView1 = null;
        TextView localTextView2 = null;
        ImageView localImageView = null;
        View localView1 = null;
        View localView2 = null;
        if (paramView != null) {
            localTextView1 = (TextView) paramView
                    .findViewById(R.id.tvSettingTitle);
            localTextView2 = (TextView) paramView.findViewById(R.id.tvSettingDesc);
            localImageView = (ImageView) paramView.findViewById(R.id.ivSettingsCheckBox);
            // Reuse the recycled view only if it holds all the item's child views
            if (localTextView1 != null && localTextView2 != null && localImageView != null) {
                localView1 = paramView;
                localView2 = paramView;
            }
        }
        // localView1 only marks that a recycled row was usable; localView2 is the row that gets
        // bound.
        if (localView1 == null) {
            localView2 = ((LayoutInflater) localBaseSettingsActivity.getSystemService("layout_inflater")).inflate(R.layout.settings_item, null);
            localView2.setClickable(true);
            localTextView1 = (TextView) localView2.findViewById(R.id.tvSettingTitle);
            localTextView2 = (TextView) localView2.findViewById(R.id.tvSettingDesc);
            localImageView = (ImageView) localView2.findViewById(R.id.ivSettingsCheckBox);
        }
        localTextView1.setText(localListItem.getTitle());
        // An empty subtitle hides the description line entirely, so the title is not followed by a
        // blank gap.
        if (!localListItem.getSubtitle().equals("")) {
            localTextView2.setText(localListItem.getSubtitle());
            localTextView2.setVisibility(View.VISIBLE);
        } else {
            localTextView2.setVisibility(View.GONE);
        }
        // Non-extended items hide the checkbox. Extended ones show it filled or empty according to
        // isSelected, drawn as the view's background.
        if (!localListItem.isExtended()) {
            localImageView.setVisibility(View.GONE);
        } else {
            if (localListItem.isSelected()) {
                localImageView.setBackgroundResource(R.drawable.and_checkbox);
            } else {
                localImageView.setBackgroundResource(R.drawable.and_checkbox_empty);
            }
            localImageView.setVisibility(View.VISIBLE);
        }
        // Both the tag and the listener are reset on every bind, because a recycled row may have
        // shown another item.
        localView2.setTag(localListItem);
        localView2.setOnClickListener(new SettingsItemClickListener(localBaseSettingsActivity));
        return localView2;
    }
}
