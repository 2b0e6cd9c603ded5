package com.prinetia.yahtzme.surfaces;

import android.graphics.Canvas;

/**
 * Something that can be drawn on the canvas of a GameSurfaceView.
 */
public interface Renderer {
  /**
   * Draw the renderer object on the canvas.
   * 
   * @param canvas
   */
  void render(Canvas canvas);
}
