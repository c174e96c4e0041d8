/*
 * Callback that receives fault-code data wrapped in TransferableData.
 */
package cw.cex.data;

import cw.cex.logical.TransferableData;

/**
 * 故障码接口类
 * 
 */
public interface IFaultCodeReceiver {
    public void OnReceiverFaultCode(TransferableData transferData);
}
