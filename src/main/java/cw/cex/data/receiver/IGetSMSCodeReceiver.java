package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 短信请求数据接收器
 */
public interface IGetSMSCodeReceiver {

    /**
     * 处理短信请求数据结果
     *
     * @param transferableData 用于传输数据的实体类
     */
    void onReceivedSMSCode(TransferableData transferableData);
}
