package com.prinetia.yahtzme;

final class UploadScoreTask implements Runnable {
	private GameActivity activity;
	
	UploadScoreTask(GameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Passes the upload endpoint to uploadScore on whatever thread runs this.
		String url = "http://scores.example/score/upload";
		activity.uploadScore(url);
	}
}
