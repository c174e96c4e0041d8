/*
 * Shows one day's trip records and driving grade. The selected date becomes a local day range,
 * converted to UTC and sent as a trip-record request with this activity as the receiver, while a
 * progress dialog and a timeout check run. Responses arrive in numbered chunks through
 * onReceivedTripRecord: the first chunk resets the accumulated DriveRecordInfos, each chunk is
 * parsed by getDriveRecordInfos, and the last chunk triggers either updateRecord or the
 * empty-state tip. updateRecord converts coordinates, sorts by start time, fills the list and
 * score, then reverse-geocodes start and end points to fill addresses asynchronously. The year,
 * month and day fields hold the shared selected date; the forward and back controls and the date
 * picker change it and then request data again.
 */
package com.renvarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pelberix.cex.base.R;
import com.renvarel.adapter.DriveRecordsAdapter;
import com.renvarel.listener.DriveRecordsListener;
import com.renvarel.model.DriveRecord;
import com.renvarel.model.DriveRecordInfos;
import com.renvarel.util.Log4Trace;
import com.renvarel.util.Utils;

import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.ITripRecordReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;
import cw.cex.ui.util.Coordinate;
import cw.cex.ui.util.DatePickerPopWindow;
import cw.cex.ui.util.TimeTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**路书
 */
public class DriveRecordsActivity extends BaseActivity implements
        ITripRecordReceiver, DriveRecordsListener {

    /**
     * Empty-state tip. resetResult shows it and updateRecord hides it, always the opposite of
     * scoreLayout and recordListView.
     */
    protected RelativeLayout tipView;
    protected TextView scoreView;
    protected RelativeLayout scoreLayout;
    protected ListView recordListView;

    /**
     * Backs the adapter only at construction; later contents reach the list through
     * driveRecordsAdapter.update.
     */
    protected List<DriveRecord> driveRecords;
    protected DriveRecordsAdapter driveRecordsAdapter;

    /**
     * Accumulates parsed records and the grade across the chunks of one response. Only resetResult
     * creates it, so parsing relies on a first chunk or an empty response having run resetResult
     * beforehand.
     */
    protected DriveRecordInfos driveRecordInfos;

    /**
     * Record currently being filled by getDriveRecordInfos. Because it is a field it outlives one
     * call, so sub-pairs after a key-1 marker go into the same record until the next marker, even
     * when they arrive in a later pair or chunk.
     */
    protected DriveRecord driveRecordInfo;

   /* 年 */
    protected int year=2014;
    /* 月 */
    protected int month=8;
    /* 日 */
    protected int day=9;

    /**
     * Today's date as captured by setCurDateStr; ascDay refuses to step past it.
     */
    protected int curYear;
    protected int curMonth;
    protected int curDay;

    /**
     * Selected date as yyyy-MM-dd. requestData rebuilds it from year, month and day before each
     * request, and it also serves as a log prefix.
     */
    protected String ymd;

    /**
     * Date picker popup; showDateTimePicker dismisses any previous one before creating the next.
     */
    DatePickerPopWindow timer;

    /**
     * Localized year, month and day suffixes loaded in setCurDateStr. setDayText reads them, so
     * they must be loaded before any date text is set.
     */
    protected String yearStr;
    protected String monthStr;
    protected String dayStr;
    
    String year_month_day_Str;//年月日String
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.drive_records_title);
        setActivityContentView(R.layout.renvarel_drive_records_layout);
        // init must run before requestData: it creates the views and adapter and sets year, month
        // and day to today, replacing their field defaults.
        init();
        requestData();

    }

    /**
     * Zero-pads month and day, so year 2014, month 8, day 9 gives "2014-08-09". The request then
     * covers 00:00:00 to 23:59:59 of that local day, each end converted to UTC.
     */
    private void requestData() {
        if (month<10) {
        	ymd=year+"-"+"0"+month;
		}else {
			ymd=year+"-"+month;
		}
        if (day<10) {
        	ymd=ymd+"-"+"0"+day;
		}else {
			ymd=ymd+"-"+day;
		}
        System.out.println("-------------ymd:"+ymd);
        IProtocolHelper iProtocolHelper = (IProtocolHelper) CEXContext.getConnectionDirector();
        String fromTime = Utils.localTimeToUtc(ymd + " 00:00:00");
        String toTime = Utils.localTimeToUtc(ymd + " 23:59:59");
        // The response comes back through onReceivedTripRecord on this activity.
        iProtocolHelper.requestTripRecords(fromTime, toTime, this);

        // Timeout state is reset after sending; onReceivedTripRecord drops the response if the
        // inherited isTimeOut flag is already set by then.
        resetTimeOutStatus();
        showProcessDialog();
        checkNetTimeOut();
    }

    /**
     * Wires the list to its adapter and the forward, back and date-text controls. setCurDateStr
     * makes today the selected date before the first request.
     */
    private void init() {
        hideShareView();
        scoreView = (TextView) findViewById(R.id.score);
        scoreLayout = (RelativeLayout) findViewById(R.id.score_layout);
        tipView = (RelativeLayout) findViewById(R.id.tip);
        recordListView = (ListView) findViewById(R.id.recordList);
        driveRecords = new ArrayList<DriveRecord>();
        driveRecordsAdapter = new DriveRecordsAdapter(this, driveRecords, this);
        recordListView.setAdapter(driveRecordsAdapter);
        setCurDateStr();
        findViewById(R.id.asc_day)
        .setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ascDay();
            }
        });

        findViewById(R.id.desc_day)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        descDay();
                    }
                });

        findViewById(R.id.day_txt)
                .setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDateTimePicker();
					}
				});
        hideShareView();
    }
    
    /**
     * 升序日期
     */
    private void ascDay() {
    			
			// Moves to the date returned by Utils.getAscDay, whose array is read as year, month,
			// day. When the selected date already equals today's captured date, it only shows a
			// toast and sends no request.
			if (year==curYear&&month==curMonth&&day==curDay) {
				Toast.makeText(this, getStr(R.string.over_current_time), Toast.LENGTH_SHORT).show();
			}else {
				int[] origin = Utils.getAscDay(year, month, day);
				year = origin[0];
				month = origin[1];
				day = origin[2];
				setDayText();
				requestData();
				}
    }

    /**
     * 降序日期
     */
    private void descDay() {
    	// Steps back with no lower bound; unlike ascDay, there is no date check before the new
    	// request.
    	int[] origin= Utils.getDescDay(year, month, day);
    	year = origin[0];
		month = origin[1];
		day = origin[2];
        setDayText();
        requestData();
    }

    /**
     * Joins each number with its localized suffix without zero padding, so month 8 appears as 8,
     * not 08.
     */
    private void setDayText() {
       ((TextView) findViewById(R.id.day_txt))
                .setText(year + yearStr + month + monthStr + day
                        + dayStr);
    }

    /**
     * isDeal marks the response as handled for the inherited timeout logic. When isTimeOut is
     * already set, the whole response is ignored and nothing here hides the dialog.
     */
    @Override
    public void onReceivedTripRecord(TransferableData data) {
        // 1.解析出当天的路书信息
        isDeal = true;
        if (!isTimeOut) {
        	Log4Trace.d(ymd+"=>"+"data.getVariableKVPs().length:" + data.getVariableKVPs().length);
        	Log4Trace.d(ymd+"=>"+"data.getFixedKVPs().length:" + data.getFixedKVPs().length);
        	
        	
        	// An empty variable part shows the empty state at once, but processing still goes on
        	// to the chunk counters below.
        	if (data.getVariableKVPs().length==0) {
        		resetResult();
			}
        	
        	
            try {
                KeyValuePair[] fixedKeyValuePairs = data.getFixedKVPs();
                // Index 3 of the fixed pairs is read as the current chunk and index 2 as the
                // total. If there are fewer than four fixed pairs, this throws, and the catch below
                // hides the progress dialog.
                int curChunk = fixedKeyValuePairs[3].getValue(0);
                int totalChunk = fixedKeyValuePairs[2].getValue(0);

                // The first chunk discards whatever was accumulated for an earlier request.
                if (curChunk == 1) {
                    resetResult();
                }
                // Chunks before the last only accumulate: with totalChunk 3, chunks 1 and 2 are
                // parsed, and chunk 3 is parsed and then shown. A chunk number above the total is
                // not parsed; only the dialog is hidden.
                if (curChunk < totalChunk) {
                    getDriveRecordInfos(data);
                } else if (curChunk == totalChunk) {
                    getDriveRecordInfos(data);
                    // The last chunk shows the records if any were parsed, and the empty state
                    // otherwise.
                    if (driveRecordInfos.driveRecords.size() > 0) {
                        updateRecord();
                    }else {
					resetResult();
				}
                }
                hideProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                hideProgressDialog();
            }
        }
    }

    /**
     * Mutates the records in place, so each parsed set must pass through here exactly once.
     * Coordinate.wgtobaidu returns longitude at index 0 and latitude at index 1, and these replace
     * the originals.
     */
    protected void updateRecord() {
        if (driveRecordInfos != null) {
            for (DriveRecord driveRecord : driveRecordInfos.driveRecords) {
                double[] bd09LL = Coordinate.wgtobaidu(driveRecord.fromLongitude,
                        driveRecord.fromLatitude);
                driveRecord.fromLongitude = bd09LL[0];
                driveRecord.fromLatitude = bd09LL[1];

                bd09LL = Coordinate.wgtobaidu(driveRecord.toLongitude,
                        driveRecord.toLatitude);
                driveRecord.toLongitude = bd09LL[0];
                driveRecord.toLatitude = bd09LL[1];
            }
            // Orders records by ascending start time, as given by Utils.getTimeStamp.
            Collections.sort(driveRecordInfos.driveRecords, new Comparator<DriveRecord>() {
                @Override
                public int compare(DriveRecord lDriveRecord, DriveRecord rDriveRecord) {
                    // Equal start times compare as equal.
                    return Long.compare(Utils.getTimeStamp(lDriveRecord.startTime),
                            Utils.getTimeStamp(rDriveRecord.startTime));
                }
            });

            tipView.setVisibility(View.INVISIBLE);
            scoreLayout.setVisibility(View.VISIBLE);
            recordListView.setVisibility(View.VISIBLE);

            // A negative grade is shown as a placeholder instead of a number.
            if (driveRecordInfos.grade < 0) {
                scoreView.setText("_ _");
            } else {
                scoreView.setText(driveRecordInfos.grade + "");
            }

            // The list is shown before any address exists; the geocoder callbacks below fill
            // addresses in later.
            driveRecordsAdapter.update(driveRecordInfos.driveRecords);

            for (DriveRecord driveRecord : driveRecordInfos.driveRecords) {
                // Two geocoders are created per record, one for the start point and one for the
                // end point, each with its own callback.
                GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                LatLng latLng = new LatLng(driveRecord.fromLatitude, driveRecord.fromLongitude);
                reverseGeoCodeOption.location(latLng);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        // Each result is matched against every record, not only the one that
                        // asked. Every record whose rounded start coordinates equal the result
                        // location takes its address, so records sharing a start point all receive
                        // it. A 360 on either axis, or both coordinates zero, gives the
                        // unknown-address text instead. Any exception is printed, and the
                        // remaining addresses stay unchanged.
                        try {
                            LatLng t = result.getLocation();
                            for (DriveRecord tempDriveRecord : driveRecordInfos.driveRecords) {
                                if (tempDriveRecord.fromLatitude == 360 || tempDriveRecord.fromLongitude == 360) {
                                    tempDriveRecord.formAddress = "未知地址";
                                } else if (tempDriveRecord.fromLatitude == 0 && tempDriveRecord.fromLongitude == 0) {
                                    tempDriveRecord.formAddress = "未知地址";
                                } else {
                                    if (Utils.formatMapDouble(tempDriveRecord.fromLatitude)
                                            == Utils.formatMapDouble(t.latitude)
                                            && Utils.formatMapDouble(tempDriveRecord.fromLongitude)
                                            == Utils.formatMapDouble(t.longitude)) {
                                        tempDriveRecord.formAddress = result.getAddress();
                                    }
                                }
                                // The adapter is refreshed once per record visited, so the list
                                // redraws as each callback runs.
                                driveRecordsAdapter.update(driveRecordInfos.driveRecords);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Same lookup for the end point, writing toAddress with the same 360 and zero
                // rules.
                geoCoder = GeoCoder.newInstance();
                latLng = new LatLng(driveRecord.toLatitude, driveRecord.toLongitude);
                reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(latLng);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        try {
                            LatLng t = result.getLocation();
                            for (DriveRecord tempDriveRecord : driveRecordInfos.driveRecords) {
                                if (tempDriveRecord.toLatitude == 360 || tempDriveRecord.toLongitude == 360) {
                                    tempDriveRecord.toAddress = "未知地址";
                                } else if (tempDriveRecord.toLatitude == 0 && tempDriveRecord.toLongitude == 0) {
                                    tempDriveRecord.toAddress = "未知地址";
                                } else {
                                    if (Utils.formatMapDouble(tempDriveRecord.toLatitude)
                                            == Utils.formatMapDouble(t.latitude)
                                            && Utils.formatMapDouble(tempDriveRecord.toLongitude)
                                            == Utils.formatMapDouble(t.longitude)) {
                                        tempDriveRecord.toAddress = result.getAddress();
                                    }
                                }
                                driveRecordsAdapter.update(driveRecordInfos.driveRecords);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Walks the variable pairs: key 2 carries records as a flat sequence of sub-pairs, key 3
     * carries the day's grade, and other keys are skipped. driveRecordInfos must be non-null when
     * this runs.
     */
    private void getDriveRecordInfos(TransferableData data) {
        KeyValue:
        for (int i = 0; i < data.mVariableKVPs.length; i++) {
            KeyValuePair keyValuePair = data.mVariableKVPs[i];
            int key1 = keyValuePair.getKey(0);
            KeyValuePair subKeyValuePair = null;
            switch (key1) {
                case 2:
                    try {
                        // Sub-pairs are read from index 0 until getSubKVP returns null, which
                        // moves on to the next top-level pair.
                        int cursor = 0;
                        while (true) {
                            subKeyValuePair = keyValuePair.getSubKVP(cursor);
                            if (subKeyValuePair == null) {
                                continue KeyValue;
                            }
                            int key2 = subKeyValuePair.getKey((short) 0);
                            // The cursor advances before the switch, so an unknown sub-key is
                            // skipped instead of being read again.
                            cursor++;
                            switch (key2) {
                                // Sub-key 1 starts a new record and appends it at once; the
                                // sub-keys that follow fill that record.
                                case 1:// key2=1
                                    driveRecordInfo = new DriveRecord();
                                    driveRecordInfos.driveRecords.add(driveRecordInfo);
                                    break;
                                case 2:// keyValuePair 2：key2=2，开始时间
                                    String startTime = subKeyValuePair.getValue();
                                    // Sub-keys 2 to 10 write only after a record has been started;
                                    // before any key 1, their values are dropped.
                                    if (driveRecordInfo != null) {
                                        driveRecordInfo.startTime = startTime;
                                    }
                                    break;
                                case 3:// keyValuePair 2：key2 = 3, 结束时间
                                    String endTime = subKeyValuePair.getValue();
                                    if (driveRecordInfo != null) {
                                        driveRecordInfo.endTime = endTime;
                                    }
                                    break;
                                case 4:// keyValuePair 2：key2 = 4，开始的东经
                                    // The argument's type selects the getValue overload, so this
                                    // value is read as a double.
                                    double fromLongitude = subKeyValuePair.getValue(0.0);
                                    if (driveRecordInfo != null) {
                                        driveRecordInfo.fromLongitude = fromLongitude;
                                    }
                                    break;
                                case 5:// keyValuePair 2：key2 = 5, 开始的北纬
                                    double fromLatitude = subKeyValuePair.getValue(0.0);
                                    if (driveRecordInfo != null) {
                                        driveRecordInfo.fromLatitude = fromLatitude;
                                    }
                                    break;
                                case 6:// keyValuePair 2：key2 = 6, 结束的东经

                                    double toLongitude = subKeyValuePair.getValue(0.0);
                                    if (driveRecordInfo != null) {
                                        driveRecordInfo.toLongitude = toLongitude;
                                    }
                                    break;
                                case 7:// keyValuePair 2：key2 = 7， 结束的北纬
                                    double toLatitude = subKeyValuePair.getValue(0.0);
                                    if (driveRecordInfo != null) {
                                        driveRecordInfo.toLatitude = toLatitude;
                                    }
                                    break;
                                case 8:// 里程
                                    double mileage = Utils.formatDouble(
                                            subKeyValuePair.getValue(0.0));
                                    if (driveRecordInfo != null) {
                                        driveRecordInfo.mileage = mileage + "";
                                    }
                                    break;
                                case 9:// 耗油
                                    double fuel = Utils.formatDouble(
                                            subKeyValuePair.getValue(0.0f));
                                    if (driveRecordInfo != null) {
                                        driveRecordInfo.fuel = fuel + "";
                                    }
                                    break;
                                case 10:// 行车时间
                                    // Integer division by 60 truncates, so 125 becomes "2".
                                    int carTime = subKeyValuePair.getValue(0) / 60;
                                    if (driveRecordInfo != null) {
                                        driveRecordInfo.carTime = carTime + "";
                                    }
                                    break;
                                case 11:// keyValuePair 2：key2=11, 安全加速所占百分比
                                    short ascSpeed = subKeyValuePair.getValue((short) 0);
                                    // Sub-keys 11 to 19 write without a null check. With no record
                                    // started, the exception is caught below and the rest of this
                                    // group is skipped.
                                    driveRecordInfo.ascSpeed = ascSpeed + "";
                                    Log4Trace.d("driveRecordInfo.ascSpeed="+driveRecordInfo.ascSpeed);
                                    break;
                                case 12:// keyValuePair 2：key2=12, 安全减速所占百分比
                                    short descSpeed = subKeyValuePair.getValue((short) 0);
                                    driveRecordInfo.descSpeed = descSpeed + "";
                                    Log4Trace.d("driveRecordInfo.descSpeed="+driveRecordInfo.descSpeed);
                                    break;
                                case 13:// keyValuePair 2：key2=13, 安全转弯所占百分比
                                    short change = subKeyValuePair.getValue((short) 0);
                                    driveRecordInfo.change = change + "";
                                    Log4Trace.d("driveRecordInfo.change="+driveRecordInfo.change);
                                    break;
                                case 18:// keyValuePair 2：key2=18, 平均速度(当天的平均速度)
                                    float speed = subKeyValuePair.getValue(0.0f);
                                    // Rounded half up to a whole number: 42.5 gives "43" and 42.4
                                    // gives "42".
                                    driveRecordInfo.speed = new BigDecimal(speed).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "";
                                    Log4Trace.d("driveRecordInfo.speed="+driveRecordInfo.speed);
                                    break;
                                case 19:// keyValuePair 2：key2=19, 安全制动所占百分比
                                    short braking = subKeyValuePair.getValue((short) 0);
                                    driveRecordInfo.braking = String.valueOf(braking);
                                    Log4Trace.d("driveRecordInfo.braking="+driveRecordInfo.braking);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // a parse failure ends this record group
                    }
                    break;
                case 3:// keyValuePair 1：key1=3， 评分
                    // The grade is read as a byte from the second sub-pair, at index 1.
                    KeyValuePair gradeKeyValuePair = keyValuePair.getSubKVP(1);
                    byte grade = gradeKeyValuePair.getValue((byte) 0);
                    Log4Trace.d("当日驾驶评分:" + grade);
                    driveRecordInfos.grade = grade;
                    break;
            }
        }
    }

    /**
     * Shows the tip and hides the score and list. It starts a fresh accumulator and empties the
     * adapter with a new list, not the accumulator's list.
     */
    private void resetResult() {
        tipView.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.INVISIBLE);
        recordListView.setVisibility(View.INVISIBLE);
        driveRecordInfos = new DriveRecordInfos();
        driveRecordsAdapter.update(new ArrayList<DriveRecord>());
    }

    @Override
    public void onDriveRecordClicked(DriveRecord driveRecord) {
        // The detail activity must read the record under the key "driveRecord"; putExtra compiles
        // only because DriveRecord is Serializable or Parcelable.
        Intent intent = new Intent(this, DriveRecordsDetailActivity.class);
        intent.putExtra("driveRecord", driveRecord);
        startActivity(intent);
    }
    
	/**
	 * The picker is anchored at the bottom centre of the drive_record view. Confirming a future
	 * date only shows a toast; any other date becomes year, month and day, and a request is sent.
	 */
	private void showDateTimePicker() {

		if (timer != null) {
			timer.dismiss();
		}
		timer = new DatePickerPopWindow(this);
		timer.showAtLocation((View) this
				.findViewById(R.id.drive_record),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		timer.setCancle(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.dismiss();
			}
		});

		// 确认
		timer.setSelect(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.dismiss();
				String selectNow=timer.getDays()+"";
				Log.i("drv", "-------------选择了： "+timer.getYMD());
					// A compare_date result of 1 is treated as the picked date being after today.
					if (TimeTool.compare_date(timer.getYMD(),
							TimeTool.format(TimeTool.format)) == 1) {
						Toast.makeText(DriveRecordsActivity.this,
								getStr(R.string.over_current_time), Toast.LENGTH_SHORT).show();
					}else {
						String ym="";
						// Pads single-digit values, so month 8 of 2014 gives "2014-08".
						if (timer.getMonth() < 10
								&& String.valueOf(timer.getMonth()).length() < 2) {
							ym = timer.getYear() + "-" + "0"+timer.getMonth();
						} else {
							ym = timer.getYear() + "-" + timer.getMonth();
						}
						String mday="";
						if (timer.getDays() < 10
								&& String.valueOf(timer.getDays()).length() < 2) {
							mday = "0"+timer.getDays();
						} else {
							mday = timer.getDays()+"";
						}
						// This ymd has no dash before the day, but requestData rebuilds ymd from
						// year, month and day, so the request uses the rebuilt value.
						ymd=ym+mday;
						 year_month_day_Str=timer.getYear()+yearStr+timer.getMonth()+monthStr+timer.getDays()+dayStr;
						 ((TextView) findViewById(R.id.day_txt))
			 				.setText(year_month_day_Str);
						 
				         // The fields are set after the text and before requestData, which reads
				         // them.
				         year=timer.getYear();
						 month=timer.getMonth();
						 day=timer.getDays();
						requestData();
					}
				
			}
		});
		
		// The now button returns to today: setCurDateStr resets the selected and current dates and
		// the text, and requestData rebuilds ymd from them.
		timer.setBtnNowListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.dismiss();
				
				ymd = TimeTool.dateLongFormatString(System.currentTimeMillis(),
						TimeTool.format);
				setCurDateStr();
				requestData();
			}
		});
	}
	
	 /**
	  * Also refreshes curYear, curMonth and curDay, so the forward limit moves to today each time
	  * this runs.
	  */
	 private void setCurDateStr() {
	        int[] origin = Utils.getCurDay();
	        curYear = origin[0];
	        curMonth = origin[1];
	        curDay = origin[2];
	        year = origin[0];
	        month = origin[1];
	        day = origin[2];
	        yearStr=getStr(R.string.year_str);
			monthStr=getStr(R.string.month_str);
			dayStr=getStr(R.string.day_str);
			setDayText();
	        
	    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
