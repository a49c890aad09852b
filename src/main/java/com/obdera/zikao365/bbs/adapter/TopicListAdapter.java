/*
 * Binds TopicItem objects to topic_list_item rows. A TopicHolder is built once per inflated row
 * and kept as the view's tag. Each bind picks the pin icon from getState(). It also sets the
 * title, the forum name read from BbsDatabase, a time formatted from getAuthor(), and getContent()
 * shown as the author.
 */
package com.obdera.zikao365.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.zikao365.bbs.R;
import com.obdera.zikao365.bbs.cache.NumberParser;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.TopicItem;

import java.util.ArrayList;

/**
 * 帖子列表适配器
 */
public final class TopicListAdapter extends BaseAdapter {
	
    LayoutInflater inflater;
    /**
     * Shared across calls and reassigned in every getView; it only refers to the holder of the row
     * bound last.
     */
    TopicHolder holder;
    private ArrayList items;
    private int layoutId=R.layout.topic_list_item;

    public TopicListAdapter(Context context, ArrayList topicList) {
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
        	holder = new TopicHolder(this);
            convertView = this.inflater.inflate(layoutId, null);
            holder.titleView  = (TextView) convertView
                    .findViewById(R.id.topic_item_tv_title);
            holder.typeView  = (TextView) convertView
                    .findViewById(R.id.topic_item_tv_type);
            holder.dateView  = (TextView) convertView
                    .findViewById(R.id.topic_item_tv_date);
            holder.authorView  = (TextView) convertView
                    .findViewById(R.id.topic_item_tv_auther);
             holder.dianView  = (ImageView) convertView
             .findViewById(R.id.dian);
            convertView.setTag(holder);
        } else {
        	holder = (TopicHolder) convertView.getTag();
        }
        // A state of 1 shows the top drawable and any other value shows the dian drawable. Both
        // branches set the image, so a recycled row never keeps the previous topic's icon.
        if(topic.getState()==1){
        	holder.dianView .setImageResource(R.drawable.top);
        }else{
        	holder.dianView .setImageResource(R.drawable.dian);
        }
        holder.titleView .setText(topic.getTitle());//标题
        holder.typeView .setText(BbsDatabase.getForumTitle(topic
				.getForumId()));//子版名称
        // The post time is formatted from getAuthor().
        holder.dateView .setText(NumberParser.formatTime(topic.getAuthor()));
        // The author line is the fixed label 作者： followed by getContent().
        holder.authorView .setText("作者："+topic.getContent());
        return convertView;
    }
}
