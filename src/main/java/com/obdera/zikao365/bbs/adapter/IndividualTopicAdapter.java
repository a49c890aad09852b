/*
 * Binds TopicItem objects to individual_list_item rows. Each row's IndividualTopicHolder is built
 * once and stored as the view tag. Each bind fills four text views: the title, the forum name
 * looked up in BbsDatabase by forum id, a time formatted by NumberParser from getImageUrl(), and
 * getAddTime() in the nickname view.
 */
package com.obdera.zikao365.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.zikao365.bbs.R;
import com.obdera.zikao365.bbs.cache.NumberParser;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.TopicItem;

import java.util.ArrayList;

/**
 * 个人中心适配器
 */
public final class IndividualTopicAdapter extends BaseAdapter {
	
    LayoutInflater inflater;
    /**
     * Shared across calls and reassigned in every getView, so it only refers to the holder of the
     * row bound last.
     */
    IndividualTopicHolder holder;
    private ArrayList items;
    private int layoutId=R.layout.individual_list_item;

    public IndividualTopicAdapter(Context context, ArrayList topicList) {
        this.items = topicList;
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
    	TopicItem topic = (TopicItem) getItem(position);
        if (convertView == null) {
        	holder = new IndividualTopicHolder(this);
            convertView = this.inflater.inflate(layoutId, null);

            holder.titleView  = (TextView) convertView
                    .findViewById(R.id.individual_item_title);
            holder.typeView  = (TextView) convertView
                    .findViewById(R.id.individual_item_type);
            holder.dateView  = (TextView) convertView
                    .findViewById(R.id.individual_item_date);
            holder.nicknameView  = (TextView) convertView
                    .findViewById(R.id.individual_item_lastnickname);
            convertView.setTag(holder);
        } else {
        	holder = (IndividualTopicHolder) convertView.getTag();
        }
        holder.titleView .setText(topic.getTitle());//标题
        // Runs a database lookup on every bind, including for recycled rows.
        holder.typeView .setText(BbsDatabase.getForumTitle(topic
				.getForumId()));//子版名称
         
        // The date text is formatted from getImageUrl(), and the next line puts getAddTime() in
        // the nickname view.
        holder.dateView .setText(NumberParser.formatTime(topic.getImageUrl()));
        holder.nicknameView .setText(topic.getAddTime());
        return convertView;
    }
}
