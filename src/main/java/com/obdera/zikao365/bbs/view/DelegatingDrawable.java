/*
 * Bitmap drawable that draws nothing until delegate is set, then draws whatever delegate draws on
 * the same canvas.
 */
package com.obdera.zikao365.bbs.view;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DelegatingDrawable extends BitmapDrawable {

	protected Drawable delegate;

	@Override
	public final void draw(Canvas canvas) {
		if (delegate != null) {
			delegate.draw(canvas);
		}
	}

}
