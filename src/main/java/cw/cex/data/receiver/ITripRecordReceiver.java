package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 行程记录数据接收器
 */
public interface ITripRecordReceiver {
    /**
     * 处理行程记录数据
     *
     * @param transferableData 用于传输数据的实体类
     */
    void onReceivedTripRecord(TransferableData transferableData);
}
