package com.prinetia.yahtzme.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Sprite-sheet based animation drawn at a given position.
 */
public final class SpriteAnimation {
	private SpriteSheet sheet;
	private int posX;
	private int posY;
	private int frame;
	private int id;

	/* Number of frames laid out on the sprite sheet */
	private final static int SHEET_FRAME_COUNT = 3;

	/**
	 * Builds the animation over its sprite sheet.
	 */
	private SpriteAnimation(Bitmap sheet, int id, byte offset) {
		// The sheet is always split into SHEET_FRAME_COUNT columns. id only tells the slots apart,
		// as getId reports it.
		this.sheet = new SpriteSheet(sheet, SHEET_FRAME_COUNT);
		this.posX = 0;
		this.posY = 0;
		this.id = id;
		this.frame = 0;
	}

	/**
	 * Simple constructor which builds the sprite sheet.
	 */
	public SpriteAnimation(Bitmap img, int id) {
		this(img, id, (byte) 0);
	}

	public final int getFrameWidth() {
		return this.sheet.getFrameWidth();
	}

	public final int getFrameHeight() {
		return this.sheet.getFrameHeight();
	}

	public final int getId() {
		return this.id;
	}
	
	public final int getPosX() {
		return this.posX;
	}
	
	public final int getPosY() {
		return this.posY;
	}
	
	public final void setPosX(int pos) {
		this.posX = pos;
	}

	public final void setPosY(int pos) {
		this.posY = pos;
	}
	   
	/**
	 * Draws an animation object, by just drawing its sprite at a given
	 * coordinate.
	 * 
	 */
	public final void draw(Canvas c, int frame, Paint paint) {
		// The frame argument, not the frame field, picks the column drawn at (posX, posY).
		this.sheet.draw(c, this.posX, this.posY, frame, paint);
	}
	
	public final void recycle() {
		// After this, draw and the frame-size getters must not be called.
		this.sheet.recycle();
		this.sheet = null;
	}
}
