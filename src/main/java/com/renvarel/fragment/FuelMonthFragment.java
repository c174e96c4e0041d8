/*
 * Shows a month summary: a fuel text plus mileage, average speed and total fuel, each as a value
 * with its label and unit beneath it on separate lines. update works only after onCreateView has
 * found the four TextViews; if it runs before then, the exception is caught and its stack trace is
 * printed.
 */
package com.renvarel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelberix.cex.base.R;

public class FuelMonthFragment extends Fragment {

	protected TextView pjshTextView, lcTextView, zyhlTextView, fuelView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.renvarel_fuel_month_layout, container,
				false);
		fuelView = (TextView) v.findViewById(R.id.fuel);
		lcTextView = (TextView) v.findViewById(R.id.lc_txt);
		pjshTextView = (TextView) v.findViewById(R.id.pjsh_txt);
		zyhlTextView = (TextView) v.findViewById(R.id.zyhl_txt);
		return v;
	}

	public void update(String fuel, String totalMileage, String speed,
			String totalFuel) {
		try {
			fuelView.setText(fuel);
			// For example, a totalMileage of "120" shows "120", then "里程", then "（km）" on three
			// lines.
			lcTextView.setText(totalMileage + "\n\r里程\n\r（km）");
			pjshTextView.setText(speed + "\n\r平均速度\n\r（km/h）");
			zyhlTextView.setText(totalFuel + "\n\r总油量\n\rL");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
