/*
 * Draws one or more crop frames (HighlightView) over a zoomable image and lets touches move or
 * resize them. Each frame's matrix tracks the image: onScroll translates it by the same offset,
 * onScale and onLayout copy getImageMatrix(), and updateRect follows each change. A touch down
 * picks the first frame under the finger and stores a drag bitmask, moves turn screen motion into
 * image units for moveBy or growBy, and release zooms to fit the frame and recenters. Every touch
 * is ignored while the owning CroplmageAct has cropping set.
 */
package com.obdera.zikao365.bbs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obdera.zikao365.bbs.copeImage.DragMode;
import com.obdera.zikao365.bbs.copeImage.HighlightView;
import com.obdera.zikao365.bbs.copeImage.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.Iterator;

class CropImageView extends ImageViewTouchBase {

	ArrayList<HighlightView> highlights;
	HighlightView activeHighlight;
	int dragMode;
	float downX;
	float downY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		highlights = new ArrayList<HighlightView>();
		activeHighlight = null;
	}

	/**
	 * 
	 * 限制裁切，不超出图片边界
	 * 
	 * @param highlightView
	 *            需要调整的裁切框
	 */

	private void adjustToBounds(HighlightView highlightView) {
		// Pans by the distance the frame sticks out past a view edge, with left and top taking
		// priority over right and bottom. Example: getLeft() 0 and r.left -30 give ddx 30, so the
		// image shifts 30 px right; a frame fully inside gives zero on both axes and no pan.
		Rect r = highlightView.drawRect;
		int ddx = Math.max(0, this.getLeft() - r.left);
		int ddx1 = Math.min(0, this.getRight() - r.right);
		int ddx2 = ddx != 0 ? ddx : ddx1;
		int ddy = Math.max(0, this.getTop() - r.top);
		int ddy1 = Math.min(0, this.getBottom() - r.bottom);
		int ddy2 = ddy != 0 ? ddy : ddy1;
		if (ddx2 != 0 || ddy2 != 0) {
			panBy(ddx2, ddy2);
		}
	}

	/**
	 * 
	 * 
	 * 按裁切框大小缩放图片
	 * 
	 * @param highlightView
	 *            需要放大的裁切框
	 */
	private void zoomToHighlight(HighlightView highlightView) {
		Rect r = highlightView.drawRect;
		float width = r.width();
		float height = r.height();
		// The target scale makes the frame fill 60% of the view on its tighter axis, relative to
		// the current scale and never below 1. Example: a 600x800 view, a 200x200 frame and scale
		// 1 give min(1.8, 2.4) = 1.8; the change |1.8 - 1| / 1.8 is about 0.44, above 0.1, so it
		// zooms around the crop center mapped to screen coordinates.
		float scaleX = (float) getWidth() / width * .6F;
		float scaleY = (float) getHeight() / height * .6F;
		float scale = Math.min(scaleX, scaleY);
		scale *= getScale();
		scale = Math.max(1.0F, scale);
		if (Math.abs(scale - getScale()) / scale > .1D) {
			float cropCenter[] = {highlightView.cropRect.centerX(),
					highlightView.cropRect.centerY()};
			getImageMatrix().mapPoints(cropCenter);
			zoomTo(scale, cropCenter[0], cropCenter[1]);
		}
		adjustToBounds(highlightView);
	}

	@Override
	protected final void onScroll(float dx, float dy) {
		super.onScroll(dx, dy);
		for (int i = 0; i < highlights.size(); i++) {
			HighlightView highlight = highlights.get(i);
			highlight.matrix.postTranslate(dx, dy);
			highlight.updateRect();
		}
	}

	@Override
	protected final void onScale(float scale, float centerX, float centerY) {
		super.onScale(scale, centerX, centerY);
		HighlightView highlight;
		// The loop's update clause calls updateRect after each frame's matrix is reset.
		for (Iterator i = highlights.iterator(); i.hasNext(); highlight.updateRect()) {
			highlight = (HighlightView) i.next();
			highlight.matrix.set(getImageMatrix());
		}

	}

	/**
	 * 
	 * 
	 * 添加一个裁切框
	 * 
	 */

	public final void addHighlight(HighlightView hv) {
		highlights.add(hv);
		invalidate();
	}

	/**
	 * 重新绘制裁切边界
	 * 
	 * @param canvas
	 */

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < highlights.size(); i++) {
			HighlightView hv = highlights.get(i);
			hv.draw(canvas);
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (displayed.getBitmap() == null) {
			return;
		}
		for (Iterator i = highlights.iterator(); i.hasNext();) {
			HighlightView hv = (HighlightView) i.next();
			hv.matrix.set(getImageMatrix());
			hv.updateRect();
			if (hv.needsZoom) {
				zoomToHighlight(hv);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 多线程中，其他线程未完成切图时不执行切图操作
		if (((CroplmageAct) getContext()).cropping) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				for (int index = 0; index < highlights.size(); index++) {
					HighlightView highlight = highlights.get(index);
					float x = event.getX();
					float y = event.getY();
					Rect r = highlight.getDisplayRect();
					// edge is a bitmask: 1 means no hit, 2 left, 4 right, 8 top, 16 bottom, and 32
					// moves the whole frame.
					int edge = 1;
					if (highlight.circle) {
						// 判断是否按下边界线,否则移动裁切
						int d = (int) Math.sqrt(((x - r.centerX())
								* (x - r.centerX()) + (y - r.centerY())
								* (y - r.centerY())));

						// For a circle, a touch within 20 px of the rim grows from the side on the
						// dominant axis, and a touch farther inside moves the frame.
						int hysteresis = 20;
						int outerRadius = highlight.drawRect.width() / 2;

						if (Math.abs(d - outerRadius) <= hysteresis) {
							if (Math.abs(y - r.centerY()) > Math.abs(x
									- r.centerX())) {
								if (y < r.centerY()) {
									edge = 8;
								} else {
									edge = 16;
								}
							} else {
								if (x < r.centerX()) {
									edge = 2;
								} else {
									edge = 4;
								}
							}
						} else if (d < outerRadius) {
							edge = 32;
						}
					} else {
						// A rectangle edge counts when the touch lies within 20 px of it and
						// within the frame's span widened by 20 px, so near a corner two bits are
						// set.
						boolean inVerticalRange = (y >= r.top - 20 && y < r.bottom + 20);
						boolean inHorizontalRange = (x >= r.left - 20 && x < r.right + 20);
						if (Math.abs(r.left - x) < 20 && inVerticalRange) {
							edge |= 3;
						}
						if (Math.abs(r.right - x) < 20 && inVerticalRange) {
							edge |= 4;
						}
						if (Math.abs(r.top - y) < 20 && inHorizontalRange) {
							edge |= 8;
						}
						if (Math.abs(r.bottom - y) < 20 && inHorizontalRange) {
							edge |= 16;
						}
						if (edge == 1 && r.contains((int) x, (int) y)) {
							edge = 32;
						}
					}
					// The first frame hit wins and the loop stops; a miss on every frame leaves
					// the previous drag state unchanged.
					if (edge != 1) {
						dragMode = edge;
						activeHighlight = highlight;
						downX = event.getX();
						downY = event.getY();
						activeHighlight.setMode(edge == 32 ? DragMode.Move
								: DragMode.Grow);
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (activeHighlight != null) {
					zoomToHighlight(activeHighlight);
					activeHighlight.setMode(DragMode.None);
				}
				activeHighlight = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (activeHighlight != null) {
					HighlightView highlight = activeHighlight;
					int edge = dragMode;
					float moveX = event.getX() - downX;
					float moveY = event.getY() - downY;
					Rect r = highlight.getDisplayRect();
					if (edge != 1) {
						// Screen motion is scaled by crop size over display size to get image
						// units. Example: a crop 400 wide shown 200 wide turns a 10 px drag into
						// 20.
						if (edge == 32) {
							highlight.moveBy(moveX
									* (highlight.cropRect.width() / r.width()),
									moveY
											* (highlight.cropRect.height() / r
													.height()));
						} else {
							// Motion on an axis with no grabbed edge is dropped, and the sign is
							// flipped for left and top so that dragging away from the frame gives
							// the same sign as on right and bottom.
							if ((edge & 24) == 0) {
								moveY = 0.0F;
							}
							if ((edge & 6) == 0) {
								moveX = 0.0F;
							}
							highlight
									.growBy(
											moveX
													* (highlight.cropRect
															.width() / r
															.width())
													* ((edge & 2) != 0 ? -1
															: 1),
											moveY
													* (highlight.cropRect
															.height() / r
															.height())
													* ((edge & 8) != 0 ? -1
															: 1));
						}
					}
					// The down point follows each event so the next delta is measured from here.
					downX = event.getX();
					downY = event.getY();
					adjustToBounds(activeHighlight);
				}
				break;
		}
		// Recenters after every release, and during a drag only when the image is not zoomed.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				center();
				break;
			case MotionEvent.ACTION_MOVE:
				if (getScale() == 1.0F) {
					center();
				}
				break;
		}
		return true;
	}
	
	
}
