/*
 * Holds one fault-code record: the code, name and display time that FaultsAdapter shows, plus an
 * occurrence time string. getTime turns that string into epoch milliseconds through
 * Utils.getTimeStamp.
 */
package com.renvarel.model;

import com.renvarel.util.Utils;

/**
 * 故障码记录
 */
public class Fault {
	private String id;
	private String faultCode;
	private String faultName;
	/** 故障发生时间 yyyy-MM-dd HH:mm:ss */
	private String faultOccurTime;
	/** 从数据库读出的故障时间 */
	private String faultTime;
	private String user;

	public Fault() {
	}

	/**
	 * Only this constructor sets user, and there is no setter, so the no-argument form leaves it
	 * null.
	 */
	public Fault(String user) {
		this.user = user;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

	public String getFaultName() {
		return faultName;
	}

	public void setFaultName(String faultName) {
		this.faultName = faultName;
	}

	public String getFaultOccurTime() {
		return faultOccurTime;
	}

	public void setFaultOccurTime(String faultOccurTime) {
		this.faultOccurTime = faultOccurTime;
	}

	public String getFaultTime() {
		return faultTime;
	}

	public void setFaultTime(String faultTime) {
		this.faultTime = faultTime;
	}

	public String getUser() {
		return user;
	}

	/**
	 * 发生时间的毫秒数，无法解析时为0
	 */
	public long getTime() {
		// A null time returns 0 without parsing; an unparsable one also gives 0, because
		// getTimeStamp catches the ParseException.
		return faultOccurTime == null ? 0 : Utils.getTimeStamp(faultOccurTime);
	}
}
