/*
 * Builds one list row per day from the grade in each FuelMileageAndFuelData, orders the rows
 * newest day first and shows them through FuelJspfAdapter. Unlike the hyl, lc and pjyh pages, it
 * keeps no shared maximum in Constants. After updating the adapter, it scrolls to today's row when
 * the shown year and month are the current ones.
 */
package com.renvarel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelberix.cex.base.R;
import com.renvarel.adapter.FuelJspfAdapter;
import com.renvarel.model.FuelMileageAndFuelData;
import com.renvarel.model.FuelModel;
import com.renvarel.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FuelDayJspfFragment extends Fragment {

	protected ListView listView;
	protected boolean selected = false;

	/**
	 * Created in onCreateView, so update needs the view to exist before it runs.
	 */
	protected FuelJspfAdapter jspfAdapter;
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
		jspfAdapter = new FuelJspfAdapter(getActivity(), list);
		listView.setAdapter(jspfAdapter);

		return v;
	}

	public void update(HashMap<String, FuelMileageAndFuelData> mHashMap,int curYear, int curMonth) {
		// A null map leaves this list empty, so the adapter shows no rows.
		list = new ArrayList<FuelModel>();
		if(mHashMap != null){
			for (Iterator iterator = mHashMap.keySet().iterator(); iterator.hasNext();) {
				String day = (String)iterator.next();
				// Concatenating with an empty string turns the grade into its string form,
				// whatever its type.
				String value = mHashMap.get(day).getGrade()+"";
				FuelModel fuelModel = new FuelModel();
				int[] result = Utils.getMonthAndDay(day);
				fuelModel.month = result[0]+"";
				fuelModel.day = result[1]+"";
				fuelModel.value = value;
				list.add(fuelModel);
			}
		}

		Collections.sort(list, new Comparator<FuelModel>() {

			@Override
			public int compare(FuelModel lhs, FuelModel rhs) {
				// Orders by day descending, so days 1, 12 and 5 come out as 12, 5, 1.
				return Integer.parseInt(lhs.day) > Integer.parseInt(rhs.day)?-1:1;
			}
			
		});
		jspfAdapter.update(list);
		listViewPosition(curYear,curMonth);
	}
	
	protected void listViewPosition(int curYear,int curMonth){
		// Any exception from the Utils calls or setSelection is caught, leaving the scroll where
		// it was.
		try {
			int[] result = Utils.getCurDay();
			int curDay = result[2];
			// 如果是当前年月
			if (result[0] == curYear && result[1] == curMonth) {
				// 列表按日期倒序，定位到当天所在的位置
				int monthNum = Utils.getMaxDayOfMonth(result[0], result[1]);
				// In a 31-day month with today the 10th, position is 21, counting down from day 31
				// at position 0.
				int position = monthNum - curDay;
				listView.setSelection(position);
			}
		} catch (Exception e) {
		}
	}

}
