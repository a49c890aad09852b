/*
 * Binds Post objects to reply_list_item rows. A ReplyHolder is built once per inflated row and
 * kept as the view's tag. Each bind sets the author label from getTitle() followed by a colon, and
 * a time formatted by NumberParser from getAuthor(). It also sets content parsed from HTML, with
 * images fetched through an HtmlImageGetter tied to that row's content view.
 */
package com.obdera.zikao365.bbs.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.zikao365.bbs.R;
import com.obdera.zikao365.bbs.cache.NumberParser;
import com.obdera.zikao365.bbs.entity.Post;
import com.obdera.zikao365.bbs.view.HtmlImageGetter;

import java.util.ArrayList;

/**
 * 回复适配器
 */
public final class ReplyAdapter extends BaseAdapter {
	
    /**
     * Shared across calls and reassigned in every getView; it only refers to the holder of the row
     * bound last.
     */
    ReplyHolder holder;
    LayoutInflater inflater;//布局加载器
    private ArrayList items;//数据列表
    private int layoutId=R.layout.reply_list_item;//布局文件id

    public ReplyAdapter(Context context, ArrayList replyList) {
        this.items = replyList;
        this.inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
    	
    	Post reply = (Post) getItem(position);
        if (convertView == null) {
        	holder = new ReplyHolder(this);
            convertView = this.inflater.inflate(layoutId, null);
            holder.authorView  = (TextView) convertView
                    .findViewById(R.id.reply_item_tv_auther);
            holder.dateView  = (TextView) convertView
                    .findViewById(R.id.reply_item_tv_date);
            
            holder.contentView  = (TextView) convertView
            .findViewById(R.id.reply_item_tv_content);
            convertView.setTag(holder);
        } else {
        	holder = (ReplyHolder) convertView.getTag();
        }
        holder.authorView .setText(reply.getTitle()+":");
        // Logs the raw getAuthor() value at error level before it is formatted as the date below.
        Log.e("time","time="+reply.getAuthor());
         
        holder.dateView .setText(NumberParser.formatTime(reply.getAuthor()));
        
        // A new getter is created for each bind and tied to the current content view, so images
        // fetched for a recycled row land in the row now showing it.
        HtmlImageGetter getter = new HtmlImageGetter(holder.contentView);
        // No tag handler is passed, so tags that Html.fromHtml does not support get no custom
        // handling.
        holder.contentView.setText(Html.fromHtml(reply.getContent(),getter, null));
        return convertView;
    }
}
