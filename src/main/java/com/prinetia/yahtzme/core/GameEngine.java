/*
 * Runs a dice-scoring game for one or more players on a SurfaceView. start allocates every
 * per-player array and installs the key and touch listeners; reset or loadState then fills those
 * arrays. run, called repeatedly, advances the roll animation and counts points up, while render
 * draws the board for the current state. State moves from LIVE (waiting for a cup tap) to ROLLING,
 * SHUFFLING and SELECTING, back to LIVE once a category is chosen, and to FINAL after the last
 * player marks all 13 slots; the touch listener makes these moves by writing the package-visible
 * fields directly. saveState and loadState convert the game to and from '#'-terminated tokens in
 * one fixed order.
 */
package com.prinetia.yahtzme.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.prinetia.yahtzme.GameActivity;
import com.prinetia.yahtzme.R;
import com.prinetia.yahtzme.game.storage.RandomGen;
import com.prinetia.yahtzme.game.storage.SoundManager;
import com.prinetia.yahtzme.surfaces.Renderer;

import java.util.Arrays;

public final class GameEngine implements Renderer, Runnable {
	/**
	 * Set by finishGame so the high-score dialog or exit happens once per game; reset clears it.
	 */
	private boolean ended;
	/**
	 * End of the 500 ms shuffle animation that follows the cup phase.
	 */
	private long shuffleEndAt;
	/**
	 * Next time run moves one pending point into totals; it advances in 20 ms steps.
	 */
	private long tickAt;
	private Activity activity = null;
	private SurfaceView surface = null;
	/**
	 * Read position in the saved string, shared across nextToken calls; loadState sets it to 0
	 * before reading.
	 */
	private int parsePos;

	/**
	 * Scores a kind slot as the sum of all five dice when some face appears at least minMatching
	 * times, else 0; e.g. 3,3,3,5,6 with minMatching 3 gives 20. Every qualifying face yields the
	 * same sum, so the max only matters against 0. A repeat Yahtzee with the joker active replaces
	 * this with the dice sum plus 100, and a marked slot keeps its stored score.
	 */
	private void scoreOfKind(int slot, int minMatching) {
		if (marked[currentPlayer][slot])
			return;
		int bestSum = 0;
		for (int face = 1; face <= 6; face++) {
			int matching = 0;
			int sum = 0;
			for (Die die : dice) {
				if (die.getValue() == face)
					matching++;
				sum += die.getValue();
			}
			if (matching >= minMatching)
				bestSum = Math.max(bestSum, sum);
		}
		if (isYahtzeeBonusActive() && allDiceEqual()) {
			int sum = 0;
			for (Die die : dice)
				sum += die.getValue();
			bestSum = sum + YAHTZEE_BONUS;
		}
		scores[currentPlayer][slot] = bestSum;
	}

	/**
	 * Builds a bitmask of the faces shown and slides a run of length one-bits over it. E.g. dice
	 * 1,2,3,4,6 give mask 101111: the four-bit run 1111 matches at offset 0, so the small straight
	 * gets 30. Both five-bit runs need bit 4 (face 5), so the large straight stays at the 0 set by
	 * clearUnmarkedScores.
	 */
	private void scoreStraight(int slot, int length, int score) {
		if (marked[currentPlayer][slot])
			return;
		// bit n is set when some die shows n + 1
		int mask = 0;
		for (Die die : dice)
			mask |= 1 << (die.getValue() - 1);
		int maxOffset = 6 - length;
		for (int offset = 0; offset <= maxOffset; offset++) {
			// 2^length - 1 gives length low bits; e.g. length 4 gives 1111, then shifted left by
			// offset.
			int runMask = ((int) (Math.pow(2, length) - 1)) << offset;
			if (runMask == (mask & runMask)) {
				if (isYahtzeeBonusActive() && allDiceEqual())
					score += YAHTZEE_BONUS;
				scores[currentPlayer][slot] = score;
				return;
			}
		}
	}

	// Reads the next '#'-terminated token of a saved game
	private String nextToken(String saved) {
		if (saved != null) {
			String token = "";
			// A string whose last token lacks its '#' makes charAt run past the end and throw
			// StringIndexOutOfBoundsException.
			while (saved.charAt(parsePos) != '#') {
				token += saved.charAt(parsePos);
				parsePos++;
			}
			// Skips the '#' so the next call starts at the following token.
			parsePos++;
			return token;
		} else {
			// With a null string every token reads as "0", so loadState(null) sets each value it
			// reads to 0 or false, including playerCount, which then skips the loops that depend
			// on it.
			return "0";
		}
	}

	/**
	 * Sums only the dice showing faceValue; e.g. 2,2,5,2,6 in the twos slot gives 6. With the
	 * joker active, five equal dice add 100 to every unmarked upper slot, whichever face was
	 * rolled.
	 */
	private void scoreFace(int slot, int faceValue) {
		if (marked[currentPlayer][slot])
			return;
		int sum = 0;
		for (Die die : dice) {
			if (die.getValue() == faceValue)
				sum += die.getValue();
		}
		if (isYahtzeeBonusActive() && allDiceEqual())
			sum += YAHTZEE_BONUS;
		scores[currentPlayer][slot] = sum;
	}

	/**
	 * Values of mode; in duplicate mode the rolled dice take values from the shared preset dice.
	 */
	private static final int CLASSIC_MODE = 0;
	static final int DUPLICATE_MODE = 1;

	/**
	 * Values of state. They are written into saved strings as plain numbers, so changing them
	 * changes how existing saved strings load.
	 */
	static final int FINAL_STAGE = 50;

	/**
	 * run does its work at most once per 10 ms.
	 */
	private static final long MILLIS_REDRAW = 10;
	private static final long MILLIS_HALF_SEC = 500;

	/**
	 * Interval between the one-point steps of the score count-up.
	 */
	private static final int MILLIS_POINT_STEP = 20;
	/**
	 * Slot indexes into the 13-column scores and marked rows; slots 0..5 are the upper faces,
	 * whose marked sum feeds the 63-point bonus.
	 */
	static final int YAHTZEE_SLOT = 12;

	private static final int ONES_SLOT = 0;
	private static final int TWOS_SLOT = 1;
	private static final int THREES_SLOT = 2;
	private static final int FOURS_SLOT = 3;
	private static final int FIVES_SLOT = 4;
	private static final int SIXES_SLOT = 5;

	private static final int THREEOFAKIND_SLOT = 6;
	private static final int FOUROFAKIND_SLOT = 7;
	private static final int FULLHOUSE_SLOT = 8;
	private static final int SMALLSTRAIGHT_SLOT = 9;
	private static final int LARGESTRAIGHT_SLOT = 10;
	private static final int CHANCE_SLOT = 11;

	private static final int FULLHOUSE_POINTS = 25;
	private static final int SMALLSTRAIGHT_POINTS = 30;
	private static final int LARGESTRAIGHT_POINTS = 40;
	/**
	 * Added to an unmarked slot's score when all five dice match and the Yahtzee slot is already
	 * marked with a nonzero score.
	 */
	private static final int YAHTZEE_BONUS = 100;
	private static final int YAHTZEE_POINTS = 50;
	private static final int UPPER_BONUS = 35;
	private static final int UPPER_BONUS_MIN = 63;

	static final int ROLLS_PER_TURN = 3;

	static final int LIVE_STAGE = 10;
	static final int ROLLING_STAGE = 11;
	private static final int SHUFFLING_STAGE = 12;
	static final int SELECTING_STAGE = 13;

	static final long MILLIS_ONE_SEC = MILLIS_HALF_SEC * 2;

	/**
	 * Per-player row of 13 slot scores: marked slots hold the chosen score, unmarked ones the
	 * value the current dice would give.
	 */
	int[][] scores;
	/**
	 * Totals shown on screen; pendingPoints holds chosen points that run has not yet counted into
	 * them.
	 */
	int[] totals;
	int[] pendingPoints;
	Die[] dice;
	/**
	 * Snapshot of the dice taken when a category is chosen; cancelChoice restores it together with
	 * savedRollsLeft.
	 */
	Die[] savedDice;
	/**
	 * Fifteen values, five per roll, that duplicate mode copies into the selected dice.
	 */
	private Die[] presetDice;
	int presetIndex;
	GameRenderer board = null;
	private int[] bonuses;
	boolean[][] marked;
	int playerCount;
	String[] playerNames;
	boolean[] winners;
	int mode;
	int currentPlayer;
	Context context = null;
	SoundManager sounds;
	/**
	 * Slot chosen last, or -1 when no choice can be undone.
	 */
	int selectedCategory;
	/**
	 * Per-player count of categories chosen with five equal dice; passed to the high-score dialog.
	 */
	int[] yahtzeeCounts;
	int savedRollsLeft;
	/**
	 * Time of the last run step; the touch listener schedules rollEndAt and finishAt from it.
	 */
	long now;
	long rollEndAt;
	int state;
	long finishAt;
	boolean soundOn;
	String message;
	int rollsLeft;
	int winnerCount;

	public GameEngine(Activity activity, SurfaceView surface) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.surface = surface;
	}

	/**
	 * Undoes the last category choice. The touch listener calls it only when there is a single
	 * player, where (0 - 1) % 1 evaluates to 0 in Java, so prevPlayer is player 0.
	 */
	final void cancelChoice() {
		int prevPlayer = (currentPlayer - 1) % playerCount;
		if (soundOn)
			sounds.playSound(SoundManager.SOUND_OOPS);
		// Flushes the count-up first, so the chosen score is already in totals before it is
		// subtracted.
		addPendingPoints();
		marked[prevPlayer][selectedCategory] = false;
		totals[prevPlayer] -= scores[prevPlayer][selectedCategory];
		scores[prevPlayer][selectedCategory] = 0;
		rollsLeft = savedRollsLeft;
		for (int i = 0; i < dice.length; i++)
			dice[i].copyFrom(savedDice[i]);
		// Reverses the Yahtzee count added when the choice was made, since the restored dice are
		// the ones that were scored.
		if (allDiceEqual())
			yahtzeeCounts[prevPlayer]--;
		// Runs after marked is cleared, so a bonus that this choice earned is taken back.
		updateBonus();
		// Recomputes the previews from the restored dice, which clearUnmarkedScores had zeroed
		// when the turn ended.
		computeScores();
		board.setMessage(context.getString(R.string.game_tip_category));
		selectedCategory = -1;
		savedRollsLeft = -1;
		state = SELECTING_STAGE;
	}

	/**
	 * Moves all pending points into totals at once instead of waiting for run's one-point steps;
	 * saveState and cancelChoice rely on this.
	 */
	final void addPendingPoints() {
		for (int p = 0; p < playerCount; p++) {
			totals[p] += pendingPoints[p];
			pendingPoints[p] = 0;
		}
	}

	/**
	 * Refreshes the preview score in every unmarked slot of currentPlayer from the current dice;
	 * clearing first leaves slots the dice don't satisfy at 0.
	 */
	private void computeScores() {
		clearUnmarkedScores();
		scoreFace(ONES_SLOT, 1);
		scoreFace(TWOS_SLOT, 2);
		scoreFace(THREES_SLOT, 3);
		scoreFace(FOURS_SLOT, 4);
		scoreFace(FIVES_SLOT, 5);
		scoreFace(SIXES_SLOT, 6);
		scoreOfKind(THREEOFAKIND_SLOT, 3);
		scoreOfKind(FOUROFAKIND_SLOT, 4);
		if (!marked[currentPlayer][FULLHOUSE_SLOT]) {
			int[] vals = new int[dice.length];
			for (int i = 0; i < dice.length; i++)
				vals[i] = dice[i].getValue();
			// Sorting puts a full house in one of two shapes, 3+2 or 2+3; e.g. 5,2,5,2,5 sorts to
			// 2,2,5,5,5 and matches the second. Five equal dice match both shapes, so they score
			// 25 too.
			Arrays.sort(vals);
			boolean full = (vals[0] == vals[1] && vals[1] == vals[2]
					&& vals[3] == vals[4])
					|| (vals[0] == vals[1] && vals[2] == vals[3] && vals[3] == vals[4]);
			// With the joker active, five equal dice score 125 here.
			if (isYahtzeeBonusActive() && allDiceEqual())
				scores[currentPlayer][FULLHOUSE_SLOT] = FULLHOUSE_POINTS + YAHTZEE_BONUS;
			else if (full)
				scores[currentPlayer][FULLHOUSE_SLOT] = FULLHOUSE_POINTS;
		}
		scoreStraight(SMALLSTRAIGHT_SLOT, 4, SMALLSTRAIGHT_POINTS);
		scoreStraight(LARGESTRAIGHT_SLOT, 5, LARGESTRAIGHT_POINTS);
		if (!marked[currentPlayer][CHANCE_SLOT]) {
			int sum = 0;
			for (Die die : dice)
				sum += die.getValue();
			if (isYahtzeeBonusActive() && allDiceEqual())
				sum += YAHTZEE_BONUS;
			scores[currentPlayer][CHANCE_SLOT] = sum;
		}
		// The Yahtzee slot itself never gets the 100 bonus: it scores 50 for five equal dice, else
		// 0.
		if (!marked[currentPlayer][YAHTZEE_SLOT]) {
			int value = dice[0].getValue();
			boolean all = true;
			for (Die die : dice)
				all = all && (die.getValue() == value);
			scores[currentPlayer][YAHTZEE_SLOT] = all ? YAHTZEE_POINTS : 0;
		}
	}

	/**
	 * Awards 35 once the marked upper slots reach 63, and takes it back when an
	 * undo leaves them below. The bonus goes straight into totals and skips the count-up.
	 */
	final void updateBonus() {
		// Only marked upper slots count, so the previews in unmarked slots can't trigger the
		// bonus; e.g. marked 3, 8, 12, 16, 15, 18 sum to 72 and earn 35.
		int upperSum = 0;
		for (int slot = ONES_SLOT; slot <= SIXES_SLOT; slot++) {
			if (marked[currentPlayer][slot])
				upperSum += scores[currentPlayer][slot];
		}
		// Testing for 0 keeps the bonus from being added a second time.
		if (upperSum >= UPPER_BONUS_MIN && bonuses[currentPlayer] == 0) {
			bonuses[currentPlayer] = UPPER_BONUS;
			totals[currentPlayer] += bonuses[currentPlayer];
		} else if (upperSum < UPPER_BONUS_MIN) {
			// Subtracting bonuses, which is 0 when none was awarded, leaves totals unchanged in
			// that case.
			totals[currentPlayer] -= bonuses[currentPlayer];
			bonuses[currentPlayer] = 0;
		}
	}

	/**
	 * True once the player has marked Yahtzee with 50; a Yahtzee slot marked with 0 never enables
	 * the joker.
	 */
	private boolean isYahtzeeBonusActive() {
		return marked[currentPlayer][YAHTZEE_SLOT]
				&& scores[currentPlayer][YAHTZEE_SLOT] > 0;
	}

	/**
	 * Compares neighbouring dice pairwise, so it assumes exactly five dice.
	 */
	final boolean allDiceEqual() {
		return dice[0].getValue() == dice[1].getValue()
				&& dice[1].getValue() == dice[2].getValue()
				&& dice[2].getValue() == dice[3].getValue()
				&& dice[3].getValue() == dice[4].getValue();
	}

	/**
	 * Rolled dice are flagged selected; duplicate mode later overwrites selected dice with preset
	 * values.
	 */
	private void rollUnheldDice() {
		for (Die die : dice) {
			if (!die.isKept()) {
				die.setSelected(true);
				die.setValue(RandomGen.randomDie());
			}
		}
	}

	/**
	 * Redraws all 15 preset values; reset and the touch listener call it at the start of a game or
	 * round.
	 */
	final void rollPresetDice() {
		for (Die die : presetDice)
			die.setValue(RandomGen.randomDie());
	}

	final void clearUnmarkedScores() {
		for (int slot = ONES_SLOT; slot < scores[currentPlayer].length; slot++) {
			if (!marked[currentPlayer][slot])
				scores[currentPlayer][slot] = 0;
		}
	}

	/**
	 * Clears holds and selection so the next turn starts with all dice free.
	 */
	final void clearHolds() {
		for (Die die : dice) {
			die.setKept(false);
			die.setSelected(false);
		}
	}

	/**
	 * Must run before reset, loadState, render or run, because it allocates every array they
	 * index, sized by numPlayers and 13 slots. The sound manager is created only when sound is on.
	 */
	public final void start(int gameMode, int numPlayers, boolean soundEnabled) {
		mode = gameMode;
		playerCount = numPlayers;
		soundOn = soundEnabled;
		board = new GameRenderer(activity, numPlayers);
		board.loadAndLayout();
		if (soundOn) {
			sounds = new SoundManager(context);
			sounds.loadSounds();
		}
		dice = new Die[5];
		savedDice = new Die[5];
		presetDice = new Die[15];
		scores = new int[numPlayers][13];
		marked = new boolean[numPlayers][13];
		bonuses = new int[numPlayers];
		totals = new int[numPlayers];
		pendingPoints = new int[numPlayers];
		winners = new boolean[numPlayers];
		playerNames = new String[numPlayers];
		yahtzeeCounts = new int[numPlayers];
		for (int i = 0; i < dice.length; i++) {
			dice[i] = new Die();
			savedDice[i] = new Die();
		}
		for (int i = 0; i < presetDice.length; i++)
			presetDice[i] = new Die();
		// The listeners receive this engine and change its fields directly.
		surface.setOnKeyListener(new GameKeyListener(this));
		surface.setOnTouchListener(new GameTouchListener(this));
	}

	@Override
	public final void render(Canvas canvas) {
		// Draws the board for the current state; every listed state draws the current player's
		// slots and each non-final state draws the dice. A state not listed draws nothing.
		switch (state) {
		case LIVE_STAGE:
			board.drawBackground(canvas);
			board.drawSlotValues(canvas, scores[currentPlayer],
					marked[currentPlayer], false);
			// Passes 1500 ms to the cup blink here, against 150 ms during the cup phase below.
			board.drawBlinkingCup(canvas, MILLIS_ONE_SEC + MILLIS_HALF_SEC,
					rollsLeft);
			board.drawInfoPanel(canvas);
			board.drawDice(canvas, dice);
			board.drawPlayerScores(canvas, totals, currentPlayer);
			// The undo button appears only in single-player games, and is active only while a
			// choice can be undone.
			if (playerCount == 1) {
				if (selectedCategory != -1)
					board.drawUndo(canvas, true);
				else
					board.drawUndo(canvas, false);
			}
			board.drawInfoLine(canvas, "Bonus:", bonuses[currentPlayer]);
			break;
		case ROLLING_STAGE:
		case SHUFFLING_STAGE:
			board.drawBackground(canvas);
			board.drawSlotValues(canvas, scores[currentPlayer],
					marked[currentPlayer], false);
			board.drawInfoPanel(canvas);
			board.drawDice(canvas, dice);
			board.drawPlayerScores(canvas, totals, currentPlayer);
			board.drawInfoLine(canvas, "Bonus:", bonuses[currentPlayer]);
			if (playerCount == 1)
				board.drawUndo(canvas, false);
			// The cup blinks until rollEndAt, then shows still while the dice shuffle.
			if (now <= rollEndAt)
				board.drawBlinkingCup(canvas, 150L, rollsLeft);
			else
				board.drawCup(canvas, 1, rollsLeft);
			break;
		case SELECTING_STAGE:
			board.drawBackground(canvas);
			board.drawSlotValues(canvas, scores[currentPlayer],
					marked[currentPlayer], false);
			board.drawInfoPanel(canvas);
			board.drawDice(canvas, dice);
			board.drawPlayerScores(canvas, totals, currentPlayer);
			board.drawInfoLine(canvas, "Bonus:", bonuses[currentPlayer]);
			if (playerCount == 1)
				board.drawUndo(canvas, false);
			// The cup is drawn only while rolls remain, so after the third roll only a category
			// can be chosen.
			if (rollsLeft > 0)
				board.drawCup(canvas, 1, rollsLeft);
			break;
		case FINAL_STAGE:
			board.drawBackground(canvas);
			board.drawSlotValues(canvas, scores[currentPlayer],
					marked[currentPlayer], true);
			board.drawInfoPanel(canvas);
			board.drawPlayerScoresFlagged(canvas, totals, winners);
			board.drawInfoLine(canvas, context.getString(R.string.game_bonus),
					bonuses[currentPlayer]);
			// A single player gets a fixed title; several players get the winner or draw message
			// built by the touch listener.
			if (playerCount == 1)
				board.drawTitle(canvas,
						context.getString(R.string.game_congratulations));
			else if (playerCount > 1)
				board.drawTitle(canvas, message);
			break;
		}
	}

	/**
	 * Reads tokens in exactly saveState's order, into the arrays start allocated, so the saved
	 * player count must match the one start was given. Totals, scores, marks and names are read
	 * for the loaded playerCount, while bonuses and yahtzeeCounts use array length.
	 */
	public final void loadState(String saved) {
		parsePos = 0;
		// Nothing loaded can be undone.
		selectedCategory = -1;
		mode = Integer.parseInt(nextToken(saved));
		playerCount = Integer.parseInt(nextToken(saved));
		currentPlayer = Integer.parseInt(nextToken(saved));
		state = Integer.parseInt(nextToken(saved));
		rollsLeft = Integer.parseInt(nextToken(saved));
		// Each die takes three tokens: value, kept flag and selected flag, where 1 means true.
		for (int i = 0; i < dice.length; i++) {
			int value = Integer.parseInt(nextToken(saved));
			boolean kept = (Integer.parseInt(nextToken(saved)) == 1);
			boolean selected = (Integer.parseInt(nextToken(saved)) == 1);
			dice[i].setValue(value);
			dice[i].setKept(kept);
			dice[i].setSelected(selected);
		}
		for (int i = 0; i < presetDice.length; i++) {
			int value = Integer.parseInt(nextToken(saved));
			boolean kept = (Integer.parseInt(nextToken(saved)) == 1);
			boolean selected = (Integer.parseInt(nextToken(saved)) == 1);
			presetDice[i].setValue(value);
			presetDice[i].setKept(kept);
			presetDice[i].setSelected(selected);
		}
		for (int p = 0; p < playerCount; p++)
			totals[p] = Integer.parseInt(nextToken(saved));
		for (int p = 0; p < playerCount; p++) {
			for (int slot = ONES_SLOT; slot < scores[p].length; slot++)
				scores[p][slot] = Integer.parseInt(nextToken(saved));
		}
		for (int p = 0; p < bonuses.length; p++)
			bonuses[p] = Integer.parseInt(nextToken(saved));
		for (int p = 0; p < yahtzeeCounts.length; p++)
			yahtzeeCounts[p] = Integer.parseInt(nextToken(saved));
		for (int p = 0; p < playerCount; p++) {
			for (int slot = ONES_SLOT; slot < marked[p].length; slot++)
				marked[p][slot] = (Integer.parseInt(nextToken(saved)) == 1);
		}
		for (int p = 0; p < playerCount; p++)
			playerNames[p] = nextToken(saved);
		// Restores the hint for the loaded stage; other states keep the board's current message.
		if (state == SELECTING_STAGE) {
			if (rollsLeft > 0)
				board.setMessage(context.getString(R.string.game_tip_dices));
			else
				board.setMessage(context.getString(R.string.game_tip_category));
		} else if (state == LIVE_STAGE) {
			board.setMessage(context.getString(R.string.game_tip_cubilete));
		}
	}

	public final boolean isGameOver() {
		return state == FINAL_STAGE;
	}

	public final void finishGame() {
		// The ended flag makes repeated calls harmless; both branches cast the activity to
		// GameActivity.
		if (!ended) {
			ended = true;
			// Only single-player classic games offer a high score entry; every other game just
			// exits.
			if (mode == CLASSIC_MODE && playerCount == 1) {
				((GameActivity) activity).showHighScoreDialog(
						totals[currentPlayer], yahtzeeCounts[currentPlayer]);
			} else {
				((GameActivity) activity).exit();
			}
		}
	}

	/**
	 * Clears all per-player data without reallocating it, names the players P1, P2 and so on, and
	 * returns to LIVE with three rolls.
	 */
	public final void reset() {
		for (int p = 0; p < bonuses.length; p++) {
			bonuses[p] = 0;
			totals[p] = 0;
			yahtzeeCounts[p] = 0;
			winners[p] = false;
			playerNames[p] = "P" + (p + 1);
			for (int slot = ONES_SLOT; slot < scores[p].length; slot++) {
				scores[p][slot] = 0;
				marked[p][slot] = false;
			}
		}
		ended = false;
		selectedCategory = -1;
		rollsLeft = ROLLS_PER_TURN;
		// Duplicate mode draws a fresh preset block and reads it from the first value.
		if (mode == DUPLICATE_MODE) {
			rollPresetDice();
			presetIndex = 0;
		}
		board.setMessage(context.getString(R.string.game_tip_cubilete));
		state = LIVE_STAGE;
	}

	public final boolean isPlaying() {
		return state != FINAL_STAGE;
	}

	// Serializes the game as '#'-terminated tokens in the order loadState reads them
	public final String saveState() {
		StringBuffer buffer = new StringBuffer();
		// Flushes the count-up, so saved totals include points still being counted.
		addPendingPoints();
		buffer.append(mode);
		buffer.append("#");
		buffer.append(playerCount);
		buffer.append("#");
		buffer.append(currentPlayer);
		buffer.append("#");
		buffer.append(state);
		buffer.append("#");
		buffer.append(rollsLeft);
		buffer.append("#");
		// Layout: 5 header tokens, 15 for the dice, 45 for the presets, then per player a total,
		// 13 scores, a bonus, a Yahtzee count, 13 marks and a name.
		for (Die die : dice) {
			buffer.append(die.getValue());
			buffer.append("#");
			buffer.append(die.isKept() ? 1 : 0);
			buffer.append("#");
			buffer.append(die.isSelected() ? 1 : 0);
			buffer.append("#");
		}
		for (Die die : presetDice) {
			buffer.append(die.getValue());
			buffer.append("#");
			buffer.append(die.isKept() ? 1 : 0);
			buffer.append("#");
			buffer.append(die.isSelected() ? 1 : 0);
			buffer.append("#");
		}
		for (int points : totals) {
			buffer.append(points);
			buffer.append("#");
		}
		for (int p = 0; p < playerCount; p++) {
			for (int points : scores[p]) {
				buffer.append(points);
				buffer.append("#");
			}
		}
		for (int bonus : bonuses) {
			buffer.append(bonus);
			buffer.append("#");
		}
		for (int count : yahtzeeCounts) {
			buffer.append(count);
			buffer.append("#");
		}
		for (int p = 0; p < playerCount; p++) {
			for (boolean check : marked[p]) {
				buffer.append(check ? 1 : 0);
				buffer.append("#");
			}
		}
		for (String name : playerNames) {
			buffer.append(name);
			buffer.append("#");
		}
		return buffer.toString();
	}

	public final void release() {
		if (sounds != null)
			sounds.release();
		if (board != null)
			board.release();
	}

	@Override
	public final void run() {
		long stamp = System.currentTimeMillis();
		if (stamp - now >= MILLIS_REDRAW) {
			now = stamp;
			switch (state) {
			case ROLLING_STAGE:
				// The cup phase ends 1000 ms after the tap, then the dice shuffle for another 500
				// ms.
				if (now >= rollEndAt) {
					shuffleEndAt = now + MILLIS_HALF_SEC;
					rollUnheldDice();
					if (soundOn) {
						if (RandomGen.randomPercent() < 60)
							sounds.playSound(SoundManager.SOUND_ONE_STOPS);
						else
							sounds.playSound(SoundManager.SOUND_TWO_STOPS);
					}
					state = SHUFFLING_STAGE;
				}
				break;
			case SHUFFLING_STAGE:
				// Re-randomizes the unheld dice on each step as the shuffle animation; the last
				// values drawn are the roll's result unless duplicate mode overrides them.
				rollUnheldDice();
				if (now >= shuffleEndAt) {
					if (mode == DUPLICATE_MODE) {
						// presetIndex advances for every die, held or not, so roll k (counting from
						// 0) reads the block 5k..5k+4.
						for (Die die : dice) {
							if (die.isSelected())
								die.setValue(presetDice[presetIndex].getValue());
							presetIndex++;
						}
					}
					// The roll is counted only when shuffling ends, and the scores are previewed
					// from the final values.
					rollsLeft--;
					computeScores();
					if (rollsLeft > 0)
						board.setMessage(context
								.getString(R.string.game_tip_dices));
					else
						board.setMessage(context
								.getString(R.string.game_tip_category));
					state = SELECTING_STAGE;
				}
				break;
			case SELECTING_STAGE:
				board.settleDiceOffsets();
				break;
			}
			// Count-up: every 20 ms each player with pending points gains 1, so a 25-point choice
			// takes 25 steps, at least 500 ms.
			if (now >= tickAt) {
				for (int p = 0; p < playerCount; p++) {
					if (pendingPoints[p] > 0) {
						totals[p] += 1;
						pendingPoints[p] -= 1;
					}
				}
				tickAt = now + MILLIS_POINT_STEP;
			}
			board.shrinkMessage();
		}
	}
}
