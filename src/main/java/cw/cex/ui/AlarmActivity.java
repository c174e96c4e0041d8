/*
 * Shows pending fortify alarms in a list dialog and silences their sound through the shared alarm
 * manager. init builds the list from the manager's alarm list, takes a one-minute full wake lock
 * and registers for acceleration events. onResume restarts playback and schedules a runnable that
 * cancels it a minute later. A strong jolt from the linear acceleration sensor, or the cancel
 * button, stops the sound and closes the screen. onDestroy cancels playback, unregisters the
 * sensor, drops the pending runnable and releases the wake lock.
 */
package cw.cex.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;

import cw.cex.data.AlarmData;
import cw.cex.data.AlarmType;
import cw.cex.data.IAlarmInfoManage;
import cw.cex.integrate.CEXContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmActivity extends BaseActivity implements SensorEventListener {

    /**
     * Map keys shared by updateData and the SimpleAdapter's from-array; each key's position must
     * match its target view ID in the to-array.
     */
    public static final String ALARM_FIX_TIME = "alarm_fix_time";
    public static final String ALARM_DESCRIBE = "alarm_describe";

    private ListView listview;
    private PowerManager mypower;
    private TextView mTextView;
    private Button mButton01, mButton02;
    private SensorManager mSensorManager;
    private Handler mhandler;
    private PowerManager.WakeLock mywakelock;

    private IAlarmInfoManage alarmManage;

    private Sensor mAccelerometer;
    private long mLastShake;
    private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;
    private long mLastTime = 0;
    private int mShakeCount = 0;

    private static final int SHAKE_DURATION = 1200;
    private static final int SHAKE_TIMEOUT = 500;
    private static final int SHAKE_COUNT = 2;
    private static final int FORCE_THRESHOLD = 100;
    private static final int TIME_THRESHOLD = 100;
    private boolean useLinearAcceleration = false;
    /**
     * Per-axis histories for processValue, oldest first, each holding strong readings whose signs
     * alternate.
     */
    private List<GensorValue> listX;
    private List<GensorValue> listY;
    private List<GensorValue> listZ;

    /**
     * MXVALUE is the magnitude a reading must exceed to count; CYTIME is how many alternating
     * readings end the alarm.
     */
    private final int MXVALUE = 8;
    private final int CYTIME = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alarm);
        System.out.println("----------------alarm onCreate");
        init();
    }

    private void init() {
        listview = (ListView) findViewById(R.id.alarmList);
        mTextView = (TextView) findViewById(R.id.alarm_title);
        String brandName = getString(R.string.app_name);
        mTextView.setText(brandName + getString(R.string.alarm_info));
        mcliListener = new clickListener();
        alarmManage = CEXContext.getAlarmManage();
        // The list is built only here; onResume does not rebuild it.
        List<AlarmData> mlist = alarmManage.getAlarmList();
        System.out.println("mlist.size:" + mlist.size());
        updateData(mlist);

        mButton01 = (Button) this.findViewById(R.id.alarmOk);
        mButton02 = (Button) this.findViewById(R.id.alarmCancel);
        mButton01.setOnClickListener(mcliListener);
        mButton02.setOnClickListener(mcliListener);
        mypower = (PowerManager) this.getSystemService(Activity.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the alarm screen opens, and
        // ON_AFTER_RELEASE keeps it lit briefly after release.
        mywakelock = mypower.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "MFA");
        // The timed acquire lets the lock lapse by itself after 60000 ms. With reference counting
        // turned off afterwards, a single release frees it however often onPause re-acquires it.
        mywakelock.acquire(1 * 60 * 1000L);
        mywakelock.setReferenceCounted(false);
        listX = new ArrayList<GensorValue>();
        listY = new ArrayList<GensorValue>();
        listZ = new ArrayList<GensorValue>();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        /**
         * 如果是gingerbread以下版本，直接使用加速度传感器，
         * 如果是gingerbread及以上版，先使用线性加速度传感器，如不支持，使用加速度传感器         
         */
        if (android.os.Build.VERSION.SDK_INT < 9) {
            useLinearAcceleration = false;
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } else {
            // From API 9 the linear acceleration sensor, which excludes gravity, is preferred.
            // onSensorChanged reacts only when that sensor was found, so with the plain
            // accelerometer no shake closes the screen.
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            useLinearAcceleration = true;
            if (mAccelerometer == null) {
                useLinearAcceleration = false;
                mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }

        if (mAccelerometer == null) {
            Toast.makeText(this, getString(R.string.alarm_nunsupport), Toast.LENGTH_LONG).show();
        }
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        mLastX = 0;
        mLastY = 0;
        mLastZ = 0;
    }

    /**
     * Turns each AlarmData into a row map. Only FOTIFY_ALARM entries get a description, chosen by
     * ACC status; other types carry only their fix time.
     */
    private void updateData(List<AlarmData> alarm) {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < alarm.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (AlarmType.FOTIFY_ALARM == alarm.get(i).getAlarmType()) {
                if (alarm.get(i).getAccStatus())
                    map.put(ALARM_DESCRIBE, getString(R.string.fortify_acc_alarm));
                else {
                    map.put(ALARM_DESCRIBE, getString(R.string.fortify_notify));
                }
            }

            map.put(ALARM_FIX_TIME, alarm.get(i).getFixTime());
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.cyx_fortify_alarm_list, new String[] { ALARM_DESCRIBE,
                ALARM_FIX_TIME }, new int[] { R.id.alarmDescribe, R.id.alarmTime });
        listview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes and the one-minute stop is scheduled only while alarms remain. Removing
        // the earlier callback first keeps a single pending stop, so each resume restarts the full
        // minute.
        if (alarmManage.getAlarmList().size() != 0) {
            alarmManage.resumeMediaplay();
            if (mhandler == null) {
                mhandler = new Handler();
            } else {
                mhandler.removeCallbacks(runable);
            }
            mhandler.postDelayed(runable, 1 * 60 * 1000L);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 延时停止报警声音
     */
    Runnable runable = new Runnable() {
        @Override
        public void run() {
            // Clearing mhandler makes the next onResume create a fresh Handler, and tells
            // onDestroy that no stop is pending.
            alarmManage.CancelMediaPlayer();
            mhandler = null;
        }
    };

    @Override
    public void onSensorChanged(SensorEvent arg0) {
        try {
            if (useLinearAcceleration) {
                float[] values = arg0.values;
                // Any single axis above 15 m/s², about one and a half times gravity, counts as a
                // shake. For example, values (2, 16, 1) stop the sound and close the screen.
                if (Math.abs(values[0]) > 15.0f || Math.abs(values[1]) > 15.0f || Math.abs(values[2]) > 15.0f) {
                    if (alarmManage.getMediaPlayerStatus()) {
                        alarmManage.stopMediaplay();
                    }
                    this.finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 相邻点四个点范围内出现x，y，z轴任意两个方向的处理
     */
    private boolean processValue(GensorValue gv, float value, List<GensorValue> lv, long now) {
        // A reading above MXVALUE in magnitude is kept only when its sign is opposite to the last
        // kept one. Once CYTIME readings are kept, the alarm ends if the first came less than 3000
        // ms ago; otherwise the oldest is dropped and false is returned. Example: 9, -10, 11, -12
        // at 0, 400, 800 and 1200 ms keeps four readings, and 1200 - 0 < 3000, so the screen
        // finishes.
        if (Math.abs(value) > MXVALUE) {
            if (lv.size() == 0) {
                lv.add(gv);
            } else {
                if (fanxiang(value, lv.get(lv.size() - 1).getVa())) {
                    lv.add(gv);
                }
            }
        }
        if (lv.size() >= CYTIME) {
            if (now - lv.get(0).getC_time() < 3000L) {
                if (alarmManage.getMediaPlayerStatus()) {
                    alarmManage.stopMediaplay();
                }
                this.finish();
                return true;
            } else {
                lv.remove(0);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 方向变换
     * 
     * @param first 第一个值
     * @param second 第二个值
     */
    private boolean fanxiang(float first, float second) {
        // True only for strictly opposite signs; a zero on either side, or two values of the same
        // sign, gives false.
        boolean result = false;
        if (first > 0 && second < 0) {
            result = true;
        } else if (second > 0 && first < 0) {
            result = true;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Sound is cancelled first so it does not outlive the screen. The isHeld check skips
        // releasing a lock that the 60-second timeout has already freed.
        alarmManage.CancelMediaPlayer();
        mSensorManager.unregisterListener(this);
        if (mhandler != null) {
            mhandler.removeCallbacks(runable);
            mhandler = null;
        }
        if (mywakelock != null && mywakelock.isHeld()) {
            mywakelock.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // When the activity pauses with the screen off and the lock still held, the lock is
        // re-acquired for another 60000 ms, restarting its timeout.
        if (mypower != null && !mypower.isScreenOn() && mywakelock != null && mywakelock.isHeld())
            mywakelock.acquire(1 * 60 * 1000L);
        super.onPause();
    }

    clickListener mcliListener = null;

    class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // OK only silences the alarm and leaves the list on screen; Cancel silences it and
            // also closes the activity.
            if (id == R.id.alarmOk) {
                alarmManage.CancelMediaPlayer();
            } else if (id == R.id.alarmCancel) {
                alarmManage.CancelMediaPlayer();
                AlarmActivity.this.finish();
            }
        }
    };

    public class GensorValue {

        long c_time;
        float va;

        public float getVa() {
            return va;
        }

        public void setVa(float va) {
            this.va = va;
        }

        public long getC_time() {
            return c_time;
        }

        public void setC_time(long c_time) {
            this.c_time = c_time;
        }

    }
}
