package com.teltelin.ui.gl;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Stack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A translucent GL surface above the video that draws the scene's GLView tree when asked to
 * (requestRender), and hands touches to the tree in the scene's coordinates. Drawing happens on
 * the GL thread; the current transformation maps view coordinates to the surface.
 */
public final class GLRootView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	private GLScene scene;
	private GL11 gl;
	private final Transformation transformation = new Transformation();
	private final Transformation tempTransformation = new Transformation();
	private final Stack savedTransformations = new Stack();
	private long time;
	private volatile boolean layoutRequested = true;
	private final float[] matrixValues = new float[9];
	private final float[] glMatrix = new float[16];
	private final FloatBuffer vertices;
	private final FloatBuffer texCoords;
	
	public GLRootView(Context context)
	{
		super(context);
		// The overlay keeps an alpha channel so the video shows through where nothing is drawn.
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderMediaOverlay(true);
		setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		this.vertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.texCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
	
	/**
	 * Density-independent pixels to pixels, rounded.
	 */
	public static int toPixels(Context context, float dip)
	{
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	public final void setScene(GLScene scene)
	{
		this.scene = scene;
		
		if (scene.getRoot() != null)
		{
			scene.getRoot().attach(this);
		}
		
		invalidateRoot();
	}
	
	/**
	 * Lays the tree out again before the next frame, and asks for that frame.
	 */
	public final void invalidateRoot()
	{
		this.layoutRequested = true;
		requestRender();
	}
	
	/**
	 * Takes the view out of wherever it hangs in the scene. A null view, or one without a parent,
	 * is left as it is.
	 */
	public final void removeView(GLView view)
	{
		if (view != null && view.getParent() != null)
		{
			view.getParent().removeChild(view);
			invalidateRoot();
		}
	}
	
	final GL11 getGL()
	{
		return this.gl;
	}
	
	final Transformation getTransformation()
	{
		return this.transformation;
	}
	
	final Transformation getTempTransformation()
	{
		this.tempTransformation.clear();
		return this.tempTransformation;
	}
	
	final long getTime()
	{
		return this.time;
	}
	
	final void save()
	{
		Transformation copy = new Transformation();
		copy.set(this.transformation);
		this.savedTransformations.push(copy);
	}
	
	final void restore()
	{
		this.transformation.set((Transformation) this.savedTransformations.pop());
	}
	
	/**
	 * Brings GL up to date after the given transformation was composed into the current one: the
	 * matrix if it moved anything, the alpha if it faded.
	 */
	final void applyTransformation(Transformation t)
	{
		if (this.gl == null)
		{
			return;
		}
		
		if ((t.getTransformationType() & Transformation.TYPE_MATRIX) != 0)
		{
			loadMatrix();
		}
		
		if ((t.getTransformationType() & Transformation.TYPE_ALPHA) != 0)
		{
			float alpha = this.transformation.getAlpha();
			this.gl.glColor4f(alpha, alpha, alpha, alpha);
		}
	}
	
	/**
	 * Draws the bound texture's part (0,0)-(u,v) over the rectangle.
	 */
	final void drawTexture(int x, int y, int w, int h, float u, float v)
	{
		this.texCoords.clear();
		this.texCoords.put(new float[] { 0, 0, u, 0, 0, v, u, v }).position(0);
		this.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
		drawQuad(x, y, w, h);
	}
	
	/**
	 * Fills the rectangle with an ARGB colour, faded by the current alpha.
	 */
	final void fillRect(int x, int y, int w, int h, int argb)
	{
		if (this.gl == null || w <= 0 || h <= 0)
		{
			return;
		}
		
		float alpha = ((argb >>> 24) / 255f) * this.transformation.getAlpha();
		this.gl.glDisable(GL10.GL_TEXTURE_2D);
		this.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Colours are premultiplied, as the textures are.
		this.gl.glColor4f(((argb >> 16) & 0xff) / 255f * alpha, ((argb >> 8) & 0xff) / 255f * alpha, (argb & 0xff) / 255f * alpha, alpha);
		drawQuad(x, y, w, h);
		this.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		this.gl.glEnable(GL10.GL_TEXTURE_2D);
	}
	
	private void drawQuad(int x, int y, int w, int h)
	{
		loadMatrix();
		
		if (this.gl.glIsEnabled(GL10.GL_TEXTURE_2D))
		{
			float alpha = this.transformation.getAlpha();
			this.gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		
		this.vertices.clear();
		this.vertices.put(new float[] { x, y, x + w, y, x, y + h, x + w, y + h }).position(0);
		this.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertices);
		this.gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	private void loadMatrix()
	{
		this.transformation.getMatrix().getValues(this.matrixValues);
		float[] m = this.matrixValues;
		float[] g = this.glMatrix;
		g[0] = m[Matrix.MSCALE_X];  g[1] = m[Matrix.MSKEW_Y];  g[2] = 0; g[3] = m[Matrix.MPERSP_0];
		g[4] = m[Matrix.MSKEW_X];   g[5] = m[Matrix.MSCALE_Y]; g[6] = 0; g[7] = m[Matrix.MPERSP_1];
		g[8] = 0;                   g[9] = 0;                  g[10] = 1; g[11] = 0;
		g[12] = m[Matrix.MTRANS_X]; g[13] = m[Matrix.MTRANS_Y]; g[14] = 0; g[15] = m[Matrix.MPERSP_2];
		this.gl.glMatrixMode(GL10.GL_MODELVIEW);
		this.gl.glLoadMatrixf(g, 0);
	}
	
	/**
	 * The scene's rotation by its quarter turns, moved back onto the surface.
	 */
	private void getSceneMatrix(Matrix matrix, int sceneWidth, int sceneHeight)
	{
		matrix.setRotate(90 * (this.scene.getFlags() & 3));
		RectF rect = new RectF(0, 0, sceneWidth, sceneHeight);
		matrix.mapRect(rect);
		matrix.postTranslate(-rect.left, -rect.top);
	}
	
	private int getSceneWidth()
	{
		return (this.scene.getFlags() & 1) == 0 ? getWidth() : getHeight();
	}
	
	private int getSceneHeight()
	{
		return (this.scene.getFlags() & 1) == 0 ? getHeight() : getWidth();
	}
	
	@Override
	public final void onSurfaceCreated(GL10 gl10, EGLConfig config)
	{
		this.gl = (GL11) gl10;
		this.gl.glDisable(GL10.GL_DEPTH_TEST);
		this.gl.glEnable(GL10.GL_BLEND);
		this.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.gl.glEnable(GL10.GL_TEXTURE_2D);
		this.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		this.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		this.gl.glClearColor(0, 0, 0, 0);
		this.layoutRequested = true;
	}
	
	@Override
	public final void onSurfaceChanged(GL10 gl10, int width, int height)
	{
		gl10.glViewport(0, 0, width, height);
		gl10.glMatrixMode(GL10.GL_PROJECTION);
		gl10.glLoadIdentity();
		// y grows downwards, as in views.
		GLU.gluOrtho2D(gl10, 0, width, height, 0);
		gl10.glMatrixMode(GL10.GL_MODELVIEW);
		this.layoutRequested = true;
	}
	
	@Override
	public final void onDrawFrame(GL10 gl10)
	{
		this.time = SystemClock.uptimeMillis();
		GLTexture.deleteRecycledTextures(this.gl);
		this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		GLView root = this.scene == null ? null : this.scene.getRoot();
		
		if (root == null)
		{
			return;
		}
		
		int width = getSceneWidth();
		int height = getSceneHeight();
		
		if (this.layoutRequested)
		{
			this.layoutRequested = false;
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.setBounds(0, 0, width, height);
		}
		
		this.transformation.clear();
		this.savedTransformations.clear();
		getSceneMatrix(this.transformation.getMatrix(), width, height);
		root.render(this, this.gl);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		GLView root = this.scene == null ? null : this.scene.getRoot();
		
		if (root == null)
		{
			return false;
		}
		
		// Surface coordinates back into the scene's.
		Matrix toScene = new Matrix();
		getSceneMatrix(toScene, getSceneWidth(), getSceneHeight());
		toScene.invert(toScene);
		MotionEvent sceneEvent = MotionEvent.obtain(event);
		sceneEvent.transform(toScene);
		boolean handled = root.dispatchTouchEvent(sceneEvent);
		sceneEvent.recycle();
		return handled;
	}
}
