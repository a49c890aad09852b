package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Drawing surface sized to the picture after it is scaled down to fit the screen. Free strokes go
 * to drawLayer. When cutMode, rectMode or circleMode is set, touches instead draw a rectangle or
 * circle from startX/startY to the activity's endX/endY.
 */
final class DrawView extends View {

	/** 手指在屏幕上划动的颜色，红色 */
	private int strokeColor;
	/** 视图宽度，即缩放后的图片宽度 */
	private int viewWidth;
	/** 视图高度，即缩放后的图片高度 */
	private int viewHeight;
	/** 背景图片 */
	Bitmap backgroundBitmap;
	/** 画布额外增加的一图层 */
	private Bitmap drawLayer;
	/** 画布 */
	private Canvas drawCanvas;
	/** 绘图路径 */
	private Path path;
	/** 框选区域起始x、y */
	float startX, startY;
	/** 自绘一个图像的paint、笔操作的paint */
	private Paint imagePaint, strokePaint;

	/** 圆的半径、前一个手势点x、y位置 */
	private float radius, lastX, lastY;

	/** 其他相关环境 */
	private Context context;
	final DrawActivity activity;

	/**
	 * 参数1，当前活动 参数2，程序环境
	 */
	DrawView(DrawActivity activity, Context context) {
		super(context);
		this.activity = activity;
		// 开启绘制缓存
		setDrawingCacheEnabled(true);
		// The context is later cast to Activity to read the display size, so it must be an
		// Activity.
		this.context = context;
		// 笔触颜色(红色)
		strokeColor = 0xffff0000;
		// 绘制路径
		path = new Path();
		// 绘制图像的paint
		imagePaint = new Paint();
		// 笔操作的paint
		strokePaint = new Paint();
		// 抗锯齿
		strokePaint.setAntiAlias(true);
		// 防抖动
		strokePaint.setDither(true);
		// 画笔颜色(笔触)
		strokePaint.setColor(strokeColor);
		// 画笔样式
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		// 画笔原始大小
		strokePaint.setStrokeWidth(2f);
		// 获取屏幕设备对象
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		// 如果图片大于当前屏幕，需要缩小的比例
		float scaleHeight, scaleWidth;
		// 解码图片文件
		activity.bitmap = BitmapFactory.decodeFile(activity.filePath);
		// 获取屏幕宽
		int screenWidth = display.getWidth();
		// 获取屏幕高
		int screenHeight = display.getHeight();
		// 获取图片原始宽度
		int bitmapWidth = activity.bitmap.getWidth();
		// 获取图片原始高度
		int bitmapHeight = activity.bitmap.getHeight();
		// A ratio above 1 means the picture is larger than the screen on that axis. The file at
		// activity.filePath must decode, because its width and height are read at once.
		scaleHeight = bitmapHeight / (float) screenHeight;
		scaleWidth = bitmapWidth / (float) screenWidth;
		// A picture smaller than the screen on both axes keeps its own size. Otherwise the larger
		// ratio shrinks both sides equally: 2000x1000 on a 1000x800 screen gives ratios 2 and
		// 1.25, so the view is 1000x500.
		if (scaleHeight < 1 && scaleWidth < 1) {
			viewWidth = bitmapWidth;
			viewHeight = bitmapHeight;
		} else {
			// 找出缩小的最大比例
			float resize = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;
			// The int cast truncates, so a side can come out one pixel shorter than the exact
			// ratio.
			viewWidth = (int) (bitmapWidth * (1f / resize));
			viewHeight = (int) (bitmapHeight * (1f / resize));
			activity.bitmap = Bitmap.createScaledBitmap(activity.bitmap,
					viewWidth, viewHeight, true);
		}
	}

	/**
	 * 计算经比较后裁切的最终宽或者高
	 * 
	 * @param limit
	 *            X轴或者Y轴的视阀宽度或者高度
	 * @param start
	 *            开始触控位置
	 * @param end
	 *            结束触控位置
	 * @return 裁切的正确宽度或者高度
	 */
	private static int computeSpan(int limit, float start, float end) {
		// If the drag is longer than limit, the span is cut to the distance from start to limit.
		// Otherwise it is the drag length, e.g. 20 to 120 gives 100.
		return Math.abs((int) (start - end)) > limit ? Math.abs((int) (limit - start))
				: Math.abs((int) (start - end));
	}

	/**
	 * 添加相应的二次曲线控制点
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 */
	private void addQuadPoint(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// 与前一个点在x或y方向上的距离不小于0.8时，组成一段二次贝塞尔曲线
		if (dx >= 0.8F || dy >= 0.8F) {
			// Moves under 0.8 px on both axes are dropped. Each kept point is used as the control
			// point of the next curve, which ends halfway to the new point, and this smooths the
			// stroke.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
	}

	/**
	 * 清除框选区域的坐标
	 */
	void clearSelection() {
		// Equal corners mean an empty selection, and cropSelection returns null for it.
		startX = 0.0F;
		startY = 0.0F;
		activity.endX = 0.0F;
		activity.endY = 0.0F;
	}

	/**
	 * 每次动作重置canvas层，不操作背景图层
	 */
	protected final void resetCanvas() {
		// This drops the stroke in progress and wipes drawLayer to the background, so committed
		// rectangles and circles are lost. drawCanvas exists only after onSizeChanged.
		path = new Path();
		drawCanvas.drawColor(Color.WHITE);
		if (backgroundBitmap != null) {
			drawCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
		}
		invalidate();
	}

	/**
	 * 得到裁切边框图片内容
	 * 
	 * @return 框选内容的位图，区域太小时为整个缓存图，未框选时为null
	 */
	public final Bitmap cropSelection() {
		setDrawingCacheEnabled(true);
		invalidate();
		Bitmap cacheBitmap = getDrawingCache();
		Bitmap resize = cacheBitmap;
		// These swaps make startX/startY the top-left corner and endX/endY the bottom-right,
		// so the crop width and height are positive.
		if (activity.endX < startX) {
			float temp = activity.endX;
			activity.endX = startX;
			startX = temp;
		}
		if (activity.endY < startY) {
			float temp = activity.endY;
			activity.endY = startY;
			startY = temp;
		}
		// Only the far corner is clamped to the view size.
		activity.endX = activity.endX > viewWidth ? viewWidth
				: activity.endX;
		activity.endY = activity.endY > viewHeight ? viewHeight
				: activity.endY;
		// 判断不是框选区域太小即可
		if (Math.abs((int) (activity.endX - startX)) > 10
				&& Math.abs((int) (activity.endY - startY)) > 10) {
			// 判断裁切区域的实际宽度
			int width = computeSpan(cacheBitmap.getWidth(), startX,
					activity.endX);
			// 判断裁切区域的实际高度
			int height = computeSpan(cacheBitmap.getHeight(), startY,
					activity.endY);
			// For example, corners 20,30 and 120,90 crop a 100x60 area at 20,30.
			resize = Bitmap.createBitmap(cacheBitmap, (int) startX,
					(int) startY, width, height);
		} else if (startX - activity.endX == 0
				&& startY - activity.endY == 0) {
			// 只点击当前框选，若不移动直接按裁切，相当于没有执行裁切操作，所以不提示
			return null;
		} else {
			// 若区域太小，请重新选择区域
			Toast.makeText(activity, "区域太小,请重新选择", Toast.LENGTH_SHORT).show();
		}
		// When the area is too small but not empty, the whole cache bitmap is returned after the
		// toast.
		return resize;
	}

	/**
	 * 重写onDraw()，绘制内容，方法调用invalidate()时被执行。
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		// 填充像素颜色值
		canvas.drawColor(Color.WHITE);
		// While saving, the background is left out and only drawLayer is drawn over white.
		if (!activity.saving) {
			canvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, imagePaint);
		}
		canvas.drawBitmap(drawLayer, 0.0f, 0.0f, imagePaint);
		canvas.drawPath(path, strokePaint);
		// The rectangle and circle here are only previews; they reach drawLayer on ACTION_UP.
		if (activity.cutMode || activity.rectMode) {
			canvas.drawRect(startX, startY, activity.endX, activity.endY,
					strokePaint);
		}
		if (activity.circleMode) {
			canvas.drawCircle(startX, startY, radius, strokePaint);
		}
	}

	/**
	 * 重写onMeasure()，测量尺寸，与View布局大小有关！
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the view is always exactly the scaled picture
		// size.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * 重写onSizeChanged()，测量尺寸发生变化时调用的方法
	 */
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The scaled picture size is passed on instead of w and h.
		super.onSizeChanged(viewWidth, viewHeight, oldw, oldh);
		// 三个参数分别是图片的宽度高度和颜色样式配置
		backgroundBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
				Bitmap.Config.ARGB_8888);
		// drawCanvas must exist before resetCanvas draws into it.
		drawLayer = Bitmap
				.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		// 生成在drawLayer上绘制图形的画布
		drawCanvas = new Canvas(drawLayer);
		// activity.bitmap already has the view size from the constructor, so it lines up at 0,0.
		backgroundBitmap = activity.bitmap;
		resetCanvas();
		invalidate();
	}

	/**
	 * 重写onTouchEvent()，处理用户触摸时的动作事件。
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// 屏幕当前触摸点的x、y轴坐标
		float x = event.getX();
		float y = event.getY();
		// While saving, touches are ignored but still consumed.
		if (!activity.saving) {
			// 判断触控动作
			switch (event.getAction()) {
			// 手势按下屏幕
			case MotionEvent.ACTION_DOWN:
				// 生成裁切按钮隐藏
				activity.cutButton.setVisibility(View.GONE);
				// 退出裁切可视
				activity.cutCopeButton.setVisibility(View.VISIBLE);
				if (!activity.cutMode && !activity.rectMode
						&& !activity.circleMode) {
					path.reset();
					// 指定起始绘图点的坐标
					path.moveTo(x, y);
					// 前一个点的坐标
					lastX = x;
					lastY = y;
					// The 0.8 offset passes the threshold in addQuadPoint, so even a tap adds one
					// segment.
					addQuadPoint(x + 0.8f, y + 0.8f);
				} else {
					startX = event.getX();
					startY = event.getY();
					// In rectMode the rectangle collapses to a point until the finger moves.
					if (activity.rectMode) {
						activity.endX = startX;
						activity.endY = startY;
					}
				}
				invalidate();
				break;
			// 手势移动
			case MotionEvent.ACTION_MOVE:
				if (!activity.cutMode && !activity.rectMode
						&& !activity.circleMode) {
					addQuadPoint(x, y);
				} else {
					activity.endX = event.getX();
					activity.endY = event.getY();
					// The radius is the distance from the start point to the finger, e.g. 30
					// across and 40 down gives 50.
					if (activity.circleMode) {
						// 得到随着手指拖动的的半径
						radius = (float) Math.sqrt(Math
								.abs((startX - activity.endX)
										* Math.abs(startX - activity.endX))
								+ Math.abs((activity.endY - startY)
										* Math.abs(activity.endY - startY)));
					}
				}
				invalidate();
				break;
			// 手势松开
			case MotionEvent.ACTION_UP:
				if (!activity.cutMode && !activity.rectMode
						&& !activity.circleMode) {
					path.lineTo(lastX, lastY);
					drawCanvas.drawPath(path, strokePaint);
					path.reset();
				} else {
					activity.endX = event.getX();
					activity.endY = event.getY();
					if (activity.cutMode) {
						activity.cutButton.setVisibility(View.VISIBLE);
						activity.cutCopeButton.setVisibility(View.GONE);
						activity.cutButton
								.setBackgroundResource(R.drawable.btn_nomal);
					}
					// Only on release are the rectangle and circle drawn into drawLayer and kept.
					if (activity.rectMode) {
						drawCanvas.drawRect(startX, startY, activity.endX,
								activity.endY, strokePaint);
					}
					if (activity.circleMode) {
						// 将圆形绘制到画布上，并重置半径
						drawCanvas.drawCircle(startX, startY, radius,
								strokePaint);
						// Resetting the radius stops the circle preview being drawn again.
						radius = 0;
					}
				}
				invalidate();
				break;
			default:
				break;
			}
		}
		// Every event is consumed so that MOVE and UP keep arriving after DOWN.
		return true;
	}
}
