/*
 * Shows an inflated date-picker layout as a full-width popup at content height, and lets callers
 * attach click handlers to its cancel, confirm and today buttons. The picked date is read back
 * from the same DatePicker, either as separate fields or as one formatted string.
 */
package cw.cex.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.pelberix.cex.base.R;

import java.util.Locale;

/** Bottom popup with a date picker and cancel / confirm / today buttons. */
public class DatePickerPopWindow extends PopupWindow {
    private final View mView;
    private final DatePicker mDatePicker;

    public DatePickerPopWindow(Context context) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.datepicker_window, null);
        mDatePicker = (DatePicker) mView.findViewById(R.id.timePicker1);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key input while shown; ColorDrawable(0) gives it a fully
        // transparent background.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setCancle(View.OnClickListener listener) {
        mView.findViewById(R.id.btn_datetime_cancel).setOnClickListener(listener);
    }

    public void setSelect(View.OnClickListener listener) {
        mView.findViewById(R.id.btn_datetime_sure).setOnClickListener(listener);
    }

    public void setBtnNowListener(View.OnClickListener listener) {
        mView.findViewById(R.id.btn_now).setOnClickListener(listener);
    }

    /** Leaves only year and month to pick. */
    public void hideDay() {
        // The day spinner has no public id, so its id is looked up by name in the android package;
        // when the lookup or the find fails, nothing is hidden.
        View day = mDatePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null)
            day.setVisibility(View.GONE);
    }

    /** The picked date as "yyyy-MM-dd". */
    public String getYMD() {
        // Zero-pads each field; year 987, month 3, day 5 gives "0987-03-05".
        return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth(), getDays());
    }

    public int getYear() {
        return mDatePicker.getYear();
    }

    /** 1-based month. */
    public int getMonth() {
        return mDatePicker.getMonth() + 1;
    }

    public int getDays() {
        return mDatePicker.getDayOfMonth();
    }
}
