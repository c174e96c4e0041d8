/*
 * Hosts five child fragments in a ViewPager with a matching row of five nav tabs, and forwards
 * month data to all of them. onCreateView builds the pages in the order pjyh, hyl, sc, lc, jspf,
 * attaches them through FuelDayPagerAdapter on the child fragment manager, then fills the nav
 * layout. A tab click selects that tab and moves the pager to the page whose position equals the
 * tab's FuelDayType ordinal. update and reset call each child's update, so they need onCreateView
 * to have run first, because the five child fields are assigned there.
 */
package com.renvarel.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelberix.cex.base.R;
import com.renvarel.adapter.FuelDayPagerAdapter;
import com.renvarel.model.FuelMileageAndFuelData;
import com.renvarel.ui.FuelDayNavLayout;
import com.renvarel.ui.FuelDayNavView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FuelDayFragment extends Fragment{
	protected Context context;
	protected ViewPager dayViewPager;
	protected List<Fragment> dayViews;
	
	
	protected FuelDayPjyhFragment pjyhView;
	protected FuelDayHylFragment hylView;
	protected FuelDayScFragment scView;
	protected FuelDayLcFragment lcView;
	protected FuelDayJspfFragment jspfView;
	
	protected FuelDayNavLayout fuelDayNavLayout;
	protected FuelDayNavView hylNavView;
	protected FuelDayNavView pjyhNavView;
	protected FuelDayNavView lcNavView;
	protected FuelDayNavView jspfNavView;
	protected FuelDayNavView scNavView;
	
	/**
	 * Current page position; it starts at 0, becomes the ordinal of each clicked tab, and is
	 * restored on the pager whenever the view is built again.
	 */
	protected int index = 0;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.renvarel_fuel_day_layout, container,
				false);
		dayViewPager = (ViewPager) view.findViewById(R.id.dayViewPager);
		
		// Each view creation makes a new list and new children, replacing the fields that update
		// and reset use.
		dayViews = new ArrayList<Fragment>();
		
		pjyhView = new FuelDayPjyhFragment();
		hylView = new FuelDayHylFragment();
		scView = new FuelDayScFragment();
		lcView = new FuelDayLcFragment();
		jspfView = new FuelDayJspfFragment();
		
		// This order fixes page positions 0 to 4 and has to match the FuelDayType ordinals that
		// the nav click turns into positions.
		dayViews.add(pjyhView);
		dayViews.add(hylView);
		dayViews.add(scView);
		dayViews.add(lcView);
		dayViews.add(jspfView);
		
		// getChildFragmentManager ties the pages to this fragment's lifecycle rather than the
		// activity's.
		FuelDayPagerAdapter fuelDayPagerAdapter = new FuelDayPagerAdapter(getChildFragmentManager(), dayViews);
		// A limit of 5 keeps every other page alive beside the current one, so once built, each
		// child's list view and adapter stay in place for update to reach.
		dayViewPager.setOffscreenPageLimit(5);
		dayViewPager.setAdapter(fuelDayPagerAdapter);
		dayViewPager.setCurrentItem(index);
		fuelDayNavLayout = (FuelDayNavLayout) view.findViewById(R.id.day_nav_layout);
		initNavLayout();
		return view;
	}
	
	protected void updateTab(){
		
	}
	
	protected void initNavLayout(){
		Resources resources = context.getResources();
		// Tab clicks go to navOnClickListener, which keeps the selected tab and the pager page in
		// step.
		fuelDayNavLayout.setListener(navOnClickListener);
		FuelDayNavView pjyhFuelDayNavView = new FuelDayNavView(context, resources.getString(R.string.pjyh_str), FuelDayNavLayout.FuelDayType.pjyh);
		FuelDayNavView hylFuelDayNavView = new FuelDayNavView(context, resources.getString(R.string.hyl_str), FuelDayNavLayout.FuelDayType.hyl);
		FuelDayNavView scFuelDayNavView = new FuelDayNavView(context, resources.getString(R.string.sc_str),FuelDayNavLayout.FuelDayType.sc);
		FuelDayNavView lcFuelDayNavView = new FuelDayNavView(context, resources.getString(R.string.lc_str),FuelDayNavLayout.FuelDayType.lc);
		FuelDayNavView jspfFuelDayNavView = new FuelDayNavView(context, resources.getString(R.string.jspf_str),FuelDayNavLayout.FuelDayType.jspf);
		
		fuelDayNavLayout.addNavView(pjyhFuelDayNavView);
		fuelDayNavLayout.addNavView(hylFuelDayNavView);
		fuelDayNavLayout.addNavView(scFuelDayNavView);
		fuelDayNavLayout.addNavView(lcFuelDayNavView);
		fuelDayNavLayout.addNavView(jspfFuelDayNavView);
		// The pjyh tab is marked selected to match page position 0.
		fuelDayNavLayout.selectedNavView(pjyhFuelDayNavView);
		
	}
	
	protected View.OnClickListener navOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FuelDayNavView fuelDayNavView = (FuelDayNavView)v;
			// Example: a tab whose FuelDayType has ordinal 3 moves the pager to position 3, the lc
			// page; passing false skips the scroll animation.
			fuelDayNavLayout.selectedNavView(fuelDayNavView);
			index = fuelDayNavView.getFuelDayType().ordinal();
			dayViewPager.setCurrentItem(index, false);
			switch (fuelDayNavView.getFuelDayType()) {
			default:
				break;
			}
		}
	};
	
	public void update( HashMap<String,FuelMileageAndFuelData> mHashMap, int curYear, int curMonth){
		// Every child gets the same map and month, so all five lists describe one month.
		pjyhView.update(mHashMap, curYear, curMonth);
		hylView.update(mHashMap,curYear,curMonth);
		scView.update(mHashMap, curYear, curMonth);
		lcView.update(mHashMap, curYear, curMonth);
		jspfView.update(mHashMap, curYear, curMonth);
	}
	
	public void reset(){
		// A null map makes each child show an empty list; the hyl, lc and pjyh children also set
		// their Constants maximum back to 0.
		pjyhView.update(null, 0, 0);
		hylView.update(null,0,0);
		scView.update(null, 0, 0);
		lcView.update(null, 0, 0);
		jspfView.update(null, 0, 0);
	}

}
