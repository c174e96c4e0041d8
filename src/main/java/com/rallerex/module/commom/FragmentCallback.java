/*
 * Contract for fragment callbacks: supplies a context, sets up views and listeners, refreshes with
 * any number of arguments, and receives two dialog outcomes, one of them with arguments.
 */
package com.rallerex.module.commom;

import android.content.Context;
import android.view.View;

public interface FragmentCallback {
	public Context getContext();
    public void initView(View view);
    public void initListener();
    public void refresh(Object... params);
    public void dialogControySure(Object... params);
    public void dialogControyCancel();
}
