package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 里程和油耗月数据接收器
 */
public interface IMileageAndFuelMonthReceiver {

    /**
     * 处理里程和油耗月度报表数据
     *
     * @param transferableData 用于传输数据的实体类
     */
    void OnReceivedMileageAndFuelMonth(TransferableData transferableData);

    /**
     * 处理里程和油耗月数据进度
     *
     * @param per 当前处理进度
     */
    void OnReceivedMileageAndFuelMonthPer(int per);
}
