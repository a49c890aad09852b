/*
 * Hides the article screen's title bar and footer once their hide animation finishes; the start
 * and repeat callbacks do nothing.
 */
package com.obdera.zikao365.bbs;

import android.view.View;
import android.view.animation.Animation;

final class HideBarsAnimationListener implements
        android.view.animation.Animation.AnimationListener {
    final ArticleAct activity;

    HideBarsAnimationListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Visibility changes only at the end, so the bars stay drawn while they animate out.
        activity.titleBar.setVisibility(View.GONE);
        activity.footer.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
