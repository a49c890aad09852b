/*
 * Caches the author, date and content TextViews of one ReplyAdapter row.
 */
package com.obdera.zikao365.bbs.adapter;

import android.widget.TextView;

final class ReplyHolder {
	
	TextView authorView;//回复作者
    TextView dateView;//回复时间
    TextView contentView;//回复内容
    
    final ReplyAdapter owner;

    ReplyHolder( ReplyAdapter adapter) {
        this.owner = adapter;
    }
}
