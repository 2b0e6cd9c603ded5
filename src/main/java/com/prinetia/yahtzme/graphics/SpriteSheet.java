package com.prinetia.yahtzme.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

/**
 * This is a sprite image where frames are arranged from left to right, in one
 * row.
 */
public final class SpriteSheet {
	private Bitmap bitmap;
	private int frameWidth;
	private int frameHeight;

	/**
	 * Ctor.
	 */
	public SpriteSheet(Bitmap bitmap, int frameCount) {
		// With a null bitmap, both frame sizes stay 0.
		if (bitmap != null) {
			this.bitmap = bitmap;
			// Integer division: a 100-pixel-wide sheet with 3 frames gives 33-pixel frames.
			this.frameWidth = this.bitmap.getWidth() / frameCount;
			this.frameHeight = this.bitmap.getHeight();
		}
	}
	
	public final int getFrameWidth() {
		return this.frameWidth;
	}

	public final int getFrameHeight() {
		return this.frameHeight;
	}

	/**
	 * Draw a frame of this spritesheet at a given coordinate with a given
	 * Paint instance.
	 * 
	 */
	public final void draw(Canvas c, int x, int y, int frame, Paint p) {
		// REPLACE makes this frame's rectangle the whole clip, discarding any earlier clip, until
		// restore gives the earlier clip back.
		c.save();
		c.clipRect(x, y, x + this.frameWidth, y + this.frameHeight,
				Region.Op.REPLACE);
		// Shifting left by frameWidth * frame brings the wanted frame under the clip. Frame 2 of
		// 33-pixel frames draws at x - 66.
		c.drawBitmap(this.bitmap, x - (this.frameWidth * frame), y, p);
		c.restore();
	}

	/**
	 * Release the bitmap resource.
	 */
	public final void recycle() {
		this.bitmap = null;
	}
}
