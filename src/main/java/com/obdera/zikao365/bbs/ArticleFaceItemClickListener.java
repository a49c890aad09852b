/*
 * Inserts a clicked emoticon at the cursor of ArticleAct's contentEdit. The image view's tag text
 * becomes a SpannableString, and the face drawable is laid over it as an ImageSpan. The drawable
 * comes from the adapter's item id for the clicked position.
 */
package com.obdera.zikao365.bbs;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

final class ArticleFaceItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {
    final ArticleAct activity;

    ArticleFaceItemClickListener(ArticleAct articleact) {
        activity = articleact;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        ImageView imageview = (ImageView) view.findViewById(R.id.face_item_img);
        SpannableString spannablestring = new SpannableString(imageview.getTag().toString());
        // The item id from faceAdapter is cast to int and used as a drawable resource id.
        Drawable drawable = activity.getResources().getDrawable((int) activity.faceAdapter.getItemId(position));
        // ImageSpan draws the drawable within its bounds, so this fixes each face at 19 by 19
        // pixels.
        drawable.setBounds(0, 0, 19, 19);
        ImageSpan imagespan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The span covers the whole tag text, so the face code stays in the editor's text while
        // the image shows in its place.
        spannablestring.setSpan(imagespan, 0, imageview.getTag().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.contentEdit.getText().insert(activity.contentEdit.getSelectionStart(), spannablestring);
    }
}
