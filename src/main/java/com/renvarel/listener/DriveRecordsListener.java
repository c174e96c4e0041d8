/*
 * Callback that receives the DriveRecord whose entry was clicked.
 */
package com.renvarel.listener;

import com.renvarel.model.DriveRecord;

public interface DriveRecordsListener {
	public void onDriveRecordClicked(DriveRecord driveRecord);
}
