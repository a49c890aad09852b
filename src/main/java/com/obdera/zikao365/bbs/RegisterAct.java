/*
 * Collects a new account's name, the password entered twice, a real name and a phone number,
 * checks the form on the UI thread, and then registers in the background. onClick validates the
 * fields and shows a progress dialog before handing this Runnable to the shared executor. run
 * builds the ucRegister request, submits it through ForumApi and reports the outcome to handler as
 * one of four message codes.
 */
package com.obdera.zikao365.bbs;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.crypto.DigestUtil;
import com.obdera.ui.ProgressDialogs;
import com.obdera.ui.ToastUtil;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.network.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegisterAct extends BaseAct implements View.OnClickListener,Runnable{

	private EditText codeEdit;
	private EditText passwordEdit;
	private EditText passwordEnsureEdit;
	private EditText nameEdit;
	private EditText phoneEdit;

	private String code;
	private String password;
	private String passwordEnsure;

	/**
	 * These are the message what values run posts to handler, and the server's error code is
	 * mapped onto them, so the handler has to read the same numbers.
	 */
	final private int successCode = 0;
	final private int duplicateCode = 1;
	final private int failCode = -1;
	final private int networkErrorCode = 2;
	
	ProgressDialog progressDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.register_btn_ok:
			// Checks run in order and stop at the first failure, focusing that field: account,
			// password, confirmation, then whether the two passwords are equal.
			code = codeEdit.getText().toString();
			if (code == null || code.equals("")) {
				codeEdit.requestFocus();
				ToastUtil.show(this,R.string.bbs_code_input);
				break;
			}
			password = passwordEdit.getText().toString();
			if (password == null || password.equals("")) {
				passwordEdit.requestFocus();
				ToastUtil.show(this,R.string.bbs_pw_input);
				break;
			}
			passwordEnsure = passwordEnsureEdit.getText().toString();
			if (passwordEnsure == null || passwordEnsure.equals("")) {
				passwordEnsureEdit.requestFocus();
				ToastUtil.show(this,R.string.bbs_pwensure_input);
				break;
			}
			if (!password.equals(passwordEnsure)) {
				passwordEnsureEdit.requestFocus();
				ToastUtil.show(this,R.string.bbs_psw_error);
				break;
			}
			// Any dialog left from an earlier attempt is dismissed so a second tap does not stack
			// two.
			if (null!=progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialogs.createProgressDialog(this, getResources().getString(R.string.bbs_register_loading));
			progressDialog.show();
			// do register
			ExecutorHolder.executor.execute(this);
			break;
		case R.id.register_btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		((TextView)findViewById(R.id.titleTextView)).setText("新用户注册");
		findViewById(R.id.register_btn_cancel).setOnClickListener(this);
		findViewById(R.id.register_btn_ok).setOnClickListener(this);
		findViewById(R.id.backButton).setOnClickListener(this);
		codeEdit = (EditText) findViewById(R.id.register_edit_code);
		passwordEdit = (EditText) findViewById(R.id.register_edit_password);
		passwordEnsureEdit = (EditText) findViewById(R.id.register_edit_pw_ensure);
		nameEdit = (EditText) findViewById(R.id.register_edit_name);
		phoneEdit = (EditText) findViewById(R.id.register_edit_phone);
	}
	
	/**
	 * Created when the activity is constructed; run posts to it from the executor thread.
	 */
	Handler handler = new RegisterHandler(this);
	

	@Override
	public void run() {
		// The one time string in yyyy-MM-dd HH:mm:ss form feeds both pkey and the time field, so
		// the two always match.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// pkey hashes a fixed prefix, the timestamp and the command name, in that order.
		String pkey = DigestUtil.md5("YOUR_REGISTER_KEY" + time + "ucRegister");
		Map<String,String> postParams = new HashMap<String, String>();
		postParams.put("username", code);
		postParams.put("passwd", password);
		postParams.put("domain", ApiParams.getDomain());
		//手机号码
		String phone = this.phoneEdit.getText().toString();
		if(phone==null) phone = "";
		//真实姓名
		String name = this.nameEdit.getText().toString();
		if(name==null) name = "";
		postParams.put("mobile", phone);
		postParams.put("realname", name);
		postParams.put("cmd", "ucRegister");
		postParams.put("pkey", pkey);
		postParams.put("time", time);
		postParams.put("charset", "UTF-8");
		postParams.put("memberlevel", "android");
		postParams.put("siteid", String.valueOf(73));
		
		ForumApi forum = ForumApi.getInstance();
		ResponseInfo ri = forum.submit(postParams);
		// Only a non-null response of type 200 is parsed. Code 0 means success, -2 and -9 both
		// mean the account name is taken, and any other code is a failure. A null or non-200
		// response is reported as a network error.
		if (ri != null && ri.getType() == 200) {
			int errorCode = ((ContentValues) ri.getData()).getAsInteger("code");
			if (errorCode == 0) {// 注册成功
				handler.sendEmptyMessage(successCode);
			} else if(errorCode == -2 || errorCode == -9) {
				handler.sendEmptyMessage(duplicateCode);// 帐号名重复
			}else {
				handler.sendEmptyMessage(failCode);
			}
		} else {
			handler.sendEmptyMessage(networkErrorCode);
		}
	}

}
