/*
 * Mutable record of one vehicle alarm: user, alarm code, ACC state, alarm time and priority. The
 * fields are public and also have getters and setters, so either style of access changes the same
 * value.
 */
package cw.cex.data;

public class AlarmData {
	/**
	 * 用户名
	 */
	public String username;
	
	/**
	 * 报警类型，参考AlarmType
	 */
	public byte alarmType;
	
	/**
	 * ACC开关状态，true开启，false关闭
	 */
	public boolean accStatus;
	
	/**
	 * 车辆报警时间
	 */
	public String fixTime;
	
	/**
	 * 报警优先级
	 */
	public int priority;
	
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public AlarmData(){
		
	}

	/**
	 * Sets every field except priority, which stays 0 until setPriority is called.
	 */
	public AlarmData(String username,byte alarmType, boolean accStatus,
			String fixTime) {
		super();
		this.username = username;
		this.alarmType = alarmType;
		this.accStatus = accStatus;
		this.fixTime = fixTime;
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Holds one of the byte codes declared in AlarmType; no range check is made on set.
	 */
	public byte getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(byte alarmType) {
		this.alarmType = alarmType;
	}
	public boolean getAccStatus() {
		return accStatus;
	}
	public void setAccStatus(boolean accStatus) {
		this.accStatus = accStatus;
	}
	public String getFixTime() {
		return fixTime;
	}
	public void setFixTime(String fixTime) {
		this.fixTime = fixTime;
	}
	
}
