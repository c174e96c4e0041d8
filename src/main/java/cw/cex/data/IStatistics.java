/*
 * Contract for usage statistics: hooks for a screen's resume and pause, plus error reporting, each
 * taking an Android Context.
 */
package cw.cex.data;

import android.content.Context;

public interface IStatistics {
    public void setOnResume(Context context);

    public void setOnPause(Context context);

    public void setOnError(Context context);

    public void reportError(Context context, String errInfo);
}
