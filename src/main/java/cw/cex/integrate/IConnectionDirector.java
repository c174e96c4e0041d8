/*
 * Declares the contract for one connection director per CEX number. It defines constants for start
 * modes, rescue confirmations, business types, connection states and alarm types. Its methods
 * configure, start and stop a connection, query vehicle, insurance and service data, send requests
 * that take receiver callbacks, and register alarm receivers and state listeners. CEXContext keeps
 * one instance per number in a map and creates a ConnectionDirector for any number it lacks;
 * getConnectionState reports one of the STATE_ values below.
 */
package cw.cex.integrate;

import android.app.Activity;

import cw.cex.data.IChangePasswordReceiver;
import cw.cex.data.receiver.IAlarmReceiver;
import cw.cex.data.receiver.ISetParameterReceiver;
import cw.cex.data.receiver.IUserRegisterReceiver;

// CEX 连接管理器接口。用于管理CEX的连接状态、与服务器的通讯，以及其他各类型业务服务发起
public interface IConnectionDirector {

	/**
	 * Values for setStartType.
	 */
	public final static int START_TYPE_DEFAULT = 0;	// 缺省启动方式
	public final static int START_TYPE_USER_REGISTER = 1; // 用户注册方式启动
	
	/**
	 * Values for the confirmType argument of requestServerRescueConfirm, from 0 to 2.
	 */
	public final static int RESCUE_CONFIRM_CANCEL = 0; // 取消救援调度
	public final static int RESCUE_CONFIRM_OK = 1; // 确认救援调度
	public final static int RESCUE_CONFIRM_AUTO = 2; // 暂无选择，由服务断处理	
	
	/**
	 * Numbered 1 to 5 to match the bussinessType codes listed for BusinessRecordREQ.
	 */
	public final static int BUSSINESS_ROAD_SIDE_RESCUE = 1;		// 道路救援服务
	public final static int BUSSINESS_NAVI_SERVICE = 2;			// 导航服务
	public final static int BUSSINESS_INSURANCE_CONSULT = 3;	// 保险咨询服务
	public final static int BUSSINESS_QUERY_SUROUNDING = 4;		// 周边查询服务
	public final static int BUSSINESS_RESERVE_SERVICE = 5;		// 预约服务
	
	/**
	 * Nine distinct states from 1 to 9; listeners get them as the newState and oldState arguments
	 * of OnConnectionStateChanged.
	 */
	public final static int STATE_INITIAL = 1;			// 初始状态
	public final static int STATE_LOGIN_OK = 2;			// 登录通讯工作正常
	public final static int STATE_LOGIN_ERR_NORESPONSE = 3; // 登录异常，网络无响应
	public final static int STATE_LOGIN_ERR_USER_PASS = 4;  // 帐号密码错误
	public final static int STATE_NETWORK_ERR = 5;     // 登录通讯异常
	public final static int STATE_STARTED = 6;		// 已经开始登录尝试
	public final static int STATE_STOPPED = 7;		// 已经停止登录尝试
	public final static int STATE_ALREADY_LOGIN = 8;		// 当前状态为已经登录
	public final static int STATE_LOGIN_FAILED = 9;			// 当前状态为登录失败
	
	// 硬件报警类型
	public final static int NMS_DEV_OFFLINE = 0x200;			// 设备下线
	/**
	 * With NMS_DEV_OFFLINE, these alarm codes and the two after them are each a distinct power of
	 * two from 0x80 to 0x8000, so no two share a bit.
	 */
	public final static int NMS_COOLANT_HIGH = 0x400; 			// 发动机温度过高
	public final static int NMS_BATTERY_LOW = 0x800;			// 电瓶电压过低
	public final static int NMS_VEHICLE_BREAKDOWN = 0x1000;		// 车机故障
	public final static int NMS_CRASH_ALARM = 0x2000;			// 碰撞报警
	public final static int NMS_CAR_VIBRATION = 0x4000;			// 车辆震动
	public final static int NMS_START_ALARM = 0x8000;			// 车辆启动报警
	// 驾驶异常行爲报警
	public final static int NMS_DRIVING_BEHAVIOUR = 0x100;		// 驾驶行爲报警
	/**
	 * Same power-of-two scheme as the hardware alarm codes, at the lowest bit in the set.
	 */
	public final static int NMS_TEXT_MSG_NOTIFY = 0x80;			// 文本短信通知
	
	// 初始化CEX
	public int createConnectionDirector();
	// 设置CEX
	public void setCexNumber(String userName);
	public void setUserName(String userName);
	public void setPassword(String password);
	// 配置CEX相关
	public String getCexNumber();
	public boolean deleteConnectionDirector();
	public String getDriverName();
	public int getSessionID();
	public String getVehicleSerialNumber();
	public String getAssociatedCEXNumber();
	public String getDepartmentID();
	public void setServerAddress(String address, int port);
	public  void setSessionID(int m_SessionID);
	// 启动/停止CEX
	public boolean start();
	public boolean stop();
	public int getConnectionState();
	public void setStartType(int startType);
	//登录验证失败时的错误码
	public short getLoginFailedCode();
	/**
	 * Takes the session ID as an argument, while setSessionID and getSessionID keep the director's
	 * own copy.
	 */
	public boolean reLogin(int sessionID);
	
	// 业务交互
	public boolean requestUserRegister(IUserRegisterReceiver receiver, String deviceID, String ICCID);
	public boolean requestServerRescueConfirm(int confirmType);
	public boolean requestServerChangePassword(IChangePasswordReceiver receiver, String  oldPassword, String newPassword);//修改密码
	public void requestCancelChangePassword(IChangePasswordReceiver receiver);
	/**
	 * Parameters travel as KeyValuePair items, the type CEXContext callers also use for preference
	 * entries.
	 */
	public boolean requestServerSetParameter(ISetParameterReceiver receiver, KeyValuePair[] parameters);
	
	// 获得CEX硬件相关参数
	public double getTotalMileage();	// 总里程
	public double getTotalFuelComsumption(); // 总耗油
	
	public double GetNextMaintenanceMileage();	// 距离下次保养的里程
	public String GetNextMaintenanceDate();	// 距离下次保养的时间
	
	public String GetCarAnnualExamDate(); //  检车到期日期
	public String GetInsuranceExpireDate(); // 保险到期日期
	
	public float getFuelCorrectionFactor(); //耗油量修正系数
	public float getMileageCorrectionFactor(); //里程数修正系数
	
	//保险信息
	public String getInsuranceSellingNumber();
	public String getInsuranceReportNumber();
	
	//获取服务中心号码
	public String getServiceCenterNumber();
	public String getNewsWebserviceURL();
	// 获取各个业务明细的URL
	public String getRescueServiceDetailURL();
	public String getSubCenterID();
	
	/**
	 * 设置是否接收通知
	 * @param msgType 消息类型
	 *        onOffFlag 是否接收
	 * @return bool 
	 */
	public boolean setNotifyMsgSwitch(int msgType, boolean onOffFlag);
	/**
	 * 获取是否接收通知开关
	 * @param msgType 消息类型
	 * @return 接收开关
	 */
	public boolean getNotifyMsgSwitch(int msgType);
	
	// 业务交互接口
	/**
	 * 
	 * @param bussinessType COMMON_BUSINESS_ROADSIDERESCUE = 1(道路救援),COMMON_BUSINESS_NAVI = 2(导航),COMMON_BUSINESS_INSURANCE = 3(车险), QUERY_SUROUNDING = 4(周边查询), RESERVE_SERVICE=5(预约服务)
	 */
	public int BusinessRecordREQ(short bussinessType);
	
	// 事件传递
	public boolean addAlarmReceiver(IAlarmReceiver alarmReceiver);
	/**
	 * Counterpart of addAlarmReceiver; the boolean result mirrors the add method's.
	 */
	public boolean removeAlarmReceiver(IAlarmReceiver alarmReceiver);
	
	// Listener处理
	public boolean addConnectionDirectorListener(IConnectionDirectorListener listener);	
	public boolean removeConnectionDirectorListener(IConnectionDirectorListener listener);	
	
	// 界面放入中心界面Activity
	public void setMainActivity(Activity activity);
}
