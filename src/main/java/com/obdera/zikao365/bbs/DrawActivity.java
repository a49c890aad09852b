/*
 * Lets the user draw or select over an image in a DrawView and returns a JPEG to the caller
 * through the file path given in the "path" extra. onCreate stacks the DrawView under an inflated
 * button bar inside one FrameLayout and sets result code 6 as the default. onClick then drives the
 * DrawView: the cut buttons enter selection mode, the out button writes the whole view, the save
 * button writes only the cropped selection, and the clear button closes without a file. Both
 * writing paths return the same path with RESULT_OK and finish.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DrawActivity extends Activity implements
		android.view.View.OnClickListener {
	private Button saveButton;
	/**
	 * cutButton and cutCopeButton share one click case; entering cut mode hides the first and
	 * shows the second.
	 */
	Button cutButton, cutCopeButton;
	private Button clearButton;

	/**
	 * cutMode is set by the cut buttons and is not cleared anywhere in this class; circleMode is
	 * forced off when cut mode starts.
	 */
	boolean circleMode, cutMode;

	Bitmap bitmap;
	private DrawView drawView;

	String filePath;

	boolean saving;

	boolean rectMode;

	protected float strokeWidth = 3;
	float endX, endY;

	private Button outButton;

	private FrameLayout rootLayout;

	private DrawActivity self;

	private ViewFlipper viewFlipper;

	@Override
	protected void onDestroy() {
		if (bitmap != null)
			bitmap.recycle();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.faq_draw_cut_cope:
		case R.id.faq_draw_cut:

			cutButton.setVisibility(View.GONE);
			cutCopeButton.setVisibility(View.VISIBLE);
			// clearSelection runs only once per cut mode, so repeated taps only swap the buttons again.
			if (!cutMode) {

				drawView.clearSelection();
				cutMode = true;
				if (circleMode) {
					circleMode = false;
				}
			}

			break;

		case R.id.faq_draw_out:
			File f2 = new File(filePath);

			// Parent folders are created first, so createNewFile and the stream below can open a
			// path whose directories don't exist yet.
			f2.getParentFile().mkdirs();

			try {
				f2.createNewFile();

			} catch (Exception e) {

			}

			OutputStream os2 = null;

			try {

				os2 = new FileOutputStream(f2);
			} catch (Exception w) {

			}

			// The drawing cache is turned on and the view invalidated before the cache is read, so
			// the cached bitmap holds what the view currently draws; that bitmap is written as
			// JPEG at quality 98.
			drawView.setDrawingCacheEnabled(true);

			drawView.invalidate();

			drawView.getDrawingCache();

			drawView

			.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 98, os2);

			try {

				os2.flush();

				os2.close();

			} catch (IOException e) {

			}

			// The written file is handed to MediaScanClient together with this activity.
			new MediaScanClient(this, this, f2);

			// The caller reads the saved file's location from the "path" extra of the result.
			Intent intent2 = new Intent(this, DrawActivity.class);

			intent2.putExtra("path", filePath);

			setResult(RESULT_OK, intent2);

			finish();

			break;

		case R.id.faq_draw_clear:

			// Finishing here keeps the default result code 6 set in onCreate, so the caller can
			// tell this apart from a save.
			finish();

			break;

		// Crops the selection, makes the crop the new background, and writes it to filePath. On a
		// null crop or an exception the activity stays open for another selection.
		case R.id.faq_draw_save:

			// saving is raised and the flipper switched to its second child while the crop and
			// write run; both failure branches below undo this before leaving the switch.
			saving = true;

			viewFlipper.setDisplayedChild(1);

			try {
				if (drawView.cropSelection() == null) {
					saving = false;
					viewFlipper.setDisplayedChild(0);
					break;
				}

				drawView.backgroundBitmap = drawView.cropSelection();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(self, "裁剪超出边框", Toast.LENGTH_SHORT).show();
				saving = false;
				viewFlipper.setDisplayedChild(0);
				break;
			}

			// After the crop becomes backgroundBitmap, the canvas is reset and redrawn so the view
			// shows the cropped image.
			drawView.resetCanvas();

			drawView.invalidate();

			File f = new File(filePath);

			f.getParentFile().mkdirs();

			OutputStream os = null;

			try {

				f.createNewFile();

				os = new FileOutputStream(f);

			} catch (Exception e) {

				e.printStackTrace();

			}

			// The image written is backgroundBitmap, the crop, although the guard checks the
			// view's drawing cache.
			if (drawView.getDrawingCache() != null)

				drawView.backgroundBitmap.compress(
						Bitmap.CompressFormat.JPEG, 98, os);

			try {

				os.flush();

				os.close();

				// The result is set and the activity finished only after the stream is flushed and
				// closed; an IOException there leaves the activity open.
				Intent intent = new Intent(this, DrawActivity.class);

				intent.putExtra("path", filePath);

				setResult(RESULT_OK, intent);

				finish();

			} catch (IOException e) {

				e.printStackTrace();

			}

			break;

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Any configuration change requests portrait orientation again.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		self = this;

		// filePath comes from the launching intent's "path" extra and is the only destination for
		// both write buttons.
		filePath = getIntent().getStringExtra("path");

		super.onCreate(savedInstanceState);

		drawView = new DrawView(this, this);

		LinearLayout linearLayout = new LinearLayout(this);

		LinearLayout.LayoutParams dv = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,

				FrameLayout.LayoutParams.FILL_PARENT);

		linearLayout.addView(drawView);

		linearLayout.setGravity(Gravity.CENTER);

		rootLayout = new FrameLayout(this);

		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(

		FrameLayout.LayoutParams.FILL_PARENT,

		FrameLayout.LayoutParams.FILL_PARENT));

		rootLayout.addView(linearLayout, dv);

		LayoutInflater inflater = getLayoutInflater();

		LinearLayout linearLayout2 = (LinearLayout) inflater.inflate(
				R.layout.faq_draw, null);

		viewFlipper = (ViewFlipper) linearLayout2
				.findViewById(R.id.viewFliperDraw);

		saveButton = (Button) linearLayout2.findViewById(R.id.faq_draw_save);

		cutButton = (Button) linearLayout2.findViewById(R.id.faq_draw_cut);

		clearButton = (Button) linearLayout2.findViewById(R.id.faq_draw_clear);

		outButton = (Button) linearLayout2.findViewById(R.id.faq_draw_out);

		cutCopeButton = (Button) linearLayout2
				.findViewById(R.id.faq_draw_cut_cope);

		saveButton.setOnClickListener(this);

		cutButton.setOnClickListener(this);

		clearButton.setOnClickListener(this);

		outButton.setOnClickListener(this);

		cutCopeButton.setOnClickListener(this);

		// Cut mode starts off, so only the plain cut button is visible.
		cutButton.setVisibility(View.VISIBLE);

		cutCopeButton.setVisibility(View.GONE);

		LinearLayout.LayoutParams rl2 = new LinearLayout.LayoutParams(

		FrameLayout.LayoutParams.MATCH_PARENT,

		FrameLayout.LayoutParams.MATCH_PARENT);

		linearLayout2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		rootLayout.addView(linearLayout2, rl2);

		setContentView(rootLayout);

		// 6 stays the result unless a write path replaces it with RESULT_OK.
		setResult(6);

	}

}
