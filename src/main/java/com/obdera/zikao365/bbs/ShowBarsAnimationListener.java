/*
 * Makes the title bar and footer visible as soon as their show animation starts, mirroring
 * HideBarsAnimationListener, which hides them at the end.
 */
package com.obdera.zikao365.bbs;

import android.view.View;
import android.view.animation.Animation;

final class ShowBarsAnimationListener implements
        android.view.animation.Animation.AnimationListener {
    final ArticleAct activity;

    ShowBarsAnimationListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Visibility is set at the start because a GONE view would not be drawn while it animates
        // in.
        activity.titleBar.setVisibility(View.VISIBLE);
        activity.footer.setVisibility(View.VISIBLE);
    }
}
