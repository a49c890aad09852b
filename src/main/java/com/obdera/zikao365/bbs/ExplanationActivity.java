/*
 * Shows a fixed run of guide pages in a ViewFlipper that the user steps through by fling or by
 * tap. onTouchEvent records where each touch starts, treats an exact tap as "next page", and
 * forwards every event to the GestureDetector, whose onFling moves forward or back. Past the last
 * page the activity finishes, first opening MainFormTabAct when it was launched with the "first"
 * extra.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * 功能说明 实现滑动翻页。
 * */
public class ExplanationActivity extends BaseAct implements
		GestureDetector.OnGestureListener {
	private ViewFlipper viewFlipper;
	private GestureDetector gestureDetector;	
	/**
	 * currentPage counts from 1 to pageCount; the guards keep it in that range, so the flipper
	 * never wraps from the last page to the first.
	 */
	int currentPage = 1;
	int pageCount = 7;
	float downX,downY;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_explanation);

		viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		
		// The detector sees events only because onTouchEvent forwards them to it.
		gestureDetector = new GestureDetector(this);
	}
	
	@Override
	public void onBackPressed() {
		// On a first launch, back also starts MainFormTabAct before the activity closes.
		if(getIntent().getBooleanExtra("first", false)){
			startActivity(new Intent(this, MainFormTabAct.class));
			finish();
		}
		overridePendingTransition(R.anim.enter, R.anim.exit);
		super.onBackPressed();
	}
	

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d("eXP", "onFling");
		// Start X minus end X above 5 pixels is a leftward fling: moving from 300 to 200 gives
		// 100, so the next page is shown.
		if (e1.getX() - e2.getX() > 5) {// left
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));

			if (currentPage < pageCount) {
				viewFlipper.showNext();
				currentPage++;
			} else {
				if(getIntent().getBooleanExtra("first", false)){
					startActivity(new Intent(this, MainFormTabAct.class));
				}
				overridePendingTransition(R.anim.enter, R.anim.exit);
				finish();
			}
		} else if (e1.getX() - e2.getX() < -5) {// right
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			// A rightward fling on page 1 changes nothing.
			if (currentPage > 1) {
				viewFlipper.showPrevious();
				currentPage--;
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only when the up position equals the down position exactly; any movement
		// leaves the event to the fling handling.
		if(event.getAction() == MotionEvent.ACTION_UP && event.getX() == downX && event.getY() == downY){			
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
			R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));

			if (currentPage < pageCount) {
				viewFlipper.showNext();
				currentPage++;
			} else {
				if(getIntent().getBooleanExtra("first", false)){
					startActivity(new Intent(this, MainFormTabAct.class));
				} else {
					finish();
				}						
				overridePendingTransition(R.anim.enter, R.anim.exit);
				finish();
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		return gestureDetector.onTouchEvent(event);
	}
}
