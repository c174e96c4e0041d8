package cw.cex.data;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.pelberix.cex.base.R;

import cw.cex.integrate.CEXContext;
import cw.cex.ui.AlarmActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the received alarms, plays the alarm sound in a loop and shows AlarmActivity, which
 * pauses or cancels the sound.
 */
public class AlarmInfoManage implements IAlarmInfoManage {
    private final List<AlarmData> mAlarmList = new ArrayList<AlarmData>();
    private MediaPlayer mPlayer;

    /** Adds the alarm, starts its sound and brings up AlarmActivity; returns the list size. */
    @Override
    public int receivedAlarm(AlarmData alarmdata) {
        mAlarmList.add(alarmdata);
        Context context = CEXContext.getGlobalConfig().getSavedContext().getApplicationContext();
        // Releases any sound still playing first, so only one player exists at a time.
        CancelMediaPlayer();
        int sound = R.raw.beep;
        // A FOTIFY_ALARM picks its sound by ACC status; every other type beeps.
        if (alarmdata.getAlarmType() == AlarmType.FOTIFY_ALARM)
            sound = alarmdata.getAccStatus() ? R.raw.alarm2 : R.raw.alarm;
        mPlayer = MediaPlayer.create(context, sound);
        // create returns null when the sound can't be loaded; the activity still opens.
        if (mPlayer != null) {
            mPlayer.setLooping(true);
            mPlayer.start();
        }
        Intent intent = new Intent(context, AlarmActivity.class);
        // Needed because this starts an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Alarms accumulate until removeAlarmList drops them.
        return mAlarmList.size();
    }

    /** Pauses the sound; resumeMediaplay continues it. */
    @Override
    public void stopMediaplay() {
        if (getMediaPlayerStatus())
            mPlayer.pause();
    }

    @Override
    public void resumeMediaplay() {
        if (mPlayer != null && !mPlayer.isPlaying())
            mPlayer.start();
    }

    @Override
    public boolean getMediaPlayerStatus() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Stops and releases the player; false when there was none. */
    @Override
    public boolean CancelMediaPlayer() {
        if (mPlayer == null)
            return false;
        if (mPlayer.isPlaying())
            mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
        return true;
    }

    @Override
    public List<AlarmData> getAlarmList() {
        // The live list, not a copy.
        return mAlarmList;
    }

    @Override
    public boolean removeAlarmList(int position) {
        // Out-of-range positions change nothing and give false.
        if (position < 0 || position >= mAlarmList.size())
            return false;
        mAlarmList.remove(position);
        return true;
    }
}
