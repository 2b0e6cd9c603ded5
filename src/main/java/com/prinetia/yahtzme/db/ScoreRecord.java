package com.prinetia.yahtzme.db;

/**
 * Model for SQLite database record.
 */
public final class ScoreRecord {
	/**
	 * Defaults: id 0, empty name, zero score and zero yahtzs until set.
	 */
	private int id = 0;
	private String name = "";
	private int score = 0;
	private int yahtzs = 0;

	/**
	 * Ctor
	 */
	public ScoreRecord() {
		/* Nothing to do here */
	}

	/**
	 * Score record getter
	 */
	public final int getId() {
		// insertScore never writes id, so the database assigns its own key.
		return id;
	}

	/**
	 * Score record setter
	 * 
	 * @param i
	 */
	public final void setId(int i) {
		this.id = i;
	}

	/**
	 * Score record setter
	 * 
	 * @param n
	 */
	public final void setName(String n) {
		this.name = n;
	}

	/**
	 * Score record getter
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * Ditto
	 * 
	 * @param sc
	 */
	public final void setScore(int sc) {
		this.score = sc;
	}

	/**
	 * Ditto
	 */
	public final int getScore() {
		return this.score;
	}

	/**
	 * Ditto
	 * 
	 * @param y
	 */
	public final void setYahtzs(int y) {
		this.yahtzs = y;
	}

	/**
	 * Ditto
	 */
	public final int getYahtzs() {
		return this.yahtzs;
	}
}
