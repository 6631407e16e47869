package com.teltelin.ui.gl;

/**
 * What a GLRootView shows: the root of a GLView tree, and in the flags the number of quarter
 * turns (0 to 3, clockwise) by which the tree is rotated onto the surface. With an odd number of
 * turns the tree is laid out with the surface's width and height swapped.
 */
public final class GLScene
{
	private GLView root;
	private int flags = 0;
	
	public final void setRoot(GLView root)
	{
		this.root = root;
	}
	
	public final GLView getRoot()
	{
		return this.root;
	}
	
	public final void setFlags(int flags)
	{
		this.flags = flags;
	}
	
	public final int getFlags()
	{
		return this.flags;
	}
}
