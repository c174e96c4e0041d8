/*
 * Contract for sending requests to the server, where each request method takes a receiver
 * interface that is handed the reply. Every request method except requestServerFeedback returns a
 * boolean telling whether the request was sent. getProtocolState exposes the protocol's current
 * state as an int. The constants are the flag and type values that callers pass as arguments.
 */
package cw.cex.data;

import cw.cex.data.receiver.IAppCarCoordinateReceiver;
import cw.cex.data.receiver.IBindDeviceReceiver;
import cw.cex.data.receiver.IDeviceStatusReceiver;
import cw.cex.data.receiver.IFeedbackReceiver;
import cw.cex.data.receiver.IGetSMSCodeReceiver;
import cw.cex.data.receiver.IMileageAndFuelDayReceiver;
import cw.cex.data.receiver.IMileageAndFuelMonthReceiver;
import cw.cex.data.receiver.INewsListReceiver;
import cw.cex.data.receiver.IPreferenceReceiver;
import cw.cex.data.receiver.ITripRecordReceiver;
import cw.cex.data.receiver.IUnBindDeviceReceiver;
import cw.cex.data.receiver.IVerifyMSCodeReceiver;

public interface IProtocolHelper {
    /**
     * 车辆位置
     * 
     * @param appCar
     *            车辆位置监听器
     * @return 是否发送成功
     */
    public boolean requestServerCarCoordinate(IAppCarCoordinateReceiver appCar);

    /**
     * 从服务器获取里程油耗每小时走势数据。
     * 
     * @param re
     *            接口
     * @param theDate
     *            日期
     * @param beginTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @param flag
     *            标志位
     * @return 是否发送成功
     */
    public boolean requestServerMileageFuelDataHour(
            IMileageAndFuelDayReceiver re, String theDate, String beginTime,
            String endTime, int flag);

    /**
     * Daily counterpart of the hourly request: it takes a begin and end date plus a flag, and the
     * reply goes to a month receiver rather than a day receiver.
     */
    public boolean requestServerMileageFuelDataDay(
            IMileageAndFuelMonthReceiver re, String beginDate, String endDate,
            int flag);

    public boolean requestServerPreference(IPreferenceReceiver re);

    public boolean requestServerDeviceStatus(IDeviceStatusReceiver re);

    /**
     * newsListType takes NEWS_LIST_TYPE_DEFAULT or NEWS_LIST_TYPE_TOP, and pageNum selects which
     * page of that list is requested.
     */
    public boolean requestServerGetNewsList(INewsListReceiver re, int pageNum,
            int newsListType);

    public boolean requestServerFaultCode(IFaultCodeReceiver re);

    /**
     * state is the boolean fortify setting to send; the reply reaches the same receiver type used
     * by requestServerManualFortify.
     */
    public boolean requestServerSetFortifyState(IMaintainFortifyReceiver re,
            boolean state);

    public boolean requestServerManualFortify(IMaintainFortifyReceiver re);

    public boolean requestServerDrivingBehaviorGrade(
            IDrivingBehaviorOptimizationReceiver re, String begin, String end);

    public void requestServerFeedback(IFeedbackReceiver re, String content,
            String contact);

    public boolean requestGetSMSCode(String userName, String cexNumber,
            IGetSMSCodeReceiver re);

    public boolean requestVerifySMSCode(String smsCode, String userName,
            String cexNumber, IVerifyMSCodeReceiver re);

    public boolean requestBindDevice(String PN, String SN,
            IBindDeviceReceiver re);

    public boolean requestUnBindDevice(String PN, String verifyCode,
            IUnBindDeviceReceiver re);

    public boolean requestTripRecords(String start, String end,
            ITripRecordReceiver re);

    public int getProtocolState();

    /**
     * 参数：
     * 
     * 1：每十分钟速度电压
     * 2：每十分钟速度次数
     * 4：燃油曲线
     * 8：能耗曲线
     * 0X00：以上全部
     * 
     * 由于以上四个参数可以组合，返回数据时根据组合返回，而且只返回了对应组合的数据
     * 
     */
    public static final int MFD_TYPE_ALL = 0x00;
    /**
     * Each MFD_TYPE value is a single bit, so they can be OR-ed into one flag; for example 0x01 |
     * 0x04 = 0x05 asks for speed-voltage and fuel-curve data only.
     */
    public static final int MFD_TYPE_SPEED_FUEL = 0x01;
    public static final int MFD_TYPE_SPEED_TIME = 0x02;
    public static final int MFD_TYPE_MFD = 0x04;
    public static final int MFD_TYPE_DPOINT = 0x08;

    /**
     * 新闻类型
     * <p>
     * 1表示置顶新闻
     * </p>
     * <p>
     * 0表示非置顶新闻
     * </p>
     */
    public static final int NEWS_LIST_TYPE_DEFAULT = 0x00;
    /**
     * Passed as newsListType to requestServerGetNewsList.
     */
    public static final int NEWS_LIST_TYPE_TOP = 0x01;

    /**
     * 里程油耗类型：mileage_fuel<br />
     * 每日数据
     */
    public static final int MF_DATA_TYPE_DBI = 0x0001;
    /**
     * These two values equal MF_DATA_TYPE_DBI and MF_DATA_TYPE_MF in IMileageAndFuelDay, so either
     * name gives the same number.
     */
    public static final int MF_DATA_TYPE_MF = 0x0002;
}
