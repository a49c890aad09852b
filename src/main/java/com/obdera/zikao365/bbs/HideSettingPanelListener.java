package com.obdera.zikao365.bbs;

import android.view.animation.Animation;

final class HideSettingPanelListener implements
        android.view.animation.Animation.AnimationListener {
    final ArticleAct activity;

    HideSettingPanelListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.settingPanel.setVisibility(8);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
