package com.prinetia.yahtzme;

final class LocalSaveRunnable implements Runnable {
	private GameActivity activity;
	
	LocalSaveRunnable(GameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// A Runnable wrapper, so saveHighScoreLocally can be posted or run on another thread.
		activity.saveHighScoreLocally();
	}
}
