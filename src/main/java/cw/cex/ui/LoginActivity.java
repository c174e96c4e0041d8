/*
 * Logs a user in through a connection director and, on success, stores the account and opens the
 * home screen. A click on the login button validates the fields and hashes the password, or reuses
 * the stored hash when the placeholder is shown. It then shows a wait dialog with a 25-second
 * timeout, registers this activity as listener and starts the director. OnConnectionStateChanged
 * either saves the account, restarts AlarmService and moves to the home screen, or shows an error
 * and stops and deletes the director. Every handled state closes the dialog and clears the
 * timeout.
 */
package cw.cex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.renvarel.db.DBHelper;
import com.rallerex.module.SApplication;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.db.AlarmDBHelper;
import com.rallerex.module.dialog.WaitDialog;
import com.rallerex.module.home.homeIndexActivity;
import com.rallerex.module.login.ForgetPwdActivity;
import com.rallerex.module.login.RegisterActivity;
import com.rallerex.module.service.AlarmService;
import com.rallerex.module.utli.Util;

import cw.cex.data.IPreference;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.IConnectionDirectorListener;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.CreateConnectiondirector;
import cw.cex.ui.util.MD5Tool;

public class LoginActivity extends BaseActivity implements IConnectionDirectorListener, TextWatcher {

    /**
     * Preference key under which saveSessionID stores the session ID as a decimal string.
     */
    private static String LOGIN_SESSIONID = "main_sessionID";

    private EditText mLoginUser;
    private EditText mLoginPassword;
    private TextView mLoginOK;
    private TextView mLoginRegister;
    private TextView tvForgetPwdBtn;


    private LinearLayout top_left_linear, top_right_linear;

    private WaitDialog waitDialog;

    private Handler mHandler = new Handler();
    /**
     * The same literal that init writes into the password field when a default account exists;
     * seeing it at login means the stored hash should be sent.
     */
    private String m_username = "";
    private String m_password = "***###";

    /**
     * Built in onCreate. When no handled login state arrives within 25 s, it closes the wait
     * dialog, shows a timeout toast and stops the director.
     */
    private Runnable mTimeoutWaiter = null;
    private View.OnClickListener loginListener = new View.OnClickListener() {

        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_register_btn) {
                //goto register page
                Intent register = new Intent();
                register.setClass(LoginActivity.this,RegisterActivity.class);
                startActivity(register);
            }else if(id == R.id.tv_forget_pwd_btn){
                //find pwd page
                Intent forgetIntent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(forgetIntent);
            } else if (id == R.id.tv_login_btn) {
                // Hides the keyboard before the wait dialog or a toast appears.
                if (LoginActivity.this.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // A fixed code typed into the password field opens the server choice screen
                // instead of logging in, and is checked before the empty-field rules.
                String projectCode = "*(0607)#";

                if (mLoginPassword.getText().toString().trim().equals(projectCode)) {
                    Intent i = new Intent();
                    i.setClass(LoginActivity.this, ServerChoiceActivity.class);
                    LoginActivity.this.startActivity(i);
                } else if (mLoginUser.getText().toString().trim().equals("")) {
                    com.rallerex.module.utli.Util.toastInfo(LoginActivity.this, getString(R.string.number_notNull));
                } else if (mLoginPassword.getText().toString().trim().equals("")) {
                    com.rallerex.module.utli.Util.toastInfo(LoginActivity.this, getString(R.string.pwd_notNull));
                } else if (mLoginPassword.getText().toString().trim().length() < 6) {
                    com.rallerex.module.utli.Util.toastInfo(LoginActivity.this, getString(R.string.pwd_number_err));
                } else {
                    m_username = mLoginUser.getText().toString().trim();
                    m_password = mLoginPassword.getText().toString().trim();
                    loginDialog();

                    // Registers before StartNewDirector, so this activity is already listening
                    // when the director reports states.
                    CEXContext.getConnectionDirector(m_username).addConnectionDirectorListener(LoginActivity.this);
                    // When the placeholder is still in the field, the stored password for the
                    // current number is sent as is. saveUserInformation stores m_password after
                    // hashing, so that value is already an MD5 digest and is not hashed again.
                    if (m_password.equals("***###")) {
                        System.out.println("------hasPwd");
                        m_password = CEXContext.getPreference(CEXContext.getCurrentCexNumber())
                                .getPreference(IPreference.KEY_PASSWORD).getValue();
                        System.out.println("------name:"+m_username);
                    } else {
                        m_password = MD5Tool.md5(mLoginPassword.getText().toString().trim());
                    }
                    CreateConnectiondirector cd = new CreateConnectiondirector();
                    cd.StartNewDirector(m_username, m_password);
                }

            }

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.log);

        // isExit defaults to true, so the global context is set unless a caller passes false.
        if (getIntent().getBooleanExtra("isExit", true)) {
            CEXContext.getGlobalConfig().setContext(this);
        }

        top_left_linear = (LinearLayout) findViewById(R.id.top_left_linear);
        top_right_linear = (LinearLayout) findViewById(R.id.top_right_linear);
        top_left_linear.setVisibility(LinearLayout.INVISIBLE);
        top_right_linear.setVisibility(LinearLayout.INVISIBLE);

        //获取主线程的Handler
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sets the title 200 ms after onCreate, choosing the test-server text when the
                // global config says so; onResume sets it again.
                TextView title = (TextView) findViewById(R.id.tvTitle);
                if (CEXContext.getGlobalConfig().isTestServer()) {
                    title.setText(getString(R.string.denglu_T));
                } else {
                    title.setText(getString(R.string.denglu));
                }
            }
        }, 200);

        init();

        mTimeoutWaiter = new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.cancel();
                }

                Toast.makeText(LoginActivity.this, getString(R.string.historytrack_request_overtime),
                        Toast.LENGTH_SHORT).show();
                CEXContext.getConnectionDirector(m_username).stop();
            }
        };
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        TextView title = (TextView) findViewById(R.id.tvTitle);
        if (CEXContext.getGlobalConfig().isTestServer()) {
            title.setText(R.string.denglu_T);
        } else {
            title.setText(R.string.denglu);
        }


        //read the registered user name
        SharedPreferences p = getSharedPreferences("registerPre", 0);
        // A name left in registerPre by registration replaces the default user. Setting it fires
        // afterTextChanged, which empties the password field, so a real password must be typed.
        if(!TextUtils.isEmpty(p.getString("userName",""))){
            mLoginUser.setText(p.getString("userName",""));
        }
    }

    public void init()
    {
        mLoginUser = (EditText) findViewById(R.id.et_login_input_phone);
        mLoginPassword = (EditText) findViewById(R.id.et_login_input_pwd);
        mLoginOK = (TextView) findViewById(R.id.tv_login_btn);
        mLoginRegister = (TextView) findViewById(R.id.tv_register_btn);
        tvForgetPwdBtn = (TextView) findViewById(R.id.tv_forget_pwd_btn);
        mLoginOK.setOnClickListener(loginListener);
        mLoginRegister.setOnClickListener(loginListener);
        tvForgetPwdBtn.setOnClickListener(loginListener);
        mLoginUser.addTextChangedListener(this);

        String default_userName = CEXContext.getGlobalConfig().getDefaultDeviceUserName();
        // Both "_default_" and empty mean no stored account. The placeholder is written after the
        // user name because setting the name fires afterTextChanged, which would clear it.
        if (!default_userName.equals("_default_") && !default_userName.equals("")) {
            mLoginUser.setText(default_userName);
            mLoginPassword.setText("***###");
        }
    }

    private void loginDialog()
    {
        // A dialog still showing is cancelled before a new one is made, and the timeout is removed
        // before reposting, so only one 25-second timer runs per attempt.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.cancel();
            waitDialog = null;
        }

        waitDialog = new WaitDialog(this);
        waitDialog.show();
        waitDialog.setCanceledOnTouchOutside(false);
        mHandler.removeCallbacks(mTimeoutWaiter);
        mHandler.postDelayed(mTimeoutWaiter, 25 * 1000);
    }

    private void saveUserInformation() {
        // Everything below runs only when addDeviceUserName returns true: the database, account
        // files, stored name and password hash, and the default device. Blanking registerPre's
        // user name stops onResume from pre-filling it again.
        CEXContext.getGlobalConfig().setExitState(false);
        if (CEXContext.getGlobalConfig().addDeviceUserName(m_username, 1, 1,
                "")) {
            DBHelper dbHelper = new DBHelper(this);
            dbHelper.createDataBase();//create the database

            //clear the username in the registerPre file
            SharedPreferences p = getSharedPreferences("registerPre", 0);
            p.edit().putString("userName","").commit();

            CEXContext.getGlobalConfig().createAllFilesForDirector(m_username);
            IPreference pref = CEXContext.getPreference(m_username);
            pref.setPreference(new KeyValuePair(IPreference.KEY_USER_NAME, m_username));
            pref.setPreference(new KeyValuePair(IPreference.KEY_PASSWORD, m_password));
            CEXContext.getGlobalConfig().setDefaultDevice(m_username);

        }
    }

    private void saveSessionID() {
        KeyValuePair kvp = new KeyValuePair();
        kvp.setKey(LOGIN_SESSIONID);
        // The int session ID is rendered in decimal; for example, 1234 is stored as "1234".
        String sID = Integer.valueOf(CEXContext.getConnectionDirector(m_username).getSessionID()).toString();
        kvp.setValue(sID);
        CEXContext.getPreference(m_username).setPreference(kvp);
    }


    @Override
    public void OnConnectionStateChanged(IConnectionDirector director, int newState, int oldState) {
        // On success, the account is saved first. AlarmService is stopped and started again so it
        // restarts under the new login, and the shared alarm list is emptied. The listener is
        // removed before the session ID is stored and the home screen opens.
        if (IConnectionDirector.STATE_LOGIN_OK == newState) {
            saveUserInformation();
            AlarmDBHelper helper = new AlarmDBHelper(this);
            helper.createDataBase();
            Intent intent = new Intent(this, AlarmService.class);
            stopService(intent);
            Intent intent1 = new Intent(this, AlarmService.class);
            startService(intent1);
            CEXContext.getAlarmManage().getAlarmList().clear();
            closeDialog();
            CEXContext.getConnectionDirector(m_username).removeConnectionDirectorListener(this);
            saveSessionID();
            intentToMain();
        } else if (IConnectionDirector.STATE_LOGIN_ERR_USER_PASS == newState) {
            closeDialog();
            com.rallerex.module.utli.Util.toastInfo(this, getString(R.string.connect_error));
            CEXContext.getConnectionDirector(m_username).stop();
            CEXContext.deleteConnectionDirector(m_username);
        } else if (IConnectionDirector.STATE_ALREADY_LOGIN == newState) {
            closeDialog();
            com.rallerex.module.utli.Util.toastInfo(this, getString(R.string.main_already_login));
            CEXContext.getConnectionDirector(m_username).stop();
            CEXContext.deleteConnectionDirector(m_username);
        } else if (IConnectionDirector.STATE_LOGIN_ERR_NORESPONSE == newState ||
                IConnectionDirector.STATE_NETWORK_ERR == newState) {
            closeDialog();
            com.rallerex.module.utli.Util.toastInfo(this, getString(R.string.login_fails));
            CEXContext.getConnectionDirector(m_username).stop();
            CEXContext.deleteConnectionDirector(m_username);
        } else if (IConnectionDirector.STATE_LOGIN_FAILED == newState) {
            closeDialog();
            // The failure code follows the message as two uppercase hex digits; for example, code
            // 10 appends 0x0A.
            com.rallerex.module.utli.Util.toastInfo(this, String.format("%s0x%02X", getString(R.string.start_longin_failed), CEXContext.getConnectionDirector(m_username).getLoginFailedCode()));
            CEXContext.getConnectionDirector(m_username).stop();
            CEXContext.deleteConnectionDirector(m_username);
        }
    }

    @Override
    public void OnReceivedServerMessage(IConnectionDirector director, String message, int serverType) {

    }

    public void closeDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }

        // Removing the timeout here keeps it from firing, and stopping the director, after a state
        // has already been handled.
        if (mHandler != null && mTimeoutWaiter != null) {
            mHandler.removeCallbacks(mTimeoutWaiter);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the listener in case the activity closes before any handled state arrives.
        CEXContext.getConnectionDirector(m_username).removeConnectionDirectorListener(this);
        if (null != waitDialog) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
        if (mHandler != null) {
            if (mTimeoutWaiter != null) {
                mHandler.removeCallbacks(mTimeoutWaiter);
            }
            mHandler = null;
        }
        super.onDestroy();
    }

    private void intentToMain()
    {
        Intent intent = new Intent();
        intent.setClass(this, homeIndexActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back cancels a running attempt's dialog and timeout, then calls removeAllActivity on the
        // application before finishing this one.
        if (null != waitDialog) {
            if (waitDialog.isShowing()) {
                waitDialog.cancel();
                waitDialog = null;
            }
        }
        if (mHandler != null) {
            if (mTimeoutWaiter != null) {
                mHandler.removeCallbacks(mTimeoutWaiter);
            }
        }
        SApplication.getInstance().removeAllActivity();
        finish();
        super.onBackPressed();
    }


    @Override
    public void afterTextChanged(Editable s) {
        System.out.println("------------------用户名输入框改变");
        // Any edit of the user name empties the password field, so neither the placeholder nor a
        // password typed for another account is sent with a changed name.
        mLoginPassword.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
