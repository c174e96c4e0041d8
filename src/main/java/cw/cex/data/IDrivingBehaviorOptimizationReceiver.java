/*
 * Callback that receives bad-driving-habit counts wrapped in TransferableData.
 */
package cw.cex.data;

import cw.cex.logical.TransferableData;

/**
 * 驾驶行为优化接口
 * 
 */
public interface IDrivingBehaviorOptimizationReceiver {
    public void OnReceivedBadDrivingHabitsTimes(TransferableData transfer);
}
