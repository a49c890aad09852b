/*
 * Shows a bitmap through baseMatrix, which fits and centres it, followed by suppMatrix, the user's
 * zoom and pan. Each change rebuilds the combined matrix and hands it to setImageMatrix; zoomTo
 * and panBy then call the onScale and onScroll hooks, and center pans the image back into place.
 */
package com.obdera.zikao365.bbs.copeImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、平移的图片视图。显示矩阵为适配视图的基础矩阵再叠加用户的缩放和平移，并始终同步到
 * getImageMatrix()。
 */
public class ImageViewTouchBase extends ImageView {

	/** 当前显示的位图 */
	protected final DisplayedBitmap displayed = new DisplayedBitmap();

	/** Fits the bitmap into the view and centres it. */
	private final Matrix baseMatrix = new Matrix();

	/** The user's zoom and pan, in view pixels, applied after baseMatrix. */
	private final Matrix suppMatrix = new Matrix();

	/**
	 * Scratch matrix reused by getDisplayMatrix, which overwrites it on every call.
	 */
	private final Matrix displayMatrix = new Matrix();

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * 显示图片，并重置缩放和平移
	 */
	public void setDisplayBitmap(Bitmap bitmap) {
		setBitmap(bitmap);
		// Reset before fitting so a new bitmap starts at scale 1.
		suppMatrix.reset();
		fitBitmap();
	}

	/**
	 * 替换图片，保留当前的缩放和平移
	 */
	public void setBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		displayed.bitmap = bitmap;
	}

	/**
	 * Before the first layout the view has no size; onLayout fits the bitmap then.
	 */
	private void fitBitmap() {
		Bitmap bitmap = displayed.getBitmap();
		if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// Example: view 400x300, bitmap 800x400 gives min(0.5, 0.75) = 0.5, a 400x200 image moved
		// down by 50.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight());
		baseMatrix.setScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2F,
				(getHeight() - bitmap.getHeight() * scale) / 2F);
		setImageMatrix(getDisplayMatrix());
	}

	private Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after baseMatrix, so zoom and pan are in view pixels.
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitBitmap();
	}

	/**
	 * 相对适配大小的缩放倍数，1 为刚好适配视图
	 */
	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reads only the x scale; zoomTo scales x and y alike.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 以视图中的一点为中心缩放到 scale 倍
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		// Ratio to the current scale, e.g. going from 2 to 3 posts 1.5.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getDisplayMatrix());
		onScale(scale, centerX, centerY);
		// center may pan as well, which calls onScroll after onScale.
		center();
	}

	/**
	 * 平移图片，单位为视图像素
	 */
	public void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(getDisplayMatrix());
		onScroll(dx, dy);
	}

	/**
	 * 图片小于视图时居中，大于视图时不留空边
	 */
	public void center() {
		Bitmap bitmap = displayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getDisplayMatrix().mapRect(rect);
		float dx = centerDelta(rect.left, rect.right, getWidth());
		float dy = centerDelta(rect.top, rect.bottom, getHeight());
		if (dx != 0 || dy != 0) {
			panBy(dx, dy);
		}
	}

	/**
	 * Example with size 400: an image 200 wide at 50..250 moves by 50 to be centred; one 500 wide
	 * at 20..520 moves by -20, and at -120..380 by 20.
	 */
	private static float centerDelta(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2F - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/** 每次平移之后调用 */
	protected void onScroll(float dx, float dy) {
	}

	/** 每次缩放之后调用 */
	protected void onScale(float scale, float centerX, float centerY) {
	}

	/** 当前显示位图的持有者 */
	public static final class DisplayedBitmap {
		Bitmap bitmap;

		public Bitmap getBitmap() {
			return bitmap;
		}
	}
}
