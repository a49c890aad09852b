/*
 * Decodes on a worker thread and touches the drawable and text view only in onPostExecute, on the
 * UI thread.
 */
package com.obdera.zikao365.bbs.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.URL;

/**
 * Downloads one inline image of a reply off the UI thread, hands it to the DelegatingDrawable that
 * HtmlImageGetter returned, and sets the text again so the image span takes its size.
 */
final class ImageLoadTask extends AsyncTask<String, Void, Drawable> {

	final HtmlImageGetter imageGetter;
	private final DelegatingDrawable drawable;

	ImageLoadTask(HtmlImageGetter imageGetter, DelegatingDrawable drawable) {
		this.imageGetter = imageGetter;
		this.drawable = drawable;
	}

	@Override
	protected final Drawable doInBackground(String... params) {
		try {
			// A stream that is not an image decodes to null, and a bad URL raises an IOException
			// subclass; both end as a null result.
			Bitmap bitmap = BitmapFactory.decodeStream(new URL(params[0]).openStream());
			if (bitmap != null) {
				// The text view's resources give the drawable the screen density.
				return new BitmapDrawable(imageGetter.textView.getResources(), bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Drawable result) {
		// On failure the drawable keeps no delegate and draws nothing.
		if (result == null) {
			return;
		}
		result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
		// Placeholder and delegate get the same intrinsic size, so the span reserves exactly the
		// image's space.
		drawable.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
		drawable.delegate = result;
		// Setting the same text again makes the view lay out its spans anew with the new bounds.
		imageGetter.textView.setText(imageGetter.textView.getText());
	}
}
