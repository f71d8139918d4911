/*
 * Defines the app's SQLite schema of five tables. On a version increase, only the quiz and
 * high-score tables are dropped and rebuilt, while the user, blacklist and seen-message tables
 * keep their rows. The static check_db flag, set in onUpgrade, makes onCreate build only those two
 * tables when it is called from there.
 */
package com.calledor.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "animalsoundquizdb";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which wipes
	 * questions and scores.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String USER = "create table user(local_user_id integer primary key,"
			+ "imei text,asns_id integer,user_name text,bdate text,skipped integer,"
			+ "server_sync integer);";

	private static final String BLACKLIST = "create table blacklist(list_id integer primary key,"
			+ "app_id integer,version_code integer,list_type integer);";

	private static final String SEEN_MSG = "create table seenmsg(msg_index integer primary key,"
			+ "msg_id integer);";

	private static final String SCORE_TABLE = "create table high_scores(" + "level_id integer primary key,"
			+ "quiz_name text,high_score integer);";

	private static final String Create_table_animal_sound_quiz = "create table animal_sound_Quiz "
			+ "(ques_id integer primary key,"
			+ "img_name text ,"
			+ "img integer,"
			+ "anisound integer);";
	
	// set on upgrade so that onCreate only recreates the quiz and score tables
	public static boolean check_db = false;

	public dbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// On the upgrade path, the other three tables already exist, so creating them again would
		// fail.
		if (check_db) {
			database.execSQL(Create_table_animal_sound_quiz);
			database.execSQL(SCORE_TABLE);
		} else {
			database.execSQL(USER);
			database.execSQL(BLACKLIST);
			database.execSQL(SEEN_MSG);
			database.execSQL(SCORE_TABLE);

			database.execSQL(Create_table_animal_sound_quiz);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			check_db = true;
			// After these drops, both tables are empty. Questions and the four score rows must be
			// inserted again, for example through dbManager.insertQuestion and insertScores.
			db.execSQL("drop table if Exists animal_sound_Quiz");
			db.execSQL("drop table if Exists high_scores");
			onCreate(db);
		}
	}
}
