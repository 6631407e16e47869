/*
 * Callback that receives bounds as four integers through setBounds.
 */
package com.teltelin.ui;

public interface LayoutListener2 {

	public abstract void setBounds(int dx1, int dy1, int dx2, int dy2);
}
