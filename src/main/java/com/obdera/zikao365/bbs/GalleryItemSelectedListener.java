/*
 * Keeps the hot-topic header in step with the bottom gallery. On each selection it lights the
 * matching indicator dot, refreshes the dot adapter and, when the position changed, updates the
 * scrolling title. It writes the shared selection state on TopicAct1 through the handler's
 * activity reference.
 */
package com.obdera.zikao365.bbs;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.zikao365.bbs.entity.TopicItem;

final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final TopicAct1Handler handler;
    private final int count;
    private final GalleryImageAdapter adapter;

    GalleryItemSelectedListener(TopicAct1Handler topicact1handler, int count, GalleryImageAdapter adapter) {
        handler = topicact1handler;
        this.count = count;
        this.adapter = adapter;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        handler.activity.currentPosition = position;
        // count is the hot-list size captured when the listener was created; exactly one entry,
        // the selected one, gets the "on" drawable.
        for (int j = 0; j < count; j++)
            if (j == position)
                handler.activity.imageIds[j] = R.drawable.smallg_on;
            else
                handler.activity.imageIds[j] = R.drawable.smallg_off;

        adapter.notifyDataSetChanged();
        // selectedPosition remembers the last position whose title was shown, so reselecting the
        // same item leaves the text alone.
        if (handler.activity.selectedPosition != handler.activity.currentPosition) {
            handler.activity.selectedPosition = handler.activity.currentPosition;
            handler.activity.hotCount = handler.activity.hotList.size();
            // The modulo wraps the position into the list; e.g. with 5 hot topics, position 7
            // shows topic 2.
            handler.activity.scrollText.setText(((TopicItem) handler.activity.hotList.get(position % handler.activity.hotCount)).getTitle());
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

}
