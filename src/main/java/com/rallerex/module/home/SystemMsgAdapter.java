/*
 * Adapts a list of SystemInfo messages to rows of item_listview_msg_system. The row views are
 * reached through a ViewHolder kept in the row's tag. The list is held by reference, so changes to
 * it appear after notifyDataSetChanged().
 */
package com.rallerex.module.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.entity.SystemInfo;

import java.util.List;

/***
 * 
 * @Description:系统消息adapter
 */
public class SystemMsgAdapter extends BaseAdapter {
	private Context mContext;
	private List<SystemInfo> list;

	public SystemMsgAdapter(Context mContext, List<SystemInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A recycled row is inflated only once. Inflating with a null parent drops the root's
			// layout parameters from the XML.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_msg_system, null);
			holder = new ViewHolder();
			holder.llSystem = (LinearLayout) convertView.findViewById(R.id.ll_system);
			holder.isLookedTv = (TextView) convertView.findViewById(R.id.tv_system_is_looked);
			holder.systemInformTv = (TextView) convertView.findViewById(R.id.tv_system_inform);
			holder.systemTimeTv = (TextView) convertView.findViewById(R.id.tv_system_time);
			holder.systemInfoTv = (TextView) convertView.findViewById(R.id.tv_system_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SystemInfo info = list.get(position);
		// The unread marker is hidden only when isRead is exactly 1; any other value shows it.
		// Both branches set the visibility, so a recycled row never keeps the previous item's
		// state.
		if (info.getIsRead() == 1) {
			holder.isLookedTv.setVisibility(View.INVISIBLE);
		} else {
			holder.isLookedTv.setVisibility(View.VISIBLE);
		}
		holder.systemInformTv.setText(R.string.setting_msg_system_inform);
		holder.systemTimeTv.setText(info.getAddTime());
		holder.systemInfoTv.setText(info.getSystemMsg());
		return convertView;
	}

	static class ViewHolder {
		TextView systemInformTv, systemInfoTv, systemTimeTv, isLookedTv;
		LinearLayout llSystem;
	}

}
