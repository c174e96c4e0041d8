/*
 * Lists news items page by page in a pull-to-refresh list and opens the tapped item's detail
 * screen. initData asks the connection layer for one page and returns at once; the page arrives
 * later in onReceivedServerNewsList, which parses the JSON, appends items to the list shared with
 * InformationAdapter and stops the running indicator. The type field records which gesture started
 * the request ("refresh", "load", or empty for the first load), so both the send-failure path and
 * the reply handler know which indicator to stop and which message to show. pageNum holds the page
 * the server last reported, and load-more asks for the one after it.
 */
package com.rallerex.module.information;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.pelberix.cex.base.R;
import com.rallerex.module.api.ProjectAPI;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.dialog.WaitDialog;
import com.rallerex.module.entity.InformationItemInfo;
import com.rallerex.module.utli.Util;
import com.rallerex.module.view.XListView;

import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.INewsListReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationIndexActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener, INewsListReceiver {
    private XListView information_list;// 显示
    private InformationAdapter adapter;
    private ArrayList<InformationItemInfo> list = new ArrayList<InformationItemInfo>();
    private ProjectAPI api = null;
    /**
     * The page last received; the reply overwrites it with the server's page number, and onRefresh
     * resets it to 1.
     */
    private int pageNum = 1;
    private String pageCount;
    private String pageRecord;
    private String pageSize;
    private String type = "";
    private WaitDialog dialog = null;
    /**
     * The list type sent with every request; only this value is ever passed.
     */
    private int NEWS_LIST_TYPE_DEFAULT = 0;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_index);
        initView();
        initListener();
        initData(pageNum);
    }

    public void initView() {
        super.initView();
        displayRight();
        setTitle(getString(R.string.zbzx_title));
        information_list = (XListView) findViewById(R.id.information_list);
        api = new ProjectAPI();
        adapter = new InformationAdapter(InformationIndexActivity.this, list);
        information_list.setAdapter(adapter);
    }

    /**
     * 请求服务器
     */
    public void initData(int pageNum) {
        if (Util.checkNet(InformationIndexActivity.this)) {
            resetTimeOutStatus(); // 重新检查通讯层是否超时
            showProcessDialog();
            checkNetTimeOut(); // 开始检查本地对网络请求是否超时

            // Returns only whether the request was sent; the page comes back through
            // onReceivedServerNewsList because this activity is passed as the INewsListReceiver.
            boolean is_succeed = ((IProtocolHelper) CEXContext.getConnectionDirector()).requestServerGetNewsList(this, pageNum,
                    NEWS_LIST_TYPE_DEFAULT);

            // A send failure stops the indicator of the gesture that asked, so the list doesn't
            // stay refreshing or loading, and shows a message matching that gesture.
            if (!is_succeed) {
                if (type.equals("refresh")) {
                    information_list.stopRefresh();
                    Util.toastInfo(InformationIndexActivity.this, getString(R.string.zbzx_refresh_data_fail));
                } else if (type.equals("load")) {
                    information_list.stopLoadMore();
                    Util.toastInfo(InformationIndexActivity.this, getString(R.string.zbzx_upload_data_fail));
                } else {
                    Util.toastInfo(InformationIndexActivity.this, getString(R.string.zbzx_get_list_fail));
                }
            }
        } else {
            // Offline, whichever indicator is running is stopped before the no-network toast.
            if (type.equals("refresh")) {
                information_list.stopRefresh();
            } else if (type.equals("load")) {
                information_list.stopLoadMore();
            }
            Util.toastInfo(InformationIndexActivity.this, getString(R.string.not_network));
        }
    }

    public void initListener() {
        super.initListener();
        button_left.setOnClickListener(this);
        information_list.setXListViewListener(this);
        information_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_Left:

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Items are cleared and redrawn before page 1 is requested, so the fresh page replaces the
        // old rows instead of following them.
        list.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        type = "refresh";
        SharedPreferences spf = getSharedPreferences("monitoring_status", Context.MODE_PRIVATE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String time = format.format(new Date());
        // The old value is read before the new time is stored, so the header shows when the
        // previous refresh happened; on the very first refresh the default makes it the current
        // time.
        String last_refresh_time = spf.getString("last_refresh_time", time);
        SharedPreferences.Editor edit = spf.edit();
        edit.putString("last_refresh_time", time);
        edit.commit();
        information_list.setRefreshTime(last_refresh_time);
        initData(pageNum);
    }

    @Override
    public void onLoadMore() {
        type = "load";
        // pageNum is not changed here; it advances only when the reply sets it, e.g. after page 2
        // arrives the next load asks for page 3.
        initData(pageNum + 1);
    }

    /**
     * 点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // position 0 is the list header
        if (arg2 != 0) {
            Intent intent = new Intent(InformationIndexActivity.this, InformationDetailsActivity.class);
            // The position counts the header row, so position 3 opens list index 2; the item is
            // passed as the Serializable extra the details screen reads under "details".
            intent.putExtra("details", list.get(arg2 - 1));
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onReceivedServerNewsList(TransferableData data) {
        // Set even when a late reply is ignored, marking it as handled.
        isDeal = true;
        if (!isTimeOut) // 未超时再处理
        {
            hideProgressDialog();
            KeyValuePair[] variableKVP = data.getVariableKVPs();
            for (int i = 0; i < variableKVP.length; i++) {
                KeyValuePair kvp = variableKVP[i];
                // Only entries whose key is 1 carry the page JSON; any other entry is skipped.
                switch (kvp.getKey((short) 1)) {
                    case 1:
                        try {
                            if (!TextUtils.isEmpty(kvp.getValue())) {
                                JSONObject json = new JSONObject(kvp.getValue());
                                // optInt yields 0 if the server omits pageNum.
                                pageNum = json.optInt("pageNum");
                                pageCount = json.optString("pageCount");
                                pageRecord = json.optString("pageRecord");
                                pageSize = json.optString("pageSize");
                                // getJSONArray throws JSONException when "data" is missing, and
                                // the catch below then skips the rest of this entry.
                                JSONArray array = json.getJSONArray("data");
                                if (array.length() > 0) {
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject object = array.getJSONObject(j);
                                        InformationItemInfo iteminfo = new InformationItemInfo();
                                        iteminfo.setItemid(object.optString("id"));
                                        iteminfo.setTitle(object.optString("title"));
                                        iteminfo.setImgurl(object.optString("picture"));
                                        iteminfo.setDescribe(object.optString("summary"));
                                        // Items are appended, so load-more pages stack below
                                        // earlier ones; a refresh has emptied the list before its
                                        // request.
                                        list.add(iteminfo);
                                    }
                                }

                                // Gives the list the current and total page counts, e.g. page 3 of
                                // 5 against page 5 of 5, to decide whether its footer shows.
                                information_list.judgeIfDisplayFooterView(pageNum, Integer.valueOf(pageCount));
                                adapter.notifyDataSetChanged();
                                // Stops only the indicator of the gesture that made this request;
                                // a first load starts no indicator.
                                if (type.equals("refresh")) {
                                    information_list.stopRefresh();
                                } else if (type.equals("load")) {
                                    information_list.stopLoadMore();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
