/*
 * Stores and reads two kinds of per-user messages, monitoring alarms and system messages, each in
 * its own table of the helper's database. The save and list methods create their table on first
 * use, and saves skip a row whose every stored field already matches. Reads return one user
 * number's rows, ordered descending by their time text, and updates change only the read flag by
 * row id. Errors inside queries are caught and dropped, so callers get an empty list, false or no
 * change instead of an exception.
 */
package com.rallerex.module.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rallerex.module.entity.AlarmInfo;
import com.rallerex.module.entity.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmDao {
	// 监测信息表
	public static final String MONITOR_TABLE = "monitorInfo";
	// 系统信息表
	public static final String SYSTEM_TABLE = "systemInfo";

	protected AlarmDBHelper dbHelper;
	/**
	 * Writable handle opened once in the constructor and used by every method.
	 */
	protected SQLiteDatabase db;

	public AlarmDao(Context context) {
		dbHelper = new AlarmDBHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	// 保存监测警告信息
	public void saveMonitorMsg(AlarmInfo alarm) {
		// The table probe throws and catches when the table is missing, so first use creates it
		// here.
		if (!isExistMonitorTable()) {
			createMonitorTable(db);
		}
		// The duplicate check includes the read flag, so an alarm stored with readed 1 and saved
		// again with readed 0 becomes a second row.
		if (!isExistMonitorMsg(alarm)) {
			db.beginTransaction();
			try {
				// _mid is left out, so SQLite assigns the next row id because the column is
				// INTEGER PRIMARY KEY.
				db.execSQL(
						"INSERT INTO monitorInfo(readed,user_number,alarm_type,fix_time) VALUES(?,?,?,?)",
						new Object[] { alarm.getIsRead(),
								alarm.getUserNumber(), alarm.getAlarm_type(),
								alarm.getFixTime() });
				// Reached only if the insert did not throw; endTransaction then commits, otherwise
				// it rolls back, and the empty catch keeps the failure from the caller.
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
		}
	}

	// 保存系统警告信息
	public void saveSystemMsg(SystemInfo system) {
		if (!isExistSystemTable()) {
			createSystemTable(db);
		}
		// Same rule as for alarms: a match on read flag, user, time and text skips the insert.
		if (!isExistSystemMsg(system)) {
			db.beginTransaction();
			try {
				db.execSQL(
						"INSERT INTO systemInfo(readed,user_number,add_time,system_msg) VALUES(?,?,?,?)",
						new Object[] { system.getIsRead(),
								system.getUserNumber(), system.getAddTime(),
								system.getSystemMsg() });
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
		}
	}

	// 修改消息状态
	public void updateMonitorMsg(AlarmInfo alarm, int readed) {
		Log.e("daodaodaodao", alarm.getId() + "");
		// Existence is matched on the alarm's field values, not its id, while the UPDATE targets
		// _mid; an alarm whose fields changed in memory since it was read is therefore left
		// unchanged.
		if (isExistMonitorMsg(alarm)) {
			db.beginTransaction();
			try {
				db.execSQL("UPDATE monitorInfo SET readed=? where _mid=?",
						new Object[] { readed, alarm.getId() });
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
		}
	}

	// 修改消息状态
	public void updateSystemMsg(SystemInfo sys, int readed) {
		// Same pattern keyed by _sid; the check still matches on content, including the current
		// read flag.
		if (isExistSystemMsg(sys)) {
			db.beginTransaction();
			try {
				db.execSQL("UPDATE systemInfo SET readed=? where _sid=?",
						new Object[] { readed, sys.getSid() });
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
		}
	}

	// 获取监测信息
	public List<AlarmInfo> getMonitorMsgs(String userNumber) {
		// Created before the try so a failure still returns a list, possibly partial or empty.
		List<AlarmInfo> monitorList = new ArrayList<AlarmInfo>();
		try {
			if (!isExistMonitorTable()) {
				createMonitorTable(db);
			}
			// fix_time is text, so the order is a string comparison: "9" comes before "10" in
			// descending order.
			Cursor c = db
					.rawQuery(
							"SELECT _mid,readed,user_number,alarm_type,fix_time FROM monitorInfo where user_number=? order by fix_time desc",
							new String[] { userNumber });
			while (c.moveToNext()) {
				AlarmInfo alarm = new AlarmInfo();
				alarm.setId(c.getInt(c.getColumnIndex("_mid")));
				alarm.setIsRead(c.getInt(c.getColumnIndex("readed")));
				alarm.setUserNumber(c.getString(c.getColumnIndex("user_number")));
				alarm.setAlarm_type(c.getInt(c.getColumnIndex("alarm_type")));
				alarm.setFixTime(c.getString(c.getColumnIndex("fix_time")));
				monitorList.add(alarm);
			}
			c.close();
		} catch (Exception e) {
		}
		return monitorList;
	}

	// 获取系统信息
	public List<SystemInfo> getSystemMsgs(String userNumber) {
		List<SystemInfo> systemList = new ArrayList<SystemInfo>();
		try {
			if (!isExistSystemTable()) {
				createSystemTable(db);
			}
			// add_time is text and sorts by string comparison in the same way as fix_time.
			Cursor c = db
					.rawQuery(
							"SELECT _sid,readed,user_number,add_time,system_msg FROM systemInfo where user_number=? order by add_time desc",
							new String[] { userNumber });
			while (c.moveToNext()) {
				SystemInfo sys = new SystemInfo();
				sys.setSid(c.getInt(c.getColumnIndex("_sid")));
				sys.setIsRead(c.getInt(c.getColumnIndex("readed")));
				sys.setUserNumber(c.getString(c.getColumnIndex("user_number")));
				sys.setAddTime(c.getString(c.getColumnIndex("add_time")));
				sys.setSystemMsg(c.getString(c.getColumnIndex("system_msg")));
				systemList.add(sys);
			}
			c.close();
		} catch (Exception e) {
		}
		return systemList;
	}

	// 检验该监测信息是否存在
	public boolean isExistMonitorMsg(AlarmInfo alarm) {
		// Every field is bound as a string via String.valueOf, so a null user number or time is
		// compared against the text "null"; numeric column affinity lets readed and alarm_type
		// still match their string form.
		boolean result = false;
		try {
			Cursor c = db
					.rawQuery(
							"SELECT _mid FROM monitorInfo where readed=?"
									+ " and user_number=?"
									+ " and alarm_type=?"
									+ " and fix_time=?",
							new String[] { String.valueOf(alarm.getIsRead()),
									String.valueOf(alarm.getUserNumber()),
									String.valueOf(alarm.getAlarm_type()),
									String.valueOf(alarm.getFixTime()) });
			// Any row at all counts as a match; how many rows matched is not used.
			if (c.moveToFirst()) {
				result = true;
			}
			c.close();
		} catch (Exception e) {
		}
		return result;
	}

	// 检验该系统信息是否存在
	public boolean isExistSystemMsg(SystemInfo sys) {
		// Same content match as isExistMonitorMsg over the systemInfo columns, so the full message
		// text takes part in the comparison.
		boolean result = false;
		try {
			Cursor c = db
					.rawQuery(
							"SELECT _sid FROM systemInfo where readed=?"
									+ " and user_number=?"
									+ " and add_time=?"
									+ " and system_msg=?",
							new String[] { String.valueOf(sys.getIsRead()),
									String.valueOf(sys.getUserNumber()),
									String.valueOf(sys.getAddTime()),
									String.valueOf(sys.getSystemMsg()) });
			if (c.moveToFirst()) {
				result = true;
			}
			c.close();
		} catch (Exception e) {
		}
		return result;
	}

	// 查看监测表是否存在
	private boolean isExistMonitorTable() {
		boolean flag = false;
		// rawQuery compiles the statement at once, so a missing table or column throws and yields
		// false; the cursor itself is never read.
		String sql = "select _mid,readed,user_number,alarm_type,fix_time from monitorInfo";
		try {
			db.rawQuery(sql, null);
			flag = true;
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	// 创建监测信息表
	private void createMonitorTable(SQLiteDatabase db) {
		// IF NOT EXISTS turns a repeated call into a no-op when the table is already there.
		String sql = "CREATE TABLE IF NOT EXISTS monitorInfo(_mid INTEGER PRIMARY KEY,readed numberic,user_number text,alarm_type numberic,fix_time text)";
		db.execSQL(sql);
	}

	// 查看系统信息表是否存在
	private boolean isExistSystemTable() {
		boolean flag = false;
		// Same probe as the monitor table check, against the systemInfo columns.
		String sql = "select _sid,readed,user_number,add_time,system_msg from systemInfo";
		try {
			db.rawQuery(sql, null);
			flag = true;
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	// 创建系统信息表
	private void createSystemTable(SQLiteDatabase db) {
		// Mirrors monitorInfo, with _sid as the row id and message text in place of the alarm
		// type.
		String sql = "CREATE TABLE IF NOT EXISTS systemInfo(_sid INTEGER PRIMARY KEY,readed numberic,user_number text,add_time text,system_msg text)";
		db.execSQL(sql);
	}
}
