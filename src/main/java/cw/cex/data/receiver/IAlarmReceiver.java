package cw.cex.data.receiver;

import cw.cex.data.AlarmData;

/**
 * 报警数据接收器
 */
public interface IAlarmReceiver {
    /**
     * 收到报警数据
     *
     * @param alarmData 报警接收数据
     */
    void onReceivedCarAlarm(AlarmData alarmData);
}
