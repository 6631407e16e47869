/*
 * List adapter over the activity contact's phone numbers: each row pairs the number at a position
 * with the phone type at the same position in a parallel list, picks an icon and label from that
 * type, and shows the number after passing it through the phones table's findNewPhone. Rows are
 * recycled through convertView.
 */
package com.teltelin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelin.playgrounds.R;
import com.ralveTix.GSMContactInfo;

final class GsmContactPhoneAdapter extends BaseAdapter {

	private GsmContactActivity activity;

	GsmContactPhoneAdapter(GsmContactActivity activity) {
		this.activity = activity;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final Object getItem(int position) {
		return activity.contact.getPhoneNumbers().get(position);
	}

	public final int getCount() {
		return activity.contact.getPhoneNumbers().size();
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		String phoneNumber = (String) activity.contact.getPhoneNumbers()
				.get(position);
		GSMContactInfo.PhoneType type = (GSMContactInfo.PhoneType) activity.contact.getPhoneNumbersTypes()
				.get(position);
		View row;
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.gsm_contact_detail_item, null);
			// Colour 0 is fully transparent, so the row shows whatever lies behind the list.
			row.setBackgroundColor(0);
		} else {
			row = convertView;
		}
		// Clickable is reset on every call because a recycled row may come from a fax entry that
		// set it to true.
		row.setClickable(false);
		ImageView phoneTypeImage = (ImageView) row
				.findViewById(R.id.imgPhoneType);
		TextView phoneTypeText = (TextView) row
				.findViewById(R.id.txtPhoneType);
		int phoneTypeDrawable;
		int phoneTypeString;
		switch (type) {
		case MOBILE:
		case PAGER:
			phoneTypeDrawable = R.drawable.details_ic_mobile;
			phoneTypeString = R.string.phone_type_mobile;
			break;
		case HOME:
			phoneTypeDrawable = R.drawable.details_ic_home;
			phoneTypeString = R.string.phone_type_home;
			break;
		case WORK_PAGER:
		case WORK_MOBILE:
		case COMPANY_MAIN:
		case WORK:
			phoneTypeDrawable = R.drawable.details_ic_work;
			phoneTypeString = R.string.phone_type_work;
			break;
		case FAX_WORK:
		case FAX_HOME:
			// A clickable row takes its own touches, so the list's item click listener does not
			// fire for fax rows.
			row.setClickable(true);
			phoneTypeDrawable = R.drawable.details_ic_fax;
			phoneTypeString = R.string.phone_type_fax;
			break;
		// Any type not matched above gets the generic other icon and label.
		default:
			phoneTypeDrawable = R.drawable.details_ic_other;
			phoneTypeString = R.string.phone_type_other;
		}

		// set the icon and the text
		phoneTypeImage.setImageResource(phoneTypeDrawable);
		phoneTypeText.setText(phoneTypeString);
		TextView phoneText = (TextView) row
				.findViewById(R.id.txtContactDetailPhone);
		phoneText.setText(activity.phonesTable.findNewPhone(phoneNumber));
		return row;
	}

}
