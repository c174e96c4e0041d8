/*
 * Serializable holder for one alarm record: an int id, an int read flag, the user number, an int
 * alarm type code and the fix time kept as text. The fields are public and also have getters and
 * setters, so both routes read and write the same values.
 */
package com.rallerex.module.entity;

import java.io.Serializable;

public class AlarmInfo implements Serializable{
	/**
	 * A fixed serial version keeps the stored class identity stable when the class is recompiled,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public int id;
	public int isRead;
	public String userNumber;
	public int alarm_type;
	public String fixTime;
	
	public AlarmInfo() {
		super();
	}
	public AlarmInfo(int id, int isRead, String userNumber, int alarm_type,
			String fixTime) {
		super();
		this.id = id;
		this.isRead = isRead;
		this.userNumber = userNumber;
		this.alarm_type = alarm_type;
		this.fixTime = fixTime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public String getUserNumber() {
		return userNumber;
	}
	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}
	public int getAlarm_type() {
		return alarm_type;
	}
	public void setAlarm_type(int alarm_type) {
		this.alarm_type = alarm_type;
	}
	public String getFixTime() {
		return fixTime;
	}
	public void setFixTime(String fixTime) {
		this.fixTime = fixTime;
	}
	
	
}
