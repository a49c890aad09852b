package com.obdera.zikao365.bbs;

import android.view.View;

final class SettingsClickListener implements android.view.View.OnClickListener {
    final ArticleAct activity;

    SettingsClickListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void onClick(View view) {
        activity.openSoftInput();
    }
}
