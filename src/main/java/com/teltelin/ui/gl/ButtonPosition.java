package com.teltelin.ui.gl;

/**
 * The three button slots of a GLDialog; the row is laid out left, center, right.
 */
public enum ButtonPosition
{
	LEFT_BUTTON,
	RIGHT_BUTTON,
	CENTER_BUTTON
}
