/*
 * Receives the tag and data of a chosen popup menu item after its touch has been dispatched.
 */
package com.teltelin.ui.gl;

public interface ItemSelectListener
{
	void onItemSelected(int index, Object data);
}
