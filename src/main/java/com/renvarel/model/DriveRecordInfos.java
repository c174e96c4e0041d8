/*
 * Pairs an int grade with a list of drive records that starts empty.
 */
package com.renvarel.model;

import java.util.ArrayList;
import java.util.List;

public class DriveRecordInfos {
	public int grade;
	public List<DriveRecord> driveRecords = new ArrayList<DriveRecord>();
}
