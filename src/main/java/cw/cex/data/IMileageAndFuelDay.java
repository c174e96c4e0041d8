package cw.cex.data;

import java.util.ArrayList;

/**
 * 里程油耗每小时走势接口
 * 
 * 
 */
public interface IMileageAndFuelDay {
    /**
     * 从本地读取里程油耗每小时数据
     * 
     * @param currentDay
     *            当前日期
     * @param selectDay
     *            要读取日期
     * @return true成功，false失败
     */
    public boolean getLocalMileageAndFuelDay(String currentDay,
            String selectDay);

    /**
     * 从服务器读取里程油耗每小时数据
     * 
     * @param currentDay
     *            当前日期
     * @param selectDay
     *            要读取日期
     * @param flag
     *            标志位。1:每十分钟速度电压<br />
     *            2:每十分钟速度次数<br />
     *            4:燃油曲线<br />
     *            8:车辆能量<br />
     * @return true成功，false没有发现连接
     */
    public boolean getMileageAndFuelDay(String currentDay, String selectDay,
            int flag);

    /**
     * 添加里程油耗每小时接口监听器
     * 
     * @param listener
     *            监听器
     */
    public void addMileageAndFuelDayListener(IMileageAndFuelDayListener listener);

    /**
     * 删除里程油耗每小时接口监听器
     * 
     * @param listener
     *            监听器
     */
    public void removeMileageAndFuelDayListener(
            IMileageAndFuelDayListener listener);

    /**
     * 从本地数据库读取数据并判断是否有速度油耗走势数据，如果没有，再从服务器请求
     * 
     * @param startTime
     *            开始日期
     * @param endTime
     *            结束日期
     */
    public void getHistoryTrackData(String startTime, String endTime);

    /**
     * Query ranges are stored as strings, so getQueryTime returns them flattened into one list.
     */
    public void addQueryTime(String startTime, String endTime);

    public ArrayList<String> getQueryTime();

    public void deleteQueryTime();

    public void deleteMileageFuelForDay();

    /**
     * Data type flags share their values with the matching constants in IProtocolHelper, so both
     * sets must change together.
     */
    public static final int MF_DATA_TYPE_ALL = 0x0000;
    public static final int MF_DATA_TYPE_DBI = 0x0001;
    public static final int MF_DATA_TYPE_MF = 0x0002;
}
