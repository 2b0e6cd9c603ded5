package com.prinetia.yahtzme.surfaces;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Actually renders the game view.
 */
final class RenderThread extends Thread {
	private Renderer renderer = null;
	private SurfaceHolder holder = null;
	private GameSurfaceView view;
	private boolean renderRequested;
	private boolean paused;
	private boolean suspended;
	private boolean hasFocus;
	private boolean stopped = false;
	private Runnable pendingTask;
	private int width = 0, height = 0;
	
	RenderThread(GameSurfaceView view, SurfaceHolder holder, Renderer renderer) {
		super();
		this.view = view;
		this.renderer = renderer;
		this.holder = holder;
		this.setName("CanvasThread");
	}
	
	/**
	 * Stopping overrides every other condition, so halt can always wake the loop.
	 */
	private boolean shouldWait() {
		return (this.paused || !this.hasFocus ||
				!this.renderRequested || this.suspended) && !this.stopped;
	}

	/**
	 * Request a rendering operation from GUI thread.
	 */
	public final void requestRender() {
		synchronized (this) {
			this.renderRequested = true;
			this.suspended = false;
			notify(); // wake me up
		}
	}
	
	/**
	 * Store the new surface size.
	 * 
	 * @param width
	 * @param height
	 */
	public final void setSurfaceSize(int width, int height) {
		synchronized (this) {
			this.width = width;
			this.height = height;
			// Marks the view for redraw. The render thread clears the mark before its next frame.
			this.view.needsRedraw = true;
		}
	}
	
	/**
	 * Sets a task that the render thread runs before each frame.
	 * 
	 * @param runnable
	 */
	public final void postTask(Runnable runnable) {
		synchronized (this) {
			this.pendingTask = runnable;
		}
	}
	
	/**
	 * Define whether the view has focus.
	 * 
	 * @param has
	 */
	public final void setHasFocus(boolean has) {
		synchronized (this) {
			hasFocus = has;
			if (this.hasFocus) 
				notify();
		}
	}

	/**
	 * Cancel rendering requests from the GUI thread.
	 */
	public final void cancelRender() {
		synchronized (this) {
			this.renderRequested = false;
			notify();
		}
	}
	
	/**
	 * Takes the surface size, render request and focus that a halted thread was last given, since
	 * their callbacks do not come again when rendering restarts on the same surface.
	 */
	final void takeStateFrom(RenderThread previous) {
		synchronized (previous) {
			this.width = previous.width;
			this.height = previous.height;
			this.renderRequested = previous.renderRequested;
			this.hasFocus = previous.hasFocus;
		}
	}

	/**
	 * Halt the canvas thread and wait for it to finish.
	 */
	public final void halt() {
		synchronized (this) {
			this.stopped = true;
			notify();
		}

		try {
			// Blocks the calling thread until run returns.
			join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The main rendering loop.
	 */
	@Override public final void run() {
		while (!this.stopped) {

			// Copied under the lock so drawing uses a consistent pair.
			final int width, height;
			synchronized (this) {
				if (this.pendingTask != null) {
					// Runs on this thread with the lock held, before every frame, because
					// pendingTask is never cleared.
					this.pendingTask.run();
				}
				
				// Sleep until we're ready to render.
				if (shouldWait()) {
					while (shouldWait()) {
						try {
							wait(); // wait until parameters change
						} catch (InterruptedException e) {
							// don’t care
						}
					}
				}

				// Rechecked after waking, so halt prevents one more draw.
				if (this.stopped) return; // last chance to stop before drawing
				width = this.width;
				height = this.height;
				this.view.needsRedraw = false;

				// No drawing until a positive surface size has been set. The frame is drawn under the
				// lock, so cancelRender waits for it and no frame starts once the render is cancelled.
				if (width > 0 && height > 0) {
					// lockCanvas returns null when the surface is unavailable, and the frame is then
					// skipped.
					final Canvas canvas = this.holder.lockCanvas();
					if (canvas != null) {

						// Fire the rendering event
						renderer.render(canvas);

						// Every locked canvas must be unlocked to be shown.
						this.holder.unlockCanvasAndPost(canvas);
					}
				}
			}
			Thread.yield();
		}
	}
}
