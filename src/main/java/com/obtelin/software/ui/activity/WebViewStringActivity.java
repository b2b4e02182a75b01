/*
 * Shows an HTML string, passed in the "url" extra, in a WebView under the inherited title bar,
 * with the "title" extra as the heading.
 */
package com.obtelin.software.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.obtelin.software.R;

public class WebViewStringActivity extends TitleWriteBaseActivity {

	public static final String PARAMS_TITLE = "title";
	public static final String PARAMS_URL = "url";

	private WebView webView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_string);
		this.initView();
	}

	private void initView() {
		String title = getIntent().getStringExtra(PARAMS_TITLE);
		String url = getIntent().getStringExtra(PARAMS_URL);

		getTitleBar().setTitle(title);
		webView = (WebView) findViewById(R.id.vb_webview);
		// The extra holds markup, not an address. With a null base URL the content loads as
		// about:blank, so relative links in it have no site to resolve against.
		webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		// Color 0 is fully transparent, so the layout's own background shows behind the page.
		webView.setBackgroundColor(0);
	}

	@Override
	protected boolean isUseFullScreenMode() {
		return true;
	}

}
