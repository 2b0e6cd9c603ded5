package com.prinetia.yahtzme.surfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Handles game rendering on a surface view. It makes use of a renderer
 * object that acts on a canvas in render(), driven by a render thread.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Set when the surface size changes and cleared by the render thread
	 * before it draws a frame.
	 */
	boolean needsRedraw = true;
	/**
	 * Null until startRendering is called. Every method and callback below that uses it assumes it
	 * is set.
	 */
	private RenderThread renderThread;
	private SurfaceHolder holder;
	
	/**
	 * Construct viewport and init it.
	 * 
	 * @param context
	 */
	public GameSurfaceView(Context context) {
		super(context);

		init();
	}

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	/** Simple base method-type init - to be called on each view's ctor */
	private void init() {
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		setFocusable(true);
		requestFocus();
	}
	
	public final void stopRendering() {
		// halt joins the render thread, so the caller blocks until the loop exits.
		this.renderThread.halt();
	}
	
	public final void startRendering(Renderer renderer) {
		// A thread can be started only once, so each call builds a fresh RenderThread.
		RenderThread previous = this.renderThread;
		this.renderThread = new RenderThread(this, this.holder, renderer);
		if (previous != null) {
			this.renderThread.takeStateFrom(previous);
		}
		this.renderThread.start();
	}
	
	/**
	 * Run a task on the render thread
	 * @param runnable
	 */
	public final void runOnRenderThread(Runnable runnable) {
		// The task stays set and runs before every frame. A later call replaces it.
		this.renderThread.postTask(runnable);
	}


	/**
	 * GameSurfaceView cleanup on detach.
	 */

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Blocks the UI thread until rendering stops.
		this.renderThread.halt();
	}
	

	/**
	 * Propagate the view window change (focus change) to the rendering thread.
	 * @param hasFocus
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.renderThread.setHasFocus(hasFocus);
	}

	/**
	 * Propagate the surface size to the renderer thread.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
		this.renderThread.setSurfaceSize(w, h);
	}

	/**
	 * Propagate the surface creation to the renderer thread.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Drawing is requested only once the surface exists.
		this.renderThread.requestRender();
	}
	
	/**
	 * Propagate the surface destroy to the renderer thread.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Clears the request, after any frame in progress, so the loop sleeps instead of locking a
		// destroyed surface.
		this.renderThread.cancelRender();
	}
}
