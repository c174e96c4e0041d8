/*
 * Stores fault records per user in one SQLite table and reads them back by day. Each public method
 * first probes for the table with isExistFault and creates it when the probe fails, so callers
 * need no setup step beyond constructing the object. saveFault asks existFault first, so a record
 * whose user, fault_time_str and fault_code all match a stored row is not inserted again.
 * getFaults turns a calendar day into a millisecond window on fault_time.
 */
package com.renvarel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvarel.model.Fault;
import com.renvarel.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Dao {  
	public static final String CAR_FAULT_TABLE = "renvarel_faults";
	 protected DBHelper dbHelper;  
	 protected SQLiteDatabase db;  
	  
	 public Dao(Context context) {
		 // The writable database is opened once here and kept in db for every later query and
		 // insert.
		 dbHelper = new DBHelper(context);  
	     db = dbHelper.getWritableDatabase();  
	 }  
	  
	 public void saveFault(Fault ft){
		if(!isExistFault()){
			createFaultTable(db);
		}
		
		// The duplicate key is user plus fault_time_str plus fault_code; fault_name and fault_time
		// play no part in it.
		if(!existFault(ft)){
			db.beginTransaction();  
	        try {  
	            // Values bind in column order: code, name, time string, numeric time from getTime,
	            // add_time from Utils.getCurTime, then user; id is omitted so SQLite assigns the
	            // INTEGER PRIMARY KEY.
	            db.execSQL("INSERT INTO "+CAR_FAULT_TABLE+"(fault_code,fault_name,fault_time_str,fault_time,add_time,user)"
	            		+ " VALUES(?, ?,?,?,?,?)",   
	            		new Object[]{ft.getFaultCode(),ft.getFaultName(),ft.getFaultOccurTime(),Long.valueOf(ft.getTime()),Utils.getCurTime(),ft.getUser()});  
	            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交  
	            db.endTransaction(); // 处理完成  
	        } catch (Exception e) { 

	        } 
		}
		
	 }
	 
	 /**
	  * Returns one user's faults with fault_time within the given local day; month is 1-based,
	  * so 3 maps to Calendar's 2.
	  */
	 public List<Fault> getFaults(int year,int month,int day,String user){
		 long startTime = 0;
		 long endTime = 0;
		 Calendar calendar = Calendar.getInstance(Locale.getDefault());
		 calendar.set(year, month-1, day, 0, 0, 0);
		 calendar.set(Calendar.MILLISECOND, 0);
		 // Subtracting 1 ms lets the strict > in the query still admit a row stamped exactly at
		 // midnight.
		 startTime = calendar.getTime().getTime() - 1;
		 
		 // Adding one day rolls the month and year over when needed, so day 31 of a 31-day month
		 // ends at midnight of the next month's day 1, which the strict < keeps out.
		 calendar.add(Calendar.DAY_OF_MONTH, 1);
		 endTime = calendar.getTime().getTime();
		 List<Fault> list = new ArrayList<Fault>();
		 try {
			if(!isExistFault()){
				createFaultTable(db);
			}
			Cursor c = db.rawQuery("SELECT id,fault_code,fault_name,fault_time_str,fault_time,add_time"
					+ " FROM "+CAR_FAULT_TABLE+" where user=? and fault_time>"+startTime+"  and fault_time<"+endTime,
					new String[]{String.valueOf(user)});
			
			while(c.moveToNext()){
				Fault model = new Fault();
				model.setId(c.getString(c.getColumnIndex("id")));
				model.setFaultCode(c.getString(c.getColumnIndex("fault_code")));
				model.setFaultName(c.getString(c.getColumnIndex("fault_name")));
				model.setFaultTime(c.getString(c.getColumnIndex("fault_time_str")));
				list.add(model);
			}
			
			c.close();
		} catch (Exception e) {

		}
		 
		 // Empty when no row matches or when the query throws.
		 return list;
		 
	 }

	 public boolean existFault(Fault ft){
		 boolean exsitRecord = false;
		 try {
			if(!isExistFault()){
				createFaultTable(db);
			}
			Cursor c = db.rawQuery("SELECT id FROM "+CAR_FAULT_TABLE+" where user=? and fault_time_str=? and fault_code =?",
					new String[]{String.valueOf(ft.getUser()), String.valueOf(ft.getFaultOccurTime()), String.valueOf(ft.getFaultCode())});
			if(c.moveToFirst()){
				exsitRecord = true;
			}
			
			c.close();
		} catch (Exception e) {

		}
		 
		 // Stays false when the query throws, which saveFault reads the same as no match.
		 return exsitRecord;
		 
	 }
	 
	 /**
	  * Probes by selecting all seven columns; any exception from rawQuery, such as a missing table
	  * or column, leaves the result false.
	  */
	 private boolean isExistFault(){
		 String sql = "select id,fault_code,fault_name,fault_time_str,fault_time,add_time,user from "+CAR_FAULT_TABLE;
		 boolean exsit = false;
		try {
			db.rawQuery(sql, null).close();
			exsit = true;
		} catch (Exception e) {

		}
		 
		return exsit;
	 }
	 
	 private void createFaultTable(SQLiteDatabase db){
		 // IF NOT EXISTS keeps this from failing when the probe failed for a reason other than a
		 // missing table.
		 String sql =  "CREATE TABLE IF NOT EXISTS renvarel_faults(id INTEGER PRIMARY KEY,fault_code text,fault_name text,fault_time_str text,fault_time text,add_time text,user text)";
		 db.execSQL(sql);
	 }

}
