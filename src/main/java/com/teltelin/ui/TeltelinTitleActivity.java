/*
 * Looks up the title fragment each time the content view changes, so subclasses can use
 * titleFragment right after setContentView. A missing fragment leaves the field null and logs a
 * warning.
 */
package com.teltelin.ui;

import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.frag.NewTitleFragment;

public class TeltelinTitleActivity extends BaseTeltelinActivity {

	protected NewTitleFragment titleFragment;

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		titleFragment = (NewTitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_title_id);

		if (null == titleFragment) {
			LogManager.logger.warn("TeltelinTitleActivity:onContentChanged Failed to find the title fragment");
		}
	}
}
