package com.obdera.zikao365.bbs;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.zikao365.bbs.entity.TopicItem;

final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final TopicAct1Handler handler;
    private final int count;
    private final GalleryImageAdapter adapter;

    GalleryItemSelectedListener(TopicAct1Handler topicact1handler, int i, GalleryImageAdapter adapter) {
        handler = topicact1handler;
        count = i;
        this.adapter = adapter;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        handler.activity.lastCount = i;
        for (int j = 0; j < count; j++)
            if (j == i)
                handler.activity.imageIds[j] = R.drawable.smallg_on;
            else
                handler.activity.imageIds[j] = R.drawable.smallg_off;

        adapter.notifyDataSetChanged();
        if (handler.activity.selectedPosition != handler.activity.lastCount) {
            handler.activity.selectedPosition = handler.activity.lastCount;
            handler.activity.pageIndex = handler.activity.hotList.size();
            handler.activity.scrollText.setText(((TopicItem) handler.activity.hotList.get(i % handler.activity.pageIndex)).getTitle());
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }

}
