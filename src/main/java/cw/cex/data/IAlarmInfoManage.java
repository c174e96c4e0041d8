/*
 * Contract for a list of received AlarmData that callers can read and trim, plus stop, resume,
 * cancel and status control of a media player.
 */
package cw.cex.data;

import java.util.List;

public interface IAlarmInfoManage {
    public void stopMediaplay();
    public void resumeMediaplay();
    public int receivedAlarm(AlarmData alarmdata);
    boolean getMediaPlayerStatus();
    public boolean CancelMediaPlayer();
    public List<AlarmData> getAlarmList();
    public boolean removeAlarmList(int position);

}
