/*
 * Keeps login credentials in the user table of the database from DBOpenHelper, opening and closing
 * the database inside each call. save empties the table before inserting, so at most one row
 * exists after it, and findByUserName reads that row back by name. All methods lock on the
 * instance, and save can call deleteall while holding the lock because Java locks are reentrant.
 */
package com.obdaria.pushingx.weishi.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class UserDao {
	private DBOpenHelper openHelper;

	public UserDao(Context context) {
		openHelper = new DBOpenHelper(context);
	}

	/**
	 * 添加用户
	 * @param username
	 * @param password
	 * @throws IOException
	 */
	public synchronized void save(String username, String password)
			throws IOException {
		SQLiteDatabase db = null;
		try {
			// 只留下一个
			deleteall();
			db = openHelper.getWritableDatabase();
			db.execSQL("INSERT INTO user(username, password) VALUES(?,?)",
					new Object[] { username, password});
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 按用户名查询密码
	 * @param username
	 * @throws IOException
	 */
	public synchronized String findByUserName(String username)
			throws IOException {
		String password = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openHelper.getReadableDatabase();
			cursor = db.rawQuery(
					"SELECT password FROM user WHERE username=?",
					new String[] { username + "" });
			if (cursor.moveToNext()) {
				password = cursor.getString(0);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return password;
	}
	/**
	 * 删除全部用户
	 */
	public synchronized void deleteall() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("DELETE FROM user");
		db.close();
	}
	/**
	 * 删除一个用户
	 * @param mid
	 */
	public synchronized void delete(int mid) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("DELETE FROM user WHERE userid=?",
				new String[] { String.valueOf(mid) });
		db.close();
	}

}
