/*
 * Lets the user edit the production and test server addresses stored in the global configuration
 * and choose which one the connection uses. init copies the four stored values and the test flag
 * into fields and views, and the radio listener keeps serverTag in step with the checked button.
 * Saving writes the edited values back, stops the connection director, points it at the chosen
 * address and restarts all directors before closing. Reset reloads the fields from stored values
 * without saving anything.
 */
package cw.cex.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;

import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IGlobalConfig;
import cw.cex.logical.CreateConnectiondirector;

/**
 * 服务器选择
 */
public class ServerChoiceActivity extends BaseActivity {
	private RadioGroup radioGroup;
	private RadioButton radioBtnFormal;
	private RadioButton radioBtnTest;
	private Button btnSave;
	private Button btnReset;
	private EditText etFormalServersIp;
	private EditText etFormalServersPort;
	private EditText etTestServersIp;
	private EditText etTestServersPort;

	// true 测试服务器
	// false 正式服务器
	private boolean serverTag = false;
	// 配置管理
	private IGlobalConfig iGlobalConfig;
	// 服务器ip
	private String mServerIP;
	// 服务器端口
	private int mServerPort;
	// 测试服务器ip
	private String mTestServerIP;
	// 测试服务器端口
	private int mTestServerPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_choice);
		init();
	}

	private void init() {
		iGlobalConfig = CEXContext.getGlobalConfig();
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioBtnFormal = (RadioButton) findViewById(R.id.radioBtnFormal);
		radioBtnTest = (RadioButton) findViewById(R.id.radioBtnTest);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnReset = (Button) findViewById(R.id.btnReset);

		etFormalServersIp = (EditText) findViewById(R.id.etFormalServersIp);
		etFormalServersPort = (EditText) findViewById(R.id.etFormalServersPort);
		etTestServersIp = (EditText) findViewById(R.id.etTestServersIp);
		etTestServersPort = (EditText) findViewById(R.id.etTestServersPort);

		mServerIP = iGlobalConfig.getServerIP();
		mServerPort = iGlobalConfig.getServerPort();
		mTestServerIP = iGlobalConfig.getTestServerIP();
		mTestServerPort = iGlobalConfig.getTestServerPort();
		serverTag = iGlobalConfig.isTestServer();

		// The buttons are checked here before the change listener is registered below, so this
		// initial selection does not touch serverTag, which already holds the stored flag.
		if (serverTag) {
			radioBtnTest.setChecked(true);
		} else {
			radioBtnFormal.setChecked(true);
		}

		etFormalServersIp.setText(mServerIP);
		// Ports are ints, so they are shown as decimal text, for example 8080 becomes "8080".
		etFormalServersPort.setText(mServerPort + "");
		etTestServersIp.setText(mTestServerIP);
		etTestServersPort.setText(mTestServerPort + "");

		// 服务器单选按钮监听
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioBtnFormal) {
					serverTag = false;
				} else if (checkedId == R.id.radioBtnTest) {
					serverTag = true;
				}
			}
		});
		// 保存按钮点击事件
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存服务器ip
				if (etFormalServersIp.getText() != null && etFormalServersPort.getText() != null && !"".equals(etFormalServersIp.getText().toString()) && !"".equals(etFormalServersPort.getText().toString())) {
					iGlobalConfig.setServerIP(etFormalServersIp.getText().toString());
					// The IP is already written before the port is parsed, so a port such as "80a"
					// leaves the new IP with the old port, and the failure is only printed.
					try {
						iGlobalConfig.setServerPort(Integer.parseInt(etFormalServersPort.getText().toString()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// 保存测试服务器
				if (etTestServersIp.getText() != null && etTestServersPort.getText() != null && !"".equals(etTestServersIp.getText().toString()) && !"".equals(etTestServersPort.getText().toString())) {
					iGlobalConfig.setTestServerIP(etTestServersIp.getText().toString());
					try {
						iGlobalConfig.setTestServerPort(Integer.parseInt(etTestServersPort.getText().toString()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// The flag is saved even when neither address pair was written.
				iGlobalConfig.setTestServer(serverTag);
				// 停止连接服务
				CEXContext.getConnectionDirector().stop();
				// 是否为测试服务器 或 使用正式服务器
				if (serverTag) {
					// 更新连接ip和端口
					CEXContext.getConnectionDirector().setServerAddress(iGlobalConfig.getTestServerIP(), iGlobalConfig.getTestServerPort());
				} else {
					// 更新连接ip和端口
					CEXContext.getConnectionDirector().setServerAddress(iGlobalConfig.getServerIP(), iGlobalConfig.getServerPort());
				}
				// After the director was stopped and given the address read back from
				// configuration, so a rejected port keeps its earlier value, all directors are
				// started again from the global configuration before the screen closes.
				CreateConnectiondirector cc = new CreateConnectiondirector();
				cc.startAllDirector(CEXContext.getGlobalConfig());
				finish();
			}
		});
		// 恢复按钮点击事件
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 恢复服务器和测试服务器数据
				etFormalServersIp.setText(iGlobalConfig.getServerIP());
				// Production fields are reread from the configuration, while test fields come from
				// the copies taken in init.
				etFormalServersPort.setText(iGlobalConfig.getServerPort() + "");
				etTestServersIp.setText(mTestServerIP);
				etTestServersPort.setText(mTestServerPort + "");

				// Restores the radio button from the saved mode; serverTag follows the radio.
				if (iGlobalConfig.isTestServer()) {
					radioBtnTest.setChecked(true);
				} else {
					radioBtnFormal.setChecked(true);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Leaves without saving, so unsaved edits are dropped.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
