package com.teltelin.ui.gl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Content that is drawn from a bitmap uploaded into an OpenGL texture. The bitmap is made on the
 * GL thread when the texture is first drawn, or again after the content was invalidated, and is
 * recycled as soon as it is uploaded.
 */
public abstract class GLTexture
{
	/**
	 * Texture names given up by recycleTexture, deleted on the GL thread at the next frame.
	 */
	private static final ArrayList recycledTextures = new ArrayList();
	
	protected int width;
	protected int height;
	private int textureId = 0;
	private GL11 textureGL = null;
	private int textureWidth;
	private int textureHeight;
	private boolean contentValid = false;
	
	protected final void setSize(int width, int height)
	{
		if (width != this.width || height != this.height)
		{
			this.width = width;
			this.height = height;
			this.contentValid = false;
		}
	}
	
	protected final void invalidateContent()
	{
		this.contentValid = false;
	}
	
	protected abstract Bitmap createBitmap();
	
	protected abstract void recycle(Bitmap bitmap);
	
	/**
	 * Draws the content stretched over the rectangle, in the coordinates of the view being
	 * rendered.
	 */
	public void draw(GLRootView root, int x, int y, int w, int h)
	{
		GL11 gl = root.getGL();
		
		if (gl != null && w > 0 && h > 0 && bind(gl))
		{
			root.drawTexture(x, y, w, h, (float) this.width / this.textureWidth, (float) this.height / this.textureHeight);
		}
	}
	
	/**
	 * Gives the texture back; the next draw uploads the content again.
	 */
	protected final void recycleTexture()
	{
		synchronized (recycledTextures)
		{
			if (this.textureId != 0)
			{
				recycledTextures.add(new Object[] { this.textureGL, Integer.valueOf(this.textureId) });
			}
		}
		
		this.textureId = 0;
		this.contentValid = false;
	}
	
	static void deleteRecycledTextures(GL11 gl)
	{
		synchronized (recycledTextures)
		{
			for (int i = 0; i < recycledTextures.size(); ++ i)
			{
				Object[] entry = (Object[]) recycledTextures.get(i);
				
				// Names of an earlier, lost GL context are gone already.
				if (entry[0] == gl)
				{
					gl.glDeleteTextures(1, new int[] { ((Integer) entry[1]).intValue() }, 0);
				}
			}
			
			recycledTextures.clear();
		}
	}
	
	private boolean bind(GL11 gl)
	{
		if (this.textureGL != gl)
		{
			// A new GL context: the old texture name does not exist in it.
			this.textureGL = gl;
			this.textureId = 0;
		}
		
		if (this.textureId == 0)
		{
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			this.textureId = ids[0];
			this.contentValid = false;
		}
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		
		if (!this.contentValid)
		{
			Bitmap bitmap = createBitmap();
			
			if (bitmap == null)
			{
				return false;
			}
			
			// GL ES 1 wants power-of-two sizes; the bitmap fills the top left part of the texture.
			this.textureWidth = Integer.highestOneBit(Math.max(bitmap.getWidth() - 1, 1)) << 1;
			this.textureHeight = Integer.highestOneBit(Math.max(bitmap.getHeight() - 1, 1)) << 1;
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, this.textureWidth, this.textureHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
			GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
			recycle(bitmap);
			this.contentValid = true;
		}
		
		return true;
	}
}
