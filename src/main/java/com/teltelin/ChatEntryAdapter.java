/*
 * Array adapter that builds one chat line view per position and caches it by position. On the
 * first request for a position, it inflates the layout and prefixes the entry's text with a bold
 * nickname and a colon. Entries for which isReady() is true get the "Me" prefix and the outgoing
 * colour. Entries that are neither ready nor closed start a background MessageReadNotifier. Views
 * come from the cache until clearCache is called, and at most one data set observer stays
 * registered at a time.
 */
package com.teltelin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

public final class ChatEntryAdapter extends ArrayAdapter {

    /**
     * Attached activity, preferred over the adapter's context for getting the inflater. Null when
     * detached.
     */
    private Activity activity;

    private NumberFormat twoDigitFormat = new DecimalFormat("00");

    private DateFormat dateFormat = DateFormat.getInstance();

    /**
     * Zero means the outgoing colour has not been read from resources yet.
     */
    private int outgoingColor = 0;

    /**
     * Maps each position to the view built for it. Entries stay until clearCache.
     */
    private HashMap viewCache = new HashMap();

    /**
     * The one observer currently registered through this adapter, or null.
     */
    private DataSetObserver dataObserver = null;

    public ChatEntryAdapter(Context context) {
        super(context, 0);
    }

    public final void clearCache() {
        viewCache.clear();
    }

    public final void attachActivity(Activity a) {
        activity = a;
    }

    public final void detachActivity(Activity a) {
        // Clears the reference only if the same activity is detaching, so a late detach from an
        // older activity does not drop a newer one.
        if (activity == a) {
            activity = null;
        }
    }

    public final View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // A cached position returns its stored view without re-reading the item, so changes to an
        // item show only after clearCache.
        if (viewCache.containsKey(position)) {
            view = (View) viewCache.get(position);
        } else {
            SessionEntry chMsgInfo = (SessionEntry) getItem(position);

            IMManager imManager = Application.getInstance()
                    .getServiceState();

            // The notifier runs on a new thread so that getView does not block while the manager
            // is informed.
            if (chMsgInfo == null) {
                LogManager.logger.error("IMMessageInfo cant be null in " + "IMManager::pickMessage(IMMessageInfo)");
            } else if ((chMsgInfo.isReady() == false)
                    && (chMsgInfo.isClosed() == false)) {
                // notify the IM manager on a background thread
                new Thread(new MessageReadNotifier(imManager, chMsgInfo)).start();
            }

            // get view
            LayoutInflater inflater = null;
            // Falls back to the adapter's own context when no activity is attached.
            if (activity != null) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } else {
                inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            view = inflater.inflate(R.layout.chatentry, null);

            // get outgoing color
            if (outgoingColor == 0) {
                Resources res = getContext().getResources();
                outgoingColor = res.getColor(R.color.chat_outgoing);
            }

            // set the field content
            TextView msgLabel = (TextView) view
                    .findViewById(R.id.lblChatEntryMsg);
            msgLabel.setText(chMsgInfo.getConfig().name, TextView.BufferType.SPANNABLE);

            Linkify.addLinks(msgLabel, Linkify.ALL);

            SpannableStringBuilder ssb = new SpannableStringBuilder(msgLabel
                    .getText());

            String nick;
            if (chMsgInfo.isReady()) {
                nick = "Me";
            } else {
                nick = chMsgInfo.getOwner().getNickname();
            }
            // The bold span covers exactly the inserted prefix. For example, "Me: " spans
            // characters 0 to 4, and the message text after it stays unstyled.
            nick = ((CharSequence) nick) + ": ";
            ssb.insert(0, nick).setSpan(new StyleSpan(Typeface.BOLD),
                    0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msgLabel.setText(ssb, TextView.BufferType.SPANNABLE);

            // Only ready entries are recoloured. Other entries keep the layout's default text
            // colour.
            if (chMsgInfo.isReady()) {
                msgLabel.setTextColor(outgoingColor);
            }

            // The fully built view is stored, so later calls for this position skip inflation,
            // linkifying and notifying.
            viewCache.put(position, view);
        }
        return view;
    }

    // Only the most recently registered observer is kept registered
    @Override
    public final void registerDataSetObserver(DataSetObserver newObserver) {
        // Unregisters the previous observer before registering the new one, so at most one is
        // registered through this method.
        if (dataObserver != null) {
            super.unregisterDataSetObserver(dataObserver);
        }
        super.registerDataSetObserver(newObserver);
        dataObserver = newObserver;
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        // Forgets the stored observer only when it is the one being removed. The superclass call
        // runs either way.
        if (dataObserver == observer) {
            dataObserver = null;
        }
        super.unregisterDataSetObserver(observer);
    }
}
