/*
 * Connects the app to a native protocol library and turns what that library reports into Java
 * callbacks. A ReceiverWorker thread polls the library for received protocol messages and for
 * connection-state pairs. It appends each one to a concurrent deque and posts this object to the
 * main looper once per item; run() then takes one item off the front and routes a state pair to
 * every IConnectionDirectorListener, or a message to OnReceivedData. OnReceivedData picks a
 * handler by command word and hands the message, sometimes after decoding it, to a single receiver
 * slot. Each request method fills the matching slot before sending, so a response reaches whoever
 * asked last, while getters, setters and connection control pass straight through to native
 * methods.
 */
package cw.cex.logical;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cw.cex.data.AlarmData;
import cw.cex.data.IChangePasswordReceiver;
import cw.cex.data.IDrivingBehaviorOptimizationReceiver;
import cw.cex.data.IFaultCodeReceiver;
import cw.cex.data.IMaintainFortifyReceiver;
import cw.cex.data.IPreference;
import cw.cex.data.IProtocolHelper;
import cw.cex.data.MFSpeedFuelPairData;
import cw.cex.data.MFSpeedTimePairData;
import cw.cex.data.MileageFuelForDayData;
import cw.cex.data.receiver.IAlarmReceiver;
import cw.cex.data.receiver.IAppCarCoordinateReceiver;
import cw.cex.data.receiver.IBindDeviceReceiver;
import cw.cex.data.receiver.IDeviceStatusReceiver;
import cw.cex.data.receiver.IFeedbackReceiver;
import cw.cex.data.receiver.IGetSMSCodeReceiver;
import cw.cex.data.receiver.IMileageAndFuelDayReceiver;
import cw.cex.data.receiver.IMileageAndFuelMonthReceiver;
import cw.cex.data.receiver.INewsListReceiver;
import cw.cex.data.receiver.IPreferenceReceiver;
import cw.cex.data.receiver.ISetParameterReceiver;
import cw.cex.data.receiver.ITripRecordReceiver;
import cw.cex.data.receiver.IUnBindDeviceReceiver;
import cw.cex.data.receiver.IUserRegisterReceiver;
import cw.cex.data.receiver.IVerifyMSCodeReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.IConnectionDirectorListener;
import cw.cex.integrate.IGlobalConfigListener;
import cw.cex.integrate.KeyValuePair;
import cw.cex.ui.util.TimeTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedDeque;

public class ConnectionDirector implements IProtocolHelper, IConnectionDirector, Runnable, IGlobalConfigListener  {
	 static {
		    // Runs once when the class is initialized; if the library cannot be loaded,
		    // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used, so no
		    // native method below is reached without it.
		    System.loadLibrary("CASP");
		  }
	private static final String TAG = "ConnectionDirector";
	private Thread mDataReceiver;
	private IPreferenceReceiver mIPreferenceReceiver  = null;
    private IMileageAndFuelMonthReceiver mIMileageAndFuelMonthReceiver = null;
    private IMileageAndFuelDayReceiver mIMileageAndFuelDayReceiver = null;
    private IAppCarCoordinateReceiver mIAppCarCoordinateReceiver = null;
    private IFaultCodeReceiver mIFaultCodeReceiver = null;
    private IMaintainFortifyReceiver mIMaintainFortifyReceiver = null;
    private IDrivingBehaviorOptimizationReceiver mIDrivingBehaviorOptimizationReceiver = null;
    private IUserRegisterReceiver mUserRegisterReceiver = null;
    private IVerifyMSCodeReceiver mVerifyMSCodeReceiver = null;
    private IGetSMSCodeReceiver mGetSMSCodeReceiver = null;
    private ITripRecordReceiver mTripRecordReceiver  = null;
    private IChangePasswordReceiver mChangePasswordReceiver = null;
    private ISetParameterReceiver mSetParameterReceiver = null;
    /**
     * Alarm receivers are kept in a list, unlike the single-slot receivers above, so every
     * registered receiver gets each alarm; the list accepts the same receiver twice.
     */
    private LinkedList<IAlarmReceiver> mAlarmReceiverList = null;
    private IFeedbackReceiver mFeedbackReceiver = null;
    private INewsListReceiver mServerGetNewsListReceiver = null;
    private IDeviceStatusReceiver mIDeviceStatusReceiver = null;
    private IBindDeviceReceiver mIBindDeviceReceiver = null;
    private IUnBindDeviceReceiver mIUnBindDeviceReceiver = null;
    
    /** 主界面 */
	private Activity mMainActivity = null;
	/**
	 * Mixed queue of int[2] state pairs and TransferableData messages, written by the worker
	 * thread and by reportState and drained on the main thread one item per run call; the
	 * concurrent deque lets both threads use it without a lock.
	 */
	private ConcurrentLinkedDeque<Object> mDataDeque = new ConcurrentLinkedDeque<Object>();
	/**
	 * Used only for its runtime class: run compares each queued item's class with this array's and
	 * with the next object's to tell state pairs from messages.
	 */
	private int[] mEmptyIntArray = new int[0];
	private TransferableData mEmptyTransData = new TransferableData();
    private int mDirectorID;
    private MediaPlayer mediaPlayer;
    private String naviPlaceName;
    private double navigationLatitude;
    private double navigationLongitude;
    private long systime;
    Handler handler = null;

    /** 重新登录：先停止连接，再设置用户名密码后启动 */
    private Runnable mRunRestartStageOne = null;
    private Runnable mRunRestartStageTwo = null;
    /**
     * Bound to the main looper; it runs this object and the two re-login stages, so queued items
     * are dispatched on the main thread.
     */
    private Handler mHandler = null;
    /**
     * Current polling thread; startBackgroundThread replaces it, and stopBackgroundThread only
     * flags it and never clears the reference.
     */
    private ReceiverWorker mReceiverWorker = null;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    /**
     * stopBackgroundThread is called first so any previous worker is asked to quit before a new
     * one starts.
     */
    public void startBackgroundThread(){
    	stopBackgroundThread();
		mReceiverWorker = new ReceiverWorker();
        if (mReceiverWorker != null) {
        	mReceiverWorker.start();
        }
    }

    /**
     * Asks the worker to leave its loop, then waits at most three times 100 ms, about 300 ms, for
     * it to clear its started flag. It returns after that even if the worker is still inside a
     * native call.
     */
    public void stopBackgroundThread() {
        if (mReceiverWorker != null) {
        	mReceiverWorker.setmIsStopReceiver(true);
            for (int i = 0; (i < 3) && mReceiverWorker.ismIsReceiverStarted() == true; ++i) {
                try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
        }
    }

    /**
     * Polling thread whose two volatile flags are its only link to the rest of the class:
     * mIsStopReceiver is set from outside to end the loop, and mIsReceiverStarted is set by the
     * thread itself so stopBackgroundThread can tell when it has exited.
     */
    private class ReceiverWorker extends Thread {
        private volatile boolean mIsStopReceiver = false;
        private volatile boolean mIsReceiverStarted = false;

		@Override
        public void run() {
            Log.i("CWCEX", "ConnectionDirector doInBackground");
            // stopBackgroundThread only waits while this flag is true, so it is raised before the
            // loop begins.
            setmIsReceiverStarted(true);
            Log.i("CWCEX", "background thread: "+ Thread.currentThread().toString());
            while(ismIsStopReceiver() != true) {
                boolean successflag = false;
                // New objects on each pass, because the filled message or state array is handed to
                // the deque and read later on the main thread; reusing them would let the next
                // native call overwrite an item still waiting in the queue.
                TransferableData data = new TransferableData();
                int[] state = new int[2];
                // Both sources are checked on every pass, so one pass can queue a message and a
                // state pair and post twice.
                if (NativeReceiveData(data) == true) {
                	Log.i("CWCEX", String.format("NativeReceiveData cmdwd:0x%X FD:%d VD:%d", data.getCommandWord(), data.getFixedKVPs().length, data.getVariableKVPs().length));
                    mDataDeque.addLast(data);
                    successflag = true;
                    // One post per queued item keeps posts and items in step, since run removes at
                    // most one item each time it is called.
                    postRunOnMainThread();
                }
                if (NativeReadState(state) == true) {
                	Log.i("CWCEX", "NativeReadState return: " + Arrays.toString(state));
                    mDataDeque.addLast(state);
                    successflag = true;
                    postRunOnMainThread();
                }
                // Sleeps 50 ms only when neither native call produced anything, so the loop polls
                // without pause while data keeps arriving.
                if (successflag == false) {
                    try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
            }
            // Cleared on exit so the wait loop in stopBackgroundThread can end early.
            setmIsReceiverStarted(false);
            Log.i("CWCEX", "ConnectionDirector doInBackground exit");
    	}
		public boolean ismIsStopReceiver() {
			return mIsStopReceiver;
		}
		public void setmIsStopReceiver(boolean mIsStopReceiver) {
			this.mIsStopReceiver = mIsStopReceiver;
		}
		
		public void setmIsReceiverStarted(boolean mIsReceiverStarted) {
			this.mIsReceiverStarted = mIsReceiverStarted;
		}
		public boolean ismIsReceiverStarted() {
			return mIsReceiverStarted;
		}
    }
    /**
     * Main-thread side of the queue, called once per post from the worker or from reportState.
     */
    @Override
    public void run() {
        try {
            if (mDataDeque.size() == 0) {

            } else {
                Object obj = null;
                // getFirst and removeFirst throw NoSuchElementException on an empty deque; the
                // catch below absorbs that case.
                if (mDataDeque.getFirst() != null) {
                    obj = mDataDeque.removeFirst();
                }
                // Anything other than a state pair or a TransferableData is dropped silently.
                if (obj == null ||  obj.getClass() == null || mEmptyIntArray == null || mEmptyTransData == null) {
                } else if (obj.getClass() == mEmptyIntArray.getClass()) {
                    // A state pair is stored as {new state, old state}: index 0 goes to the
                    // listeners as the new state and index 1 as the old one.
                    OnStateChanged(((int[])obj)[0], ((int[])obj)[1]);
                } else if (obj.getClass() == mEmptyTransData.getClass()) {
                    OnReceivedData((TransferableData)obj);
                } else {
                }
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
    }
    /**
     * Skips posting when mHandler is null; the constructor sets it and no shown code clears it, so
     * each queued item gets a post.
     */
    private void postRunOnMainThread() {
        if (mHandler != null) {
            mHandler.post(this);
        }
    }
    /**
     * Queues for the listeners a state that the native library does not report, such as a server
     * host that does not resolve.
     */
    void reportState(int newState) {
        // The present native state is stored as the old state, so listeners see a change from it
        // to newState; with the connection state at 2, reportState(5) queues {5, 2}.
        mDataDeque.addLast(new int[] { newState, getConnectionState() });
        postRunOnMainThread();
    }
	/** 管理Receiver */
	private LinkedList<IConnectionDirectorListener> mIConnectionDirectorListeners;
	
	/**
	 * Device number this director serves; getCexNumber returns it and setCexNumber replaces it.
	 */
	private String cexNumber;

    /**
     * Sets up the listener lists, the main-looper handler and the two re-login stages; it starts
     * neither the background thread nor the native connection.
     */
    public ConnectionDirector(String cexNumber) {
    	this.cexNumber = cexNumber;
    	/** 管理receiver*/
		mIConnectionDirectorListeners = new LinkedList<IConnectionDirectorListener>();
		mAlarmReceiverList = new LinkedList<IAlarmReceiver>();
        /** 重新登录 */
        mHandler = new Handler(Looper.getMainLooper());
        // Stage one stops the native connection and schedules stage two 500 ms later, so the new
        // credentials are set only after the stop request.
        mRunRestartStageOne = new Runnable() {
            @Override
            public void run() {
                stop();
                // Removing a pending stage two first means several stage-one runs in a row leave
                // only one stage two queued, with its 500 ms counted from the latest run.
                mHandler.removeCallbacks(mRunRestartStageTwo);
                mHandler.postDelayed(mRunRestartStageTwo, 500);
            }
        };
        mRunRestartStageTwo = new Runnable() {
            @Override
            public void run() {
            	setUserName(CEXContext.getGlobalConfig().getDefaultDeviceUserName());
                // cexNumber here is the constructor parameter captured by the anonymous class, not
                // the field, so a later setCexNumber call does not change whose stored password is
                // used.
                setPassword(CEXContext.getPreference(cexNumber).getPreference(IPreference.KEY_PASSWORD).getValue());
                start();
            }
        };
        
        handler = new Handler(Looper.getMainLooper());

    }
    /***
	 * 当状态变更的时候调用该方法，通知所有的ConnectionDirectorListener
	 * @param newState
	 * @param oldState
	 */
	private void NotifyStateChangedEvent(int newState, int oldState) {
        // With no listeners nothing happens; otherwise listeners are called in the order they were
        // added, once for each time they were added.
        if (mIConnectionDirectorListeners==null || mIConnectionDirectorListeners.size()<=0) {
            return;
        }
        for (int j=0; j<mIConnectionDirectorListeners.size(); j++) {
        	mIConnectionDirectorListeners.get(j).OnConnectionStateChanged(this, newState, oldState);
        }
	}
	/**
	 * 当收到短信时调用该方法。通知所有的ConnectionDirectorListener
	 * @param data
	 * @param context
	 */
	private void OnTextMessage(TransferableData data, Context context) {
		int type = 3;		
		// Each variable item becomes its own notification: type 11 when its key is 0xA093 and type
		// 3 otherwise. Items with keys 0xA093 and 0x0001 produce two notifications, types 11 then
		// 3; a message with no variable items sends none.
		for (int i=0; i< data.getVariableKVPs().length; i++) {
			if (data.getVariableKVPs()[i].getKey((short)0) == (short)0xA093) {
				type = 11;
			} else {
				type = 3;
			}
			NotifyMessageReceivedEvent(data.getVariableKVPs()[i].getValue(), type);
		}
	}

	/***
	 * 当接受到消息的时候调用该方法。通知所有的ConnectionDirectorListener
	 * @param message
	 * @param type
	 */
	private void NotifyMessageReceivedEvent(String message, int type) {
        if (mIConnectionDirectorListeners==null || mIConnectionDirectorListeners.size()<=0) {
            return;
        }
        for (int j=0; j<mIConnectionDirectorListeners.size(); j++) {
			mIConnectionDirectorListeners.get(j).OnReceivedServerMessage(this, message, type);
        }
	}
	private void NotifyInsuranceMessageReceivedEvent(String value) {
		
	}
	/**
	 * 当C++连接状态发生变化时调用该方法。
	 * @param newState
	 * @param oldState
	 */
	private void OnStateChanged(int newState, int oldState) {
		NotifyStateChangedEvent(newState, oldState);
	}

	/**
	 * 当C++接收到协议后调用该方法，根据类型，在此分发协议。
	 * @param data
	 */
	public void OnReceivedData(TransferableData data) {
		// Dispatch is by command word, and an unlisted word falls to the default branch and is
		// dropped. Most cases forward the message untouched to one receiver slot and do nothing
		// when that slot is null.
		switch (data.getCommandWord()) {
            case 0x41:
                // 设备信息
                if (mIPreferenceReceiver!=null) {
                    mIPreferenceReceiver.OnReceivedPreference(data);
                }
                break ;
            case 0x32:
                // 报警通知
            	System.out.println("-----------收到报警");
            	onAlarmCMD(data);
            	break;
           // Command 0x77 goes to the month receiver slot, which requestServerMileageFuelDataDay
           // fills.
           case 0x77:
           	   // 日里程油量
               OnMileageFuelDayData(data);
               break;
           // Command 0x79 is decoded into record objects before it reaches the slot that
           // requestServerMileageFuelDataHour fills.
           case 0x79:
               // 时里程油量汇总（分页）
               OnMileageFuelHourData(data);
           	   break;
           case 0x43:
               // 车辆坐标信息
               if (mIAppCarCoordinateReceiver!=null) {
                   mIAppCarCoordinateReceiver.OnReceivedAppCarCoordinate(data);
               }
                break;
           case 0x23:
               // 故障代码信息
               if (mIFaultCodeReceiver!=null) {
                   mIFaultCodeReceiver.OnReceiverFaultCode(data);
               }
                break;
           case 0x29:
               // 手动设防应答
               if (mIMaintainFortifyReceiver!=null) {
                   mIMaintainFortifyReceiver.OnReceiverFortifyState(data);
               }
                break;
           case 0x55:
               // 驾驶行为优化
        	   if (mIDrivingBehaviorOptimizationReceiver!=null) {
                   mIDrivingBehaviorOptimizationReceiver.OnReceivedBadDrivingHabitsTimes(data);
               }
                break;
           case 0x63:
               // 设备状态应答
           	   KeyValuePair[] kvps = data.getVariableKVPs();
           	   if (kvps != null && mIDeviceStatusReceiver != null) {
           		   mIDeviceStatusReceiver.OnReceivedDeviceStatus(kvps);
           	   }
        	   break;
           case 0x71:
               // 修改密码应答
        	   OnChangePassordRsp(data);
               break;
           /** 用户注册返回 */
           case 0x73:
               OnUserRegisterResult(data);
               break;
           /** 短信 */
           case (short) 0x46:
        	   OnTextMessage(data, CEXContext.getGlobalConfig().getSavedContext());  
        	   break;  
           // 获取短信验证码 
           case (short) 0xA1:
               if (mGetSMSCodeReceiver!=null) {
                   mGetSMSCodeReceiver.onReceivedSMSCode(data);
               }
                break;
           // 验证短信验证码
           case (short) 0xA3:
               if (mVerifyMSCodeReceiver!=null) {
                   mVerifyMSCodeReceiver.onReceivedVerifySMSCode(data);
               }
                break;
            // 历史行程应答
           case (short) 0xA5:
               if (mTripRecordReceiver!=null) {
                   mTripRecordReceiver.onReceivedTripRecord(data);
               }
                break;
            // 服务器设置参数应答
           case (short) 0x07:
               if (mSetParameterReceiver!=null) {
                   mSetParameterReceiver.onReceivedSetParameter(data);
               }
                break;
            // 意见反馈应答
           case (short) 0xA7:
               if (mFeedbackReceiver!=null) {
                   mFeedbackReceiver.onFeedbackResponse(data);
               }
                break;
           // 服务器资讯列表应答
           case (short) 0xA9:
               if (mServerGetNewsListReceiver!=null) {
                   mServerGetNewsListReceiver.onReceivedServerNewsList(data);
               }
                break;
           // 绑定设备应答
           case (short) 0xAB:
               if (mIBindDeviceReceiver!=null) {
                   mIBindDeviceReceiver.onReceivedBindDevice(data);
               }
                break;
           // 解绑设备应答
           case (short) 0xAD:
               if (mIUnBindDeviceReceiver!=null) {
                   mIUnBindDeviceReceiver.onReceivedUnBindDevice(data);
               }
                break;
           default:
        	   break;
        }
	}

    /**
     * Builds one AlarmData from the fixed items and hands that same object to every registered
     * alarm receiver; messages with fewer than nine fixed items are ignored.
     */
    private void onAlarmCMD(TransferableData data) {
    	String fixTime = "";
        KeyValuePair[] fixedKVPs = data.getFixedKVPs();
        if (fixedKVPs != null && 9 <= fixedKVPs.length) {
            byte alarmType = fixedKVPs[0].getValue((byte)0);
            boolean accStatus;
            // Bit 0x2000 of the second fixed item gives the ACC flag: 0x2004 & 0x2000 is 0x2000,
            // so true, while 0x0004 gives false.
            if ((fixedKVPs[1].getValue((short)0) & 0x2000) == 0x2000) {
                accStatus = true;
            } else {
                accStatus = false;
            }
            // The third fixed item holds yyMMddHHmmss text, which is parsed as UTC and rewritten
            // in the default time zone as yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat sdfUTC = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
            SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sdfUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
            	// If parsing fails, fixTime stays empty and the alarm is still delivered.
            	fixTime = sdfLocal.format(sdfUTC.parse(new String(fixedKVPs[2].getValue(new byte[0]))));
            } catch (ParseException e) {
                e.printStackTrace();
            } 
            // The device number comes from CEXContext's current number, not from this director's
            // cexNumber field.
            AlarmData alarmdata = new AlarmData(CEXContext.getCurrentCexNumber(),
            				alarmType, accStatus, fixTime);
            if (mAlarmReceiverList==null || mAlarmReceiverList.size()<=0) {
                // 没有报警接收者时不处理
            } else {
                for (int i=0; i<mAlarmReceiverList.size(); i++) {
                    mAlarmReceiverList.get(i).onReceivedCarAlarm(alarmdata);
                }
            }
        }
     }
	/** 找回密码应答*/
	private void OnFindPasswordRsp(TransferableData data) {
	    if (data!=null && 1==data.getFixedKVPs().length) {
	        int state = data.getFixedKVPs()[0].getValue(1);
	        KeyValuePair[] KVP = data.getVariableKVPs();
	        for (int i=0; i<KVP.length; i++) {
	            if (1 == KVP[i].getKey((short)1)) {
	                String phonenumber = KVP[i].getValue("");
	            }
	        }
	    }
	}
	/** 处理违章信息**/
    private void OnViolationRsp(TransferableData data, Context context) {
    }
    
    public static void intentaction() {
    	return;
    }
	/** 处理保养信息****/
     private void OnMaintainRsp(TransferableData data) {
    }
    /** 处理日里程通知**/
    private void OnMileageFuelDayData(TransferableData data) {  
        // The message is passed through undecoded.
        if (mIMileageAndFuelMonthReceiver!=null) {
            mIMileageAndFuelMonthReceiver.OnReceivedMileageAndFuelMonth(data);
        }
    }
    /** 处理时里程通知**/
    private void OnMileageFuelHourData(TransferableData data) {
        // Decodes a paged list of records and delivers it with its page numbers. Nothing is
        // delivered unless the message has exactly five fixed items; fixed items 3 and 4 hold the
        // total page count and the current page.
        int totalPagesBDH;
        int curPageBDH;
    	
        if (data.getFixedKVPs().length == 5) {
            totalPagesBDH = data.getFixedKVPs()[3].getValue(0);
            curPageBDH = data.getFixedKVPs()[4].getValue(0);
             
            // One record per variable item, so an empty variable list yields an empty array that
            // is still delivered.
            MileageFuelForDayData[] mfdayData = new MileageFuelForDayData[data.getVariableKVPs().length];
            for (int i=0; i<data.getVariableKVPs().length; i++) {
                mfdayData[i] = new MileageFuelForDayData();
                // Reads at most 16 sub-items and stops at the first missing one, so a record with
                // fewer fields keeps default values for the rest.
                for (int j=0; j<16; j++) {
                    KeyValuePair kvp = data.getVariableKVPs()[i].getSubKVP(j);
                    if (null == kvp) {
                        break;
                    }
                    // The switch goes by each sub-item's key, but every branch reads its value
                    // from the fixed position key minus one, so key k is expected at index k-1.
                    switch (kvp.getKey((short)1)) {
                        case 1:
                            short state = data.getVariableKVPs()[i].getSubKVP(0).getValue((short)0);
                            mfdayData[i].setState(state);
                    	break;
                        case 2: 
                            String time = data.getVariableKVPs()[i].getSubKVP(1).getValue("");
                            mfdayData[i].setTime(TimeTool.UTCToLocalTime(time));
                            break;
                        case 3: 
                            // Coordinates arrive as integers scaled by 100000; 11630000 becomes
                            // 116.3.
                            double longitude = data.getVariableKVPs()[i].getSubKVP(2).getValue(1)/100000.000000;
                            mfdayData[i].setLongitude(longitude);
                            break;
                        case 4: 
                            double latitude = data.getVariableKVPs()[i].getSubKVP(3).getValue(1)/100000.000000; 
                            mfdayData[i].setLatitude(latitude);
                            break;
                        case 5:
                            short gpsSpeed = data.getVariableKVPs()[i].getSubKVP(4).getValue((short)0);
                            mfdayData[i].setGpsSpeed(gpsSpeed);
                            break;
                        case 6:
                            short direction = data.getVariableKVPs()[i].getSubKVP(5).getValue((short)0);
                            mfdayData[i].setDirection(direction);
                            break;
                        case 7: 
                            short altitude = data.getVariableKVPs()[i].getSubKVP(6).getValue((short)0);
                            mfdayData[i].setAltitude(altitude);
                            break;
                        case 8:
                            short speed = data.getVariableKVPs()[i].getSubKVP(7).getValue((short)0);
                            mfdayData[i].setSpeed(speed);
                            break;
                        case 9:
                            short mileage = data.getVariableKVPs()[i].getSubKVP(8).getValue((short)0);
                            mfdayData[i].setMileage(mileage);
                            break;
                        case 10:
                            // Fuel values arrive in hundredths; 1234 becomes 12.34.
                            float fuel = (float) (data.getVariableKVPs()[i].getSubKVP(9).getValue((short)0)/100.0);
                            mfdayData[i].setFuel(fuel);
                            break;
                        case 11:
                            float fuel_consumption = (float) (data.getVariableKVPs()[i].getSubKVP(10).getValue((short)0)/100.0);
                            mfdayData[i].setFuel_consumption(fuel_consumption);
                            break;
                        case 12:
                            byte dboFlag = data.getVariableKVPs()[i].getSubKVP(11).getValue((byte)0);
                            mfdayData[i].setDboFlag(dboFlag);
                            break;
                        case 13:
                            short aSpeed = data.getVariableKVPs()[i].getSubKVP(12).getValue((short)1);
                            mfdayData[i].setaSpeed(aSpeed);
                            break;
                        case 14:
                            short interval = data.getVariableKVPs()[i].getSubKVP(13).getValue((short)1);
                            mfdayData[i].setInterval(interval);
                            break;
                        case 15:
                            // Total mileage also arrives in hundredths. The record time from
                            // sub-item 1 is converted to local time and cut to its yyyy-MM-dd
                            // part, and for days after a fixed cutoff, built with the Date
                            // constructor that takes the year minus 1900, the value is multiplied
                            // by the mileage correction factor: raw 15000 gives 150.0, which
                            // becomes 157.5 with a factor of 1.05. If the date cannot be parsed,
                            // the total is left unset.
                            float totalMileage = (float) (data.getVariableKVPs()[i].getSubKVP(14).getValue(1)/100.0);
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            String time1 = TimeTool.UTCToLocalTime(data.getVariableKVPs()[i].getSubKVP(1).getValue(""));
                            Date d1 = new Date(112,7,31); 
                            try
                            {
                            	Date d= format.parse(time1); 
                            	if( d.after(d1)) {
                            		// The factor comes from the director that CEXContext returns,
                            		// which is not necessarily this instance.
                            		double n1 = CEXContext.getConnectionDirector().getMileageCorrectionFactor() * totalMileage;
                            	 	mfdayData[i].setTotalMileage((float) n1);
                            	} else {
                            		 mfdayData[i].setTotalMileage(totalMileage);
                            	} 
                            } catch(ParseException e){
                            	e.printStackTrace();
                            } 
                            
                            break;
                        case 16:
                            // Same rule as case 15, using the fuel correction factor.
                            float totalFuel = (float) (data.getVariableKVPs()[i].getSubKVP(15).getValue(1)/100.0);
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            String time2 = TimeTool.UTCToLocalTime(data.getVariableKVPs()[i].getSubKVP(1).getValue(""));
                            Date d2 = new Date(112,7,31); 
                            try
                            {
                            	Date d3= format2.parse(time2); 
                            	if( d3.after(d2)) {
                            		double n2 = CEXContext.getConnectionDirector().getFuelCorrectionFactor()* totalFuel;
                            		mfdayData[i].setTotalFuel((float)n2);
                            	} else {
                            		 mfdayData[i].setTotalFuel(totalFuel);
                            	} 
                            } catch(ParseException e){
                            	e.printStackTrace();
                            } 
                            break;
                        default:
                            break;
                    }
                }
            }
            
            // The decoded array is delivered only when the day receiver slot is set; otherwise it
            // is discarded.
            if (mIMileageAndFuelDayReceiver!=null) {
                mIMileageAndFuelDayReceiver.OnReceivedMileageAndFuelDay(totalPagesBDH, curPageBDH, mfdayData);
            }
        }
        

    }

	
    /************************************************************************************************
	 * 以下为IConnectionDirector接口规定协议请求函数，实现具体的请求发送。
	 *************************************************************************************************/
    /**
     * 获取结果为一个整数，表示连接的状态。
     * @return
     */
    @Override
    public int getProtocolState() {
    	// Same native query as getConnectionState.
    	return NativeGetConnectionState();
    }
    /** 请求设备信息，应答在receiver的OnReceivedPreference方法中处理。 */
    @Override
    public boolean requestServerPreference(IPreferenceReceiver receiver) {
    	// Requests store the receiver first, then send, so a quick response finds it set. A later
    	// request of the same kind replaces the receiver, and answers to the earlier one then go
    	// to the new receiver.
    	mIPreferenceReceiver = receiver;
        return NativeRequestDeviceInfo();
    }
    /** 请求日里程油量，应答在receiver的OnReceivedMileageAndFuelMonth方法中处理。*/
    @Override
    public boolean requestServerMileageFuelDataDay(IMileageAndFuelMonthReceiver receiver,  String beginDate, String endDate, int datatypedID) {
    	// Its receiver is called when a message with command 0x77 arrives.
    	mIMileageAndFuelMonthReceiver = receiver;
    	return NativeRequestMileageFuelDataDay(beginDate, endDate, datatypedID);
    }
    /** 时里程油量汇总 */
    @Override
    public boolean requestServerMileageFuelDataHour(IMileageAndFuelDayReceiver receiver,  String theDate, String beginTime, String endTime, int datatypedID) {
    	Log.i("sl","requestServerMileageFuelDataHour");
    	// Its receiver is called with decoded records when a message with command 0x79 arrives.
    	mIMileageAndFuelDayReceiver = receiver;
    	return NativeRequestMileageFuelDataHour(theDate, beginTime, endTime, datatypedID);
    }

    /** 救援确认应答 */
    @Override
    public boolean requestServerRescueConfirm(int confirmResult) {
        return NativeRequestRescueConfirm(confirmResult);
    }
	@Override
	public void setStartType(int type) {
		NativeSetStartType(type);
	}
    @Override
	public boolean addConnectionDirectorListener(IConnectionDirectorListener listener) {
		// The list accepts duplicates, so a listener added twice is notified twice; remove takes
		// out one occurrence per call.
		return mIConnectionDirectorListeners.add(listener);
	}
	@Override
	public boolean removeConnectionDirectorListener(IConnectionDirectorListener listener) {
		return mIConnectionDirectorListeners.remove(listener);
	}
	@Override
    public void setUserName(String userName) {
            NativeSetUserName(userName);
    }
    @Override
    public void setPassword(String password) {
        NativeSetPassword(password);
    }
    @Override
    public int getConnectionState() {
        return NativeGetConnectionState();
    }
    @Override
    public boolean start() {
        // Returns whatever the native library reports; listeners learn of state changes only from
        // queued state pairs.
        return NativeStart();
    }
    @Override
    public boolean stop() {
        return NativeStop();
    }
    @Override
    public boolean reLogin(int sessionid) {
        return NativeRequestRelogin(sessionid);
    }
    @Override
    public int getSessionID() {
        return NativeGetSessionID();
    }
    @Override
    public void setSessionID(int sid) {
        NativeSetSessionID(sid);
    }
    @Override
    public void setMainActivity(Activity a) {
        mMainActivity = a;
    }
    public boolean triggerHeartbeat() {
        return NativeTriggerHeartbeat();
    }
    /**
     * Exits the native library; the worker thread keeps polling until stopBackgroundThread is
     * called.
     */
    public void exitLib(){
		NativeExit();
	}
	
    @Override
    public void OnUserChanged(String oldUserName, String newUserName) {
        Log.i("CWCEX", "CD.OnUserChanged: [O]"+oldUserName+" [N]"+newUserName);
    }

    @Override
    public int createConnectionDirector(){
        return NativeCreateDirector();
    }

    @Override
    public boolean deleteConnectionDirector(){
        return NativeDeleteDirector();
    }

    /** 每8字节为一组：速度、最大值、中间值、最小值 */
    private ArrayList<MFSpeedFuelPairData> parseSpeedFuelPair(byte[] data) {
        // Splits the bytes into eight-byte groups of four big-endian shorts: speed, max, mid and
        // min. The length must be a multiple of 8, because a shorter last group reads past the end
        // and throws ArrayIndexOutOfBoundsException; an empty array gives an empty list.
        ArrayList<MFSpeedFuelPairData> stDataList = new ArrayList<MFSpeedFuelPairData>();
        for (int i = 0; i < data.length; i += 8) {
            short speed = byteArrayToShort(new byte[]{data[i], data[i + 1]});
            short max = byteArrayToShort(new byte[]{data[i + 2], data[i + 3]});
            short mid = byteArrayToShort(new byte[]{data[i + 4], data[i + 5]});
            short min = byteArrayToShort(new byte[]{data[i + 6], data[i + 7]});
            MFSpeedFuelPairData stData = new MFSpeedFuelPairData();
            stData.setSpeed(speed);
            stData.setMax(max);
            stData.setMid(mid);
            stData.setMin(min);
            stDataList.add(stData);
        }
        return stDataList;
    }

    /** 每4字节为一组：速度、时间 */
    private ArrayList<MFSpeedTimePairData> parseSpeedTimePair(byte[] data) {
        // Same scheme with four-byte groups holding speed and time, so the length must be a
        // multiple of 4.
        ArrayList<MFSpeedTimePairData> stDataList = new ArrayList<MFSpeedTimePairData>();
        for (int i = 0; i < data.length; i += 4) {
            short speed = byteArrayToShort(new byte[]{data[i], data[i + 1]});
            short time = byteArrayToShort(new byte[]{data[i + 2], data[i + 3]});
            MFSpeedTimePairData stData = new MFSpeedTimePairData();
            stData.setSpeed(speed);
            stData.setTime(time);
            stDataList.add(stData);
        }
        return stDataList;
    }

    /** 大端字节序转short */
    private short byteArrayToShort(byte[] b) {
        // Reads the first two bytes as a big-endian short: {0x12, 0x34} gives 0x1234, which is
        // 4660, and {0xFF, 0xFE} gives -2. A single byte yields 0 to 255, an empty array yields 0,
        // and bytes past the second are ignored.
        short s;
        if (b.length == 1) {
            short s1 = (short) (b[0] & 0xff);
            s = (short) ((short) 0 | s1);
        } else if (b.length >= 2) {
            short s0 = (short) (b[0] & 0xff);
            short s1 = (short) (b[1] & 0xff);
            s = (short) ((short) (s0 << 8) | s1);
        } else {
            s = 0;
        }
        return s;
    }

    /**
     * Native entry points: every getter, setter and request in this class calls one of these, so
     * their results and side effects are set by the native library.
     */
    private native int NativeCreateDirector();
    private native boolean NativeDeleteDirector();
    private native void NativeExit();
    private native boolean NativeReceiveData(TransferableData data);
    private native boolean NativeReadState(int[] state);
    private native void NativeRequestCancelChangePassword();
    private native boolean NativeSetNotifyMsgSwitch(int switchType, boolean value);
    private native boolean NativeGetNotifyMsgSwitch(int switchType);
    public native void NativeSetStartType(int type);
    public native boolean NativeRequestUserRegister(String deviceID, String ICCID);
    private native void NativeSetUserName(String userName);
    private native void NativeSetPassword(String password);
    private native boolean NativeStart();
    private native boolean NativeStop();
    private native boolean NativeRequestRelogin(int sessionID);
    private native int NativeGetSessionID();
    private native void NativeSetSessionID(int sessionid);
    private native int NativeGetConnectionState();
    private native boolean NativeRequestBusinessInfo(double _01, double _02, short type, String _03, String _04);
	private native boolean NativeRequestFindPassword(String userName, String phoneNumber, String clientID);
	private native boolean NativeSetParameter(KeyValuePair[] kvps);
	private native boolean NativeRequestIdlerTime(String startDate, String endDate);
	private native boolean NativeRequestLastNaviInfo();
	private native boolean NativeRequestComprehensiveFuelConsumptionTimes(String startDate, String endDate);
	private native double NativeGetTotalMileage();
	private native double NativeGetTotalFuelComsumption();
    private native void NativeSetSoftVersion(String softVersion);
    private native void NativeSetServerAddress(String IP, int port);
    private native double NativeGetNextMaintenanceMileage();
    private native String NativeGetNextMaintenanceDate();
    private native String NativeGetCarAnnualExamDate();
    private native String NativeGetInsuranceExpireDate();
    private native int NativeRequestBusinessRecord(short type);
    private native short NativeGetLoginFailedCode();
    private native String NativeGetSubCenterID();
    private native String NativeGetServiceCenterNumber();
    private native String NativeGetInsuranceReportNumber();
    private native String NativeGetInsuranceSellingNumber();
    private native String NativeGetRescueServiceDetailURL();
    private native String NativeGetVehicleSerialNumber();
    private native String NativeGetDriverName();
    private native String NativeGetAssociatedCEXNumber();
    private native boolean NativeRequestFaultCodeInfo();
    private native boolean NativeRequestHistoryFaultCodeInfo();
    private native boolean NativeRequestFortifyState();
    private native boolean NativeRequestSetFortifyState(boolean state);
    private native boolean NativeRequestBadDrivingHabitsTimes(String startDate, String endDate);
    private native boolean NativeRequestDrivingBehaviorGrades(String startDate, String endDate);
    private native boolean NativeRequestCarCoordinate();
    private native boolean NativeRequestMileageFuelDataDay(String startTime, String endTime, int datatypedID);
    /** 时里程油量汇总 */
    private native boolean NativeRequestMileageFuelDataHour(String theDate, String startTime, String endTime, int datatypedID);
    
    
    private native String NativeGetDepartmentID();
    private native String NativeGetSoftVersion();
    private native String NativeGetNewsWebserviceURL();
    private native boolean NativeRequestGetSMSCode(String userName, String cEXNumber);
    private native boolean NativeRequestVerifySMSCode(String sMSCode, String userName, String cEXNumber);
    private native boolean NativeRequestTripRecords(String beginDate, String endDate);
    private native boolean NativeRequestChangePassword(String oldPW, String newPW);
    private native void NativeRequestFeedback(String content, String contact);
    private native boolean NativeRequestServerGetNewsList(int pageNum, int newsListType);
    private native boolean NativeTriggerHeartbeat();
    private native float NativeGetFuelCorrectionFactor();
    private native float NativeGetMileageCorrectionFactor();
    
    private native boolean NativeRequestFactorCalibrate(short type, double beginMileage, String beginMaxFuelDate, double beginMaxFuelliters, String endMaxFuelDate, float endfuelFactor);
    private native boolean NativeRequestServerMaintainRecord(String beginDate, String endDate);
    private native boolean NativeRequestServerHistoryTrack(String beginDate, String endDate);
    private native boolean NativeRequestServerNowHistoryTrack(String beginDate, String endDate);
    private native boolean NativeRequestDeviceInfo();
    private native boolean NativeRequestRescueConfirm(int agreeOrDisagree);

    private native boolean NativeRequestDeviceStatus();
    private native boolean NativeRequestBindDevice(String PN, String SN);
    private native boolean NativeRequestUnBindDevice(String PN, String VerifyCode);

    @Override
    public String getSubCenterID() {
        return NativeGetSubCenterID();
    }

    @Override
    public double getTotalMileage() {
        return NativeGetTotalMileage();
    }

    @Override
    public double getTotalFuelComsumption() {
        return NativeGetTotalFuelComsumption();
    }

    /**
     * Both correction factors are also applied when hourly records are decoded, through the
     * director that CEXContext returns.
     */
    @Override
    public float getFuelCorrectionFactor() {
        return NativeGetFuelCorrectionFactor();
    }

    @Override
    public float getMileageCorrectionFactor() {
        return NativeGetMileageCorrectionFactor();
    }

    public String getSoftVersion() {
        return NativeGetSoftVersion();
    }

    public void setSoftVersion(String softversion) {
        NativeSetSoftVersion(softversion);
    }

    @Override
    public void setServerAddress(String IP, int port) {
        NativeSetServerAddress(IP, port);
    }

    @Override
    public String getCexNumber() {
        return cexNumber;
    }

    /**
     * Changes only the field; re-login stage two keeps using the number given to the constructor.
     */
    @Override
    public void setCexNumber(String cexNumber) {
        this.cexNumber = cexNumber;
    }

    @Override
    public double GetNextMaintenanceMileage() {
        return NativeGetNextMaintenanceMileage();
    }
    @Override
    public String GetNextMaintenanceDate() {
        return NativeGetNextMaintenanceDate();
    }
    @Override
    public String GetCarAnnualExamDate() {
        return NativeGetCarAnnualExamDate();
    }
    @Override
    public String GetInsuranceExpireDate() {
        return NativeGetInsuranceExpireDate();
    }
    @Override
    public int BusinessRecordREQ(short businessItem) {
        return NativeRequestBusinessRecord(businessItem);
    }

    @Override
    public short getLoginFailedCode() {
        return NativeGetLoginFailedCode();
    }
    @Override
    public String getServiceCenterNumber() {
        return NativeGetServiceCenterNumber();
    }
    @Override
    public String getInsuranceReportNumber() {
        return NativeGetInsuranceReportNumber();
    }
    @Override
    public String getInsuranceSellingNumber() {
        return NativeGetInsuranceSellingNumber();
    }
    @Override
    public String getRescueServiceDetailURL() {
        return NativeGetRescueServiceDetailURL();
    }
    @Override
    public String getVehicleSerialNumber() {
        return NativeGetVehicleSerialNumber();
    }
    @Override
    public String getDriverName() {
        return NativeGetDriverName();
    }

    /**
     * Returns null for a null context; otherwise it returns the class name of the top activity of
     * the first running task that ActivityManager reports. An empty task list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private String getCurrentActivityName(Context context) {
        String currentActivityName = null; 
        
        if (context == null) {
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);   
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;   
            String packageName = cn.getPackageName();   
            currentActivityName = cn.getClassName();
        }
        
        return currentActivityName;
    }

    /**
     * Same lookup as getCurrentActivityName, returning the package name instead.
     */
    private String getCurrentPackageName(Context context) {
        String currentPackageName = null; 
        
        if (context == null) {
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            currentPackageName = cn.getPackageName();
        }
        
        return currentPackageName;
    }
    @Override
    public String getAssociatedCEXNumber(){
        return NativeGetAssociatedCEXNumber();
    }
	
	// 我要查故障码
    @Override
	public boolean requestServerFaultCode(IFaultCodeReceiver receiver) {
		// Its receiver is called when a message with command 0x23 arrives.
		mIFaultCodeReceiver = receiver;
		return NativeRequestFaultCodeInfo();
	}
		
		// 查询手动设防状态
    @Override
    public boolean requestServerManualFortify(IMaintainFortifyReceiver receiver) {
		// The fortify query and the set request share this slot, and both are answered through
		// command 0x29.
		mIMaintainFortifyReceiver = receiver;
		return  NativeRequestFortifyState();
	}
	@Override
	public boolean requestServerSetFortifyState(IMaintainFortifyReceiver receiver, boolean state) {
		mIMaintainFortifyReceiver = receiver;
		return  NativeRequestSetFortifyState(state);

	}
	//驾驶行为评分
	@Override
	public boolean requestServerDrivingBehaviorGrade(IDrivingBehaviorOptimizationReceiver receiver,
			String startDate, String endDate){
		// Its receiver's OnReceivedBadDrivingHabitsTimes is called when a message with command
		// 0x55 arrives.
		mIDrivingBehaviorOptimizationReceiver = receiver;
		return  NativeRequestDrivingBehaviorGrades(startDate, endDate);
	}
	// 我要找车
	@Override
	public boolean requestServerCarCoordinate(IAppCarCoordinateReceiver receiver) {
		// Its receiver is called when a message with command 0x43 arrives.
		mIAppCarCoordinateReceiver = receiver;
		return  NativeRequestCarCoordinate();
	}
	@Override
	public String getNewsWebserviceURL() {
        return NativeGetNewsWebserviceURL();
	}

    // 获取短信验证码
    @Override
    public boolean requestGetSMSCode(String userName, String cEXNumber, IGetSMSCodeReceiver receiver) {
        // Its receiver is called when a message with command 0xA1 arrives.
        mGetSMSCodeReceiver = receiver;
        return  NativeRequestGetSMSCode(userName, cEXNumber);
    }

    //验证短信验证码
    @Override
    public boolean requestVerifySMSCode(String sMSCode, String userName, String cEXNumber, IVerifyMSCodeReceiver rceiver) {
        // Its receiver is called when a message with command 0xA3 arrives.
        mVerifyMSCodeReceiver = rceiver;
        return  NativeRequestVerifySMSCode(sMSCode, userName, cEXNumber);
    }
   
    // 请求历史行程
    @Override
    public boolean requestTripRecords(String beginDate, String endDate, ITripRecordReceiver receiver) {
        // Its receiver is called when a message with command 0xA5 arrives.
        mTripRecordReceiver = receiver;
        return  NativeRequestTripRecords(beginDate, endDate);
    }
    
    // 用户注册
    @Override
    public boolean requestUserRegister(IUserRegisterReceiver receiver, String deviceID, String ICCID) {
    	// A message with command 0x73 is decoded by OnUserRegisterResult before it reaches this
    	// receiver.
    	mUserRegisterReceiver = receiver;
        return  NativeRequestUserRegister(deviceID, ICCID);
    }

    /**
     * The message is ignored unless it has exactly one fixed item, which holds the result.
     * Variable items with key 1 give the user name and key 2 the password; both default to empty
     * strings, and when a key repeats the last item wins.
     */
    private void OnUserRegisterResult(TransferableData data) {
        int result;           // 注册结果
        String password;      // 密码
        String userNme;       // 用户名
        
        if (data!=null && 1==data.getFixedKVPs().length) {
            result = data.getFixedKVPs()[0].getValue(1);
            
            userNme = "";
            password = "";
            KeyValuePair[] KVP = data.getVariableKVPs();
            for (int i=0; i<KVP.length; i++) {
                if (1 == KVP[i].getKey((short)1)) {
                    userNme = KVP[i].getValue("");
                }
                if (2 == KVP[i].getKey((short)1)) {
                    password = KVP[i].getValue("");
                }
            }
            if (mUserRegisterReceiver!=null) {
                mUserRegisterReceiver.onReceivedRegisterResult(result, userNme, password);
            }
        }
    }

    // 密码安全
    /********* 这一部分是修改密码 *********/
    @Override
    public boolean requestServerChangePassword(IChangePasswordReceiver receiver,
            String oldPW, String newPW) {
        // A message with command 0x71 is reduced by OnChangePassordRsp to the integer in its
        // single fixed item.
        mChangePasswordReceiver = receiver;
        return  NativeRequestChangePassword(oldPW, newPW);
    }
    private void OnChangePassordRsp(TransferableData data) {
        int bt;
        // Messages with any other count of fixed items are ignored.
        if (1 == data.getFixedKVPs().length) {
            bt = data.getFixedKVPs()[0].getValue(1);

            if (mChangePasswordReceiver!=null) {
                mChangePasswordReceiver.OnChangePasswordResponse(bt);
            }
        }
    }
    @Override
    public void requestCancelChangePassword(IChangePasswordReceiver receiver) {
        // Fills the same slot as requestServerChangePassword, so the receiver passed here also
        // gets any later 0x71 answer.
        mChangePasswordReceiver = receiver;
        NativeRequestCancelChangePassword();
    }

    @Override
    public boolean addAlarmReceiver(IAlarmReceiver receiver) {
        // Alarm receivers accumulate, and each one added gets every alarm until it is removed.
        return mAlarmReceiverList.add(receiver);
    }
    @Override
    public boolean removeAlarmReceiver(IAlarmReceiver receiver) {
        return mAlarmReceiverList.remove(receiver);
    }
    @Override
    public String getDepartmentID() {
        return NativeGetDepartmentID();
    }
    @Override
    public boolean requestServerSetParameter(ISetParameterReceiver receiver, KeyValuePair[] kvps) {
        // The parameters go to the native side as key-value pairs; this receiver is called on
        // command 0x07.
        mSetParameterReceiver = receiver;
        return NativeSetParameter(kvps);
    }
    @Override
    public void requestServerFeedback(IFeedbackReceiver receiver, String adviceText, String contact) {
        // Returns nothing, so the only sign of the outcome is a later 0xA7 message.
        mFeedbackReceiver = receiver;
        NativeRequestFeedback(adviceText, contact);
    }
    @Override
    public boolean requestServerGetNewsList(INewsListReceiver receiver, int pageNum,
            int newsListType) {
        // Its receiver is called when a message with command 0xA9 arrives.
        mServerGetNewsListReceiver = receiver;
        return NativeRequestServerGetNewsList(pageNum, newsListType);

    }
	@Override
	public boolean getNotifyMsgSwitch(int type) {
		// Switch states are read from and written to the native library; nothing is stored on the
		// Java side.
		return NativeGetNotifyMsgSwitch(type);
	}
	@Override
	public boolean setNotifyMsgSwitch(int type, boolean isOn) {
		return NativeSetNotifyMsgSwitch(type, isOn);
	}

	@Override
	public boolean requestServerDeviceStatus(IDeviceStatusReceiver receiver) {
		// On command 0x63 this receiver gets only the message's variable items.
		mIDeviceStatusReceiver = receiver;
		return NativeRequestDeviceStatus();
	}
	@Override
	public boolean requestUnBindDevice(String PN, String verifyCode,
			IUnBindDeviceReceiver receiver) {
		// Its receiver is called when a message with command 0xAD arrives.
		mIUnBindDeviceReceiver = receiver;
		return NativeRequestUnBindDevice(PN, verifyCode);
	}
	@Override
	public boolean requestBindDevice(String PN, String SN,
			IBindDeviceReceiver receiver) {
		// Its receiver is called when a message with command 0xAB arrives.
		mIBindDeviceReceiver = receiver;
		return NativeRequestBindDevice(PN, SN);
	}
}
