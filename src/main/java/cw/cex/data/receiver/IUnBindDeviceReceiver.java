package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 解绑设备结果数据接收器
 */
public interface IUnBindDeviceReceiver {
    /**
     * 解绑设备结果
     *
     * @param transferableData 用于传输数据的实体类
     */
    void onReceivedUnBindDevice(TransferableData transferableData);
}
