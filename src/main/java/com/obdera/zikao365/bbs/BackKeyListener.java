/*
 * Intercepts the Back key on the article screen. When the switcher shows child 1, it returns to
 * child 0, clears focus from the edit box and hides it, and resets the face button if the face
 * grid is visible.
 */
package com.obdera.zikao365.bbs;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements android.view.View.OnKeyListener {
    final ArticleAct activity;

    BackKeyListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.contentSwitcher.getDisplayedChild() == 1) {
                activity.contentSwitcher.setDisplayedChild(0);
                activity.contentEdit.clearFocus();
                activity.contentEdit.setVisibility(View.GONE);
                if (activity.faceGrid.getVisibility() == View.VISIBLE)
                    activity.resetFaceButton();
            }
            // Every Back press is consumed, even when nothing was open, so this listener never
            // passes the key on.
            return true;
        } else {
            return false;
        }
    }
}
