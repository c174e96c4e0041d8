/*
 * Sends usage statistics to the Umeng analytics SDK through MobclickAgent, passing resume, pause
 * and error reports straight through with the given context.
 */
package cw.cex.data;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import cw.cex.integrate.CEXContext;

public class Statistics implements IStatistics {
    String mAppVersionName = "";

    public Statistics(String cexNumber) {
        // 添加友盟统计
        mAppVersionName = CEXContext.getGlobalConfig().getAppVersionName();
    }

    @Override
    public void setOnResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void setOnPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * Does nothing; errors reach the analytics service only through reportError.
     */
    @Override
    public void setOnError(Context context) {
    }

    @Override
    public void reportError(Context context, String errInfo) {
        MobclickAgent.reportError(context, errInfo);
    }
}
