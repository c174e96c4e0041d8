package com.renvarel.db;

import android.content.Context;

import com.rallerex.module.db.AlarmDBHelper;

/**
 * The app database "cex_app_picc.db", opened and copied from the assets as AlarmDBHelper does it;
 * Dao creates its table on demand.
 */
public class DBHelper extends AlarmDBHelper {

	/**
	 * Adds no behaviour; opening and copying are AlarmDBHelper's.
	 */
	public DBHelper(Context context) {
		super(context);
	}
}
