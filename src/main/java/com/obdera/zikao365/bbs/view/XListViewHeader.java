/*
 * Pull-down header for XListView. The inner container starts at height 0 and is resized as the
 * user drags. An arrow rotates between the normal and release-to-refresh states, and a progress
 * bar replaces it during a refresh. setState animates only on a real change of state.
 */
package com.obdera.zikao365.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.zikao365.bbs.R;

public class XListViewHeader extends LinearLayout {
	private LinearLayout container;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintView;
	private int state = 0;
	private Animation rotateUp;
	private Animation rotateDown;
	/**
	 * Length in milliseconds of each arrow rotation.
	 */
	private final int animationDuration = 180;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The container is added with height 0, so the header takes no space until it is pulled
		// open.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		this.container = ((LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null));
		addView(this.container, params);
		// Bottom gravity pins the content to the lower edge, so pulling reveals it from the bottom
		// first.
		setGravity(Gravity.BOTTOM);
		this.arrowImage = ((ImageView) findViewById(R.id.xlistview_header_arrow));
		this.hintView = ((TextView) findViewById(R.id.xlistview_header_hint_textview));
		this.progressBar = ((ProgressBar) findViewById(R.id.xlistview_header_progressbar));
		// The arrow turns 180 degrees about its centre. fillAfter keeps it in its final position
		// after the animation, so the next rotation starts from there.
		this.rotateUp = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.rotateUp.setDuration(animationDuration);
		this.rotateUp.setFillAfter(true);
		this.rotateDown = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.rotateDown.setDuration(animationDuration);
		this.rotateDown.setFillAfter(true);
	}

	/**
	 * Returns the container's height from its last layout pass, not a value just passed to
	 * setVisibleHeight.
	 */
	public final int getVisibleHeight() {
		return this.container.getHeight();
	}

	// 0: 普通, 1: 松开刷新, 2: 正在刷新
	public final void setState(int state) {
		// Setting the current state again does nothing, so a repeated setState call during a drag
		// does not restart the arrow animation. State 2 swaps the arrow for the progress bar; 0
		// and 1 show the arrow.
		if (state == this.state)
			return;
		if (state == 2) {
			this.arrowImage.clearAnimation();
			this.arrowImage.setVisibility(INVISIBLE);
			this.progressBar.setVisibility(VISIBLE);
		} else {
			this.arrowImage.setVisibility(VISIBLE);
			this.progressBar.setVisibility(INVISIBLE);
		}
		switch (state) {
		case 0:
			// Returning to normal rotates the arrow back down from the ready state, or removes any
			// leftover rotation after a refresh.
			if (this.state == 1) {
				this.arrowImage.startAnimation(this.rotateDown);
			}
			if (this.state == 2) {
				this.arrowImage.clearAnimation();
			}
			this.hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1:
			if (this.state == 1) {
				break;
			}
			// Clears any running animation before rotating up, so the arrow always turns from its
			// resting position.
			this.arrowImage.clearAnimation();
			this.arrowImage.startAnimation(this.rotateUp);
			this.hintView.setText(R.string.xlistview_header_hint_ready);
			break;
		case 2:
			this.hintView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		this.state = state;
	}

	/**
	 * Negative heights are clamped to 0: a drag that would give -20 leaves the header closed.
	 */
	public final void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.container.getLayoutParams();
		layoutParams.height = height;
		this.container.setLayoutParams(layoutParams);
	}
}
