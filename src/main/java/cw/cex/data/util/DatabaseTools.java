/*
 * Opens the app's local SQLite file, or first fills it by copying a bundled raw resource through
 * copyDatabase. The copy reads the resource via the Context saved in the global CEXContext config.
 * The table helpers run DDL on a passed database and then close it, so they consume that handle.
 * The existence checks run a query and treat any exception as absence.
 */
package cw.cex.data.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cw.cex.integrate.CEXContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseTools {
    //把资源中的数据库复制到本地数据库文件

    public void copyDatabase(String DATABASE_PATH, int databaseResource) throws IOException {
        File dbfile = new File(DATABASE_PATH);
        // 创建数据库文件
        if(!dbfile.exists()) {
            dbfile.createNewFile();
        }
        // 获取数据库关联的资源
        try {
            // A Context must already have been saved in the global config, and databaseResource
            // must name a raw resource.
            Context mcontext = CEXContext.getGlobalConfig().getSavedContext();
            InputStream is = mcontext.getResources().openRawResource(databaseResource);

            // 将大文件分成byte 做缓冲区，对文件进行读写// 创建关联资源的文件
            OutputStream os = new FileOutputStream(DATABASE_PATH);
            byte[] buffer = new byte[1024];
            while (true) {
                // read returns -1 at end of stream, which ends the loop. Each chunk of up to 1024
                // bytes is written with its real length, so a short last chunk adds no stray
                // bytes.
                int count = is.read(buffer);
                if (count > 0) {
                    os.write(buffer, 0, count);
                } else {
                    break;
                }
            }

            // 结束相关流的操作
            is.close();
            os.close();
        } catch (FileNotFoundException e) {
            // Only FileNotFoundException is handled here. Other IOExceptions from reading or
            // writing reach the caller, and openDatabase catches them.
            e.printStackTrace();
        }
    }

    /**
     * 创建故障码表
     *
     * @param db 数据库对象
     */
    public static void createFaultCodeTable(SQLiteDatabase db) {
        String tabel = "create table faultCodedata (" +
                " _id integer primary key autoincrement," +
                "faultCode varchar(10),faultOccurTime varchar(30)," +
                "faultEliminateTime varchar(30),faultState varchar(2))";
        // This is a plain CREATE TABLE, so execSQL throws if faultCodedata already exists. The
        // database is closed afterwards, so the caller must reopen it.
        db.execSQL(tabel);
        db.close();
    }

    /**
     * 创建历史轨迹表
     *
     * @param db 数据库对象
     */
    public static void createHistoryTrackTable(SQLiteDatabase db) {
        String creatTable = "CREATE TABLE IF NOT EXISTS HISTORYTRACK" +
                "(_ID INTEGER PRIMARY KEY," +
                "TRACKTIME VARCHAR(20)," +
                "TRACKLONGITUDE DOUBLE," +
                "TRACKLATITUDE DOUBLE," +
                "TRACKSPEED FLOAT," +
                "TRACKELEVATION SHORT," +
                "TRACKDIRECTION SHORT," +
                "REMARK VARCHAR(500))";
        // IF NOT EXISTS lets a repeated call pass without error; the handle is closed here too.
        db.execSQL(creatTable);
        db.close();
    }

    /*
    *
    * 检测数据表是否存在：查询失败时视为不存在
    * */
    public static boolean isExist(SQLiteDatabase db, String tabelName) {
        String sql = "select * from " + tabelName;
        boolean result;
        try {
            // rawQuery compiles the statement, so an unknown table throws and lands in the catch.
            // The returned cursor is not read.
            db.rawQuery(sql, null);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 检测infomanager表是否存在：查询失败时视为不存在
     *
     * @param db SQLiteDatabase数据库对象
     * @return true or false
     */
    public static boolean isInfomanagerExists(SQLiteDatabase db) {
        // Because every column is named, a table that lacks one of them also reports false.
        String sql = "select id,infotime,infodata,infonote,tag,infotype,latitude,longitude from infomanager";
        boolean result;
        try {
            db.rawQuery(sql, null);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 里程油耗对比分析—日
     *
     * @param db SQLiteDatabase数据库对象
     * @return true or false
     */
    public static boolean isMileageFuelForDayExists(SQLiteDatabase db) {
        // Likewise, if any one of the sixteen listed columns is missing, the result is false.
        String sql = "select time,state,speed,gpsspeed,fuel_consumption,fuel,"
                + "mileage,latitude,longitude,"
                + "flag,direction,altitude,aspeed,interval,totalmileage,totalfuel from mileagefuelforday ";
        boolean result;
        try {
            db.rawQuery(sql, null);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 开始一个数据对象
     *
     * @param db            SQLiteDatabase数据库对象
     * @param dataBasePath  设备内数据库存地址
     * @param databaseResId 新数据库添加id
     * @return SQLiteDatabase数据库对象
     */
    public static SQLiteDatabase openDatabase(SQLiteDatabase db, String dataBasePath, int databaseResId) {
        // Only a non-null handle that is currently closed gets reopened. Passing null returns
        // null, and an open handle comes back unchanged.
        if (dataBasePath == null || dataBasePath.length() == 0 || db == null || db.isOpen()) {
            return db;
        } //如果目标数据库为空，或者已经打开了，就不用操作了；如果没有，就打开数据库
        File dbfile = new File(dataBasePath);
        if (dbfile.exists()) {
            db = SQLiteDatabase.openDatabase(dataBasePath, null, SQLiteDatabase.OPEN_READWRITE);  //不创建数据库
        } else {
            try {
                dbfile.createNewFile();
                // The file is created empty and then overwritten by the resource copy. If the copy
                // throws IOException, the passed handle, which is still closed, is returned.
                DatabaseTools dt = new DatabaseTools();
                dt.copyDatabase(dataBasePath, databaseResId);
                //拷贝资源中的数据库到内部存储
                db = SQLiteDatabase.openDatabase(dataBasePath, null, SQLiteDatabase.OPEN_READWRITE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    /**
     * 关闭数据库
     *
     * @param db SQLiteDatabase数据库对象
     */
    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        } //将数据库关闭
    }

}
