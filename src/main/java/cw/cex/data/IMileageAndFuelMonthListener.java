package cw.cex.data;

/**
 * 里程油耗每天数据监听器
 * 
 */
public interface IMileageAndFuelMonthListener {
    /**
     * 当里程油耗数据有改动时调用，即刷新图像
     */
    public void OnMileageAndFuelMonthChange();

    /**
     * 当里程油耗数据加载过程中进度改变时调用，即刷新加载对话框
     * 
     * @param position
     *            进度(1-100)
     */
    public void OnMileageAndFuelMonthPer(int position);
}
