/*
 * Consumes every key press on the game surface by returning true, except Back, which returns false
 * and is left unconsumed.
 */
package com.prinetia.yahtzme.core;

import android.view.KeyEvent;
import android.view.View;

final class GameKeyListener implements View.OnKeyListener {
	private GameEngine engine;

	GameKeyListener(GameEngine engine) {
		this.engine = engine;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		default:
			handled = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			handled = false;
			break;
		}
		return handled;
	}
}
