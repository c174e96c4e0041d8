package cw.cex.data;

import java.util.ArrayList;

/**
 * 里程油耗每天数据接口
 * 
 * 
 */
public interface IMileageAndFuelMonth {
    /**
     * 从服务器里程油耗每天数据
     * 
     * @param currentDay
     *            当前日期
     * @param oldDay
     *            要读取日期
     * @param flag
     *            标志位。1:s-fuel2<br />
     *            2:s-time2<br />
     *            4:dbo2<br />
     *            8:分数
     * @return true成功，false没有发现连接
     */
    public boolean requestServerMileageAndFuelMonth(String currentDay,
            String oldDay, int flag);

    /**
     * 加载本地数据
     * 
     * @param startDay
     *            开始日期
     * @param endDay
     *            结束日期
     * @return 得到的每日数据集合
     */
    public ArrayList<MileageAndFuelData> getMileageAndFuelMonth(
            String startDay, String endDay);

    /**
     * 添加里程油耗接口监听器
     * 
     * @param listener
     *            监听器
     */
    public void addMileageAndFuelMonthListener(
            IMileageAndFuelMonthListener listener);

    /**
     * 删除里程油耗接口监听器
     * 
     * @param listener
     *            监听器
     */
    public void removeMileageAndFuelMonthListener(
            IMileageAndFuelMonthListener listener);

    /**
     * 获取油耗校准系数
     * 
     * @return 油耗校准系数
     */
    float getFuelCorrectionFactor();

    /**
     * 获取里程校准系数
     * 
     * @return 里程校准系数
     */
    float getMileageCorrectionFactor();

    /**
     * 获取本地数据指定日期区间选项中的里程直方图数据
     * 
     * @param startDay
     *            开始日期
     * @param endDay
     *            结束日期
     * @return 里程数据
     */
    double getCountMileage(String startDay, String endDay);

    /**
     * 获取本地数据指定日期区间选项中的燃油消耗直方图数据
     * 
     * @param startDay
     *            开始日期
     * @param endDay
     *            结束日期
     * @return 燃油消耗数据
     */
    double getCountFuel(String startDay, String endDay);

    /**
     * 获取本地数据指定日期区间选项中的耗时直方图数据
     * 
     * @param startDay
     *            开始日期
     * @param endDay
     *            结束日期
     * @return 耗时数据
     */
    int getCountTime(String startDay, String endDay);

    /**
     * 判断指定日期是否存在数据
     * 
     * @param date
     *            要判断的日期
     * @return true：存在数据<br />
     *         false：不存在数据
     */
    boolean isExistData(String date);

    /**
     * Open before using the local query methods and close when done, so the database is not held
     * open.
     */
    public boolean openDatabase();

    /**
     * Pairs with openDatabase.
     */
    public boolean closeDatabase();
}
