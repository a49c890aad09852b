/*
 * Advances ArticleAct's contentSwitcher to its next view and shows the reply editor with focus.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

final class FooterImageClickListener implements android.view.View.OnClickListener {
    final ArticleAct activity;

    FooterImageClickListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void onClick(View view) {
        activity.contentSwitcher.showNext();
        activity.contentEdit.setVisibility(View.VISIBLE);
        activity.contentEdit.requestFocus();
        // In touch mode, requestFocus can fail for a view that is not focusable in touch mode;
        // requestFocusFromTouch also takes focus there.
        activity.contentEdit.requestFocusFromTouch();
    }
}
