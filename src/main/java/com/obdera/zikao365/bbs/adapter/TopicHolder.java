/*
 * Caches a TopicListAdapter row's four TextViews and its pin ImageView, so each view is looked up
 * once per inflated row.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TopicHolder {
	
    TextView titleView;//帖子title
    TextView typeView;//帖子版块
    TextView dateView;//帖子发帖时间
    TextView authorView;//帖子作者
    ImageView dianView;//帖子置顶标识
    
    final TopicListAdapter owner;

    TopicHolder( TopicListAdapter adapter) {
        this.owner = adapter;
    }
}
