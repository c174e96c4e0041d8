/*
 * Opens the app's SQLite file in the app's database directory and can seed it once from a bundled
 * asset of the same name. The schema hooks are empty, so tables come from the caller on demand.
 * createDataBase checks whether the file exists; if not, it has the helper create it and then
 * overwrites it with the asset copy.
 */
package com.rallerex.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvarel.util.Log4Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AlarmDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "cex_app_picc.db";
	private static final int DATABASE_VERSION = 1;
	private String fullPath;
	private Context context;

	public AlarmDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		// Absolute path resolved once, used both to test for the file and as the copy target.
		fullPath = context.getDatabasePath(DATABASE_NAME).getPath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void updateColumn(SQLiteDatabase db, String oldColumn,
			String newColumn, String typeColumn) {

	}

	public void createDataBase() {
		try {
			boolean dbExist = checkDataBase();
			if (!dbExist) {
				// Opening the database first makes the helper create the file and its directory,
				// so the FileOutputStream below has a path it can open; the copy then replaces
				// that new file.
				this.getReadableDatabase();
				copyDataBase();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean checkDataBase() {
		File dbFile = new File(fullPath);
		return dbFile.exists();
	}

	private void copyDataBase() throws IOException {
		Log4Trace.d("复制数据库文件");
		InputStream myInput = context.getAssets().open(DATABASE_NAME);
		OutputStream myOutput = new FileOutputStream(fullPath);

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
		// actually read.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
}
