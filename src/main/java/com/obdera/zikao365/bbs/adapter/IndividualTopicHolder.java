/*
 * Caches a row's four TextViews so IndividualTopicAdapter looks them up once per inflated row
 * rather than on every bind.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.TextView;

final class IndividualTopicHolder {
	
    TextView titleView;//帖子title
    TextView typeView;//帖子版块
    TextView dateView;//帖子发帖时间
    TextView nicknameView;//帖子最后回复人
    final IndividualTopicAdapter owner;

    IndividualTopicHolder( IndividualTopicAdapter adapter) {
        this.owner = adapter;
    }
}
