package com.obdera.zikao365.bbs;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 点击表情面板某项表情的监听器
 * 
 */
final class FaceItemClickListener implements
		AdapterView.OnItemClickListener {
	final ReplyAct activity;

	FaceItemClickListener(ReplyAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		ImageView faceImage = (ImageView) view
				.findViewById(R.id.face_item_img);
		//把内容放入字符串
		SpannableString spannableString = new SpannableString(
				faceImage.getTag().toString());
		// 根据选中图片id创建图片
		Drawable drawable = activity.getResources().getDrawable(
				(int) activity.faceAdapter.getItemId(position));
		// Without bounds, the image span has zero size; this draws it at 19 × 19 pixels.
		drawable.setBounds(0, 0, 19, 19);
		// 组合图片
		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		// SPAN_EXCLUSIVE_EXCLUSIVE: text typed at either edge stays outside the image.
		// The span covers the whole tag text, and that text is what gets stored.
		spannableString.setSpan(imageSpan, 0, faceImage
				.getTag().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设定
		activity.contentEdit.getText().insert(
				activity.contentEdit.getSelectionStart(), spannableString);
	}

}
