/*
 * Keeps score records in a local SQLite table named score through SQLiteOpenHelper. The helper
 * runs onCreate to build the table the first time the database is opened. insertScore then adds
 * one row per call, stamping both time columns with the local time. onUpgrade drops and rebuilds
 * the same table.
 */
package com.prinetia.yahtzme.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Local score database handling.
 */
public final class ScoreDatabase extends SQLiteOpenHelper {
  /**
   * Raising DB_VERSION triggers onUpgrade, which drops the table and loses every stored score.
   */
  private static final int DB_VERSION = 1;
  private static final String DB_NAME = "YAHTZEE_LOCAL_SCORES";
  
  public ScoreDatabase(Context context) {
    // A null cursor factory makes queries use the default cursor.
    super(context, DB_NAME, null, DB_VERSION);
  }
  
  /**
   * @return String datetime.
   */
  private static String currentTimestamp() {
    // Formats the current time in the device's default time zone, with the date before the time,
    // so the text sorts in time order.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }
  
  /**
   * Insert a score record into the database.
   * 
   * @param score
   */
  public final void insertScore(ScoreRecord score) {
    // The first call opens the database file, so onCreate runs here if the table does not exist
    // yet.
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    
    values.put("name", score.getName());
    values.put("score", score.getScore());
    values.put("yahtzs", score.getYahtzs());
    // score_data is declared NOT NULL, so an empty string is stored instead of leaving it out.
    values.put("score_data", "");
    // Each currentTimestamp call reads the clock separately, so the two stamps can differ by a
    // second.
    values.put("created_at", currentTimestamp());
    values.put("updated_at", currentTimestamp());
    
    // insert returns the new row id, or -1 if a constraint such as NOT NULL on name fails; the
    // result is not used.
    db.insert("score", null, values);
  }
  
  /**
   * Initializes the database, creating the needed tables as well.
   */
  @Override
  public final void onCreate(SQLiteDatabase database) {
    // id is filled by AUTOINCREMENT, which is why insertScore never sets it.
    database.execSQL("CREATE TABLE  `score` ("
        + "`id` INTEGER PRIMARY KEY AUTOINCREMENT , "
        + "`name` VARCHAR( 50 ) NOT NULL , "
        + "`score` INTEGER NOT NULL , "
        + "`yahtzs` INTEGER NOT NULL , "
        + "`score_data` INTEGER NOT NULL , "
        + "`created_at` DATETIME NOT NULL , "
        + "`updated_at` DATETIME NOT NULL " + ")");
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion,
      int newVersion) {
    database.execSQL("DROP TABLE IF EXISTS `score`");
    database.execSQL("CREATE TABLE  `score` ("
        + "`id` INTEGER PRIMARY KEY AUTOINCREMENT , "
        + "`name` VARCHAR( 50 ) NOT NULL , "
        + "`score` INTEGER NOT NULL , "
        + "`yahtzs` INTEGER NOT NULL , "
        + "`score_data` INTEGER NOT NULL , "
        + "`created_at` DATETIME NOT NULL , "
        + "`updated_at` DATETIME NOT NULL " + ")");
  }
}
