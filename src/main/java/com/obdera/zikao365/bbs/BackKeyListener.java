package com.obdera.zikao365.bbs;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements android.view.View.OnKeyListener {
    final ArticleAct activity;

    BackKeyListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        if (i == 4) {
            if (activity.contentSwitcher.getDisplayedChild() == 1) {
                activity.contentSwitcher.setDisplayedChild(0);
                activity.contentEdit.clearFocus();
                activity.contentEdit.setVisibility(8);
                if (activity.faceGrid.getVisibility() == 0)
                    activity.resetFaceButton();
            }
            return true;
        } else {
            return false;
        }
    }
}
