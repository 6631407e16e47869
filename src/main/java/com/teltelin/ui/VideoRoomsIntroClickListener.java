/*
 * Click listener that finishes the intro activity and then sets its exit animation by calling
 * overridePendingTransition through reflection. Where that method is absent, getMethod throws
 * NoSuchMethodException, which is only logged, so the activity still finishes with the default
 * transition.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * Listens to a click on the Exit button on VideoRoomsIntro screen
 */
final class VideoRoomsIntroClickListener implements View.OnClickListener {
	private VideoRoomsIntroActivity activity;
	
	VideoRoomsIntroClickListener(VideoRoomsIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// finish must come first, because overridePendingTransition only affects the transition
		// when called right after finish.
		activity.finish();
		
		// override the exiting animation for intro rooms screen
		try {
			Method method = activity.getClass().getMethod("overridePendingTransition", new Class[] {int.class, int.class});
			if (method != null) {
				// The first resource animates the screen being entered, and the second animates
				// this screen as it leaves.
				method.invoke(activity, R.anim.intro_in, R.anim.intro_out);
			}
		} catch (SecurityException e) {
			LogManager.logger.error("VideoRoomsIntroActivity:onClick " + e.toString());
		} catch (IllegalArgumentException e) {
			LogManager.logger.error("VideoRoomsIntroActivity:onClick " + e.toString());
		} catch (NoSuchMethodException e) {
			LogManager.logger.error("VideoRoomsIntroActivity:onClick " + e.toString());
		} catch (IllegalAccessException e) {
			LogManager.logger.error("VideoRoomsIntroActivity:onClick " + e.toString());
		} catch (InvocationTargetException e) {
			LogManager.logger.error("VideoRoomsIntroActivity:onClick " + e.toString());
		}
	}
}
