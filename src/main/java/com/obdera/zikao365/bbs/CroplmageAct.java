/*
 * Crops the image named by the path extra. onCreate decodes that file into sourceBitmap, shows it
 * in cropView and runs BitmapSyncTask through BackgroundTask with handler. saveCroppedImage copies
 * highlight's cropRect out of sourceBitmap, clears the area outside the circle for a circle crop,
 * then either returns the bitmap as the data extra or writes it as JPEG back to the same path. The
 * cropping flag blocks a second save and makes CropImageView ignore touches while it is set.
 */
package com.obdera.zikao365.bbs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.obdera.ui.ProgressDialogs;
import com.obdera.zikao365.bbs.copeImage.BackgroundTask;
import com.obdera.zikao365.bbs.copeImage.HighlightView;
import com.obdera.zikao365.bbs.copeImage.MonitoredActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 裁剪图片页面
 *
 */
public class CroplmageAct extends MonitoredActivity {

	CropImageView cropView;

	String outputPath;

	Bitmap sourceBitmap;

	HighlightView highlight;

	boolean cropping = false;

	final Handler handler = new Handler();

	CroplmageAct activity;

	boolean circleCrop = false;

	ProgressDialog progressDialog;

	// 裁切选中区域，按需返回数据或保存到文件
	static void saveCroppedImage(CroplmageAct act) {
		// Nothing happens while a crop is running or before a frame exists.
		if (!act.cropping && act.highlight != null) {
			act.cropping = true;
			HighlightView highlight = act.highlight;
			Rect srcRect = new Rect((int) highlight.cropRect.left,
					(int) highlight.cropRect.top,
					(int) highlight.cropRect.right,
					(int) highlight.cropRect.bottom);
			int width = srcRect.width();
			int height = srcRect.height();
			// A circle crop needs ARGB_8888 because RGB_565 has no alpha to hold the cleared
			// corners.
			Bitmap croppedImage = Bitmap.createBitmap(width, height,
					act.circleCrop ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(croppedImage);
			Rect dstRect = new Rect(0, 0, width, height);
			canvas.drawBitmap(act.sourceBitmap, srcRect, dstRect, null);
			if (act.circleCrop) {
				// 圆形裁切时清除圆外部分
				Canvas circleCanvas = new Canvas(croppedImage);
				Path path = new Path();
				path.addCircle(width / 2.0F, height / 2.0F, width / 2.0F,
						Path.Direction.CW);
				// Clipping to everything outside the circle and clearing it leaves those pixels
				// transparent.
				circleCanvas.clipPath(path, Region.Op.DIFFERENCE);
				circleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			}
			Bundle extras = act.getIntent().getExtras();
			// An inline result is used when the caller put a data parcelable or set return-data;
			// the activity then finishes with cropping still set.
			if (extras != null
					&& (extras.getParcelable("data") != null || extras
							.getBoolean("return-data"))) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("data", croppedImage);
				act.setResult(RESULT_OK,
						new Intent().setAction("inline-data").putExtras(bundle));
				act.finish();
			} else {
				if (act.progressDialog != null
						&& act.progressDialog.isShowing()) {
					act.progressDialog.dismiss();
				}
				act.progressDialog = ProgressDialogs.createProgressDialog(
						act.activity, "正在获取信息，请稍后。");
				act.progressDialog.setCancelable(false);
				act.progressDialog.show();
				try {
					// The file is written only when external storage is mounted, at JPEG quality
					// 98; any exception is printed, and cropping is cleared afterwards either way.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)
							&& croppedImage != null) {
						File file = new File(act.outputPath);
						file.getParentFile().mkdirs();
						file.createNewFile();
						OutputStream stream = new FileOutputStream(file);
						try {
							croppedImage.compress(Bitmap.CompressFormat.JPEG, 98,
									stream);
							stream.flush();
						} finally {
							stream.close();
						}
					} else {
						Toast.makeText(act.activity, "请安装SD卡",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				act.cropping = false;
				if (act.progressDialog != null
						&& act.progressDialog.isShowing()) {
					act.progressDialog.dismiss();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.cropimage);
		activity = this;
		
		outputPath = getIntent().getStringExtra("path");
		cropView = (CropImageView) findViewById(R.id.image);
		sourceBitmap = BitmapFactory.decodeFile(outputPath);

		//隐藏上方状态栏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//取消
		findViewById(R.id.discard).setOnClickListener(new CancelClickListener(this));
		//保存
		findViewById(R.id.save).setOnClickListener(new ConfirmClickListener(this));
		cropView.setDisplayBitmap(sourceBitmap);

		BackgroundTask.execute(activity, "请稍候...", new BitmapSyncTask(this),handler);
	}

	Runnable highlightTask = new CropMatrixTask(this);

}
