/*
 * Holds process-wide state for the app in static and instance fields: onCreate records the
 * application object and context, fetches the notification and activity managers, and sets up the
 * shared image loader once. Alarm and city lists are created lazily on first read, and setters
 * ignore null, so their getters never return null. Activities register themselves on a shared
 * stack. Removing the last one ends the process, and removeAllActivity finishes every tracked
 * activity and empties the stack.
 */
package com.rallerex.module;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.rallerex.module.entity.CityInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import cw.cex.data.AlarmData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class SApplication extends Application {
    public static Context context;
    public static SApplication instance;
    public static boolean isSee = true;

    public static Bitmap default_ico = null;
    public static List<AlarmData> mAlarmList = null;
    public static ArrayList<CityInfo> mCityList = null;
    public static ActivityManager activityManager;

    // CityInfo
    public CityInfo locationCityInfo = new CityInfo();
    //保存在栈中的结构
    public static Stack<Activity> activityStack;

    public NotificationManager notifyManager;
    public boolean isActive = true;
    private int codeSeconds = 0;
    @Override
    public void onCreate() {
        super.onCreate();
        // Storing the system-created object here lets getInstance hand back that same object
        // afterwards instead of building a new one.
        instance = this;
        context = this.getApplicationContext();

        notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // ImageLoader is a singleton, so the guard keeps a second onCreate or an earlier init from
        // configuring it twice.
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader(context);
        }
    }


    public static SApplication getInstance() {
        if (instance == null) {
            instance = new SApplication();
        }
        return instance;
    }

    public CityInfo getLocationCityInfo() {
        return locationCityInfo;
    }

    public void setLocationCityInfo(CityInfo locationCityInfo) {
        this.locationCityInfo = locationCityInfo;
    }

    public static void initImageLoader(Context context) {
        // Priority is NORM_PRIORITY 5 minus 2, i.e. 3, so decoding yields to the UI thread. Memory
        // keeps one size per image, disk cache files get MD5 names, and LIFO loads the most
        // recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public NotificationManager getNotifyManager() {
        return notifyManager;
    }

    public void setNotifyManager(NotificationManager notifyManager) {
        this.notifyManager = notifyManager;
    }

    @Override
    public void onLowMemory() {
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean existSDcard() {
        // True only when external storage is mounted read-write; read-only and absent media both
        // count as no card.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the total capacity of the data partition in bytes, not its free space, or 0 when
     * there is no data directory.
     */
    public long getDataDirectorySize() {
        long blockSize = 0;
        long blockCount = 0;
        long dateDirectorySize = 0;
        File tmpFile = Environment.getDataDirectory();
        if (tmpFile == null) {
            return dateDirectorySize;
        } else {
            String strDataDirectoryPath = tmpFile.getPath();

            StatFs localStatFs = new StatFs(strDataDirectoryPath);
            blockSize = localStatFs.getBlockSize();
            blockCount = localStatFs.getBlockCount();
            // Both factors are longs before multiplying, so a 4096-byte block size times 1,000,000
            // blocks gives 4,096,000,000 bytes without int overflow.
            dateDirectorySize = blockSize * blockCount;

            return dateDirectorySize;
        }
    }


    public static List<AlarmData> getAlarmList() {
        // The list is created once, so every caller shares and mutates the same list object.
        if (mAlarmList == null) {
            mAlarmList = new LinkedList<AlarmData>();
        }
        return mAlarmList;
    }

    public static void setAlarmList(List<AlarmData> list) {
        // A null argument is ignored, which keeps the existing list in place.
        if (list != null) {
            mAlarmList = list;
        }
    }

    public static ArrayList<CityInfo> getCityInfoList() {
        if (mCityList == null) {
            mCityList = new ArrayList<CityInfo>();
        }
        return mCityList;
    }

    public static void setCityInfoList(ArrayList<CityInfo> list) {
        if (list != null) {
            mCityList = list;
        }
    }

    public int getCodeSeconds() {
        return codeSeconds;
    }

    public void setCodeSeconds(int codeSeconds) {
        this.codeSeconds = codeSeconds;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            // The stack is created on first use. Adding the same activity twice stores it twice.
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public Stack<Activity> getActivityStack() {
        // When no stack exists yet, a new empty stack is returned but not stored, so changes to it
        // are not kept.
        return (activityStack != null ? activityStack : new Stack<Activity>());
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
        // Once the last tracked activity is removed, the whole process exits.
        if (activityStack.size() == 0) {
            System.exit(0);
        }
    }

    public void removeAllActivity() {
        if (activityStack != null) {
            // Activities are finished from oldest to newest, then the stack is cleared so none
            // remain tracked.
            for (int i = 0, size = activityStack.size(); i < size; i++) {
                activityStack.get(i).finish();
            }
            activityStack.clear();
        }
    }
}
