package com.prinetia.yahtzme.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.prinetia.yahtzme.GameActivity;
import com.prinetia.yahtzme.surfaces.GameSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A GameActivity started as the menu starts it, with taps on its surface where GameRenderer lays
 * the board out.
 */
final class Game {
	static final int CUP = 20;
	static final int UNDO = 30;
	/** GameEngine's private SHUFFLING_STAGE: the dice settle on the next run(). */
	static final int SETTLING = 12;

	private static final List<Game> OPEN = new ArrayList<>();

	final ActivityController<GameActivity> controller;
	final GameActivity activity;
	final GameEngine engine;
	final GameSurfaceView surface;

	Game(Intent intent) {
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
		engine = (GameEngine) field(activity, "gameController");
		surface = (GameSurfaceView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// Until play(), the render thread waits for focus and leaves the engine to the test.
		Thread renderer = (Thread) field(surface, "renderThread");
		waitFor(() -> renderer.getState() == Thread.State.WAITING);
		OPEN.add(this);
	}

	/** Stops the render threads of the games that a test opened. */
	static void closeAll() {
		for (Game game : OPEN) {
			game.surface.stopRendering();
		}
		OPEN.clear();
	}

	static Game open(int mode, int players, boolean sound) {
		return new Game(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("gameMode", mode).putExtra("numPlayers", players).putExtra("sound", sound));
	}

	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The device's part: window focus and a 320x470 surface, so the render thread runs the game. */
	Game play() {
		controller.windowFocusChanged(true);
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 320, 470);
		}
		return this;
	}

	void tapAt(int x, int y) {
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps a category (0-12), the cup or the undo button. */
	void tap(int target) {
		int[] corner = corner(false, target);
		tapAt(corner[0] + 5, corner[1] + 5);
	}

	void tapDie(int die) {
		int[] corner = corner(true, die);
		tapAt(corner[0] + 5, corner[1] + 5);
	}

	/** The top left corner of the place where GameRenderer finds the die or the target. */
	int[] corner(boolean die, int target) {
		for (int y = 0; y < 470; y++) {
			for (int x = 0; x < 320; x++) {
				if (target == (die ? engine.board.findTouchedDie(x, y) : engine.board.findTouchedSlot(x, y))) {
					return new int[] {x, y};
				}
			}
		}
		throw new AssertionError("nothing to tap for " + target);
	}

	/** Taps the cup and waits until the dice have settled. */
	void roll() {
		tap(CUP);
		waitFor(() -> engine.state == GameEngine.SELECTING_STAGE);
	}

	/** Without the render thread: the dice show these faces, held, and the engine scores them. */
	void settle(int... faces) {
		for (int i = 0; i < faces.length; i++) {
			engine.dice[i].setValue(faces[i]);
			engine.dice[i].setKept(true);
			engine.dice[i].setSelected(false);
		}
		engine.state = SETTLING;
		engine.now = 0;
		engine.run();
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	String message() {
		return (String) field(engine.board, "message");
	}
}
