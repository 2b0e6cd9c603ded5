/*
 * Turns screen taps into game moves by writing the engine's fields directly. On a finger lift it
 * asks the board which slot and which die were hit, then handles a cup tap (start a roll), a
 * category tap (score it, then end the turn or the game) or an undo tap. After that it toggles a
 * tapped die's hold or closes a finished game. Only ACTION_UP is acted on.
 */
package com.prinetia.yahtzme.core;

import android.view.MotionEvent;
import android.view.View;

import com.prinetia.yahtzme.R;
import com.prinetia.yahtzme.game.storage.PreferenceStore;
import com.prinetia.yahtzme.game.storage.RandomGen;
import com.prinetia.yahtzme.game.storage.SoundManager;

final class GameTouchListener implements View.OnTouchListener {
	private GameEngine engine;

	GameTouchListener(GameEngine engine) {
		this.engine = engine;
	}

	@Override
	final public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			int touchedX = (int) event.getX();
			int touchedY = (int) event.getY();
			int slotId = engine.board.findTouchedSlot(touchedX, touchedY);
			int dieId = engine.board.findTouchedDie(touchedX, touchedY);
			// 20 is the cup, 0..12 the categories, 30 the undo button
			if (slotId == 20) {
				// A roll can start before the first roll and between rolls while any remain; from
				// ROLLING on, the engine's run method takes over.
				if ((engine.state == GameEngine.LIVE_STAGE || engine.state == GameEngine.SELECTING_STAGE)
						&& engine.rollsLeft > 0) {
					// Unheld dice drop their selected flag here; rollUnheldDice sets it again as
					// it randomizes them.
					for (Die d : engine.dice) {
						if (!d.isKept())
							d.setSelected(false);
					}
					// The cup phase lasts one second from the engine's last step time.
					engine.rollEndAt = engine.now + GameEngine.MILLIS_ONE_SEC;
					engine.board.clearMessage();
					if (engine.soundOn)
						engine.sounds.playSound(SoundManager.SOUND_CUP_ROLLING);
					engine.state = GameEngine.ROLLING_STAGE;
				}
			} else if (slotId >= 0 && slotId <= GameEngine.YAHTZEE_SLOT) {
				// Only an unmarked slot can be chosen, and only in SELECTING, which is reached
				// after at least one roll.
				if (engine.state == GameEngine.SELECTING_STAGE
						&& !engine.marked[engine.currentPlayer][slotId]) {
					engine.selectedCategory = slotId;
					// Snapshot for cancelChoice: the rolls left and the dice as they were when the
					// category was chosen.
					engine.savedRollsLeft = engine.rollsLeft;
					for (int i = 0; i < engine.dice.length; i++)
						engine.savedDice[i].copyFrom(engine.dice[i]);
					engine.marked[engine.currentPlayer][slotId] = true;
					// The slot score goes to pendingPoints so run counts it up one point at a
					// time, while updateBonus puts any bonus straight into totals.
					engine.pendingPoints[engine.currentPlayer] += engine.scores[engine.currentPlayer][slotId];
					engine.updateBonus();
					if (engine.allDiceEqual())
						engine.yahtzeeCounts[engine.currentPlayer] += 1;
					if (RandomGen.randomPercent() <= 60)
						engine.board.setMessage(engine.context
								.getString(R.string.game_tip_cubilete));
					else
						engine.board.setMessage(engine.context
								.getString(R.string.game_tip_undo));
					boolean finished = false;
					// The game can end only after the last player's turn, when every one of that
					// player's 13 slots is marked.
					if (engine.currentPlayer == engine.playerCount - 1) {
						finished = true;
						for (boolean m : engine.marked[engine.currentPlayer])
							finished = finished && m;
						if (finished) {
							engine.addPendingPoints();
							// All players tied at the best total win; e.g. totals 200, 250, 250
							// give bestTotal 250 and winnerCount 2, so the draw message replaces
							// the named winner. With one winner, winnerIndex names that player.
							int bestTotal = 0;
							for (int p = 0; p < engine.playerCount; p++) {
								if (engine.totals[p] > bestTotal)
									bestTotal = engine.totals[p];
							}
							engine.winnerCount = 0;
							int winnerIndex = 0;
							for (int p = 0; p < engine.playerCount; p++) {
								if (engine.totals[p] == bestTotal) {
									engine.winners[p] = true;
									engine.winnerCount += 1;
									winnerIndex = p;
								}
							}
							engine.message = engine.context
									.getString(R.string.game_congratulations)
									+ "\n"
									+ engine.playerNames[winnerIndex]
									+ " "
									+ engine.context
											.getString(R.string.game_won);
							if (engine.playerCount > 1
									&& engine.winnerCount > 1)
								engine.message = engine.context
										.getString(R.string.game_draw);
							engine.board.setMessage(engine.context
									.getString(R.string.game_finish));
							// A finished game removes its saved quick-play entries.
							PreferenceStore
									.remove(engine.context,
											"QUICK_PLAY_SAVEGAME");
							PreferenceStore
									.remove(engine.context,
											"QUICK_PLAY_SAVEGAME_PLAYERS");
							// Taps cannot finish the game until 2000 ms have passed, so the final
							// board shows first.
							engine.finishAt = engine.now + 2000;
							engine.state = GameEngine.FINAL_STAGE;
						}
					}
					if (!finished) {
						engine.currentPlayer = (engine.currentPlayer + 1)
								% engine.playerCount;
						engine.rollsLeft = GameEngine.ROLLS_PER_TURN;
						engine.clearHolds();
						engine.clearUnmarkedScores();
						// Duplicate mode draws new preset values only when play wraps back to
						// player 0, so every player in a round gets the same preset values for
						// their rolls.
						if (engine.mode == GameEngine.DUPLICATE_MODE) {
							if (engine.currentPlayer == 0)
								engine.rollPresetDice();
							engine.presetIndex = 0;
						}
						engine.state = GameEngine.LIVE_STAGE;
					}
				}
			} else if (slotId == 30
					&& engine.state == GameEngine.LIVE_STAGE
					&& engine.playerCount == 1
					&& engine.selectedCategory != -1) {
				// Undo works only for a single player, in LIVE before the next roll, while a
				// choice is recorded.
				engine.cancelChoice();
			}
			// Checked after the branches above, so a tap that just chose a category or started a
			// roll has left SELECTING and doesn't also toggle a die.
			if (engine.state == GameEngine.SELECTING_STAGE) {
				if (dieId != -1) {
					Die die = engine.dice[dieId];
					if (engine.soundOn)
						engine.sounds.playSound(SoundManager.SOUND_PICKING);
					// Selected is always set opposite to kept, so a released die is marked for the
					// next roll.
					if (!die.isKept()) {
						die.setKept(true);
						die.setSelected(false);
					} else {
						die.setKept(false);
						die.setSelected(true);
					}
				}
			} else if (engine.state == GameEngine.FINAL_STAGE) {
				if (engine.now >= engine.finishAt)
					engine.finishGame();
			}
			break;
		}
		// Every touch event is consumed, including those not acted on.
		return true;
	}
}
