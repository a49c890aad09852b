/*
 * Handles load results for the TopicAct1 screen on the main thread. Type 0 appends a page of
 * topics and refreshes the list adapter. Type 3 fills the hot-topic header, building a dot gallery
 * and a title gallery over the same hot list and wiring GalleryItemSelectedListener to keep them
 * in step. In both cases, an arg1 of 200 saves the data on the executor, while any other code
 * shows a network-error toast but still displays the data; other types are ignored.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Gallery;
import android.widget.Toast;

import com.obdera.zikao365.bbs.adapter.GalleryAdapter;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.view.ScrollingTextView;

import java.util.ArrayList;

final class TopicAct1Handler extends Handler {
    final TopicAct1 activity;

    TopicAct1Handler(TopicAct1 topicact1) {
        activity = topicact1;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 0:
                // The loading bar is hidden before the payload is checked, so it goes away even
                // when nothing came back.
                if (activity.loadingBar.getVisibility() != View.GONE)
                    activity.loadingBar.setVisibility(View.GONE);
                ArrayList topics = (ArrayList) message.obj;
                if (topics != null && topics.size() > 0) {
                    activity.topicList.addAll(topics);
                    TopicAct1.refreshAdapter(activity);
                    // Data with a non-200 code is shown but not saved; e.g. any arg1 other than
                    // 200 gives the list plus the network-error toast.
                    if (message.arg1 == 200)
                        ExecutorHolder.executor.execute(new SaveTopicsRunnable(this, topics));
                    else
                        Toast.makeText(activity, R.string.bbs_net_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.bbs_data_null, Toast.LENGTH_SHORT).show();
                }
                break;

            case 3:
                activity.headLoadingBar.setVisibility(View.GONE);
                ArrayList hotTopics = (ArrayList) message.obj;
                if (hotTopics != null && hotTopics.size() > 0) {
                    if (message.arg1 == 200)
                        ExecutorHolder.executor.execute(new SaveHotTopicsRunnable(this, hotTopics));
                    else
                        Toast.makeText(activity, R.string.bbs_net_error, Toast.LENGTH_SHORT).show();
                    // Hot topics are appended to hotList, and imageIds below is sized from the
                    // whole list after the append.
                    activity.hotList.addAll(hotTopics);
                    activity.galleryTop = (Gallery) activity.headView.findViewById(R.id.smallg);
                    int hotCount = activity.hotList.size();
                    // There is one dot per hot topic, all starting off;
                    // GalleryItemSelectedListener switches exactly one on per selection.
                    activity.imageIds = new int[hotCount];
                    for (int j = 0; j < hotCount; j++)
                        activity.imageIds[j] = R.drawable.smallg_off;

                    GalleryImageAdapter imageAdapter = new GalleryImageAdapter(activity);
                    activity.galleryTop.setAdapter(imageAdapter);
                    // Starts the dot gallery in the middle; e.g. 5 hot topics select index 2, and
                    // 4 also select index 2 because integer division rounds down.
                    activity.galleryTop.setSelection(hotCount / 2);
                    activity.scrollText = (ScrollingTextView) activity.headView.findViewById(R.id.firstTopTitleUp);
                    activity.galleryBottom = (Gallery) activity.headView.findViewById(R.id.topg);
                    activity.galleryBottom.setAdapter(new GalleryAdapter(activity, activity.hotList));
                    // The listener receives this count and this dot adapter, so its loop covers
                    // exactly the imageIds array built here.
                    activity.galleryBottom.setOnItemSelectedListener(new GalleryItemSelectedListener(this, hotCount ,imageAdapter));
                    // Clicks on the title gallery go to the activity itself as its item-click
                    // listener.
                    activity.galleryBottom.setOnItemClickListener(activity);
                }
                break;
        }
    }

}
