/*
 * Keeps a crop frame in image pixels and its mapped rectangle in view pixels. Callers fill the
 * public fields, call init, then updateRect whenever matrix changes; moveBy and growBy edit
 * cropRect, clamp it into imageRect, recompute drawRect and redraw the owner.
 */
package com.obdera.zikao365.bbs.copeImage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * 裁切框。cropRect 为图片像素中的裁切区域，drawRect 为它经 matrix 映射后在视图中的位置。
 */
public class HighlightView {

	/** 所属视图，裁切框变化时重绘 */
	private final View owner;

	/** 图片到视图的矩阵 */
	public Matrix matrix;
	/**
	 * Crop area in image pixels; moveBy and growBy keep it inside imageRect.
	 */
	public RectF cropRect;
	/** 图片范围，移动和拉伸不超出 */
	public RectF imageRect;
	public boolean circle;
	public boolean maintainAspectRatio;
	/** 宽高比，maintainAspectRatio 时保持 */
	public float aspectRatio;
	/**
	 * Written only by updateRect; draw reads it, so it must be computed before the first draw.
	 */
	public Rect drawRect;
	/** 选中时框外的遮罩 */
	public final Paint fillPaint = new Paint();
	/** 未选中时框外的遮罩 */
	public final Paint shadowPaint = new Paint();
	public final Paint outlinePaint = new Paint();
	public DragMode mode = DragMode.None;
	public boolean focused;
	/** 视图布局时按此框缩放 */
	public boolean needsZoom;

	public HighlightView(View owner) {
		this.owner = owner;
	}

	/**
	 * The fields are set by the caller first; this gives the outline its colour.
	 */
	public void init() {
		outlinePaint.setARGB(255, 255, 138, 0);
	}

	public Rect computeLayout() {
		// Copied so mapRect leaves cropRect untouched; edges are then rounded to whole pixels,
		// 10.5 becoming 11.
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right),
				Math.round(r.bottom));
	}

	/** matrix 改变后重新计算 drawRect */
	public void updateRect() {
		drawRect = computeLayout();
	}

	public Rect getDisplayRect() {
		return drawRect;
	}

	public void setMode(DragMode mode) {
		if (this.mode != mode) {
			this.mode = mode;
			owner.invalidate();
		}
	}

	public void draw(Canvas canvas) {
		Path path = new Path();
		if (circle) {
			path.addCircle(drawRect.exactCenterX(), drawRect.exactCenterY(),
					drawRect.width() / 2F, Path.Direction.CW);
		} else {
			path.addRect(new RectF(drawRect), Path.Direction.CW);
		}
		// 框外部分变暗
		canvas.save();
		// DIFFERENCE keeps only what lies outside the path, so drawPaint darkens just the outside;
		// restore lifts the clip before the outline is drawn.
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawPaint(focused ? fillPaint : shadowPaint);
		canvas.restore();
		canvas.drawPath(path, outlinePaint);
		// While an edge is dragged, its grips are marked at the middle of each side.
		if (mode == DragMode.Grow) {
			float radius = 8F;
			canvas.drawCircle(drawRect.left, drawRect.exactCenterY(), radius, outlinePaint);
			canvas.drawCircle(drawRect.right, drawRect.exactCenterY(), radius, outlinePaint);
			canvas.drawCircle(drawRect.exactCenterX(), drawRect.top, radius, outlinePaint);
			canvas.drawCircle(drawRect.exactCenterX(), drawRect.bottom, radius, outlinePaint);
		}
	}

	/**
	 * 移动裁切框（图片像素），不超出图片
	 */
	public void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		// Any part left of or above the image shifts back in, and the next line does the same for
		// right and bottom: with image 0..100, a frame at 80..120 shifts by -20 to 60..100.
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
				Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
				Math.min(0, imageRect.bottom - cropRect.bottom));
		updateRect();
		owner.invalidate();
	}

	/**
	 * 以中心为准放大或缩小裁切框（每边 dx、dy 图片像素），不小于 25 像素、不大于图片
	 */
	public void growBy(float dx, float dy) {
		if (maintainAspectRatio) {
			if (dx != 0) {
				// A non-zero dx wins and sets dy; with ratio 2, dx 10 gives dy 5.
				dy = dx / aspectRatio;
			} else {
				dx = dy * aspectRatio;
			}
		}
		// Both sides move, hence twice dx; the width stays between 25 and the image width, and an
		// image narrower than 25 wins.
		float width = Math.min(Math.max(cropRect.width() + 2 * dx, 25F), imageRect.width());
		float height = Math.min(Math.max(cropRect.height() + 2 * dy, 25F), imageRect.height());
		if (maintainAspectRatio) {
			// Clamping can break the ratio, so width is cut to fit the height: ratio 2, width 200,
			// height 80 gives width 160, height 80.
			width = Math.min(width, height * aspectRatio);
			height = width / aspectRatio;
		}
		float cx = cropRect.centerX();
		float cy = cropRect.centerY();
		cropRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
		// Moving by nothing pulls the grown frame back inside the image.
		moveBy(0, 0);
	}
}
