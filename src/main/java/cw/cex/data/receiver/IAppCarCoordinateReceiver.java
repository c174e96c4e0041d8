package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 单车获取坐标成功数据接收器
 */
public interface IAppCarCoordinateReceiver {
    /**
     * 处理单车获取坐标成功数据
     *
     * @param transferableData 用于传输数据的实体类
     */
    void OnReceivedAppCarCoordinate(TransferableData transferableData);
}
