/*
 * Row of equal-width FuelDayNavView tabs. addNavView adds each tab, gives it weight 1 with zero
 * width, full height and 2px margins, attaches the stored click listener and records the tab.
 * selectedNavView turns every recorded tab white and gives the chosen tab the base background
 * colour. setListener must be called before the tabs are added, because the listener is attached
 * only at add time.
 */
package com.renvarel.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.pelberix.cex.base.R;

import java.util.ArrayList;
import java.util.List;

public class FuelDayNavLayout extends LinearLayout {
	
	/**
	 * Type tag each tab carries, which click handlers read back through
	 * FuelDayNavView.getFuelDayType.
	 */
	public enum FuelDayType{
		pjyh,hyl,sc,lc,jspf
	}
	
	protected OnClickListener listener;
	protected List<FuelDayNavView> fuelDayNavViews = new ArrayList<FuelDayNavView>();
	protected Context context;
	
	public FuelDayNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	public void addNavView(FuelDayNavView fuelDayNavView){
		addView(fuelDayNavView);
		// Taken after addView, when the layout has given the new view LinearLayout params, because
		// a newly built view has none before then.
		LinearLayout.LayoutParams layoutParams = (LayoutParams) fuelDayNavView.getLayoutParams();
		layoutParams.weight=1;
		layoutParams.width=0;
		layoutParams.height=LayoutParams.MATCH_PARENT;
		layoutParams.gravity=Gravity.CENTER;
		layoutParams.leftMargin=2;
		layoutParams.rightMargin=2;
		layoutParams.topMargin=2;
		
		if(listener!=null){			
			fuelDayNavView.setOnClickListener(listener);
		}
		fuelDayNavViews.add(fuelDayNavView);
	}
	
	/**
	 * Every tab gets the same text colour, so only the background marks which one is selected.
	 */
	public void selectedNavView(FuelDayNavView selectedView){
		Resources resources = context.getResources();
		for (FuelDayNavView fuelDayNavView : fuelDayNavViews) {
			fuelDayNavView.setTextColor(resources.getColor(R.color.color_title));
			fuelDayNavView.setBackgroundColor(Color.WHITE);
		}
		
		selectedView.setTextColor(resources.getColor(R.color.color_title));
		selectedView.setBackgroundColor(resources.getColor(R.color.base_bg_color));
	}

}
