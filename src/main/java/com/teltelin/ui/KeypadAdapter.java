package com.teltelin.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.teltelin.playgrounds.R;

/**
 * Reusable sub-component, directly adapted to the Keypad
 */
public final class KeypadAdapter extends BaseAdapter {

    private char[] keyChars;
    private int[] keyIds;
    private Context context;

    /**
     * keyChars and keyIds are parallel arrays. Position i uses both, so keyIds must be at least as
     * long as keyChars.
     */
    @Override
    public final int getCount() {
        return keyChars.length;
    }

    @Override
    public final Object getItem(int i) {
        return keyChars[i];
    }

    @Override
    public final long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    /**
     * A recycled button gets the tag and id of its new position.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ImageButton t = (ImageButton) view;
        if (t == null) {
            t = new ImageButton(context);
            t.setBackgroundResource(R.drawable.dialer_bt_number_8);
            // AbsListView layout params are in pixels, so the size is a fixed 81 by 63 pixels.
            t.setLayoutParams(new AbsListView.LayoutParams(81, 63));
        }
        t.setTag(keyIds[i]);
        t.setId(keyIds[i]);
        return t;
    }

    /**
     * Conversion of key code to integer
     *
     * @param keyCode Key code received from the keypad
     * @return The digit that was pressed, 10 for star or plus, 11 for pound, otherwise 0.
     */
    public final static int keyCodeToDigit(int keyCode) {
        // Star and plus both give 10. The zero key and unmapped keys both give 0, so 0 alone
        // cannot tell them apart.
        switch (keyCode) {
            case KeyEvent.KEYCODE_1:
                return 1;
            case KeyEvent.KEYCODE_2:
                return 2;
            case KeyEvent.KEYCODE_3:
                return 3;
            case KeyEvent.KEYCODE_4:
                return 4;
            case KeyEvent.KEYCODE_5:
                return 5;
            case KeyEvent.KEYCODE_6:
                return 6;
            case KeyEvent.KEYCODE_7:
                return 7;
            case KeyEvent.KEYCODE_8:
                return 8;
            case KeyEvent.KEYCODE_9:
                return 9;
            case KeyEvent.KEYCODE_STAR:
                return 10;
            case KeyEvent.KEYCODE_PLUS:
                return 10;
            case KeyEvent.KEYCODE_POUND:
                return 11;
            default:
                return 0;
        }
    }

}
