package cw.cex.data.receiver;

import cw.cex.data.MileageFuelForDayData;

/**
 * 里程和油耗日数据接收器
 */
public interface IMileageAndFuelDayReceiver {
    /**
     * 处理里程和油耗日数据
     *
     * @param mileageFuelForDayDatas 里程油耗日数据实体类
     */
    void OnReceivedMileageAndFuelDay(int totalPages, int curPage, MileageFuelForDayData[] mileageFuelForDayDatas);
}
