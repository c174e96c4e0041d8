/*
 * Binds a list of ViolatedListItemInfo rows to a ListView. getView inflates
 * item_listview_voilated_query_record only when there is no view to recycle, and caches its five
 * TextViews in a ViewHolder kept as the view's tag.
 */
package com.rallerex.module.query;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.entity.ViolatedListItemInfo;

import java.util.List;

public class ViolateInfoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * 保存违章信息的列表
	 */
	private List<ViolatedListItemInfo> iteminfo = null;

	/**
	 * Stores the caller's list reference rather than a copy, so items the caller appends appear
	 * after notifyDataSetChanged.
	 */
	public ViolateInfoAdapter(Context context,
			List<ViolatedListItemInfo> mItemInfoClass) {
		mContext = context;
		iteminfo = mItemInfoClass;
	}

	@Override
	public int getCount() {
		return iteminfo.size();
	}

	@Override
	public Object getItem(int position) {
		return iteminfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; rows have no separate stable id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no view to reuse, so the layout is inflated and its
		// views looked up once; reused views carry the holder in their tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.item_listview_voilated_query_record, null);

			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.item_lv_title);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.violate_date);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.violate_money);
			holder.tvPlace = (TextView) convertView
					.findViewById(R.id.violate_place);
			holder.tvScore = (TextView) convertView
					.findViewById(R.id.violate_score2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ViolatedListItemInfo info = iteminfo.get(position);
		holder.tvTitle.setText(info.getAct());
		holder.tvDate.setText(info.getDate());
		holder.tvPlace.setText(info.getArea());
		// Money is prefixed with the fullwidth currency sign U+FFE5, and both numbers are wrapped
		// in a coloured font tag for Html.fromHtml, so money 200 renders as ￥200.
		String money = "<font color=#ffb53d>\uffe5" + info.getMoney() + "</font>";
		String fen = "<font color=#ffb53d>" + info.getFen() + "</font>分";

		holder.tvMoney.setText(Html.fromHtml(money));
		holder.tvScore.setText(Html.fromHtml(fen));

		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvDate;
		TextView tvPlace;
		TextView tvMoney;
		TextView tvScore;
	}
}
