/*
 * Callback with a single no-argument method for reporting that something changed.
 */
package com.teltelin.ui.widget;

public interface WidgetListener
{
  public abstract void onChanged();
}
