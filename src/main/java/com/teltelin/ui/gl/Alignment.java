package com.teltelin.ui.gl;

/**
 * Horizontal placement of a text view's text inside its padding.
 */
public enum Alignment
{
	LEFT,
	CENTER
}
