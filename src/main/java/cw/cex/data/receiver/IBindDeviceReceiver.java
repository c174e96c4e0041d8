package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 绑定设备结果数据接收器
 */
public interface IBindDeviceReceiver {
    /**
     * 处理绑定设备结果
     *
     * @param transferableData 用于传输数据的实体类
     */
    void onReceivedBindDevice(TransferableData transferableData);
}
