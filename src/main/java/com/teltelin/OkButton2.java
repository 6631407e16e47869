/*
 * Dialog button labelled with the ok_label string resource; pressing it does nothing.
 */
package com.teltelin;

import com.teltelin.playgrounds.R;

final class OkButton2 implements DialogButton {
    @Override
    public final void onPressed() {
    }

    @Override
    public final int getLabel() {
        return R.string.ok_label;
    }
}
