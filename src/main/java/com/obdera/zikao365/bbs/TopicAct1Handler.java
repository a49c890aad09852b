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
                if (activity.loadingBar.getVisibility() != View.GONE)
                    activity.loadingBar.setVisibility(View.GONE);
                ArrayList arraylist = (ArrayList) message.obj;
                if (arraylist != null && arraylist.size() > 0) {
                    activity.topicList.addAll(arraylist);
                    TopicAct1.refreshAdapter(activity);
                    if (message.arg1 == 200)
                        ExecutorHolder.executor.execute(new SaveTopicsRunnable(this, arraylist));
                    else
                        Toast.makeText(activity, R.string.bbs_net_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.bbs_data_null, Toast.LENGTH_SHORT).show();
                }
                break;

            case 3:
                activity.headLoadingBar.setVisibility(View.GONE);
                ArrayList arraylist1 = (ArrayList) message.obj;
                if (arraylist1 != null && arraylist1.size() > 0) {
                    if (message.arg1 == 200)
                        ExecutorHolder.executor.execute(new SaveHotTopicsRunnable(this, arraylist1));
                    else
                        Toast.makeText(activity, R.string.bbs_net_error, Toast.LENGTH_SHORT).show();
                    activity.hotList.addAll(arraylist1);
                    activity.galleryTop = (Gallery) activity.headView.findViewById(R.id.smallg);
                    int i = activity.hotList.size();
                    activity.imageIds = new int[i];
                    for (int j = 0; j < i; j++)
                        activity.imageIds[j] = R.drawable.smallg_off;

                    GalleryImageAdapter galleryimageadapter = new GalleryImageAdapter(activity);
                    activity.galleryTop.setAdapter(galleryimageadapter);
                    activity.galleryTop.setSelection(i / 2);
                    activity.scrollText = (ScrollingTextView) activity.headView.findViewById(R.id.firstTopTitleUp);
                    activity.galleryBottom = (Gallery) activity.headView.findViewById(R.id.topg);
                    activity.galleryBottom.setAdapter(new GalleryAdapter(activity, activity.hotList));
                    activity.galleryBottom.setOnItemSelectedListener(new GalleryItemSelectedListener(this, i ,galleryimageadapter));
                    activity.galleryBottom.setOnItemClickListener(activity);
                }
                break;
        }
    }

}
