package cw.cex.data;

/**
 * One speed point with its minimum, middle and maximum fuel values. Fields are shorts, so each
 * value is limited to -32768..32767.
 */
public class MFSpeedFuelPairData {
    // 速度
    short speed = 0;

    // 最小油耗
    short min = 0;

    // 中间油耗 -- 默认
    short mid = 0;

    // 最大油耗
    short max = 0;

    /**
     * 返回速度值
     * 
     * @return 速度值
     */
    public short getSpeed() {
        return speed;
    }

    /**
     * 设置速度值
     * 
     * @param speed
     *            speed代表速度
     */
    public void setSpeed(short speed) {
        this.speed = speed;
    }

    /**
     * 返回最小油耗值
     * 
     * @return 最小油耗值
     */
    public short getMin() {
        return min;
    }

    /**
     * 设置最小油耗值
     * 
     * @param min
     *            min代表最小油耗
     */
    public void setMin(short min) {
        this.min = min;
    }

    /**
     * 返回中间油耗值
     * 
     * @return 中间油耗值
     */
    public short getMid() {
        return mid;
    }

    /**
     * 设置中间油耗值
     * 
     * @param mid
     *            mid代表中间油耗值
     */
    public void setMid(short mid) {
        this.mid = mid;
    }

    /**
     * 返回最大油耗值
     * 
     * @return 最大油耗值
     */
    public short getMax() {
        return max;
    }

    /**
     * 设置最大油耗值
     * 
     * @param max
     *            max代表最大油耗值
     */
    public void setMax(short max) {
        this.max = max;
    }
}
