/*
 * Shows one forum post in a WebView. It loads a local blank page, then fills it by calling the
 * page's JavaScript functions setTitle, setDate, setPerson and setContent with escaped text. set
 * stores the four strings and calls getPaperAgain. That renders at once if the initialized flag is
 * true; otherwise it polls: a ReloadRunnable on the shared executor posts a message to
 * ReloadHandler, which calls getPaperAgain again 500 ms later. Touches go through a
 * GestureDetector that reports swipes and taps to an OnTurnPageListener, and page scripts call
 * back into Java through the interface named demo.
 */
package com.obdera.zikao365.bbs.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obdera.ui.ToastUtil;
import com.obdera.zikao365.bbs.ImageAct;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.preferences.AppSettings;

public class BBSWebView extends WebView implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	/**
	 * Minimum horizontal travel in pixels between fling start and end before a page turn is
	 * reported.
	 */
	private final int swipeThreshold = 150;
	Context context;
	private String title;
	private String date;
	private String person;
	private String content;
	private final String blankUrl = "file:///android_asset/blank.html";
	GestureDetector gestureDetector;
	/**
	 * Gate for loadPaper. It is written only through setInit, and until it is true, getPaperAgain
	 * keeps rescheduling itself.
	 */
	private boolean initialized = false;
	WebSettings settings;

	private OnTurnPageListener turnPageListener;

	public BBSWebView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public BBSWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public BBSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * view; the delayed reload therefore runs there and not on the executor thread.
	 */
	Handler handler = new ReloadHandler(this);

	/**
	 * Retries every 500 ms with no limit until isInit is true, so content passed to set is only
	 * shown once the page reports ready.
	 */
	final void getPaperAgain() {
		if (isInit()) {
			loadPaper();
		} else {
			ExecutorHolder.executor.execute(new ReloadRunnable(this));
		}
	}

	/**
	 * Each value is escaped before it is put inside a single-quoted JavaScript literal. The day or
	 * night style is then reapplied, and the view is scrolled back to the top for the new post.
	 */
	private void loadPaper() {
		this.loadUrl(new StringBuilder("javascript:setTitle('").append(escapeJsString(title)).append("')").toString());
		this.loadUrl(new StringBuilder("javascript:setDate('").append(escapeJsString(date)).append("')").toString());
		this.loadUrl(new StringBuilder("javascript:setPerson('来自：").append(escapeJsString(person)).append("')").toString());
		this.loadUrl(new StringBuilder("javascript:setContent('").append(escapeJsString(content)).append("')").toString());
		changeBrightMode();
		scrollTo(0, 0);
		if (getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Covers control characters, both quote marks, backslash, percent (which would
			// otherwise be read as a URL escape), HTML-significant characters, DEL and the two
			// Unicode line separators that end a JavaScript string.
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>' || c == '&'
					|| c == 0x2028 || c == 0x2029 || c == 0x7f) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void changeBrightMode() {
		if (AppSettings.getInstance().isBrightMode()) {
			loadUrl("javascript:setStyleNight()");
		} else {
			loadUrl("javascript:setStyleDay()");
		}
	}

	/**
	 * Maps the stored size 0, 1 or 2 to smaller, normal or larger text; any other value leaves the
	 * current size unchanged.
	 */
	public void changeFontSize() {
		switch (AppSettings.getInstance().getTextSize()) {
		case 0:
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 1:
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 2:
			settings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		}
	}

	/**
	 * The settings must be fetched before the first load. The page is fetched with no cache, and
	 * the interface object is registered under the name demo before the blank page loads, so page
	 * scripts can use it.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSaveFormData(false);
		settings.setSavePassword( false);
		settings.setSupportZoom( true);
		setWebChromeClient(new ConfirmChromeClient(this));
		jsInterface = new DemoJavaScriptInterface(this);
		addJavascriptInterface(jsInterface, "demo");
		loadUrl(blankUrl);
		setWebViewClient(new PageWebViewClient(this));
		changeFontSize();
		// This constructor takes the view as OnGestureListener; because the view also implements
		// OnDoubleTapListener, the detector reports double taps to it as well.
		gestureDetector = new GestureDetector(this);
		this.setOnTouchListener(new GestureTouchListener(this));
	}

	public boolean isInit() {
		return initialized;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		turnPageListener.onDoubleTap();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A page turn needs the fling to be mostly horizontal and to travel more than swipeThreshold.
	 * For example, a fling from x=400 to x=200 gives a difference of 200, which is above 150, so
	 * the next page is requested. A swipe right gives the previous page. Returning false leaves
	 * the event unconsumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			if (e1.getX() - e2.getX() > swipeThreshold) {
				turnPageListener.onNextPage();
			} else if (e1.getX() - e2.getX() < -swipeThreshold) {
				turnPageListener.onPrevPage();
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Fires only after the double-tap timeout has passed, so a double tap never also counts as a
	 * single tap.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		turnPageListener.onSingleTap();
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private DemoJavaScriptInterface jsInterface;

	/**
	 * Methods of this object can be called by scripts on the loaded page through the name demo;
	 * each one acts with the view's context.
	 */
	static final class DemoJavaScriptInterface {
		final BBSWebView webView;

		DemoJavaScriptInterface(BBSWebView webView) {
			this.webView = webView;
		}

		public final void openImage(String url) {
			Intent intent = new Intent(webView.context, ImageAct.class);
			intent.putExtra("imgUrl", url);
			webView.context.startActivity(intent);
		}

		/**
		 * The extension is compared without regard to case: mp3 opens an audio viewer, mov and mp4
		 * open a video viewer, and anything else only shows a toast.
		 */
		public final void openMedia(String url, String extension) {
			if (extension.equalsIgnoreCase("mp3")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "audio/mp3");
				intent.setComponent(new ComponentName("com.android.music", "com.android.music.MediaPlaybackActivity"));
				// Without that music app, any player on the device may take it.
				if (webView.context.getPackageManager().resolveActivity(intent, 0) == null) {
					intent.setComponent(null);
				}
				webView.context.startActivity(intent);
			} else if (extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("mp4")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/type");
				webView.context.startActivity(intent);
			} else {
				ToastUtil.show(webView.context, "文件格式无法解析，请谅解");
			}
		}

		/**
		 * Decodes %uXXXX (four hex digits) and %XX escapes into characters and copies all other
		 * text unchanged. For example, a%41%u0042 becomes aAB. Any escape that is cut short or is
		 * not valid hex throws, and the fixed message string is returned instead.
		 */
		public final String unescape(String url) {
			try {
				StringBuffer buffer = new StringBuffer();
				buffer.ensureCapacity(url.length());
				int start = 0;
				while (start < url.length()) {
					int end = url.indexOf("%", start);
					if (end == start) {
						if (url.charAt(end + 1) == 'u') {
							buffer.append((char) Integer.parseInt(url.substring(end + 2, end + 6), 16));
							start = end + 6;
						} else {
							buffer.append((char) Integer.parseInt(url.substring(end + 1, end + 3), 16));
							start = end + 3;
						}
					} else if (end == -1) {
						buffer.append(url.substring(start));
						start = url.length();
					} else {
						buffer.append(url.substring(start, end));
						start = end;
					}
				}
				return buffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return "对不起，服务器未返回数据，请谅解";
			}
		}
	}

	/**
	 * Stores all four parts and then triggers rendering; if the page isn't ready yet, the values
	 * are read later by the polling reload.
	 */
	public void set(String title, String date, String person, String content) {
		this.title = title;
		this.date = date;
		this.person = person;
		this.content = content;
		getPaperAgain();
	}

	public void setInit(boolean initialized) {
		this.initialized = initialized;
	}

	public void setOnTurnPageListener(OnTurnPageListener listener) {
		this.turnPageListener = listener;
	}

}
