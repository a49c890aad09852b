package com.obdera.zikao365.bbs.view;

import android.widget.AbsListView;

/**
 * A scroll listener type that XListView looks for while it scrolls its header or footer back
 * (checkScrollListener).
 */
interface ScrollAwareListener extends AbsListView.OnScrollListener {
}
