package com.renvarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** The pages of the per-day fuel lists; the same paging as FuelNavPagerAdapter's. */
public class FuelDayPagerAdapter extends FuelNavPagerAdapter {

	/**
	 * Adds nothing; the fragments are paged in list order.
	 */
	public FuelDayPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
