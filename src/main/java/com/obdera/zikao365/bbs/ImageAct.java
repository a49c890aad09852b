/*
 * Shows one image full screen, lets the user pan and pinch-zoom it, and closes on a tap. onCreate
 * looks the image up by a digest of the "imgUrl" extra, first in the in-memory soft-reference
 * cache, then on disk, and otherwise starts a background download on the shared task executor.
 * Touch events rebuild imageMatrix from savedMatrix and then shift it so the image stays centered
 * or against the screen edges; fitImageToScreen applies the same placement once after loading. A
 * tap is detected in onTouch and acted on in onClick, which runs after it for the same gesture.
 */
package com.obdera.zikao365.bbs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obdera.crypto.DigestUtil;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.cache.ImageCache;

import java.lang.ref.SoftReference;

/**
 * 类说明:图片查看
 */
public class ImageAct extends BaseAct implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Set by onTouch when a finger lifts without moving, and consumed by the next click on the
	 * image.
	 */
	boolean tapped;

	ProgressBar progressBar;
	ImageView imageView;
	String imageUrl;
	Bitmap bitmap;
	DisplayMetrics displayMetrics;
	float fitScale; //缩放求出的最合适的比例
	/**
	 * Current transform handed to the ImageView; the drag, zoom and centering steps all work on
	 * it.
	 */
	Matrix imageMatrix = new Matrix();
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imagedialog);
		this.tapped = false;
		this.displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
		this.progressBar = (ProgressBar) findViewById(R.id.loading_prgressBar);
		this.progressBar.setOnClickListener(this);
		this.imageView = (ImageView) findViewById(R.id.imgDialog_img);
		this.imageView.setOnClickListener(this);
		imageView.setOnTouchListener(this);
		Animation scaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scale_anim);
		this.imageUrl = getIntent().getExtras().getString("imgUrl");
		if ((this.imageUrl != null) && (!"".equals(this.imageUrl))) {
			// The digest of the URL is the key for both the memory cache and the disk cache.
			String key = DigestUtil.digest(this.imageUrl);
			if (ImageCache.memoryCache.containsKey(key)) {
				bitmap = ImageCache.memoryCache.get(key).get();
				// A cleared soft reference, a recycled or an empty bitmap counts as a miss and
				// falls through to the disk cache.
				if (bitmap != null && !bitmap.isRecycled() && bitmap.getHeight() > 0) {
					this.progressBar.setVisibility(View.GONE);
					bitmap.setDensity(243);
					this.imageView.setImageBitmap(bitmap);
					fitImageToScreen();
					this.imageView.startAnimation(scaleAnimation);
					return;
				}
				//图片文件已被销毁，清除hashmap中原有key
				ImageCache.memoryCache.remove(key);
			}
			// A disk hit is put back into the memory cache, so the next open of the same URL skips
			// the disk.
			bitmap = ImageCache.loadFromDisk(key);
			if (bitmap != null && bitmap.getHeight() > 0) {
				bitmap.setDensity(243);
				ImageCache.memoryCache.put(key,
						new SoftReference<Bitmap>(bitmap));
				this.progressBar.setVisibility(View.GONE);
				this.imageView.setImageBitmap(bitmap);
				fitImageToScreen();
				this.imageView.startAnimation(scaleAnimation);
			} else {
				// download image
				ImageCache.prepareDownload(key);
				ImageLoadHandler loadHandler = new ImageLoadHandler(
						this, scaleAnimation);
				ImageLoadTask loadTask = new ImageLoadTask(this,
						loadHandler, key);
				// On a full miss onCreate shows nothing itself; the task runs off the main thread
				// and the handler receives this activity and the scale animation.
				ExecutorHolder.taskExecutor.execute(loadTask);
			}
		} else {
			Toast.makeText(this, "对不起，图片不存在", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgDialog_img:
			// The tap flag is cleared before finishing, so only a click that follows a motionless
			// touch closes the viewer.
			if (tapped) {
				tapped = false;
				finish();
			}
			break;
		}
	}

	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDist = 1f;
	/**
	 * Matrix as it was when the current drag or pinch began; each move restarts from it, so
	 * offsets and scales are not compounded.
	 */
	Matrix savedMatrix = new Matrix();

	// The 3 states (events) which the user is trying to perform
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	//触摸模式 0.NONE 1.DRAG 2.ZOOM
	int touchMode = NONE;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer index, so second-finger down and up events match their case
		// labels.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 单点触摸
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN://多点触摸
			oldDist = getFingerSpacing(event);//算出结点间的距离
			Log.d("ImageAct", "oldDist=" + oldDist);
			// Pinches whose fingers start within 10 pixels of each other are ignored, and the mode
			// stays DRAG.
			if (oldDist > 10f) {//如果距离足够大
				savedMatrix.set(imageMatrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);//两指中点
				touchMode = ZOOM;
				Log.d("ImageAct", "mode=ZOOM");
			}
			break;
		case MotionEvent.ACTION_UP://结点抬起
		case MotionEvent.ACTION_POINTER_UP:
			// The offset is measured from the first finger's start point; exactly zero on both
			// axes counts as a tap.
			float dx = event.getX() - startPoint.x;
			float dy = event.getY() - startPoint.y;
			//没有移动，视为单击
			if (dx == 0.0f && dy == 0.0f) {
				tapped = true;
			}
			touchMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == DRAG) {// 单点移动
				imageMatrix.set(savedMatrix);
				//对图片进行偏移
				imageMatrix.postTranslate(
						event.getX() - startPoint.x,
						event.getY() - startPoint.y);
			} else if (touchMode == ZOOM) {// 多点移动
				float newDist = getFingerSpacing(event);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					// The scale is the ratio of the finger spacing now to the spacing at the start
					// of the pinch: 100 pixels growing to 150 gives 1.5, applied around the
					// fingers' midpoint.
					float scale = newDist / oldDist * 1f;
					imageMatrix.postScale(scale, scale, midPoint.x,midPoint.y);
				}
			}
			break;
		}
		imageView.setImageMatrix(imageMatrix);
		//当图片移动的时候进行校正
		if (bitmap != null) {
			Matrix tempMatrix = new Matrix();
			tempMatrix.set(imageMatrix);
			//原图的外边框
			RectF boxes = new RectF(0, 0, bitmap.getWidth()
					,bitmap.getHeight());
			tempMatrix.mapRect(boxes);
			//新图片的宽高
			float imgHeight = boxes.height();
			float imgWidth = boxes.width();
			//上下左右偏移量
			float translateX = 0;
			float translateY = 0;
			if (imgHeight < displayMetrics.heightPixels) { // 图片高度比屏幕小
				translateY = (displayMetrics.heightPixels - imgHeight) / 2f
						- boxes.top;// 竖直方向居中显示图片
			} else { // 分2种情况：图片有高出屏幕部分移动坐标，图片在屏幕内或图片高度大于等于屏幕高度都贴在最接近屏幕的上或下边界
				if (boxes.top > 0) { // 图片下方高出屏幕，图片上边界移到屏幕上边界
					// Example: an image taller than the screen with its top at 50 is shifted by
					// -50, so its top meets the top of the screen.
					translateY = -boxes.top;
				} else if (boxes.bottom < displayMetrics.heightPixels) {// 图片上方高出屏幕，图片下边界移到屏幕下边界
					translateY = imageView.getHeight() - boxes.bottom;
				}
			}
			if (imgWidth < displayMetrics.widthPixels) { // 图片宽度比屏幕小
				translateX = (displayMetrics.widthPixels - imgWidth) / 2f
						- boxes.left;// 水平方向居中显示图片
			} else { // 分2种情况：图片有宽出屏幕部分移动坐标，图片在屏幕内或图片宽度大于等于屏幕宽度都贴在最接近屏幕的左或右边界
				if (boxes.left > 0) { // 图片右方宽出屏幕，图片左边界移到屏幕左边界
					translateX = -boxes.left;
				} else if (boxes.right < displayMetrics.widthPixels) {// 图片左方宽出屏幕，图片右边界移到屏幕右边界
					translateX = displayMetrics.widthPixels - boxes.right;
				}
			}
			imageMatrix.postTranslate(translateX, translateY);
		}
		// Returning false leaves the event unconsumed, so the click listener still sees the tap.
		return false;
	}

	/** 计算两点之间的距离 */
	private static float getFingerSpacing(MotionEvent event) {
		// Uses pointers 0 and 1 only; fingers 30 and 40 pixels apart on the two axes give a
		// spacing of 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 适应屏幕大小
	 */
	protected final void fitImageToScreen() {
		float scaleX, scaleY;
		if (bitmap != null) {
			scaleX = displayMetrics.widthPixels / (float) bitmap.getWidth();
			scaleY = displayMetrics.heightPixels / (float) bitmap.getHeight();
			// The smaller ratio makes the whole image fit: a 1440×960 bitmap on a 720×1280 screen
			// gives 0.5 and 1.33, so 0.5 is chosen.
			fitScale = Math.min(scaleX, scaleY);
			// Scaling happens only below 1, so images smaller than the screen keep their size;
			// continuing the example, the 720×480 result is then moved down by (1280 − 480) / 2 =
			// 400 to center it.
			if (fitScale < 1.0) {
				imageMatrix.postScale(fitScale, fitScale);
			}
			Matrix tempMatrix = new Matrix();
			tempMatrix.set(imageMatrix);
			RectF boxes = new RectF(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			tempMatrix.mapRect(boxes);
			float imgHeight = boxes.height();
			float imgWidth = boxes.width();
			float translateX = 0;
			float translateY = 0;
			if (imgHeight < displayMetrics.heightPixels) { // 图片高度比屏幕小
				translateY = (displayMetrics.heightPixels - imgHeight) / 2f
						- boxes.top;// 竖直方向居中显示图片
			} else { // 分2种情况：图片有高出屏幕部分移动坐标，图片在屏幕内或图片高度大于等于屏幕高度都贴在最接近屏幕的上或下边界
				if (boxes.top > 0) { // 图片下方高出屏幕，图片上边界移到屏幕上边界
					translateY = -boxes.top;
				} else if (boxes.bottom < displayMetrics.heightPixels) {// 图片上方高出屏幕，图片下边界移到屏幕下边界
					translateY = imageView.getHeight() - boxes.bottom;
				}
			}
			if (imgWidth < displayMetrics.widthPixels) { // 图片宽度比屏幕小
				translateX = (displayMetrics.widthPixels - imgWidth) / 2f
						- boxes.left;// 水平方向居中显示图片
			} else { // 分2种情况：图片有宽出屏幕部分移动坐标，图片在屏幕内或图片宽度大于等于屏幕宽度都贴在最接近屏幕的左或右边界
				if (boxes.left > 0) { // 图片右方宽出屏幕，图片左边界移到屏幕左边界
					translateX = -boxes.left;
				} else if (boxes.right < displayMetrics.widthPixels) {// 图片左方宽出屏幕，图片右边界移到屏幕右边界
					translateX = displayMetrics.widthPixels - boxes.right;
				}
			}
			imageMatrix.postTranslate(translateX, translateY);
			imageView.setImageMatrix(imageMatrix);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// The bitmap may still sit in the memory cache, which is why onCreate checks isRecycled on
		// a memory hit and drops such entries.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
