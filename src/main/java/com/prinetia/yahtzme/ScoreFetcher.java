/*
 * Downloads an online high score list on a background thread and hands it to displayScores.
 * loadHighscores starts it after opening a progress dialog. The list reaches displayScores even
 * when the download fails, so the dialog still closes.
 */
package com.prinetia.yahtzme;

import com.prinetia.yahtzme.db.ScoreRecord;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class ScoreFetcher implements Runnable {
	private YahtzeeMeActivity activity;
	private final int mode;
	
	ScoreFetcher(YahtzeeMeActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}
	
	@Override
	public final void run() {
		String url = "http://scores.example/score/retrieve/";
		ArrayList records = new ArrayList();
		try {
			// The mode becomes the last path segment, so mode 12 ends the request path in 12.
			url += mode;
			URL apiUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) apiUrl.openConnection();
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Connecting and reading each give up after 30 seconds by throwing, which leads to an
			// empty or partial list.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("GET");
			connection.connect();
			
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			
			int count = -1;
			byte[] buffer = new byte[256];
			// Copies the whole body in 256-byte chunks until read returns -1.
			while ((count = input.read(buffer, 0, buffer.length)) != -1) {
				outputStream.write(buffer, 0, count);
			}
			
			input.close();
			outputStream.flush();
			buffer = outputStream.toByteArray();
			outputStream.close();
			
			// Decoded with the platform default charset; the body must be a JSON array of objects
			// holding the keys r, s, n and y.
			String data = new String(buffer);
			JSONArray result = new JSONArray(data);
			for (int i = 0; i < result.length(); i++) {
				JSONObject object = result.getJSONObject(i);
				ScoreRecord record = new ScoreRecord();
				record.setId(object.getInt("r"));
				record.setScore(object.getInt("s"));
				record.setName(object.getString("n"));
				record.setYahtzs(object.getInt("y"));
				records.add(record);
			}
		} catch (Exception ex) {
			
		}
		
		// Any exception above ends up here with the records parsed so far; an early failure gives
		// an empty list, so only the header row shows.
		activity.displayScores(records);
	}
}
