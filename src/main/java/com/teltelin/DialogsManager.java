package com.teltelin;

import android.app.Activity;
import android.widget.Toast;

import com.teltelin.logging.LogManager;
import com.teltelin.ui.BaseTeltelinActivity;

import java.util.LinkedList;

/**
 * Queues popups, either dialogs or toasts, for whichever activity is current.
 */
public final class DialogsManager implements ActivityLifecycleListener {

    final LinkedList requests = new LinkedList();

    /**
     * With a current activity the request runs on its UI thread. Otherwise it is handed to the
     * queue that runs once an activity is set.
     */
    public final synchronized void addRequest(ActivityPopupFactory request) {
        Activity recentActivity = Application.getInstance().getCurrentActivity();

        if (null != recentActivity) {
            recentActivity.runOnUiThread(new PendingActivityTask(this, request));
        } else {
            LogManager.logger
                    .warn("DialogsManager:addRequest - recentActivity is null - adding to request queue");
            Application.getInstance().runOnUiThread(new OfferTask(this, request));
        }
    }

    /**
     * Shows at most one request, and one that cannot be shown moves to the tail. Returns true
     * whenever the queue was non-empty, even if showing failed.
     */
    public final synchronized boolean showNextRequest(Activity activity) {
        boolean triedToShow;

        ActivityPopupFactory head = (ActivityPopupFactory) requests.poll();
        if (null == head) {
            triedToShow = false;
        } else {
            if (!showRequest(head, activity)) {
            	requests.offer(head);
            }
            triedToShow = true;
        }
        return triedToShow;
    }

    /**
     * Drains the queue until a request cannot be shown. That one moves to the tail and the rest
     * wait for the next call.
     */
    public final synchronized void showPendingRequests(Activity activity) {
        ActivityPopupFactory head = (ActivityPopupFactory) requests.poll();
        while (null != head) {
            if (!showRequest(head, activity)) {
            	requests.offer(head);
            	break;
            }
            head = (ActivityPopupFactory) requests.poll();
        }
    }

    
    /**
     * A factory with no dialog counts as shown even when it also gives no toast, so it is dropped.
     * A dialog requires the activity to be a BaseTeltelinActivity.
     */
    static boolean showRequest(ActivityPopupFactory request, Activity activity) {
        DialogView dialog = request.createDialog(activity);
        boolean shown;
        if (null != dialog) {
            BaseTeltelinActivity base = (BaseTeltelinActivity) activity;
            shown = base.showCustomDialog(dialog);
        } else {
            Toast toast = request.createToast(activity);
            if (null != toast) {
                toast.show();
            }
            shown = true;
        }
        return shown;
    }

    public final void start() {
    }

    public final synchronized void stop() {
        requests.clear();
    }

}
