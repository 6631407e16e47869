package com.teltelin.ui;

import android.content.DialogInterface;

final
class DialogChoiceListener implements DialogInterface.OnClickListener {
    private CreateAccount1Activity activity;


    DialogChoiceListener(CreateAccount1Activity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface f, int c) {
        // c is the index the user picked in getTags(). That id is shown in the field and then
        // recorded as selected.
        this.activity.userIdField.setText(activity.accountInfo.getTags()[c]);
        this.activity.accountInfo.setUserId(
            this.activity.accountInfo.getTags()[c]
        );
    }

}
