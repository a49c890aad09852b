/*
 * Footer for XListView. Its content's bottom margin is the pull-up distance, and a hint or
 * progress bar shows the load state.
 */
package com.obdera.zikao365.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.zikao365.bbs.R;

public class XListViewFooter extends LinearLayout {
	private View contentView;
	private View progressBar;
	private TextView hintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private Context context;

	private void initView(Context context) {
		this.context = context;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(layout);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.contentView = layout.findViewById(R.id.xlistview_footer_content);
		this.progressBar = layout.findViewById(R.id.xlistview_footer_progressbar);
		this.hintView = ((TextView) layout.findViewById(R.id.xlistview_footer_hint_textview));
	}

	/**
	 * Reads the margin that XListView uses as the current pull-up distance and the value it
	 * animates back to 0.
	 */
	public final int getBottomMargin() {
		return ((LinearLayout.LayoutParams) this.contentView.getLayoutParams()).bottomMargin;
	}

	/**
	 * State 1 shows the ready hint, 2 shows only the progress bar, and any other value shows the
	 * normal hint. Both views are hidden first, so only one is ever visible.
	 */
	public final void setFooterState(int footerState) {
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (footerState == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (footerState == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Collapses the content to height 0 without changing its visibility; showContent undoes this
	 * by restoring wrap_content.
	 */
	public final void hideContent() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		layoutParams.height = 0;
		contentView.setLayoutParams(layoutParams);
	}

	/**
	 * Negative values are ignored, so the margin never drops below 0 and a drag back past zero
	 * leaves it at its last positive value.
	 */
	public final void setBottomMargin(int bottomMargin) {
		if (bottomMargin >= 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
			layoutParams.bottomMargin = bottomMargin;
			contentView.setLayoutParams(layoutParams);
		}
	}

	public final void showContent() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(layoutParams);
	}
}
