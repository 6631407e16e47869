/*
 * Carries a chosen item's tag and data to the menu's listener. The listener is read when the
 * runnable runs, so one set or cleared after posting is the one called.
 */
package com.teltelin.ui.gl;

final class ItemSelectRunnable implements Runnable
{
	private GLPopupMenu popupMenu;
	private int itemIndex;
	private Object itemData;

	ItemSelectRunnable(GLPopupMenu popupMenu, int itemIndex, Object itemData)
	{
		this.popupMenu = popupMenu;
		this.itemIndex = itemIndex;
		this.itemData = itemData;
	}

	@Override
	public final void run()
	{
		if (this.popupMenu.itemListener != null)
		{
			this.popupMenu.itemListener.onItemSelected(this.itemIndex, this.itemData);
		}
	}
}
