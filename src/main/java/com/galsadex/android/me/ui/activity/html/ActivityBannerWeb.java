/*
 * Builds its layout in code: a pink title bar with a back button and the page title, a thin
 * progress bar, and a WebView that fills the rest. findViews sets up the WebView and its clients,
 * processLogic reads the link and loads it or finishes with a toast, keyPress sends the back key
 * into the web history, and onDestroy takes the WebView down.
 */
package com.galsadex.android.me.ui.activity.html;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.bean.LoopsEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.MyToastUtils;

/**
 * 广告/轮播图的网页：从 Intent 的 "BNET" Bundle 里取出 "BNET" 条目（LoopsEntity），
 * 用 WebView 打开它的 conUrl。页内链接仍在本页打开，返回键先在网页里后退。
 */
public class ActivityBannerWeb extends BaseActivity {

	private WebView webView;
	private TextView title;
	private ProgressBar progressBar;

	@Override
	public int getResLayoutId() {
		// No layout resource is used; the views come from getResLayoutView.
		return -1;
	}

	@Override
	protected View getResLayoutView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		RelativeLayout bar = new RelativeLayout(this);
		bar.setBackgroundColor(Color.parseColor("#FA3674"));
		bar.setPadding(0, statusBarHeight(), 0, 0);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		back.setGravity(Gravity.CENTER);
		back.setPadding(dp(15), 0, dp(15), 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, dp(48));
		backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bar.addView(back, backLp);
		title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setSingleLine(true);
		title.setGravity(Gravity.CENTER);
		// The title has a fixed width of 200dp and is centred on a single line, so a long title
		// stays clear of the back button.
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(dp(200), dp(48));
		titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bar.addView(title, titleLp);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The horizontal style with a maximum of 100 matches the 0 to 100 progress that
		// WebChromeClient reports.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3)));

		webView = new WebView(this);
		// A height of 0 with weight 1 gives the WebView all the height left under the bar and the
		// progress bar.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	/**
	 * Converts dp to pixels, dropping the fraction; at density 2.0, dp(15) gives 30.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** BaseActivity 使用透明状态栏，标题栏要让出状态栏的高度 */
	private int statusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// An id of 0 means the resource was not found, and then no padding is added.
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViews() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A wide viewport together with overview mode scales the page to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps the navigation in
				// this WebView, so it builds the history that the back key uses.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides at 100 and shows again when the next page starts loading.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String t) {
				title.setText(t);
			}
		});
	}

	@Override
	protected void processLogic() {
		String url = null;
		Bundle bundle = getIntent().getBundleExtra("BNET");
		if (bundle != null) {
			Object entity = bundle.getSerializable("BNET");
			// The instanceof check also rejects a null or a different object; url then stays null
			// and the check below finishes the screen.
			if (entity instanceof LoopsEntity) {
				url = ((LoopsEntity) entity).getConUrl();
			}
		}
		// Example: a link of "  " trims to "", so the toast is shown and the screen closes.
		if (url == null || "".equals(url.trim())) {
			MyToastUtils.showToast(this, "链接地址为空");
			finish();
			return;
		}
		webView.loadUrl(url.trim());
	}

	@Override
	public boolean keyPress(int keyCode, KeyEvent event) {
		// 网页能后退时，返回键在网页里后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			// Both the down and the up event are consumed, but only the up event goes back, so one
			// press steps back one page.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				webView.goBack();
			}
			return true;
		}
		return super.keyPress(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Loading is stopped and the view is detached from the layout before destroy, all
			// before super.onDestroy.
			webView.stopLoading();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Left empty; this screen does not react to CodeBean events.
	 */
	@Override
	public void onEventMainThread(CodeBean codeBean) {

	}
}
