/*
 * A popup dialog with a title, text and up to three buttons, which can be shown, dismissed and
 * queried for visibility.
 */
package com.teltelin;

public interface DialogView {

    public String getTitle();
    public String getText();
    
    public DialogButton getPositiveButton();
    public DialogButton getNegativeButton();
    public DialogButton getNeutralButton();
    
    public void show();
    
    public void dismiss();
    
    public boolean isShown();
    
}
