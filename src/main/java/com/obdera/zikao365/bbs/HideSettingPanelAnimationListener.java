/*
 * Removes the article settings panel from layout once its hide animation ends; it does nothing at
 * start or on repeat.
 */
package com.obdera.zikao365.bbs;

import android.view.View;
import android.view.animation.Animation;

final class HideSettingPanelAnimationListener implements
        android.view.animation.Animation.AnimationListener {
    final ArticleAct activity;

    HideSettingPanelAnimationListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The panel stays visible until this point so the animation can play over it; GONE also
        // frees its layout space.
        activity.settingPanel.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
