package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 反馈数据接收器
 */
public interface IFeedbackReceiver {
    /**
     * 处理反馈数据结果
     *
     * @param transferableData 用于传输数据的实体类
     */
    void onFeedbackResponse(TransferableData transferableData);
}
