package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 个性化设置数据接收器
 */
public interface IPreferenceReceiver {
    /**
     * 处理个性化数据
     *
     * @param transferableData 用于传输数据的实体类
     */
    void OnReceivedPreference(TransferableData transferableData);
}
