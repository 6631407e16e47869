/*
 * Starts a new room search whenever the search field's text ends up different from the fragment's
 * current filter. The text is stored as the new filter first, so performQuery sends it.
 */
package com.teltelin.ui.frag;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {

	private VideoRoomsFragment fragment;

	SearchTextWatcher(final VideoRoomsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String cmp = s.toString();
		// Text equal to the current filter, such as a setText with the same value, sends no query.
		if (!fragment.mFilter.equals(cmp)) {
			fragment.mFilter = s.toString();
			fragment.performQuery();
		}
	}
}
