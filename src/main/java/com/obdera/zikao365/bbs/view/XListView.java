/*
 * A ListView with a pull-down header that triggers refresh and a pull-up footer that triggers
 * loading more. onTouchEvent turns vertical drags into header height or footer bottom margin and
 * switches their hint states. On release it either calls the XListViewListener or just lets them
 * spring back. A Scroller, read in computeScroll, animates the header height when scrollTarget is
 * 0 or the footer margin when it is 1. refreshing and loadingMore stay true until the caller ends
 * them with stopRefresh or stopLoadMore.
 */
package com.obdera.zikao365.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obdera.lib.date.DateUtil;
import com.obdera.zikao365.bbs.R;
import com.obdera.zikao365.bbs.preferences.AppSettings;

import java.util.Date;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The raw Y of the previous touch event; -1 means no gesture is in progress.
	 */
	private float lastY = -1;
	private Scroller scroller;
	private AbsListView.OnScrollListener scrollListener;
	private XListViewListener listener;
	private XListViewHeader header;
	RelativeLayout headerContent;
	private TextView headerTime;
	/**
	 * The latest item count, including header and footer, from onScroll; the touch code compares
	 * it with the last visible position to tell that the list is at its end.
	 */
	private int totalItems;
	/**
	 * The pull distance that arms a refresh, and the height the header keeps while refreshing. It
	 * is not assigned in this class.
	 */
	int headerHeight;
	private boolean pullLoadEnabled;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMore;
	private boolean refreshing = false;
	private XListViewFooter footer;
	private boolean footerAdded = false;
	/**
	 * Which view the running Scroller animates: 0 for the header height, 1 for the footer bottom
	 * margin.
	 */
	private int scrollTarget;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		setDivider(null);
		this.scroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to its own scrolling through super, because the overridden
		// setOnScrollListener only stores the caller's listener for forwarding.
		super.setOnScrollListener(this);
		this.header = new XListViewHeader(context);
		this.headerContent = (RelativeLayout) this.header.findViewById(R.id.xlistview_header_content);
		this.headerTime = (TextView) this.header.findViewById(R.id.xlistview_header_time);
		this.updateRefreshTime();
		addHeaderView(this.header);
		this.footer = new XListViewFooter(context);
		this.header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
	}

	private void checkScrollListener() {
		if ((this.scrollListener instanceof ScrollAwareListener)) {
			AbsListView.OnScrollListener scrollAwareListener = this.scrollListener;
		}
	}

	/**
	 * Animates the header back after a release. Nothing happens if the header is already hidden,
	 * or if a refresh is running and the header is not taller than headerHeight. While refreshing,
	 * the header settles at headerHeight; otherwise it goes to 0. For example, with refreshing on,
	 * a height of 180 and headerHeight 100, the header scrolls from 180 by -80 over 400 ms.
	 */
	private void resetHeaderHeight() {
		int height = this.header.getVisibleHeight();
		if (height == 0) {
			return;
		}
		if ((this.refreshing) && (height <= this.headerHeight)) {
			return;
		}
		int finalHeight = 0;
		if ((this.refreshing) && (height > this.headerHeight)) {
			finalHeight = this.headerHeight;
		}
		this.scrollTarget = 0;
		this.scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	/**
	 * Shows the footer progress state and keeps loadingMore true until stopLoadMore, which also
	 * blocks the pull hint from changing meanwhile.
	 */
	final void startLoadMore() {
		this.loadingMore = true;
		this.footer.setFooterState(2);
		if (this.listener != null) {
			this.listener.onLoadMore();
		}
	}

	/**
	 * Resets the loading flag, shows the footer content in its normal hint state and installs a
	 * FooterClickListener on the footer.
	 */
	public final void enablePullLoad() {
		this.pullLoadEnabled = true;
		if (!this.pullLoadEnabled) {
			this.footer.hideContent();
			this.footer.setOnClickListener(null);
		} else {
			this.loadingMore = false;
			this.footer.showContent();
			this.footer.setFooterState(0);
			this.footer.setOnClickListener(new FooterClickListener(this));
		}
	}

	public final void setListener(XListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears refreshing before resetHeaderHeight, so the header animates all the way to 0 instead
	 * of stopping at headerHeight.
	 */
	public final void stopRefresh() {
		if (this.refreshing) {
			this.refreshing = false;
			this.resetHeaderHeight();
		}
	}

	public final void stopLoadMore() {
		if (this.loadingMore) {
			this.loadingMore = false;
			this.footer.setFooterState(0);
		}
	}

	/**
	 * Each frame applies the Scroller's current value to the header or footer and asks for another
	 * redraw until the animation ends.
	 */
	@Override
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			if (this.scrollTarget == 0) {
				this.header.setVisibleHeight(this.scroller.getCurrY());
			} else {
				this.footer.setBottomMargin(this.scroller.getCurrY());
			}
			postInvalidate();
			checkScrollListener();
		}
		super.computeScroll();
	}

	/**
	 * A stored time of 0 shows the never-updated text. Otherwise the formatted date is shown with
	 * its first five characters removed, when it is longer than five characters.
	 */
	public final void updateRefreshTime() {
		long updateTime = AppSettings.getInstance().getTopicUpdateTime();
		if (updateTime == 0L) {
			this.headerTime.setText("您还未更新过");
		} else {
			String time = DateUtil.format(new Date(updateTime));
			if ((time != null) && (time.length() > 5)) {
				time = time.substring(5);
			}
			this.headerTime.setText(time);
		}
	}

	/**
	 * Hiding the footer content also stops pull-up, because the touch code changes the margin only
	 * while this content is visible.
	 */
	public final void hideFooter() {
		this.footer.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
	}

	public final void showFooter() {
		this.footer.findViewById(R.id.xlistview_footer_content).setVisibility(View.VISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Kept so that onTouchEvent can tell when the last row is on screen; the event is then
		// passed on to the caller's listener, if any.
		this.totalItems = totalItemCount;
		if (this.scrollListener != null) {
			this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.scrollListener != null)
			this.scrollListener.onScrollStateChanged(view, scrollState);
	}

	/**
	 * Every event is still handed to super at the end, so normal list scrolling and clicks keep
	 * working under the pull logic.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down event was recorded, the first event seen starts the gesture so the first move
		// gives a delta of 0.
		if (this.lastY == -1) {
			this.lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - this.lastY;
			this.lastY = ev.getRawY();
			// Pull-down applies only at the top of the list, either when dragging down or while
			// the header is already open. Dividing by 1.8 adds resistance: a 36 px drag grows the
			// header by 20 px.
			if ((this.getFirstVisiblePosition() == 0) && ((this.header.getVisibleHeight() > 0) || (deltaY > 0))) {
				float headerDelta = deltaY / 1.8f;
				this.header.setVisibleHeight((int) headerDelta + this.header.getVisibleHeight());
				if ((this.pullRefreshEnabled) && (!this.refreshing)) {
					// While not refreshing, the hint shows release-to-refresh (1) only while the
					// header is taller than headerHeight, and normal (0) otherwise.
					if (this.header.getVisibleHeight() > this.headerHeight) {
						this.header.setState(1);
					} else {
						this.header.setState(0);
					}
				}
				// Keeps the list pinned at its first row while the header is being pulled.
				setSelection(0);
				checkScrollListener();
			} else if ((this.getLastVisiblePosition() == this.totalItems - 1) && ((this.footer.getBottomMargin() > 0) || (deltaY < 0))) {
				float footerDelta = -deltaY / 1.8f;
				if (this.footer.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE) {
					int itemmargin = this.footer.getBottomMargin() + (int) footerDelta;
					if ((this.pullLoadEnabled) && (!this.loadingMore)) {
						// More than 50 px of margin arms loading (state 1); at 50 or less, the
						// footer shows the normal hint.
						if (itemmargin > 50) {
							this.footer.setFooterState(1);
						} else {
							this.footer.setFooterState(0);
						}
					}
					this.footer.setBottomMargin(itemmargin);
				}
			}
			break;
		// Every action other than down and move (release, cancel and so on) ends the gesture and
		// decides between refresh, load more or just springing back.
		default:
			this.lastY = -1;
			if (this.getFirstVisiblePosition() == 0) {
				// A release with the header taller than headerHeight starts a refresh and calls
				// onRefresh. resetHeaderHeight then runs in every case.
				if ((this.pullRefreshEnabled) && (this.header.getVisibleHeight() > this.headerHeight)) {
					this.refreshing = true;
					this.header.setState(2);
					if (this.listener != null) {
						this.listener.onRefresh();
					}
				}
				this.resetHeaderHeight();
			} else if (this.getLastVisiblePosition() == this.totalItems - 1) {
				// A footer pulled past 50 px starts loading. Either way, any margin left is
				// animated back to 0 over 400 ms with scrollTarget 1.
				if ((this.pullLoadEnabled) && (this.footer.getBottomMargin() > 50)) {
					this.startLoadMore();
				}
				int bottomMargin = this.footer.getBottomMargin();
				if (bottomMargin > 0) {
					this.scrollTarget = 1;
					this.scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
					invalidate();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The footer is added only once, before the adapter is passed to super, and repeated calls
	 * don't add a second copy.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!this.footerAdded) {
			this.footerAdded = true;
			addFooterView(this.footer);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Does not pass the listener to super; the list itself stays registered there and forwards
	 * each callback to the listener stored here.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		this.scrollListener = l;
	}
}
