package cw.cex.data;

import java.util.ArrayList;

public class MileageAndFuelData {
    // 日期
    String mDate = null;

    // MFSpeedTimePair
    private ArrayList<MFSpeedTimePairData> mSTlist = null;

    // MFSpeedFuelPair
    private ArrayList<MFSpeedFuelPairData> mSFlist = null;

    // MFdbo
    private MFdboData mDbo = null;

    /**
     * -2 marks that no grade has come from the server yet, so it can be told apart from a real
     * score.
     */
    private int grade = -2;

    /**
     * 构造函数
     * 
     * @param strDate
     *            日期
     */
    public MileageAndFuelData(String strDate) {
        mDate = strDate;
        mSTlist = new ArrayList<MFSpeedTimePairData>();
        mSFlist = new ArrayList<MFSpeedFuelPairData>();
        mDbo = new MFdboData();
    }

    /**
     * An empty date is used instead of null, so getmDate never returns null for this constructor.
     */
    public MileageAndFuelData() {
        mDate = "";
        mSTlist = new ArrayList<MFSpeedTimePairData>();
        mSFlist = new ArrayList<MFSpeedFuelPairData>();
        mDbo = new MFdboData();
    }

    /**
     * 构造函数
     * 
     * @param mSTlist
     *            mSTlist
     * @param mSFlist
     *            mSFlist
     * @param mDbo
     *            mDbo
     */
    public MileageAndFuelData(String strDate,
            ArrayList<MFSpeedTimePairData> mSTlist,
            ArrayList<MFSpeedFuelPairData> mSFlist, MFdboData mDbo) {
        // The lists and object passed in are stored as given and may be null. Later changes by the
        // caller show through here.
        this.mDate = strDate;
        this.mSTlist = mSTlist;
        this.mSFlist = mSFlist;
        this.mDbo = mDbo;
    }

    /**
     * 获取服务器返回的分数
     * 
     * @return 分数
     */
    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * 获得日期
     * 
     * @return 日期
     */
    public String getmDate() {
        return mDate;
    }

    /**
     * 设置Date
     * 
     * @param date
     *            to set Date
     */
    public void setmDate(String date) {
        mDate = date;
    }

    /**
     * 获取速度次数表
     * 
     * @return 速度次数表
     */
    public ArrayList<MFSpeedTimePairData> getmSTlist() {
        return mSTlist;
    }

    /**
     * 设置速度次数表
     * 
     * @param mSTlist
     *            mSTlist
     */
    public void setmSTlist(ArrayList<MFSpeedTimePairData> mSTlist) {
        this.mSTlist = mSTlist;
    }

    /**
     * 获取速度电压表
     * 
     * @return 速度电压表
     */
    public ArrayList<MFSpeedFuelPairData> getmSFlist() {
        return mSFlist;
    }

    /**
     * 设置速度电压表
     * 
     * @param mSFlist
     *            mSF
     */
    public void setmSFlist(ArrayList<MFSpeedFuelPairData> mSFlist) {
        this.mSFlist = mSFlist;
    }

    /**
     * 获取dbo数据类
     * 
     * @return mDbo数据类
     */
    public MFdboData getmDbo() {
        return mDbo;
    }

    /**
     * 设置dbo数据类
     * 
     * @param mDbo
     *            设置mDbo数据类
     */
    public void setmDbo(MFdboData dbo) {
        mDbo = dbo;
    }
}
