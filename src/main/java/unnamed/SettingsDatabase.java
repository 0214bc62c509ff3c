/*
 * Stores settings as key and value rows in one SQLite table, reached through a shared instance
 * from getInstance. Each put inserts or replaces the row for its key, and each get reads that row
 * or returns the caller's default. Every call opens the database and closes it again before
 * returning. The methods are synchronized, so calls through one instance run one at a time.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDatabase extends SQLiteOpenHelper {
	private static SettingsDatabase instance;
	private static final String DATABASE_NAME = "AHLSciFiClockFullDB";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Builds the instance on first use. Later calls test it by opening a writable database and
	 * build a new one if that gives null, a closed database or an exception.
	 */
	public synchronized static SettingsDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsDatabase(context);
		}
		else {
			try {
				SQLiteDatabase test = instance.getWritableDatabase();
				if (test == null || !test.isOpen())
					instance = new SettingsDatabase(context);
			}
			catch(Exception ex) {
				instance = new SettingsDatabase(context);
				ex.printStackTrace();
			}
			
		}
		return instance;
	}
	
	private SettingsDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
	
	@Override
    public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append("t_ahl_clock_free_config").append("(");
		sql.append("f_ahl_key TEXT NOT NULL,");
		// The value column has no declared type, so SQLite keeps ints, booleans (as 1 or 0) and
		// strings as given; f_ahl_key is the primary key, so there is one row per setting.
		sql.append("f_ahl_value, ");
		sql.append(" PRIMARY KEY(f_ahl_key)");
		sql.append(")");
		db.execSQL(sql.toString());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns onCreate; with DATABASE_VERSION at 1 SQLiteOpenHelper has no upgrade to make.
		onCreate(db);
	}
	
	public synchronized void putInt(String key, int value) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("f_ahl_key", key);
		values.put("f_ahl_value", value);
		// CONFLICT_REPLACE swaps out any existing row for the same key, so putting 5 and then 7
		// leaves one row holding 7.
		database.insertWithOnConflict("t_ahl_clock_free_config", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
		database.close();
	}
	
	public synchronized void putBoolean(String key, boolean value) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("f_ahl_key", key);
		values.put("f_ahl_value", value);
		database.insertWithOnConflict("t_ahl_clock_free_config", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
		database.close();
	}
	
	public synchronized void putString(String key, String value) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("f_ahl_key", key);
		values.put("f_ahl_value", value);
		database.insertWithOnConflict("t_ahl_clock_free_config", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
		database.close();
	}
	
	public synchronized int getInt(String key, int defaultValue) {
		int result = defaultValue;
		SQLiteDatabase database = getReadableDatabase();
		// The key is bound through the ? placeholder, not pasted into the SQL.
		Cursor c = database.query("t_ahl_clock_free_config", new String[]{"f_ahl_key", "f_ahl_value"},
				"f_ahl_key=?", new String[]{key}, null, null, null);
		if (c != null) {
			try {
				// A missing row leaves the default; a read that throws gives 0 instead.
				if (c.moveToFirst()) {
					result = c.getInt(1);
				}
				
			}
			catch(Exception ex) {
				result = 0;
				database.close();
			}
			c.close();
		}
		database.close();
		return result;
	}
	
	public synchronized boolean getBoolean(String key, boolean defaultValue) {
		boolean result = defaultValue;
		SQLiteDatabase database = getReadableDatabase();
		Cursor c = database.query("t_ahl_clock_free_config", new String[]{"f_ahl_key", "f_ahl_value"},
				"f_ahl_key=?", new String[]{key}, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					// Any non-zero stored number reads as true; a missing row gives the default,
					// and a failed read gives false.
					result = c.getInt(1) != 0;
				}
			}
			catch(Exception ex) {
				result = false;
				database.close();
			}
			c.close();
		}
		database.close();
		return result;
	}
	
	public synchronized String getString(String key, String defaultValue) {
		String result = defaultValue;
		SQLiteDatabase database = getReadableDatabase();
		Cursor c = database.query("t_ahl_clock_free_config", new String[]{"f_ahl_key", "f_ahl_value"},
				"f_ahl_key=?", new String[]{key}, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					result = c.getString(1);
				}
				
			}
			catch(Exception ex) {
				// A failed read gives an empty string rather than the default.
				result = "";
				database.close();
			}
			c.close();
		}
		database.close();
		return result;
	}
}
