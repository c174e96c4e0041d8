package cw.cex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart coordinates for a day's view. Each series is a list of double arrays, and the X list and Y
 * list at the same index must have the same length to be drawn as a pair.
 */
public class MileageFuelForDayPicData {
    // 储存里程的x坐标 24个小时
    private List<double[]> m_mailageX;

    // 储存里程的y坐标 24个小时
    private List<double[]> m_mailageY;

    // 储存燃油耗的x坐标 24个小时
    private List<double[]> m_fuelX;

    // 储存燃油耗的y坐标 24个小时
    private List<double[]> m_fuelY;

    // 储存速度次数的x坐标
    private List<double[]> m_stX;

    // 储存速度次数的y坐标
    private List<double[]> m_stY;

    // 储存经过处理的燃油耗电压的x坐标
    private List<double[]> m_sfminX;

    // 储存经过处理的燃油耗的y坐标
    private List<double[]> m_sfminY;

    /**
     * MileageFuelForDayPicData构造函数
     */
    public MileageFuelForDayPicData() {
        m_sfminX = new ArrayList<double[]>();
        m_sfminY = new ArrayList<double[]>();
        m_stY = new ArrayList<double[]>();
        m_stX = new ArrayList<double[]>();
        m_fuelY = new ArrayList<double[]>();
        m_fuelX = new ArrayList<double[]>();
        m_mailageY = new ArrayList<double[]>();
        m_mailageX = new ArrayList<double[]>();
    }

    /**
     * MileageFuelForDayPicData构造函数
     * 
     * @param m_sfminX
     *            x坐标
     * @param m_sfminY
     *            y坐标
     * @param m_stY
     *            y坐标
     * @param m_stX
     *            x坐标
     * @param m_fuelY
     *            y坐标
     * @param m_fuelX
     *            x坐标
     * @param m_mailageY
     *            y坐标
     * @param m_mailageX
     *            x坐标
     */
    public MileageFuelForDayPicData(List<double[]> m_sfminX,
            List<double[]> m_sfminY, List<double[]> m_stY, List<double[]> m_stX,
            List<double[]> m_fuelY, List<double[]> m_fuelX,
            List<double[]> m_mailageY, List<double[]> m_mailageX) {
        // Stores the given lists as they are. Note the argument order: each Y list comes before
        // its X list except for the first pair.
        this.m_sfminX = m_sfminX;
        this.m_sfminY = m_sfminY;
        this.m_stY = m_stY;
        this.m_stX = m_stX;
        this.m_fuelY = m_fuelY;
        this.m_fuelX = m_fuelX;
        this.m_mailageY = m_mailageY;
        this.m_mailageX = m_mailageX;
    }

    /**
     * 获取经过处理的燃油耗电压的x坐标
     * 
     * @return 燃油耗电压x坐标
     */
    public List<double[]> getM_sfminX() {
        return m_sfminX;
    }

    /**
     * 设置经过处理的燃油耗电压的x坐标
     * 
     * @param m_sfminX
     *            设置m_sfminX
     */
    public void setM_sfminX(List<double[]> m_sfminX) {
        this.m_sfminX = m_sfminX;
    }

    /**
     * 获取经过处理的燃油耗的电压的y坐标
     * 
     * @return 油耗y坐标
     */
    public List<double[]> getM_sfminY() {
        return m_sfminY;
    }

    /**
     * 设置经过处理的油耗的电压的y坐标
     * 
     * @param m_sfminY
     *            设置m_sfminY
     */
    public void setM_sfminY(List<double[]> m_sfminY) {
        this.m_sfminY = m_sfminY;
    }

    /**
     * 获取时间次数的y坐标
     * 
     * @return 时间次数y坐标
     */
    public List<double[]> getM_stY() {
        return m_stY;
    }

    /**
     * 设置时间次数的y坐标
     * 
     * @param m_stY
     *            设置m_stY
     */
    public void setM_stY(List<double[]> m_stY) {
        this.m_stY = m_stY;
    }

    /**
     * 获取时间次数的x坐标
     * 
     * @return x坐标轴
     */
    public List<double[]> getM_stX() {
        return m_stX;
    }

    /**
     * 设置时间次数的x坐标
     * 
     * @param m_stX
     *            设置m_stX
     */
    public void setM_stX(List<double[]> m_stX) {
        this.m_stX = m_stX;
    }

    /**
     * 获取油耗的y坐标
     * 
     * @return y坐标轴
     */
    public List<double[]> getM_fuelY() {
        return m_fuelY;
    }

    /**
     * 设置油耗的y坐标
     * 
     * @param fuelY
     *            设置m_fuelY
     */
    public void setM_fuelY(List<double[]> fuelY) {
        this.m_fuelY = fuelY;
    }

    /**
     * 获取油耗的x坐标
     * 
     * @return x坐标轴
     */
    public List<double[]> getM_fuelX() {
        return m_fuelX;
    }

    /**
     * 设置油耗的x坐标
     * 
     * @param m_fuelX
     *            设置m_fuelX
     */
    public void setM_fuelX(List<double[]> m_fuelX) {
        this.m_fuelX = m_fuelX;
    }

    /**
     * 获取里程的y坐标
     * 
     * @return y坐标轴
     */
    public List<double[]> getM_mailageY() {
        return m_mailageY;
    }

    /**
     * 设置里程的y坐标
     * 
     * @param m_mailageY
     *            设置m_mailageY
     */
    public void setM_mailageY(List<double[]> m_mailageY) {
        this.m_mailageY = m_mailageY;
    }

    /**
     * 获取里程的x坐标
     * 
     * @return x坐标轴
     */
    public List<double[]> getM_mailageX() {
        return m_mailageX;
    }

    /**
     * 设置里程的x坐标
     * 
     * @param mMailageX
     *            设置m_mailageX
     */
    public void setM_mailageX(List<double[]> mMailageX) {
        m_mailageX = mMailageX;
    }
}
