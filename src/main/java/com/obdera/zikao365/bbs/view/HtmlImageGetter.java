/*
 * Supplies drawables for images in HTML shown in a TextView. The drawable for a full image is
 * returned empty and filled in later by an asynchronous ImageLoadTask.
 */
package com.obdera.zikao365.bbs.view;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public final class HtmlImageGetter implements Html.ImageGetter {

	TextView textView;

	public HtmlImageGetter(TextView textView) {
		super();
		this.textView = textView;
	}

	@Override
	public final Drawable getDrawable(String source) {
		// 如果源地址为小图片时，不显示
		boolean isThumbnail = source.indexOf("/thumb/") > 0 ? true : false;
		BitmapDrawable bd;
		if (isThumbnail) {
			bd = new BitmapDrawable();
			bd.setAlpha(0);
		} else {
			// 不是小图片地址时，新建一个DelegatingDrawable，并开始执行异步任务
			bd = new DelegatingDrawable();
			new ImageLoadTask(this, (DelegatingDrawable) bd).execute(source);
		}
		return bd;
	}
}
