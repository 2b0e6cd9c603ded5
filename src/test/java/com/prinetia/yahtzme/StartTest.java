/*
 * Finds the app's launcher activity through the package manager, starts it with the launch intent
 * while a ScoreServer runs, and walks its window's view tree to list every text and the sound icon
 * state. The list is printed, then compared with the expected main menu.
 */
package com.prinetia.yahtzme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ScoreServer;

/**
 * Starts the app as the launcher does and prints what its first screen shows (the README's start
 * command runs this with the score server stand-in up).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainMenu() throws Exception {
		ScoreServer server = ScoreServer.start();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(launch, 0);
			// Exactly one activity in the package must answer the launcher intent.
			assertEquals(1, found.size());
			Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
					.asSubclass(Activity.class);
			// The class comes from the resolved name, so the check covers the activity the
			// launcher would open.
			Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();

			List<String> shown = new ArrayList<>();
			collect(menu.getWindow().getDecorView(), shown);
			System.out.println("First screen: " + shown);
			assertEquals("[Quick play, Custom play, High scores, Extras, Exit, sound icon: on]",
					shown.toString());
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}

	private static void collect(View view, List<String> shown) {
		// Depth first in child order: a TextView adds its text, the sound ImageView adds its
		// state, and any other ViewGroup recurses. Other views add nothing.
		if (view instanceof TextView) {
			shown.add(((TextView) view).getText().toString());
		} else if (view instanceof ImageView && view.getId() == R.id.btn_sound) {
			int icon = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			// Any drawable other than menu_sound_on counts as off.
			shown.add("sound icon: " + (icon == R.drawable.menu_sound_on ? "on" : "off"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
