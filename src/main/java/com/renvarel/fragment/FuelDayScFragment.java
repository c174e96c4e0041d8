/*
 * Shows one list row per day from a map of daily records keyed by a day string. update rebuilds
 * the rows, stores the month's largest daily time in the shared Constants.scTotal, sorts the rows
 * with the latest day first, hands them to the adapter and then scrolls to today when the shown
 * month is the current one. update depends on listView and scAdapter, which exist only after
 * onCreateView has run.
 */
package com.renvarel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelberix.cex.base.R;
import com.renvarel.adapter.FuelScAdapter;
import com.renvarel.model.FuelMileageAndFuelData;
import com.renvarel.model.FuelModel;
import com.renvarel.util.Constants;
import com.renvarel.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FuelDayScFragment extends Fragment {

	protected ListView listView;
	protected FuelScAdapter scAdapter;
	protected boolean loaded = false;
	protected List<FuelModel> list = new ArrayList<FuelModel>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.renvarel_fuel_day_item_layout,
				container, false);
		listView = (ListView) v.findViewById(R.id.list);
		scAdapter = new FuelScAdapter(getActivity(), list);
		listView.setAdapter(scAdapter);
		return v;
	}

	public void update(HashMap<String, FuelMileageAndFuelData> mHashMap,
			int curYear, int curMonth) {
		list = new ArrayList<FuelModel>();
		// Reset before the scan so that a larger time from a month shown earlier cannot carry
		// over; with a null or empty map it stays 0.
		Constants.scTotal = 0;
		if (mHashMap != null) {
			Iterator<String> iterator = mHashMap.keySet().iterator();
			while (iterator.hasNext()) {
				String day = iterator.next();
				String value = mHashMap.get(day).getTimeStr();

				FuelModel fuelModel = new FuelModel();
				int time = mHashMap.get(day).getTime();
				// Keeps the month's largest daily time in a shared static.
				if (time != 0 && time > Constants.scTotal) {
					Constants.scTotal = time;
				}
				int[] result=Utils.getMonthAndDay(day);				
				fuelModel.month = String.valueOf(result[0]);
				fuelModel.day = String.valueOf(result[1]);
				fuelModel.value = value;
				// oriValue keeps the raw time and value keeps its text, so a time of 135 gives
				// "135" and "2小时15分".
				fuelModel.oriValue = String.valueOf(time);
				list.add(fuelModel);
			}
		}

		// Puts the larger day number first, so days 3, 17 and 9 come out as 17, 9, 3.
		Collections.sort(list, new Comparator<FuelModel>() {
			@Override
			public int compare(FuelModel lhs, FuelModel rhs) {
				return Integer.parseInt(lhs.day)>Integer.parseInt(rhs.day)?-1:1;
			}
		});

		scAdapter.update(list);
		listViewPosition(curYear, curMonth);
	}

	protected void listViewPosition(int curYear, int curMonth) {
		// Any exception here is swallowed, and the scroll position stays as it was.
		try {
			int[] result = Utils.getCurDay();
			int curYear2 = result[0];
			int curMonth2 = result[1];
			int curDay = result[2];
			if (curYear2 == curYear && curMonth2 == curMonth) {
				int monthNum = Utils.getMaxDayOfMonth(curYear2, curMonth2);
				// With one row per day in that order, a 31-day month on day 10 selects index 31 -
				// 10 = 21, which is the row for day 10.
				int position = monthNum - curDay;
				listView.setSelection(position);
			}
		} catch (Exception e) {
		}
	}

}
