/*
 * Receives car alarms and server text messages from the shared connection director for as long as
 * the service exists, and turns them into sounds, stored records and status-bar notices. onCreate
 * fetches the DAO that later saves records, then registers the service as alarm receiver and
 * connection listener. onDestroy undoes both registrations and clears the alarm manager's list.
 * onReceivedCarAlarm routes each alarm type to a sound, to addMsgControl plus the alarm manager,
 * or to addMsgControl plus noticeMessage. Bound clients reach the running instance through
 * MyBinder.
 */
package com.rallerex.module.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelberix.cex.base.R;
import com.rallerex.module.db.AlarmDao;
import com.rallerex.module.entity.AlarmInfo;
import com.rallerex.module.entity.SystemInfo;
import com.rallerex.module.home.MessageControlActivity;

import cw.cex.data.AlarmData;
import cw.cex.data.receiver.IAlarmReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.IConnectionDirectorListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmService extends Service implements IAlarmReceiver,IConnectionDirectorListener{
	MediaPlayer player=null;
	/** Each alarm sound's player is released once it has played to the end. */
	private final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	/**
	 * Read once when the service object is built; addMsgControl and addMsgSystem fetch the current
	 * number again at save time rather than using this field.
	 */
	public String userLoginNumber=CEXContext.getCurrentCexNumber();
    private final IBinder binder=new MyBinder();
    MyBinder mybinder=new MyBinder(); 
    /**
     * Set in onCreate; the save methods depend on onCreate having run first, since they call it
     * without a null check.
     */
    public AlarmDao dao;
    
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		// The DAO is fetched before the registrations, so an alarm or message arriving right after
		// registering already finds it set.
		dao=CEXContext.getAlarmDao(this);
		CEXContext.getConnectionDirector().addAlarmReceiver(this);
		CEXContext.getConnectionDirector().addConnectionDirectorListener(this);
		super.onCreate();
	}
	
	
	@Override
	public void onDestroy() {
		System.out.println("-----------AlarmService onDestroy");
		// Drops the alarms collected in the shared alarm manager, then unregisters both callbacks
		// so the director stops calling into a destroyed service.
		CEXContext.getAlarmManage().getAlarmList().clear();
		CEXContext.getConnectionDirector().removeAlarmReceiver(this);
		CEXContext.getConnectionDirector().removeConnectionDirectorListener(this);
		super.onDestroy();
	}
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onReceivedCarAlarm(AlarmData e) {
		Log.i("lxh", "----------------收到报警,类型："+e.getAlarmType());
		byte alarmType=e.getAlarmType();
		// Types 0x00, 0x01, 0x04, 0x05, 0x06 and 0x17 only play a sound; 0x02 is stored and handed
		// to the alarm manager; 0x1C, 0x1D and 0x1E are stored and shown as a notification; any
		// other type is ignored.
		switch (alarmType) {
		case 0x00://超速报警
			// Each sound alarm replaces the player field; the previous player releases itself when done.
			player = MediaPlayer.create(this.getApplicationContext(), R.raw.overspeedalarm);
			player.setOnCompletionListener(releaseWhenDone);
			player.start();
			break;
		case 0x01://疲劳驾驶
			player = MediaPlayer.create(this.getApplicationContext(), R.raw.fatiguedrivingalarm);
			player.setOnCompletionListener(releaseWhenDone);
			player.start();
			break;
			//震动报警1，启动2
		case 0x02:
			addMsgControl(e);
			// The priority is set after the record is saved, so only the object passed to the
			// alarm manager carries it; addMsgControl does not read it.
			e.setPriority(1);
			CEXContext.getAlarmManage().receivedAlarm(e);//震动报警
			break;
		case 0x05://急加速 	
			player = MediaPlayer.create(this.getApplicationContext(), R.raw.speedupalarm);
			player.setOnCompletionListener(releaseWhenDone);
			player.start();
			break;	
		case 0x04://急刹车
			player = MediaPlayer.create(this.getApplicationContext(), R.raw.sloweddownalarm);
			player.setOnCompletionListener(releaseWhenDone);
			player.start();
			break;	
			
		case 0x06://急转弯  
			player = MediaPlayer.create(this.getApplicationContext(), R.raw.quickturnalarm);
			player.setOnCompletionListener(releaseWhenDone);
			player.start();
			break;	
			
		case 0x17://瞬间减速
			player = MediaPlayer.create(this.getApplicationContext(), R.raw.braking_alarm);
			player.setOnCompletionListener(releaseWhenDone);
			player.start();
			break;	
			
		case 0x1C://低电压
			addMsgControl(e);
			noticeMessage(getResources().getString(R.string.BATTERY_LOW_detail));
			break;
			
		case 0x1D://冷却液过高 
			addMsgControl(e);
			noticeMessage(this.getResources().getString(R.string.COOLANT_HIGH_detial));
			break;

		case 0x1E://故障警告
			addMsgControl(e);
			noticeMessage(this.getResources().getString(R.string.VEHICLE_BREAKDOWN_detial));
			break;
		default:
			break;
		}
	}
	@Override
	public void OnReceivedServerMessage(IConnectionDirector director, String msgContent, int type) {
		// Null and empty messages are dropped; any other text is stored as an unread system
		// message stamped with the current time.
		if(msgContent!=null&&!msgContent.equals("")){
			addMsgSystem(msgContent);
		}
	}
	public void addMsgControl(AlarmData e){
		System.out.println("-----------添加报警信息");
		// The stored alarm_type is 1 when ACC is on and 2 when off, then overridden by 3, 4 or 5
		// for types 0x1C, 0x1D and 0x1E; for example a 0x02 alarm with ACC off is saved as 2, a
		// 0x1D alarm always as 4.
		AlarmInfo info=new AlarmInfo();
		info.setIsRead(0);
		if(e.getAccStatus()){
			info.setAlarm_type(1);
		}else{
			info.setAlarm_type(2);
		}
		if(e.getAlarmType()==0x1C){//低电压
			info.setAlarm_type(3);
		}
		if(e.getAlarmType()==0x1D){//冷却液过高 
			info.setAlarm_type(4);
		}
		if(e.getAlarmType()==0x1E){//故障警告
			info.setAlarm_type(5);
		}
		info.setUserNumber(CEXContext.getCurrentCexNumber());
		info.setFixTime(e.getFixTime());
		dao.saveMonitorMsg(info);
	}
	
	public void addMsgSystem(String msg) {
		SystemInfo info = new SystemInfo();
		info.setIsRead(0);
		info.setUserNumber(CEXContext.getCurrentCexNumber());
		info.setAddTime(GetDate(new Date()));
		info.setSystemMsg(msg);
		dao.saveSystemMsg(info);
	}
	
	public String GetDate(Date date) {
		// Formats as year-month-day hour:minute:second in the default locale; a new formatter per
		// call means no SimpleDateFormat instance, which is not thread-safe, is shared between
		// callers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(date);
	}
	
	private void noticeMessage(String message){
		Intent i = new Intent();  
		i.setClass(this,MessageControlActivity.class);  
		// NEW_TASK is needed because the activity is started from a service context rather than an
		// activity; CLEAR_TOP brings an existing MessageControlActivity to the top instead of
		// stacking another.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK     
		                | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notice; newer
		// Android releases require a mutability flag such as FLAG_IMMUTABLE on pending intents.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 1,  
		                i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
		NotificationCompat.Builder ncb = new NotificationCompat.Builder(this);
		ncb.setAutoCancel(true); 
		ncb.setContentIntent(contentIntent);
		ncb.setDefaults(Notification.DEFAULT_ALL); 
		ncb.setSmallIcon(R.drawable.ic_launcher);  
		String brandName = getResources().getString(R.string.app_name);
		String ticker = getResources().getString(R.string.infomanager_notice);
		// The ticker resource is a format string whose placeholder receives the app name.
		ticker = String.format(ticker, brandName);
		ncb.setTicker(ticker); 
		ncb.setContentText(message); 
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = ncb.build();
		// From Android O a notification needs a channel: the "alarm" channel is created, and
		// repeating this for an existing channel does not replace it; the built notification is
		// then rebuilt with that channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("alarm", brandName, NotificationManager.IMPORTANCE_HIGH));
			notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("alarm").build();
		}
		// The fixed id 1 makes each new notice replace the previous one rather than adding
		// another.
		notificationManager.notify(1, notification); 
	}
	
	/**
	 * State changes are not acted on; of this listener's callbacks, only the server message one
	 * does anything.
	 */
	@Override
	public void OnConnectionStateChanged(IConnectionDirector director, int newState, int oldState) {
		
	}
	/**
	 * Returned from onBind, so a client in the same process can call getService and use the
	 * running instance directly.
	 */
	public class MyBinder extends Binder{
		public AlarmService getService(){
			return AlarmService.this;
		}
	}
}
