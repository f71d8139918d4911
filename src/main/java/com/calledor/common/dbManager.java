/*
 * Wraps dbHelper for all reads and writes. open must be called before any other method, because it
 * sets the database field, and close releases it. User data lives in the row with local_user_id=1,
 * the first one inserted. Blacklist rows with list_type 1 mark seen updates by app and version,
 * and rows with list_type 2 mark seen apps. Quiz questions and per-level high scores round out the
 * tables.
 */
package com.calledor.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class dbManager {

	private dbHelper dbHelper;

	private Context context;

	private SQLiteDatabase database;

	public dbManager(Context c) {
		context = c;
	}

	/**
	 * Getting the writable database can run dbHelper.onCreate or onUpgrade on first use. Returns
	 * this so calls can be chained.
	 */
	public dbManager open() throws SQLException {
		dbHelper = new dbHelper (context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 if the insert fails. The user methods below all target id 1,
	 * so only the first inserted user is ever read or updated.
	 */
	public long insertUser(String imei, int asns_id) {
		ContentValues checkin = new ContentValues();
		checkin.put("imei", imei);
		checkin.put("asns_id", asns_id);
		checkin.put("skipped", 0);
		checkin.put("server_sync", 0);
		return database.insert("user", null, checkin);
	}

	/**
	 * False when no user row with id 1 exists.
	 */
	public boolean updateUser(String user_name, String bdate) {
		ContentValues c = new ContentValues();
		c.put("user_name", user_name);
		c.put("bdate", bdate);
		return database.update("user", c, "local_user_id=1", null) > 0;
	}

	public boolean setSkipped(int id) {
		ContentValues c = new ContentValues();
		c.put("skipped", id);
		return database.update("user", c, "local_user_id=1", null) > 0;
	}

	/**
	 * Returns 1 when no user row exists, so a missing row reads as skipped; getSync uses the same
	 * default.
	 */
	public int getSkipped() {
		int skipped = 1;
		Cursor c = database
				.rawQuery("select skipped from user where local_user_id=1",
						null);
		if (c.moveToFirst()) {
			skipped = c.getInt(0);
		}
		c.close();
		return skipped;
	}

	/**
	 * Null both when the row is missing and when no name has been stored.
	 */
	public String getUserName() {
		String uname = null;
		Cursor c = database
				.rawQuery("select user_name from user where local_user_id=1",
						null);
		if (c.moveToFirst()) {
			uname = c.getString(0);
		}
		c.close();
		return uname;
	}

	public String getIMEI() {
		String imei = null;
		Cursor c = database.rawQuery("select imei from user where local_user_id=1",null);
		if (c.moveToFirst()) {
			imei = c.getString(0);
		}
		c.close();
		return imei;
	}

	public long blackList(int app_id, int version_code, int list_type) {
		ContentValues checkin = new ContentValues();
		checkin.put("app_id", app_id);
		checkin.put("version_code", version_code);
		checkin.put("list_type", list_type);
		return database.insert("blacklist", null, checkin);
	}

	public long markAsSeenMsg(int msg_id) {
		ContentValues checkin = new ContentValues();
		checkin.put("msg_id", msg_id);
		return database.insert("seenmsg", null, checkin);
	}

	/**
	 * For a non-forced update, true only if this exact app and version were stored by blackList
	 * with list_type 1.
	 */
	public boolean isSeenUpdate(int app_id, int version_code, boolean forced) {
		boolean found = false;
		if (forced) {
			// a forced update is never treated as already seen
			found = false;
		} else {
			String sql = "select app_id from blacklist where app_id=" + app_id
					+ " and version_code=" + version_code
					+ " and list_type=1";
			Cursor c = database.rawQuery(sql, null);
			if (c.moveToFirst()) {
				found = true;
			}
			c.close();
		}
		return found;
	}

	/**
	 * Matches any version of the app, as long as it was stored with list_type 2.
	 */
	public boolean isSeenApp(int app_id) {
		boolean found = false;
		String sql = "select app_id from blacklist where app_id=" + app_id
				+ " and list_type=2";
		Cursor c = database.rawQuery(sql, null);
		if (c.moveToFirst()) {
			found = true;
		}
		c.close();
		return found;
	}

	public boolean isSeenMsg(int msg_id) {
		boolean found = false;
		String sql = "select msg_index from seenmsg where msg_id=" + msg_id;
		Cursor c = database.rawQuery(sql, null);
		if (c.moveToFirst()) {
			found = true;
		}
		c.close();
		return found;
	}

	public boolean setSync(int id) {
		ContentValues c = new ContentValues();
		c.put("server_sync", id);
		return database.update("user", c, "local_user_id=1", null) > 0;
	}

	public int getSync() {
		int sync = 1;
		Cursor c = database
				.rawQuery(
						"select server_sync from user where local_user_id=1",
						null);
		if (c.moveToFirst()) {
			sync = c.getInt(0);
		}
		c.close();
		return sync;
	}

	public String getBday() {
		String bdate = null;
		Cursor c = database
				.rawQuery("select bdate from user where local_user_id=1", null);
		if (c.moveToFirst()) {
			bdate = c.getString(0);
		}
		c.close();
		return bdate;
	}

	public void insertQuestion(String img_name, int image, int sound) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("img_name", img_name);
		initialValues.put("img", image);
		initialValues.put("anisound", sound);
		database.insert("animal_sound_Quiz", null, initialValues);

	}

	public void insertScores() {
		ContentValues checkin = new ContentValues();
		// On an empty table this creates level1 to level4, with level_id 1 to 4. Calling it again
		// adds a duplicate set with ids 5 to 8.
		for (int i = 1; i < 5; i++) {
			String level_name = "level" + i;
			checkin.put("quiz_name", level_name);
			checkin.put("high_score", 0);
			database.insert("high_scores", null, checkin);
			checkin.clear();
		}
	}

	/**
	 * The query finds a row only if the stored score is lower. Example: stored 7 and score 9
	 * updates to 9; a score of 5 or 7 leaves it unchanged. An unknown quizId changes nothing.
	 */
	public void updateIfHiScore(int quizId, int score) {
		Cursor c = database.rawQuery("SELECT high_score FROM high_scores where level_id="+ quizId + " and high_score<" + score, null);
		if (c.moveToFirst()) {
			ContentValues con = new ContentValues();
			con.put("high_score", score);
			database.update("high_scores", con, "level_id=" + quizId, null);
		}
		c.close();
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getHighScores() {
		Cursor c = database.rawQuery("SELECT * FROM high_scores", null);
		return c;
	}

	/**
	 * The arguments are (to, from), and both ends are inclusive. Example: getQuestionSet(20, 11)
	 * returns up to 10 rows in random order from ids 11 to 20, or fewer if the range holds fewer.
	 * The caller must close the cursor.
	 */
	public Cursor getQuestionSet(int to, int from) {

		Cursor c = database.rawQuery("SELECT * FROM animal_sound_Quiz where ques_id between "+ from + " and " + to + " ORDER BY RANDOM() LIMIT 10", null);
		c.getCount();

		return c;

	}

	private void updateself_vcode(int self_vcode) {
		ContentValues c = new ContentValues();
		c.put("self_vcode", self_vcode);
		database.update("user", c, null, null);
	}

	private boolean deleterecords() {
		return database.delete("animal_Quiz", null, null) > 0;
	}

	/**
	 * True only once question 1 exists, which shows the quiz table has been filled since it was
	 * last created.
	 */
	public boolean isExistsTables() {
		boolean exists = false;
		Cursor c = database
				.rawQuery(
						"select ques_id from animal_sound_Quiz where ques_id=1",
						null);
		if (c.moveToFirst()) {
			exists = true;
		}
		c.close();

		return exists;
	}
	/**
	 * Returns the img value of every question outside the inclusive range from to to. The caller
	 * must close the cursor.
	 */
	public Cursor getimageids(int to, int from){
		
		Cursor c = database.rawQuery("select img from animal_sound_Quiz where ques_id not between " + from + " and "
				+ to,null);
		return c;
	}
}
