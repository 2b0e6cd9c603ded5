/*
 * Stand-in for the Flurry analytics SDK's session and event calls under its short name: it only
 * logs the sessions and the event names.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class u {
	public static void a(Context context, String apiKey) {
		FlurryAgent.onStartSession(context, apiKey);
	}

	public static void a(Context context) {
		FlurryAgent.onEndSession(context);
	}

	public static void a(String event) {
		Log.i(FlurryAgent.TAG, "event: " + event);
	}
}
