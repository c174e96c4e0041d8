/*
 * Turns a map of day keys to FuelMileageAndFuelData into one list row per day using the getMileage
 * value, orders the rows newest day first and shows them through FuelLcAdapter. update also leaves
 * the month's largest mileage in Constants.lcTotal for other code to read after the call.
 * listViewPosition then scrolls to today's row when the shown year and month are the current ones.
 */
package com.renvarel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelberix.cex.base.R;
import com.renvarel.adapter.FuelLcAdapter;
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

public class FuelDayLcFragment extends Fragment {

	protected ListView listView;
	/**
	 * Created in onCreateView, so update needs the view to exist before it runs.
	 */
	protected FuelLcAdapter lcAdapter;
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
		lcAdapter = new FuelLcAdapter(getActivity(), list);
		listView.setAdapter(lcAdapter);
		return v;
	}

	public void update(HashMap<String, FuelMileageAndFuelData> mHashMap,int curYear, int curMonth) {
		list = new ArrayList<FuelModel>();
		// Zeroed first so a null or empty map leaves 0 here instead of a previous month's peak.
		Constants.lcTotal = 0;
		if(mHashMap != null){
			for (Iterator iterator = mHashMap.keySet().iterator(); iterator.hasNext();) {
				String day = (String)iterator.next();
				// An empty or null mileage skips the peak check but still gets a row, with that
				// value stored as it is.
				String value = mHashMap.get(day).getMileage();
				
				// Keeps the month's largest non-zero daily mileage in the shared Constants.lcTotal.
				if (!TextUtils.isEmpty(value) && Double.parseDouble(value) != 0) {
					if (Double.parseDouble(value) > Constants.lcTotal) {
						Constants.lcTotal = Double.parseDouble(value);
					}
				}
				FuelModel fuelModel = new FuelModel();
				int[] result = Utils.getMonthAndDay(day);
				// The day key is parsed into the month at index 0 and the day at index 1, both
				// stored as strings for the adapter.
				fuelModel.month = result[0]+"";
				fuelModel.day = result[1]+"";
				fuelModel.value = value;
				list.add(fuelModel);
			}
		}
		Collections.sort(list, new Comparator<FuelModel>() {

			@Override
			public int compare(FuelModel lhs, FuelModel rhs) {
				// Orders by day descending, so days 8, 30 and 14 come out as 30, 14, 8.
				return Integer.parseInt(lhs.day) > Integer.parseInt(rhs.day)?-1:1;
			}
			
		});
		
		lcAdapter.update(list);
		listViewPosition(curYear,curMonth);
	}
	
	protected void listViewPosition(int curYear,int curMonth){
		try {
			int[] result = Utils.getCurDay();
			int curDay = result[2];
			// 如果是当前年月
			if (result[0] == curYear && result[1] == curMonth) {
				// 列表按日期倒序，定位到当天所在的位置
				int monthNum = Utils.getMaxDayOfMonth(result[0], result[1]);
				// In a 28-day month with today the 1st, position is 27, the last row of a full
				// month.
				int position = monthNum - curDay;
				listView.setSelection(position);
			}
		} catch (Exception e) {
		}
	}

}
