/*
 * Activity-side contract to set up views and listeners and to refresh the layout with any number
 * of arguments.
 */
package com.rallerex.module.commom;

public interface IBaseActivity {
    /**
     * 初始化控件
     */
    public void initView();

    /**
     * 初始化监听器
     */
    public void initListener();

    /**
     * 刷新布局
     *
     * @param param
     */
    public void refresh(Object... param);
}
