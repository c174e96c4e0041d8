/*
 * Byte codes for vehicle alarm kinds, stored in AlarmData.alarmType. Only constants are declared,
 * and the codes are not contiguous: 0x03, 0x07, 0x08 and 0x11 are not assigned here.
 */
package cw.cex.data;

public class AlarmType {

	public static final byte OVERSPEED_ALARM 			= 0x00;	//超速报警
	public static final byte TIRED_DRIVE_ALARM 			= 0x01;	//疲劳驾驶报警
	public static final byte FOTIFY_ALARM 				= 0x02;	//预警
	public static final byte SLOW_DOWM_ALARM 			= 0x04; //急减速报警
	public static final byte SPEED_UP_ALARM 			= 0x05; //急加速报警
	public static final byte SUDDEN_TURN_ALARM 			= 0x06; //急转弯报警
	public static final byte HIGH_ROTATION_ALARM 		= 0x09; //高转速报警
	/**
	 * Hexadecimal, so this is 16 rather than 10, and 0x12 is 18.
	 */
	public static final byte SPEED_MISMATCH_ALARM 		= 0x10;	//速度不一致
	public static final byte IDLING_ALARM			 	= 0x12;	//怠速报警
	public static final byte BLACK_OUT_ALARM	 		= 0x13;	//熄火报警
	public static final byte BATTERY_LOW				= 0x1C; //电池电量低
	public static final byte COOLANT_HIGH				= 0x1D; //冷却液过高
	public static final byte VEHICLE_BREAKDOWN			= 0x1E; //车辆故障
}
