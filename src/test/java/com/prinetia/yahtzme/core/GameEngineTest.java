/*
 * Tests GameEngine's rules and drawing under Robolectric, using a Game helper. settle() fixes the
 * dice faces, tap() picks a category or undo, and the engine's public arrays (scores, marked,
 * totals, yahtzeeCounts) are read or preset directly to reach a stage quickly. Some tests also
 * force state and now and call run() to step a roll themselves. Every game opened is closed after
 * each test.
 */
package com.prinetia.yahtzme.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.prinetia.yahtzme.game.storage.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * GameEngine's rules, with the dice set by the test and the categories tapped on the surface.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {
	/**
	 * Category indices into each player's 13-slot score and marked rows, in the order listed in
	 * the first test's comment.
	 */
	private static final int ONES = 0, TWOS = 1, SIXES = 5, FULLHOUSE = 8, CHANCE = 11, YAHTZEE = 12;

	/**
	 * Returns a copy of the current player's offered scores, so later settles cannot change an
	 * array already taken for comparison.
	 */
	private static int[] offers(Game game, int... faces) {
		game.settle(faces);
		return game.engine.scores[game.engine.currentPlayer].clone();
	}

	/**
	 * addPendingPoints runs first, so the points from the last tap are counted in the total that
	 * is read.
	 */
	private static int total(GameEngine engine, int player) {
		engine.addPendingPoints();
		return engine.totals[player];
	}

	@After
	public void closeGames() {
		Game.closeAll();
	}

	@Test
	public void categoriesScoreByTheRules() {
		Game game = Game.open(0, 1, false);
		// ones to sixes, three and four of a kind, full house, small and large straight, chance, Yahtzee
		assertArrayEquals(new int[] {3, 2, 3, 0, 0, 0, 8, 0, 0, 0, 0, 8, 0}, offers(game, 1, 1, 1, 2, 3));
		// 5,2,5,2,5 gives twos 4, fives 15, three of a kind and chance 19, and a full house of 25.
		assertArrayEquals(new int[] {0, 4, 0, 0, 15, 0, 19, 0, 25, 0, 0, 19, 0}, offers(game, 5, 2, 5, 2, 5));
		// 6,1,2,3,4 contains 1 to 4 but not five in a row, so only the small straight (30) is
		// offered; chance is 16.
		assertArrayEquals(new int[] {1, 2, 3, 4, 0, 6, 0, 0, 0, 30, 0, 16, 0}, offers(game, 6, 1, 2, 3, 4));
		assertArrayEquals(new int[] {0, 2, 3, 4, 5, 6, 0, 0, 0, 30, 40, 20, 0}, offers(game, 2, 3, 4, 5, 6));
		assertArrayEquals(new int[] {1, 0, 0, 16, 0, 0, 17, 17, 0, 0, 0, 17, 0}, offers(game, 4, 1, 4, 4, 4));
		// Five sixes also offer a full house of 25 alongside the Yahtzee's 50.
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 30, 30, 30, 25, 0, 0, 30, 50}, offers(game, 6, 6, 6, 6, 6));
	}

	@Test
	public void laterYahtzeesScore100MoreOnlyAfterAYahtzeeOf50() {
		Game game = Game.open(0, 1, false);
		game.settle(6, 6, 6, 6, 6);
		game.tap(YAHTZEE);
		// After a Yahtzee of 50, five twos add 100 to each offer: twos 10+100, kinds and chance
		// 10+100, full house 25+100. The straights stay 0 and the Yahtzee slot itself shows 50.
		assertArrayEquals(new int[] {100, 110, 100, 100, 100, 100, 110, 110, 125, 0, 0, 110, 50},
				offers(game, 2, 2, 2, 2, 2));
		game.tap(FULLHOUSE);
		// 50 for the first Yahtzee plus 125 for the full house gives 175.
		assertEquals(175, total(game.engine, 0));
		assertEquals(2, game.engine.yahtzeeCounts[0]);

		Game scratched = Game.open(0, 1, false);
		scratched.settle(1, 2, 3, 4, 6);
		scratched.tap(YAHTZEE);
		// With Yahtzee scratched for 0, five threes get no 100 bonus.
		assertArrayEquals(new int[] {0, 0, 15, 0, 0, 0, 15, 15, 25, 0, 0, 15, 0}, offers(scratched, 3, 3, 3, 3, 3));
	}

	@Test
	public void upperBonusOf35From63AndUndoTakesItBack() {
		for (int ones : new int[] {2, 3}) {
			Game game = Game.open(0, 1, false);
			GameEngine engine = game.engine;
			// Upper sums plus 18 for three sixes: with two ones, 2+6+9+12+15+18 = 62 earns no
			// bonus. With three ones it reaches 63 and adds 35.
			int[] upper = {ones, 6, 9, 12, 15};
			for (int slot = ONES; slot < SIXES; slot++) {
				engine.scores[0][slot] = upper[slot];
				engine.marked[0][slot] = true;
			}
			game.settle(6, 6, 6, 1, 2);
			game.tap(SIXES);
			assertEquals(ones == 3 ? 35 : 0, total(engine, 0) - 18);
			game.tap(Game.UNDO);
			assertEquals(0, total(engine, 0));
		}
	}

	@Test
	public void undoTakesBackPointsAndTheYahtzeeCount() {
		Game game = Game.open(0, 1, false);
		GameEngine engine = game.engine;
		game.settle(5, 5, 5, 5, 5);
		// Saved so the test can check that undo restores the rolls left.
		int rollsLeft = engine.rollsLeft;
		game.tap(YAHTZEE);
		assertEquals(1, engine.yahtzeeCounts[0]);
		game.tap(Game.UNDO);
		assertEquals(0, total(engine, 0));
		assertEquals(0, engine.yahtzeeCounts[0]);
		assertFalse(engine.marked[0][YAHTZEE]);
		// Undo clears the mark but leaves the offered 50 in the slot.
		assertEquals(50, engine.scores[0][YAHTZEE]);
		assertEquals(rollsLeft, engine.rollsLeft);
		assertEquals(GameEngine.SELECTING_STAGE, engine.state);
	}

	@Test
	public void duplicateRoundsShareTheirRollsUntilTheNextRound() {
		Game game = Game.open(1, 2, false);
		int[][][] rolls = new int[3][2][];
		for (int turn = 0; turn < 3; turn++) {
			for (int roll = 0; roll < 2; roll++) {
				for (Die die : game.engine.dice) {
					// Only die 0, and only on the second roll, is kept; the other dice are
					// rerolled each time.
					boolean held = die == game.engine.dice[0] && roll == 1;
					die.setKept(held);
					die.setSelected(die.isSelected() && !held);
				}
				// Forcing SETTLING with now at 0, then calling run(), performs one roll step
				// directly.
				game.engine.state = Game.SETTLING;
				game.engine.now = 0;
				game.engine.run();
				rolls[turn][roll] = new int[5];
				for (int i = 0; i < 5; i++) {
					rolls[turn][roll][i] = game.engine.dice[i].getValue();
				}
			}
			// Scoring category 0, 1, then 2 ends each turn, so turns 0 and 1 are the two players
			// of round one.
			game.tap(turn);
		}
		assertTrue(Arrays.deepEquals(rolls[0], rolls[1]));
		assertEquals(rolls[0][0][0], rolls[0][1][0]);
		assertFalse(Arrays.deepEquals(rolls[0], rolls[2]));
	}

	@Test
	public void theGameEndsAfterTheLastPlayersLastCategory() {
		Context app = RuntimeEnvironment.getApplication();
		// A savegame is stored first, so the test can check that the game's end removes it.
		PreferenceStore.write(app, "QUICK_PLAY_SAVEGAME", "saved");
		Game game = Game.open(0, 2, false);
		GameEngine engine = game.engine;
		// Every category except chance is marked, so one tap ends each player's game.
		for (boolean[] marked : engine.marked) {
			Arrays.fill(marked, true);
			marked[CHANCE] = false;
		}
		game.settle(1, 2, 3, 4, 6);
		game.tap(CHANCE);
		assertEquals(1, engine.currentPlayer);
		assertEquals(GameEngine.LIVE_STAGE, engine.state);
		game.settle(1, 2, 3, 4, 6);
		game.tap(CHANCE);
		assertEquals(GameEngine.FINAL_STAGE, engine.state);
		// Both players score only 16 in chance, so both are winners.
		assertArrayEquals(new boolean[] {true, true}, engine.winners);
		assertEquals("Draw!", engine.message);
		assertFalse(PreferenceStore.hasKey(app, "QUICK_PLAY_SAVEGAME"));

		engine.reset();
		for (int player = 0; player < 2; player++) {
			assertArrayEquals(new int[13], engine.scores[player]);
			assertArrayEquals(new boolean[13], engine.marked[player]);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void framesDrawTheBoardWithThePlaceholders() {
		Game game = Game.open(0, 1, false);
		GameEngine engine = game.engine;
		Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		int[] chance = game.corner(false, CHANCE);
		int[] cup = game.corner(false, Game.CUP);
		int[] undo = game.corner(false, Game.UNDO);

		engine.render(canvas);
		assertEquals(Color.rgb(27, 94, 32), frame.getPixel(2, 150));
		assertEquals(Color.rgb(13, 71, 161), frame.getPixel(102, 2));
		assertEquals(Color.rgb(38, 50, 56), frame.getPixel(2, 395));
		assertEquals(Color.rgb(117, 117, 117), frame.getPixel(chance[0] + 2, chance[1] + 2));
		assertEquals(Color.rgb(158, 158, 158), frame.getPixel(undo[0] + 2, undo[1] + 2));
		int cupColour = frame.getPixel(cup[0] + 2, cup[1] + 2);
		assertTrue(cupColour == Color.rgb(109, 76, 65) || cupColour == Color.rgb(188, 170, 164));
		int[] dieCorner = game.corner(true, 0);
		// Samples 60 pixels below the first die's corner, 3 to the right of the shadow's edge.
		int shadowX = dieCorner[0] + 1, faceY = dieCorner[1] + 60;
		assertEquals(Color.rgb(51, 51, 51), frame.getPixel(shadowX + 3, faceY));

		game.settle(1, 2, 3, 4, 6);
		engine.render(canvas);
		assertEquals(Color.rgb(255, 143, 0), frame.getPixel(chance[0] + 2, chance[1] + 2));
		assertEquals(Color.rgb(255, 255, 240), frame.getPixel(shadowX + 3, faceY));
		assertEquals(Color.rgb(51, 51, 51), frame.getPixel(shadowX, faceY));
		// The cup is drawn last, and its clip does not stay on the canvas.
		canvas.drawColor(Color.RED);
		assertEquals(Color.RED, frame.getPixel(0, 0));

		game.tap(CHANCE);
		engine.render(canvas);
		assertEquals(Color.rgb(21, 101, 192), frame.getPixel(chance[0] + 2, chance[1] + 2));
		assertEquals(Color.rgb(46, 125, 50), frame.getPixel(undo[0] + 2, undo[1] + 2));

		// Forcing FINAL_STAGE should draw more than 50 white pixels in rows 60 to 99.
		engine.state = GameEngine.FINAL_STAGE;
		engine.render(canvas);
		int white = 0;
		for (int x = 0; x < 320; x++) {
			for (int y = 60; y < 100; y++) {
				white += frame.getPixel(x, y) == Color.WHITE ? 1 : 0;
			}
		}
		assertTrue(white > 50);
	}
}
