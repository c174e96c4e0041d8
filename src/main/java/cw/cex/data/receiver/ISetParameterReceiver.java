package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 设置参数结果数据接收器
 */
public interface ISetParameterReceiver {
    /**
     * 处理设置参数结果
     *
     * @param transferableData 用于传输数据的实体类
     */
    void onReceivedSetParameter(TransferableData transferableData);
}
