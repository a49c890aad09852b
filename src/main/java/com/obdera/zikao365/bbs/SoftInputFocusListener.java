/*
 * Ties the soft keyboard to a view's focus: the input method is shown when the view gains focus
 * and hidden, using the view's window token, when it loses focus.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

final class SoftInputFocusListener implements
        android.view.View.OnFocusChangeListener {
    final ArticleAct activity;

    SoftInputFocusListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            activity.inputMethodManager.showSoftInput(view, 0);
        else
            activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
