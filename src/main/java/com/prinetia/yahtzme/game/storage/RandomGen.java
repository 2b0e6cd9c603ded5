package com.prinetia.yahtzme.game.storage;

import java.util.Random;

/**
 * Utility class for generating random integer numbers.
 */
public final class RandomGen {
	private static RandomGen instance = null;
	private Random random = null;

	public RandomGen() { 
		this.random = new Random();
		// Seeded from the wall clock, so two generators created in the same millisecond produce
		// the same sequence.
		this.random.setSeed(System.currentTimeMillis());
	}

	/**
	 * Get a random choice in percents.
	 */
	public static int randomPercent() {
		return randomInRange(0, 100);
	}

	/**
	 * Get a random Integer in a given range (max excluded).
	 */
	private static int randomInRange(int min, int max) {
		if (instance == null) {
			instance = new RandomGen();
		}

		// nextInt(max - min) gives 0..max-min-1. So randomDie gives 1..6 and randomPercent gives
		// 0..99.
		return instance.random.nextInt(max - min) + min;
	}

	/**
	 * Get random numeric result from throwing a dice.
	 * 
	 * @return die value.
	 */
	public static int randomDie() {
		return RandomGen.randomInRange(1, 7);
	}
}
