/*
 * Lets a logged-in user write a forum post with a title, a body and an optional picture, then
 * submits it. A picture can come from the camera, a gallery pick or a path returned by another
 * screen, and onActivityResult routes each one by its request code. saveAndShowPhoto writes a
 * downsampled JPEG copy, shows a preview 180 pixels high, and records the copy in photoPath.
 * submitPost checks login and connectivity, then either starts UploadPhotoTask with the handler
 * when photoPath is set, or builds the createtopic parameters and runs PostTopicTask directly. The
 * static helpers take the activity as an argument and read or reset its package-visible fields.
 */
package com.obdera.zikao365.bbs;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.crypto.DigestUtil;
import com.obdera.ui.ProgressDialogs;
import com.obdera.ui.ToastUtil;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.BbsConfig;
import com.obdera.zikao365.bbs.task.PostTopicTask;
import com.obdera.zikao365.bbs.task.UploadImageTask;
import com.obdera.zikao365.bbs.task.UploadPhotoTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PostActivity extends BaseAct{
	/**
	 * 拍照保存的临时文件
	 */
	Uri photoUri;
	/**
	 * 保存的图片路径
	 */
	String photoPath;
	ModelApplication app;
	Handler handler;
	/**
	 * 发帖参数
	 */
	Map<String, String> params;
	/**
	 * 选择论坛版块
	 */
	private Button choosePlateButton;
	/**
	 * 版块标题
	 */
	private TextView titleView;
	/**
	 * 帖子标题
	 */
	EditText titleEdit;
	/**
	 * 帖子内容
	 */
	EditText contentEdit;
	/**
	 * 提交帖子
	 */
	private Button submitButton;
	/**
	 * 选图
	 */
	private Button choiceButton;
	/**
	 * 删除
	 */
	ImageView delPicView;
	PostActivity context;

	/**
	 * 图片
	 */
	ImageView photoView;
	private Button photographButton;
	int forumId;
	private Button backButton;
	private String forumTitle;	
	PostTopicTask createTopicTask;
	
	UploadImageTask uploadTask;
	
	ProgressDialog progressDialog;
	
	/**
	 * 保存照片并显示处理
	 * @param contentUri contentUri
	 * @param cr cr
	 */
	private void saveAndShowPhoto(Uri contentUri,ContentResolver cr) {
		// Each save gets a new file name stamped with the current milliseconds under the photo
		// directory, so a second picture does not overwrite the first, and photoPath then points
		// at the new copy.
		photoPath = BbsConfig.photoDir + System.currentTimeMillis() + ".jpg";
		//保存照邓
		File file=new File(photoPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(file);
			int sh = getWindowManager().getDefaultDisplay().getHeight();
			int sw = getWindowManager().getDefaultDisplay().getWidth();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;  
			
			int heightRatio = (int)Math.ceil((float)options.outHeight/sh) ;  
			int widthRatio = (int)Math.ceil((float)options.outWidth/sw) ;  
			
			if (heightRatio > 1 && widthRatio > 1) { 
				if (heightRatio > widthRatio) {  
					options.inSampleSize = heightRatio;  
				} else {  
					options.inSampleSize = widthRatio;  
				} 
			} else {
				options.inSampleSize = 2;
			}
			
			options.inSampleSize = 2;
			// Turning off bounds-only mode makes the next decode return pixels; with inSampleSize
			// 2 each dimension is halved, so a 3000x4000 image decodes to 1500x2000.
			options.inJustDecodeBounds = false; 
			
			//取得照邓
			InputStream in=cr.openInputStream(contentUri);
			Bitmap src = BitmapFactory.decodeStream(in, null, options);
			// The JPEG at quality 60 on disk is the file photoPath names, while src stays in
			// memory to build the preview below.
			src.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);// 写入SD
			in.close();
			fileOutputStream.close();
			
			//缩略图
			int sbmw = src.getWidth();
			int sbmh = src.getHeight();
			// A single factor applied to both axes fixes the height at 180 and keeps the aspect
			// ratio: a 1500x2000 bitmap scales by 0.09 to 135x180.
			float scaleHeight = (float)(180) /sbmh;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleHeight, scaleHeight);
			Bitmap mbmp = Bitmap.createBitmap(src, 0, 0, sbmw, sbmh, matrix, true);
			
			if(mbmp != null) {
				//显示
				photoView.setVisibility(View.VISIBLE);
				delPicView.setVisibility(View.VISIBLE);
				photoView.setImageBitmap(mbmp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 生成发帖参数，内容后附加图片内容
	 */
	static void buildPostParams(PostActivity activity, String imageContent) {
		// Builds the createtopic request into activity.params, with imageContent appended to the
		// typed body. Each value goes through putParam, so a null or empty value, such as a
		// missing SID, is left out rather than sent blank. key is the MD5 of the private key
		// followed by the same time string sent as applytime, so both come from one formatTime
		// call.
		activity.params = new HashMap<String, String>();
		String time = ApiParams.formatTime(new Date());
		String key = DigestUtil.md5(ApiParams.getPrivateKey() + time);
		activity.putParam("SID", activity.app.getSid());
		activity.putParam("act", "createtopic");
		activity.putParam("siteid", String.valueOf(73));
		activity.putParam("uid", activity.app.getUid());
		activity.putParam("ssouid", activity.app.getUserName() + ApiParams.getDomain());
		activity.putParam("forumid", String.valueOf(activity.forumId));
		activity.putParam("content", activity.contentEdit.getText().toString() + imageContent);
		activity.putParam("subject", activity.titleEdit.getText().toString());
		activity.putParam("key", key);
		activity.putParam("applytime", time);
	}
	
	/**
	 * Keeps params free of null or empty values; a later call with the same key replaces the
	 * earlier value.
	 */
	private void putParam(String key, String value) {
		if(value != null && !value.equals("")) {
			params.put(key, value);
		}
	}
	
	/**
	 * MD5 的中间 16 位
	 */
	static String getShortMd5(String s) {
		// Hex-encodes the 16-byte digest as 32 lowercase characters, two per byte: a negative byte
		// such as -1 becomes 255 and prints as ff, and 10 is zero-padded to 0a. substring(8, 24)
		// then keeps characters 8 through 23, the middle 16.
		StringBuffer buffer = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] bytes = md.digest();
			for (int i = 0; i < bytes.length; i++) {
				int value = bytes[i];
				if (value < 0) {
					value += 256;
				}
				if (value < 16) {
					buffer.append("0");
				}
				buffer.append(Integer.toHexString(value));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.toString().substring(8, 24);
	}
	
	static void clearPhotoPath(PostActivity activity) {
		// With photoPath null, submitPost takes the text-only branch.
		activity.photoPath = null;
	}
	
	static void clearPhotoUri(PostActivity activity) {
		activity.photoUri = null;
	}
	
	/**
	 * 发帖：需已登录并有网络，有图片时先上传图片
	 */
	static void submitPost(PostActivity activity) {
		// Login is checked first; without it the user is sent to LoginAct and nothing is posted.
		if (activity.app.isLoggedIn()) {
			ConnectivityManager manager = (ConnectivityManager) activity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo;
			boolean connected;
			// The device counts as connected only when the connectivity service exists and its
			// active network reports available; a null active network counts as offline.
			if (manager != null && (networkInfo = manager.getActiveNetworkInfo()) != null
					&& networkInfo.isAvailable()) {
				connected = true;
			} else {
				connected = false;
			}
			if (connected) {
				// Any dialog left from an earlier submit is dismissed so two are not stacked; the
				// new one cannot be dismissed with the back key.
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				activity.progressDialog = ProgressDialogs.createProgressDialog(activity.context, "正在上传帖子");
				activity.progressDialog.setCancelable(false);
				activity.progressDialog.show();
				// A saved picture routes to UploadPhotoTask, which is given only the handler.
				// Text-only posts build params inline with put, so unlike putParam, empty title or
				// body values are still sent.
				if (activity.photoPath != null && !activity.photoPath.equals("")) {
					new UploadPhotoTask(activity.handler).execute(new Map[0]);
				} else {
					activity.params = new HashMap<String, String>();
					String time = ApiParams.formatTime(new Date());
					String key = DigestUtil.md5(ApiParams.getPrivateKey() + time);
					activity.params.put("SID", activity.app.getSid());
					activity.params.put("act", "createtopic");
					activity.params.put("siteid", String.valueOf(73));
					activity.params.put("uid", activity.app.getUid());
					activity.params.put("ssouid", activity.app.getUserName() + ApiParams.getDomain());
					activity.params.put("forumid", String.valueOf(activity.forumId));
					activity.params.put("content", activity.contentEdit.getText().toString());
					activity.params.put("subject", activity.titleEdit.getText().toString());
					activity.params.put("key", key);
					activity.params.put("applytime", time);
					// The task is given the same dialog and receives params as its single
					// argument.
					activity.createTopicTask = new PostTopicTask(activity, activity.progressDialog);
					activity.createTopicTask.execute(new Map[]{activity.params});
				}
			} else {
				Toast.makeText(activity.context, "无网络，请检查网络", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity.context, "用户没有登录，请登录", Toast.LENGTH_LONG).show();
			activity.startActivity(new Intent(activity, LoginAct.class));
		}
	}
	
	/**
	 * 打开相机拍照
	 */
	static void takePhoto(PostActivity activity) {
		// The camera writes its full-size picture to a timestamped temp file in external storage
		// through the output extra. Request code 2 brings control back to case 2 of
		// onActivityResult, which saves a reduced copy and deletes the temp file. If no app
		// handles the intent, startActivityForResult throws and a toast is shown instead.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		activity.photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				"tmp_contact_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
		intent.putExtra("output", activity.photoUri);
		try {
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(activity.context, "照相机开启失败");
		}
	}
	
	long photoSize;
	
	/**
	 * Results other than RESULT_OK, such as a cancelled camera, are ignored, so photoPath keeps
	 * its previous value. Request codes: 1 crops photoUri, 2 saves a camera or crop result, 8
	 * saves a gallery pick, 10 takes a path from another screen, 9 sets the chosen forum.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK) {//从Activity返回信息啊
			switch (requestCode) {
			case 1:
				//裁剪照片
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(photoUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("outputX", 120);
				intent.putExtra("outputY", 80);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 2); 
                break;
			case 2:
				try {
					ContentResolver cr = getContentResolver();
					saveAndShowPhoto(photoUri,cr);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	           //删除现有图片
				File catchFile = new File(photoUri.getPath());
				if(catchFile.isFile()){
					catchFile.delete();
				}
				break;
			case 8:
				try {
					// The content URI of the picked image is copied into the photo directory by
					// saveAndShowPhoto; a null URI leaves the current picture in place.
					Uri uri = data.getData();
					if(uri != null) {
						//显示
						ContentResolver cr= getContentResolver();
						saveAndShowPhoto(uri,cr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10:
				// The returned file is used as it is, without a copy; photoPath points at it, and
				// the preview uses the same scale to a 180-pixel height.
				photoPath = data.getExtras().getString("path");
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
				if(bitmap != null) {
	                int sbmw = bitmap.getWidth();
	                int sbmh = bitmap.getHeight();
	                float scaleHeight = (float)(180) /sbmh;
	                System.out.println("scaleHeight:::"+scaleHeight);
	                System.out.println("scaleWidth:::"+413f/sbmw);
	                Matrix matrix = new Matrix();
	                matrix.postScale(scaleHeight, scaleHeight);
	                Bitmap mbmp = Bitmap.createBitmap(bitmap, 0, 0, sbmw, sbmh, matrix, true);
	                photoView.setVisibility(View.VISIBLE);
					delPicView.setVisibility(View.VISIBLE);
					photoView.setImageBitmap(mbmp);
				} else {
					Toast.makeText(this, "图片剪切异常", Toast.LENGTH_LONG).show();
				}
				break;
			case 9:
				// Replaces the forum passed in the launching intent, so the post goes to the newly
				// chosen one.
				forumId = data.getExtras().getInt("forum_id");
				forumTitle = data.getExtras().getString("forumtitle");
				titleView.setText(forumTitle);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plate_post);
		context = this;
		app = (ModelApplication)getApplicationContext();
		Intent i = getIntent();
		// The id is -1 when the launching intent names no forum, and it stays so until case 9
		// replaces it.
		forumId = i.getIntExtra("forumid", -1);
		forumTitle = i.getStringExtra("forumtitle");
		
		photoView = (ImageView)findViewById(R.id.bbs_post_photo);
		photoView.setVisibility(View.GONE);
		
		titleView = (TextView)findViewById(R.id.titleTextView);
		titleView.setText(forumTitle);
		
		titleEdit = (EditText)findViewById(R.id.bbs_post_title);
		contentEdit = (EditText)findViewById(R.id.bbs_post_content);
		submitButton = (Button)findViewById(R.id.bbs_post_sumbit);
		choiceButton = (Button)findViewById(R.id.bbs_post_choice);
		backButton = (Button)findViewById(R.id.backButton);
		
		choosePlateButton = (Button)findViewById(R.id.choise_plate);
		delPicView =(ImageView)findViewById(R.id.delPic);
		delPicView.setVisibility(View.GONE);
		photographButton=(Button)findViewById(R.id.bbs_post_photograph);
		
		delPicView.setOnClickListener(new ClearImageListener(this));
		photoView.setOnClickListener(new CropImageListener(this));
		
		choosePlateButton.setOnClickListener(new ChoosePlateListener(this));
		backButton.setOnClickListener(new FinishActivityListener(this));
		choiceButton.setOnClickListener(new ChoiceListener(this));
		submitButton.setOnClickListener(new ValidatePostListener(this));
		photographButton.setOnClickListener(new TakePhotoListener(this));
		// handler is created last; submitPost later passes it to UploadPhotoTask.
		handler = new PostImageHandler(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
