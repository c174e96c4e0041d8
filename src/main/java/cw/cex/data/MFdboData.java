package cw.cex.data;

/**
 * Daily driving summary. Mileage is an int, while every event count is a short capped at 32767, so
 * larger values must be checked before they are set.
 */
public class MFdboData {

    // 里程取值
    private int mileage = 0;

    // 燃油消耗取值
    private short fuel = 0;

    // 急加速取值
    private short acc = 0;

    // 急减速取值
    private short dec = 0;

    // 急变换车道取值
    private short change = 0;

    // 超高转速取值
    private short hight = 0;

    // 方向盘匹配取值
    private short match = 0;

    // 超速取值
    private short overspeed = 0;

    /**
     * 返回里程取值
     * 
     * @return 返回里程取值
     */
    public int getMileage() {
        return mileage;
    }

    /**
     * 设置里程取值
     * 
     * @param mileage
     *            设置里程取值
     */
    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    /**
     * 返回燃油消耗取值
     * 
     * @return 返回燃油消耗取值
     */
    public short getFuel() {
        return fuel;
    }

    /**
     * 设置燃油消耗取值
     * 
     * @param fuel
     *            设置燃油消耗取值
     */
    public void setFuel(short fuel) {
        this.fuel = fuel;
    }

    /**
     * 返回急加速取值
     * 
     * @return 返回急加速取值
     */
    public short getAcc() {
        return acc;
    }

    /**
     * 设置急加速取值
     * 
     * @param acc
     *            设置急加速取值
     */
    public void setAcc(short acc) {
        this.acc = acc;
    }

    /**
     * 返回急减速取值
     * 
     * @return 返回急减速取值
     */
    public short getDec() {
        return dec;
    }

    /**
     * 设置急减速取值
     * 
     * @param dec
     *            设置急减速取值
     */
    public void setDec(short dec) {
        this.dec = dec;
    }

    /**
     * 返回急变换车道取值
     * 
     * @return 返回急变换车道取值
     */
    public short getChange() {
        return change;
    }

    /**
     * 设置急变换车道取值
     * 
     * @param change
     *            设置急变换车道取值
     */
    public void setChange(short change) {
        this.change = change;
    }

    /**
     * 返回超高转速取值
     * 
     * @return 返回 超高转速取值
     */
    public short getHight() {
        return hight;
    }

    /**
     * 设置超高转速取值
     * 
     * @param hight
     *            设置超高转速取值
     */
    public void setHight(short hight) {
        this.hight = hight;
    }

    /**
     * 返回方向盘匹配取值
     * 
     * @return 返回方向盘匹配取值
     */
    public short getMatch() {
        return match;
    }

    /**
     * 设置方向盘匹配取值
     * 
     * @param match
     *            设置方向盘匹配取值
     */
    public void setMatch(short match) {
        this.match = match;
    }

    /**
     * 返回超速取值
     * 
     * @return 返回超速取值
     */
    public short getOverspeed() {
        return overspeed;
    }

    /**
     * 设置超速取值
     * 
     * @param overspeed
     *            设置超速取值
     */
    public void setOverspeed(short overspeed) {
        this.overspeed = overspeed;
    }
}
