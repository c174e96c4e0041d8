package cw.cex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 里程油耗每小时接口监听器
 * 
 */
public interface IMileageAndFuelDayListener {
    /**
     * 在添加每日里程油耗数据时调用
     */
    public void OnAddMileageAndFuelDayFinish();

    /**
     * 当里程油耗数据加载进度改变时调用
     * 
     * @param mAndF
     *            接口
     * @param completePer
     *            加载进度(0-100)
     */
    public void OnLoadingMileageAndFuelDay(IMileageAndFuelDay mAndF,
            int completePer);

    /**
     * 当每小时里程油耗数据加载完成时调用
     * 
     * @param mandflistPicData
     *            图形界面需要数据
     * @param mandflistData
     *            接收数据显示
     */
    public void OnLoadMileageAndFuelDayFinish(
            MileageFuelForDayPicData mandflistPicData,
            ArrayList<MileageFuelForDayData> mandflistData);

    /**
     * 接收操作数据
     * 
     * @param d
     *            要绘图的数据
     * @param usedPercent
     *            能耗百分比
     * @param grade
     *            分数
     */
    public void OnRecevierOpData(List<MileageFuelForDayData> d,
            float[] usedPercent, int[] grade);

    /**
     * d_one and d_two carry the two data sets to draw, with usedPercent and grade giving the
     * matching energy use and score.
     */
    public void OnLoadedHistoryTarckData(ArrayList<MileageFuelForDayData> d_one,
            List<MileageFuelForDayData> d_two, float[] usedPercent, int[] grade);
}
