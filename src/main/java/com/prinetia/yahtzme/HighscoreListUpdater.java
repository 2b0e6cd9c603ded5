/*
 * Rebuilds the high score list on the UI thread from a list of ScoreRecord objects: it clears the
 * container, adds a header row, adds one row per record and then closes the loading dialog.
 * displayScores posts it through runOnUiThread, so the local database load and the background
 * network fetch share it.
 */
package com.prinetia.yahtzme;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinetia.yahtzme.db.ScoreRecord;

import java.util.ArrayList;
import java.util.Iterator;

final class HighscoreListUpdater implements Runnable {
	private YahtzeeMeActivity activity;
	/**
	 * Raw list of ScoreRecord; each element is cast as it is read.
	 */
	private final ArrayList scores;
	
	HighscoreListUpdater(YahtzeeMeActivity activity, ArrayList records) {
		this.activity = activity;
		this.scores = records;
	}
	
	@Override
	public final void run() {												
		activity.scoresContainer.removeAllViews();
		
		View currentView = activity.getLayoutInflater().inflate(R.layout.screen_highscores_header_item, null);
		activity.scoresContainer.addView(currentView);
		
		LayoutInflater inflater = activity.getLayoutInflater();							
		Iterator beans = scores.iterator();												
		
		while (beans.hasNext()) {																	
			currentView = inflater.inflate(R.layout.screen_highscores_item, null);				
			TextView rank = (TextView) currentView.findViewById(R.id.label_rank);				
			TextView score = (TextView) currentView.findViewById(R.id.label_score);				
			TextView name = (TextView) currentView.findViewById(R.id.label_name);				
			TextView yahtzees = (TextView) currentView.findViewById(R.id.label_yahtzees);		
			ScoreRecord record = (ScoreRecord) beans.next();									
			// The rank shown is the record's id: the local loader sets it to a 1-based position,
			// and the fetcher takes it from the server's r field.
			rank.setText(String.valueOf(record.getId()));										
			score.setText(String.valueOf(record.getScore()));									
			name.setText(record.getName());														
			yahtzees.setText(String.valueOf(record.getYahtzs()));								
			activity.scoresContainer.addView(currentView);										
		}	
		
		// Only online loads open the dialog, so after a local load this finds it null or already
		// dismissed.
		if (activity.progressDialog !=null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
