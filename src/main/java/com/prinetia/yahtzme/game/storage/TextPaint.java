/*
 * Builds an antialiased, opaque white Paint with a text size of 20 on construction.
 */
package com.prinetia.yahtzme.game.storage;

import android.graphics.Paint;

public final class TextPaint {
	private Paint paint = null;
	private long lastUpdate = -1;
	
	/**
	 * Ctor.
	 */
	public TextPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(20f);
		paint.setColor(0xffffffff);
	}
}
