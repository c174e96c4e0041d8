/*
 * Tab for FuelDayNavLayout: a centred TextView with the given text, black on white, sized from a
 * dimension resource, and carrying a FuelDayType that click handlers can read back.
 */
package com.renvarel.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.ui.FuelDayNavLayout.FuelDayType;

public class FuelDayNavView extends TextView {

	protected FuelDayType fuelDayType;

	public FuelDayNavView(Context context,String txt,FuelDayType fuelDayType) {
		super(context);
		this.fuelDayType = fuelDayType;
		this.setText(txt);
		Resources resources=context.getResources();
		// Starts black, but FuelDayNavLayout.selectedNavView later gives every tab the color_title
		// colour.
		this.setTextColor(Color.BLACK);
		this.setBackgroundColor(Color.WHITE);
		// The dimension is already in pixels, so it is set as pixels.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.fuel_day_nav_txt_size));
		this.setGravity(Gravity.CENTER);
	}

	public FuelDayType getFuelDayType() {
		return fuelDayType;
	}

	

}
