package cw.cex.data;

/** One speed point with the time spent at that speed. */
public class MFSpeedTimePairData {
    // 速度
    short speed = 0;

    // 时间
    short time = 0;

    public void setSpeed(short speed) {
        this.speed = speed;
    }

    /**
     * Time must fit a short, at most 32767.
     */
    public void setTime(short time) {
        this.time = time;
    }
}
