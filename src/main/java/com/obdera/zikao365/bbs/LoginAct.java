/*
 * Logs a user into the forum. onClick checks that both fields are filled, shows a progress dialog
 * and hands this object to ExecutorHolder.executor. Its run() calls the login API and, on success,
 * a user-info API. Outcomes come back only as integer messages to handler, and session values are
 * written into the shared ModelApplication. A popup under the user field lists recent users from
 * BbsDatabase and fills the field when one is tapped.
 */
package com.obdera.zikao365.bbs;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.crypto.AesEncryptor;
import com.obdera.crypto.DigestUtil;
import com.obdera.ui.ProgressDialogs;
import com.obdera.ui.ToastUtil;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.adapter.UserListAdapter;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.network.ResponseInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 用户登录Activity
 */

public class LoginAct extends BaseAct implements android.view.View.OnClickListener, AdapterView.OnItemClickListener, Runnable {

	private EditText userEdit, passwordEdit;
	private ImageView moreUserButton;
	private ListView popListView;
	private UserListAdapter userAdapter;
	private ArrayList userList;
	private PopupWindow popupWindow;
	/**
	 * Decides whether a tap on moreUserButton opens or closes the recent-user popup; it is cleared
	 * on every dismiss made here and through resetPopupShowing.
	 */
	boolean popupShowing = false;
	private ModelApplication app;
	ProgressDialog progressDialog;
	/**
	 * Written by run(); sid and uid are set only after a successful login, and userName holds the
	 * field's text from the moment Login was tapped.
	 */
	String sid;
	String uid;
	String userName;
	private String password;

	/**
	 * run() reports each outcome as an empty message: 0 success, 1 any other login code, 2 login
	 * code -12, 3 user-info status other than 1, -1 when a request fails.
	 */
	Handler handler = new LoginHandler(this);

	static void resetPopupShowing(LoginAct act) {
		act.popupShowing = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findViewById(R.id.login_btn_ok).setOnClickListener(this);
		findViewById(R.id.login_btn_register).setOnClickListener(this);
		findViewById(R.id.backButton).setOnClickListener(this);
		moreUserButton = (ImageView) findViewById(R.id.login_moreUser);
		moreUserButton.setOnClickListener(this);
		((TextView) findViewById(R.id.titleTextView)).setText("用户登录");

		userEdit = (EditText) findViewById(R.id.login_edit_user);
		passwordEdit = (EditText) findViewById(R.id.login_edit_password);
		app = (ModelApplication) getApplication();
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		switch (v.getId()) {

		// 显示近期登录用户
		case R.id.login_moreUser:
			if (!popupShowing) {
				// The popup and its list view are built once and reused; later opens only re-query
				// recent users and show the same window again.
				if (popupWindow == null) {
					// popview
					View contentView = View.inflate(this, R.layout.popwindow,
							null);
					popListView = (ListView) contentView
							.findViewById(R.id.popListView);
					popListView.setOnItemClickListener(this);

					userList = BbsDatabase.getRecentUsers();
					// A null result builds no popup and shows a toast; popupWindow stays null, so
					// the next tap tries again from scratch.
					if (userList != null) {
						userAdapter = new UserListAdapter(this, userList);
						popListView.setAdapter(userAdapter);

						// The width matches the user field so the list lines up under it, and the
						// y offset of -10 lifts it 10 px over the field's lower edge.
						popupWindow = new PopupWindow(contentView,
								userEdit.getWidth(), LayoutParams.WRAP_CONTENT,
								true);
						Drawable drawable = getResources().getDrawable(
								R.drawable.pop_bg);
						popupWindow.setBackgroundDrawable(drawable);
						popupWindow.setOutsideTouchable(true);
						popupWindow.showAsDropDown(userEdit, 0, -10);
						popupWindow
								.setTouchInterceptor(new LoginTouchListener(this));
						popupShowing = true;
					} else {
						ToastUtil.show(this, "暂时还没有登录记录");
					}
				} else {
					userList = BbsDatabase.getRecentUsers();
					if (userList != null) {

						popListView.setAdapter(userAdapter);
						popupWindow.showAsDropDown(userEdit, 0, -10);
						popupShowing = true;
					} else {
						ToastUtil.show(this, "暂时还没有登录记录");
					}

				}
			} else {

				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupShowing = false;
				}
			}
			break;

		// 登录
		case R.id.login_btn_ok:
			userName = userEdit.getText().toString();
			if (userName == null || userName.equals("")) {
				ToastUtil.show(this, R.string.bbs_code_input);
				break;
			}
			password = passwordEdit.getText().toString();
			if (password == null || password.equals("")) {
				ToastUtil.show(this, R.string.bbs_pw_input);
				break;
			}

			// A dialog left from an earlier tap is closed before the reference is replaced, so
			// only one stays on screen.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialogs.createProgressDialog(this,
					getResources().getString(R.string.bbs_login_loading));
			progressDialog.show();
			ExecutorHolder.executor.execute(this);
			break;

		// 注册
		case R.id.login_btn_register:
			intent = new Intent(this, RegisterAct.class);
			startActivity(intent);
			break;
		case R.id.backButton:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (userAdapter != null) {
			// Items are cast to String, so the adapter must hold user names; an empty name is
			// ignored and leaves the popup open.
			String user = (String) userAdapter.getItem(position);
			if (user != null && !user.equals("")) {
				userEdit.setText(user);
				userEdit.setSelection(user.length());
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupShowing = false;
				}
			}
		}
	}

	

	public void run() {
		
		String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();

		ResponseInfo resp = ForumApi.getInstance().login(imei, userName,
				password);
		// Only a response whose type is 200 is read; null or any other type is reported as message
		// -1.
		if (resp != null && resp.getType() == 200) {
			ContentValues values = (ContentValues) resp.getData();
			int code = values.getAsInteger("code");
			if (code == 0) {

				// 登陆成功
				sid = values.getAsString("sid");
				app.setSid(sid);

				// 获取用户信息
				Map<String, Object> params = new HashMap<String, Object>();
				// The user-info call is signed: key is the digest of the API secret followed by
				// this applytime, and the same string is sent in params, so both must come from
				// one formatTime call.
				String applytime = ApiParams.formatTime(new Date());
				String key = DigestUtil.digest(String.valueOf(ApiParams.getSecret()) + applytime);
				// ssouid is the typed user name with the API suffix appended.
				params.put("ssouid", userName + ApiParams.getSuffix());
				params.put("key", key);
				params.put("applytime", applytime);
				params.put("siteid", String.valueOf(73));
				ResponseInfo response = ForumApi.getInstance().getUserInfo(
						params);
				if (response != null && response.getType() == 200) {
					HashMap data = (HashMap) response.getData();
					int status = Integer.parseInt((String) data.get("status"));
					if (status == 1) {

						uid = (String) data.get("uid");
						app.setUid(uid);
						app.setUserName(userName);

						// 设置登陆状态
						app.login();
						// Any exception while saving the user relation is only printed, and
						// success message 0 is still sent afterwards.
						try {
							String id = (String) data.get("uid");
							String user = userName;

							String device_id = Settings.System.getString(
									getContentResolver(),
									"android_id");
							// Without a device id, a random key is made once and kept in
							// this app's own settings.
							if (device_id == null) {
								SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
								device_id = prefs.getString("device_key", UUID.randomUUID().toString());
								prefs.edit().putString("device_key", device_id).commit();
							}
							// The stored password is encrypted with device_id as key, so reading
							// it back needs the same android_id or saved device_key.
							BbsDatabase.repairUserRelation(id, user,
									AesEncryptor.encrypt(device_id, password));
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(0);
					} else {

						// 用户信息错误
						handler.sendEmptyMessage(3);
					}
				} else {
					handler.sendEmptyMessage(-1);
				}
			} else if (code == -12) {

				// 用户名不存在
				handler.sendEmptyMessage(2);
			} else {

				// 用户名或密码错误
				handler.sendEmptyMessage(1);
			}
		} else {

			// 网络错误
			handler.sendEmptyMessage(-1);
		}

	}

}
