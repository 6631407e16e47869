package com.teltelin.ui;

import android.view.View;

import com.teltelin.Application;
import com.teltelin.fringout.Balance;
import com.teltelin.playgrounds.R;
import com.teltelin.storage.TaskRunnable;

/**
 * Event handling for ''top-up prompt'' events
 *
 */
final /* package */ class TopUpPromptTask extends TaskRunnable {

    private SelfProfileActivity activity;

    /* package */ TopUpPromptTask(SelfProfileActivity selfProfileActivity, Balance balance) {
        super(balance);
        activity = selfProfileActivity;
    }

    /**
     * Shows the prompt only when TeltelinOut is enabled and the balance is between 0 and 1.5
     * inclusive. A negative or larger balance hides it.
     */
    @Override
    public final void run() {
        Character symbol = ((Balance) payload).getCurrency();
        float balance = ((Balance) payload).getBalance();
        if (Application.getInstance().getPresence().isTeltelinOutEnabled() && balance <= 1.5F && balance >= 0.0F) {
            // The format string must take the currency char first and the balance float second.
            activity.fringoutTextView.setText(String.format(
                activity.getResources().getString(R.string.fringout_top_up_prompt_self_profile),
                symbol.charValue(), balance));
            activity.fringoutPrompt.setVisibility(View.VISIBLE);
            activity.fringoutPrompt.requestLayout();
        } else {
            activity.fringoutPrompt.setVisibility(View.GONE);
        }
    }
}
