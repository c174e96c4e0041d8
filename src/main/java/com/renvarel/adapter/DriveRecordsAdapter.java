/*
 * Shows drive records as clickable rows. getView fills a recycled or inflated row from the record
 * at that position, tags the row with the record, and forwards a click to the DriveRecordsListener
 * given at construction. update replaces the list reference and calls notifyDataSetChanged, so the
 * list view rebinds its rows from the new data.
 */
package com.renvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.listener.DriveRecordsListener;
import com.renvarel.model.DriveRecord;
import com.renvarel.util.Utils;

import cw.cex.ui.util.TimeTool;

import java.util.List;

public class DriveRecordsAdapter extends BaseAdapter{

	private Context context;
	
	private List<DriveRecord> driveRecords;
	
	private DriveRecordsListener listener;
	
	public DriveRecordsAdapter(Context context,List<DriveRecord> driveRecords,DriveRecordsListener listener){
		this.context=context;
		this.driveRecords=driveRecords;
		this.listener=listener;
	}
	
	@Override
	public int getCount() {
		return driveRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.renvarel_driverecords_list_item, null);
		}
		
		DriveRecord driveRecord = driveRecords.get(position);
		
		// The start time is converted to local time before it is split, and only the second
		// element of the returned array is shown.
		String[] dateAndTime = Utils.getDateAndTime(TimeTool.parseToLocal(driveRecord.startTime));
		
		TextView time = (TextView) convertView.findViewById(R.id.time);
		time.setText(dateAndTime[1]);
		
		TextView from = (TextView) convertView.findViewById(R.id.from);
		from.setText(driveRecord.formAddress);
		// A TextView ellipsized as marquee scrolls only while selected, so this call lets long
		// addresses scroll.
		from.setSelected(true);
		
		TextView to = (TextView) convertView.findViewById(R.id.to);
		to.setText(driveRecord.toAddress);
		to.setSelected(true);
		
		TextView info = (TextView) convertView.findViewById(R.id.drive_info);
		// For mileage 12, carTime 25 and fuel 1.5, this reads 12km/25分钟/1.5L油.
		info.setText(driveRecord.mileage + "km/" + driveRecord.carTime + "分钟" + "/" + driveRecord.fuel	+ "L油");
		
		// The click handler reads the record back from the tag rather than from a captured
		// variable, so a recycled row reports the record of its latest bind.
		convertView.setTag(driveRecord);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DriveRecord driveRecord = (DriveRecord) v.getTag();
				listener.onDriveRecordClicked(driveRecord);
			}
		});
		
		return convertView;
	}
	
	public void update(List<DriveRecord> driveRecords){
		this.driveRecords=driveRecords;
		this.notifyDataSetChanged();
	}
	
	

}
