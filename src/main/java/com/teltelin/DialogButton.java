/*
 * A dialog button: a press callback and an int label resource.
 */
package com.teltelin;

public interface DialogButton {
    void onPressed();
    int getLabel();
}
