/*
 * When the settings panel's show animation ends, calls the article screen's scheduleSettingsHide,
 * so each showing is followed by a scheduled hide; the other callbacks do nothing.
 */
package com.obdera.zikao365.bbs;

import android.view.animation.Animation;

final class SettingsShownListener implements
        android.view.animation.Animation.AnimationListener {
    final ArticleAct activity;

    SettingsShownListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.scheduleSettingsHide();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
