/*
 * Holds one track point of a day's mileage and fuel data: state, local time, position, speeds,
 * direction, altitude, fuel readings, a driving-event flag, an interval and running totals. Only
 * the coordinates and the event flag can be read back; every other field has a setter only.
 */
package cw.cex.data;

/** One track point of a day's mileage and fuel reply (0x79). */
public class MileageFuelForDayData {
    /**
     * The short fields hold -32768 to 32767, so callers must narrow larger readings before setting
     * them.
     */
    private short state;
    // 本地时间 yyyy-MM-dd HH:mm:ss
    private String time;
    private double longitude;
    private double latitude;
    private short gpsSpeed;
    private short direction;
    private short altitude;
    private short speed;
    /**
     * The per-point mileage is a short, while totalMileage is a float; neither is derived from the
     * other here.
     */
    private short mileage;
    private float fuel;
    private float fuel_consumption;
    // 1 急减速, 2 急加速, 3 急转弯, 23 停车
    private byte dboFlag;
    private short aSpeed;
    private short interval;
    private float totalMileage;
    private float totalFuel;

    public void setState(short state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setGpsSpeed(short gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public void setDirection(short direction) {
        this.direction = direction;
    }

    public void setAltitude(short altitude) {
        this.altitude = altitude;
    }

    public void setSpeed(short speed) {
        this.speed = speed;
    }

    public void setMileage(short mileage) {
        this.mileage = mileage;
    }

    public void setFuel(float fuel) {
        this.fuel = fuel;
    }

    public void setFuel_consumption(float fuel_consumption) {
        this.fuel_consumption = fuel_consumption;
    }

    /**
     * Returns the raw byte, including codes other than the ones listed above.
     */
    public byte getDboFlag() {
        return dboFlag;
    }

    public void setDboFlag(byte dboFlag) {
        this.dboFlag = dboFlag;
    }

    public void setaSpeed(short aSpeed) {
        this.aSpeed = aSpeed;
    }

    public void setInterval(short interval) {
        this.interval = interval;
    }

    public void setTotalMileage(float totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setTotalFuel(float totalFuel) {
        this.totalFuel = totalFuel;
    }
}
