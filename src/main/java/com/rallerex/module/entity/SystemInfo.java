/*
 * Serializable holder for one system message record: an int id, an int read flag, the time it was
 * added and the user number as text, and the message body. All fields are private and are read and
 * written only through the getters, setters and the full constructor.
 */
package com.rallerex.module.entity;

import java.io.Serializable;

public class SystemInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private int sid;
	private int isRead;
	private String addTime;
	private String userNumber;
	private String systemMsg;
	
	
	public SystemInfo() {
		super();
	}
	public SystemInfo(int sid, int isRead, String addTime, String userNumber,
			String systemMsg) {
		super();
		this.sid = sid;
		this.isRead = isRead;
		this.addTime = addTime;
		this.userNumber = userNumber;
		this.systemMsg = systemMsg;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getUserNumber() {
		return userNumber;
	}
	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}
	public String getSystemMsg() {
		return systemMsg;
	}
	public void setSystemMsg(String systemMsg) {
		this.systemMsg = systemMsg;
	}
	
	
}
