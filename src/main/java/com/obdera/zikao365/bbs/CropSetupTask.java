/*
 * Builds the initial crop box as a HighlightView over the source bitmap, using the matrix captured
 * by CropMatrixTask, and adds it to cropView.
 */
package com.obdera.zikao365.bbs;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obdera.zikao365.bbs.copeImage.DragMode;
import com.obdera.zikao365.bbs.copeImage.HighlightView;

final class CropSetupTask implements Runnable {
	final CropMatrixTask task;

	CropSetupTask(CropMatrixTask task) {
		this.task = task;
	}

	public final void run() {
		HighlightView highlightView = new HighlightView(task.activity.cropView);
		int width = task.activity.sourceBitmap.getWidth();
		int height = task.activity.sourceBitmap.getHeight();
		Rect imageRect = new Rect(0, 0, width, height);

		// Make the default size about 4/5 of the width or height
		int cropWidth = Math.min(width, height) * 4 / 5;
		int cropHeight = cropWidth;

		// The box is centred. For a 1000x600 bitmap, cropWidth is 600*4/5 = 480, so x = 260, y =
		// 60, and cropRect runs from (260, 60) to (740, 540).
		int x = (width - cropWidth) / 2;
		int y = (height - cropHeight) / 2;

		RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
		Matrix matrix = task.imageMatrix;
		boolean circleCrop = task.activity.circleCrop;
		// The aspect ratio is locked only for circle crops. Because the box starts square,
		// aspectRatio below is 1 for any non-empty bitmap.
		boolean fixAspectRatio = circleCrop;
				highlightView.matrix = new Matrix(matrix);
				highlightView.cropRect = cropRect;
				highlightView.imageRect = new RectF(imageRect);
				highlightView.circle = circleCrop;
				highlightView.maintainAspectRatio = fixAspectRatio;
				highlightView.aspectRatio = highlightView.cropRect.width() / highlightView.cropRect.height();
				highlightView.drawRect = highlightView.computeLayout();
				highlightView.fillPaint.setARGB(125, 50, 50, 50);
				highlightView.shadowPaint.setARGB(125, 50, 50, 50);
				highlightView.outlinePaint.setStrokeWidth(3.0F);
				highlightView.outlinePaint.setStyle(Paint.Style.STROKE);
				highlightView.outlinePaint.setAntiAlias(true);
				highlightView.mode = DragMode.None;
				highlightView.init();
		task.activity.cropView.addHighlight(highlightView);
		task.activity.cropView.invalidate();

		// The new box becomes activity.highlight and gains focus only when it is the sole
		// highlight in cropView.
		if (task.activity.cropView.highlights.size() == 1) {
			task.activity.highlight = task.activity.cropView.highlights.get(0);
			task.activity.highlight.focused = true;
		}
	}
}
