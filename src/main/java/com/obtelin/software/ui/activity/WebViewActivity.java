/*
 * Shows a web page whose title and URL come from the intent extras, with JavaScript, DOM storage,
 * zooming and a JavaScript bridge named "uchat" turned on. Navigation goes through an inner
 * WebViewClient. It hands tel: links to an ACTION_VIEW intent, shows a wait dialog while a page
 * loads and disables the WebView until the load finishes. An image upload from the page opens a
 * system content chooser. The chosen URIs come back through onActivityResult and go to the page's
 * pending callback, which is stored in a field between the two calls.
 */
package com.obtelin.software.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.obtelin.software.R;

public class WebViewActivity extends TitleWriteBaseActivity {

	public static final String PARAMS_TITLE = "title";
	public static final String PARAMS_URL = "url";

	private WebView webview;

	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	private ValueCallback<Uri> mUploadMessage;

	private static final int FILECHOOSER_RESULTCODE = 101;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		this.initView();
	}

	private void initView() {
		String title = getIntent().getStringExtra(PARAMS_TITLE);
		String url = getIntent().getStringExtra(PARAMS_URL);

		getTitleBar().setTitle(title);
		webview = (WebView) findViewById(R.id.vb_webview);

		// 启用javascript
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDomStorageEnabled(true);
		// Page scripts can call window.uchat.uchatOauth(token, phone). Only methods marked
		// @JavascriptInterface are reachable this way.
		webview.addJavascriptInterface(new WebViewToJs(this), "uchat");
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true); //适应屏幕

		MyWebViewClient webViewClient= new MyWebViewClient();
		// No page has started yet and progressDialog is still null, so this call does nothing.
		webViewClient.onPageFinished(webview , url);
        // This call is what starts the first load: a non-tel: URL goes to view.loadUrl, while a
        // tel: URL launches ACTION_VIEW and nothing is loaded. The url extra must be non-null,
        // because startsWith is called on it.
        webViewClient.shouldOverrideUrlLoading(webview , url );
        webViewClient.onPageFinished( webview , url );
        webview.setWebViewClient(webViewClient);

		webview.setWebChromeClient(new WebChromeClient() {
			// Returning true takes ownership of filePathCallback, which must then get one
			// onReceiveValue call. That call is made in onActivityResultAboveL.
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 WebChromeClient.FileChooserParams fileChooserParams) {
				Log.d("xuechacha", "openFileChoose(ValueCallback<Uri  uploadMsg)");
				mUploadCallbackAboveL = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
				return true;
			}
		});
	}

	class WebViewToJs {
		private Context mContext;

		WebViewToJs(Context context) {
			mContext = context;
		}

		/**
		 * Page JavaScript calls this on a WebView background thread, not on the UI thread. The
		 * values are only logged, and they are masked unless null.
		 */
		@JavascriptInterface
		public void uchatOauth(String token, String phone) {

			// 不在日志中输出凭证和手机号
			Log.e("token", token == null ? "null" : "***");
			Log.e("phone", phone == null ? "null" : "***");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the chooser's request code is forwarded, so other results are left to the
		// superclass alone.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			onActivityResultAboveL( requestCode , resultCode , data);
		}
	}


	/**
	 * Builds the Uri[] for the page. With RESULT_OK, each ClipData item becomes one entry, and a
	 * data string, if present, replaces that array with a single URI. For example, one image
	 * returned as a data string gives a one-element array. A cancel or a null intent sends null,
	 * which tells the page nothing was chosen. The callback is then cleared so it is not answered
	 * twice.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK && intent != null ) {
			String dataString = intent.getDataString();
			ClipData clipData = intent.getClipData();
			if (clipData != null) {
				results = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					results[i] = item.getUri();

					Log.e("xuechacha", "onActivityResultAboveL: "+results[i].getPath());
				}
			}
			if (dataString != null) {
				results = new Uri[]{Uri.parse(dataString)};
			}

			Log.e("xuechacha", "onActivityResultAboveL: "+(results == null ? 0 : results.length));
		}
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
	}



	@Override
	protected boolean isUseFullScreenMode() {
		return true;
	}

	class MyWebViewClient extends WebViewClient {
		/**
		 * Created lazily when a page starts and reset to null when the page finishes, so each load
		 * gets a fresh dialog.
		 */
		ProgressDialog progressDialog;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (progressDialog == null) {
				this.progressDialog = new ProgressDialog(WebViewActivity.this);
				this.progressDialog.setOwnerActivity(WebViewActivity.this);
				this.progressDialog.setMessage(getString(R.string.seal_dialog_wait_tips));
				// The view is disabled only when a new dialog is built, and onPageFinished enables
				// it again.
				webview.setEnabled(false);// 加载网页时禁用网页
			}
			Activity ownerActivity = this.progressDialog.getOwnerActivity();
			// The dialog is shown only while its activity is still alive and not finishing.
			if (ownerActivity != null && !ownerActivity.isFinishing()) {
				this.progressDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				Activity ownerActivity = this.progressDialog.getOwnerActivity();
				if (ownerActivity != null && !ownerActivity.isFinishing()) {
					this.progressDialog.dismiss();
				}
				// Cleared even when dismiss was skipped, so the next onPageStarted builds a new
				// dialog.
				this.progressDialog = null;
				webview.setEnabled(true);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: URLs leave the WebView, and every other URL is loaded in place.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			} else {
				view.loadUrl(url);
				return false;
			}

		}


	}

}
