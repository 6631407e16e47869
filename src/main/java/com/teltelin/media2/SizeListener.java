package com.teltelin.media2;

/**
 * Listener interface for size changes
 *
 */
public interface SizeListener
{
	/**
	 * gets called when the size changes
	 * @param width new width
	 * @param height new height
	 */
	public void onSizeChanged(int width, int height);
	
}
