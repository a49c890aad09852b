/*
 * Passes every click straight to ArticleAct.openSoftInput, with no checks of its own.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

final class OpenSoftInputListener implements android.view.View.OnClickListener {
    final ArticleAct activity;

    OpenSoftInputListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void onClick(View view) {
        activity.openSoftInput();
    }
}
