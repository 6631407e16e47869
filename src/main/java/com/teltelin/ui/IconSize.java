package com.teltelin.ui;

/**
 * Sizes of cached status icons; ContactAvatarRunnable uses Size20x20.
 */
public enum IconSize{

	/**
	 * 20x20 pxs icon size
	 */
	Size20x20,
	
	/**
	 * 26x26 pxs icon size
	 */
	Size26x26,
	
	/**
	 * 32x32 pxs icon size
	 */
	Size32x32;
}
