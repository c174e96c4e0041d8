package cw.cex.data;

import cw.cex.logical.TransferableData;

/**
 * 保养设防接口
 * 
 */
public interface IMaintainFortifyReceiver {
    /**
     * 
     * @param transferData
     *            接收的数据
     */
    public void OnReceiverFortifyState(TransferableData transferData);
}
