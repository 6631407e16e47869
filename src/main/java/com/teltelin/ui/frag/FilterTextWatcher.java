/*
 * Forwards each finished edit of a text field to BuddyListFragment.applyFilter, passing the
 * field's whole current text. The before-change and on-change hooks do nothing, so filtering
 * happens once per edit.
 */
package com.teltelin.ui.frag;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterTextWatcher implements TextWatcher{
	FilterTextWatcher(final BuddyListFragment buddyListFragment) {
		fragment = buddyListFragment;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		BuddyListFragment.applyFilter(fragment, s.toString());
	}
	
	
	private BuddyListFragment fragment;
}
