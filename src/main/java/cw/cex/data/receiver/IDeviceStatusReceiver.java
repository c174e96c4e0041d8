package cw.cex.data.receiver;

import cw.cex.integrate.KeyValuePair;

/**
 * 设备实时状态数据接收器
 */
public interface IDeviceStatusReceiver {
    /**
     * 处理设备实时状态
     *
     * @param CarStatusData 车辆状态
     */
    void OnReceivedDeviceStatus(KeyValuePair[] CarStatusData);
}
