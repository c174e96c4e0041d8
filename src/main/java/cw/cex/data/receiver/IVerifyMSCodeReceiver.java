package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 短信验证码校验数据接收器
 */
public interface IVerifyMSCodeReceiver {
    /**
     * 处理短信验证码校验数据
     *
     * @param transferableData 用于传输数据的实体类
     */
    void onReceivedVerifySMSCode(TransferableData transferableData);
}
