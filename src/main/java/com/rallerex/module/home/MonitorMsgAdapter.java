/*
 * Binds a list of AlarmInfo records to monitor alarm rows for a ListView. It keeps a reference to
 * the list it was given, not a copy, so the caller's list supplies the count and items. Each row
 * shows an unread marker, a type title and description chosen from the alarm code, and the fix
 * time.
 */
package com.rallerex.module.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.entity.AlarmInfo;

import java.util.List;

/***
 * 
 * @Description:监控报警信息adapter
 */
public class MonitorMsgAdapter extends BaseAdapter {
	private Context mContext;
	private List<AlarmInfo> list;

	public MonitorMsgAdapter(Context mContext, List<AlarmInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across reloads of a changed list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views cached in a ViewHolder tag only when no recycled
		// view is offered; recycled rows reuse the cached lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_msg_monitor, null);
			holder = new ViewHolder();
			holder.llMonitor = (LinearLayout) convertView.findViewById(R.id.ll_monitor);
			holder.isLookedTv = (TextView) convertView.findViewById(R.id.tv_monitor_is_looked);
			holder.alarmTypeTv = (TextView) convertView.findViewById(R.id.tv_alarm_type);
			holder.alarmTimeTv = (TextView) convertView.findViewById(R.id.tv_alarm_time);
			holder.alarmInfoTv = (TextView) convertView.findViewById(R.id.tv_alarm_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep the
		// same layout; for example isRead 0 shows the marker and 1 hides it.
		if (list.get(position).getIsRead() == 1) {
			holder.isLookedTv.setVisibility(View.INVISIBLE);
		} else {
			holder.isLookedTv.setVisibility(View.VISIBLE);
		}
		int alarmType = list.get(position).getAlarm_type();
		// Codes outside 1 to 5 set neither text view, so such a row shows whatever text the view
		// last held.
		switch (alarmType) {
		case 1:
			holder.alarmTypeTv.setText(R.string.setting_msg_start_alarm);
			holder.alarmInfoTv.setText(R.string.setting_msg_start_alarm_remind);
			break;
		case 2:
			holder.alarmTypeTv.setText(R.string.setting_msg_shake_alarm);
			holder.alarmInfoTv.setText(R.string.setting_msg_shake_alarm_remind);
			break;
		case 3:
			holder.alarmTypeTv.setText(R.string.BATTERY_LOW);
			holder.alarmInfoTv.setText(R.string.BATTERY_LOW_detail);
			break;
		case 4:
			holder.alarmTypeTv.setText(R.string.COOLANT_HIGH);
			holder.alarmInfoTv.setText(R.string.COOLANT_HIGH_detial);
			break;
		case 5:
			holder.alarmTypeTv.setText(R.string.VEHICLE_BREAKDOWN);
			holder.alarmInfoTv.setText(R.string.VEHICLE_BREAKDOWN_detial);
			break;
		}

		holder.alarmTimeTv.setText(list.get(position).getFixTime());
		Log.e("getFixTime", list.get(position).getFixTime() + "");
		return convertView;
	}

	static class ViewHolder {
		TextView alarmTypeTv, alarmInfoTv, alarmTimeTv, isLookedTv;
		LinearLayout llMonitor;
	}

}
