/*
 * Shows a product's detail screen. onCreateView reads the product id from the fragment arguments
 * and posts a details request for it. On a 200 reply, a countdown strip is shown and updated once
 * per second if the reply reports remaining seconds, and hidden otherwise or when the count ends.
 * The reply's body text only decides whether the WebView loads; the page it loads is built from
 * the product id, and link clicks and long presses inside it are swallowed. The single
 * CountDownTimer sits in a field, so a new reply, startCodeCountDown and onDestroy all act on the
 * same timer, and updateView repeats the request to refresh.
 */
package com.obtelin.software.ui.activity.product;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.yimi.YiMiGoodDetailsVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.product.base.BaseSupportFragment;
import com.obtelin.software.utils.DateUtils;
import com.obtelin.software.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ProductDetailFragment extends BaseSupportFragment {

    private WebView webView;
    private View view;
    private LinearLayout timellView;
    private TextView timeView;
    /**
     * Holds at most one timer, because setDataView cancels the old one before building a new one;
     * it stays null until a reply with a positive times_count arrives.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Records the last content passed to setData, and is set even when that content is empty.
     */
    private String Url;
    private String goodId;

    /**
     * The id goes under the "STRING_EXTRA" argument key, which onCreateView reads back and every
     * later request reuses through goodId.
     */
    public static ProductDetailFragment newInstance(String goodId) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("STRING_EXTRA", goodId);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root element are not applied
        // here; the fragment's container attaches the returned view later.
        view = inflater.inflate(R.layout.fragment_product_detail, null);
        webView = view.findViewById(R.id.cust_webview);
        timellView = (LinearLayout) view.findViewById(R.id.timellView);
        timeView = (TextView) view.findViewById(R.id.timeView);
        // Precondition: the fragment was built through newInstance, so the arguments bundle
        // exists.
        goodId = getArguments().getString("STRING_EXTRA");
        HashMap<String, Object> params = new HashMap<>();
        // Constant.geUserInfoVo must already be loaded before the view is created.
        params.put("user_id", Constant.geUserInfoVo.user_id);
        params.put("goods_id", goodId);
        // The request is asynchronous, so the view is returned empty and the callback fills the
        // timer and WebView later.
        yimiGoodDetails(params);
        return view;
    }

    /**
     * 更新时间
     */
    public void startCodeCountDown() {

        // Acts only when a timer already exists. CountDownTimer.start restarts from the full
        // duration given when the timer was built, so the strip counts down again from the last
        // reply's times_count, not from where it stood.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    /**
     * 更新view
     */
    public void updateView() {
        // Sends the same request as onCreateView, so goodId must already have been read there.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", Constant.geUserInfoVo.user_id);
        params.put("goods_id", goodId);
        yimiGoodDetails(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from touching views after the
        // fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 获取疫米商品详情
     */
    public void yimiGoodDetails(HashMap<String, Object> params) {
        try {
            // Adds the entries that ToolUtil.createLinkString returns to the same map. If that
            // throws, the error is only logged and the request is still sent with the plain
            // user_id and goods_id.
            params.putAll(ToolUtil.createLinkString(getActivity(), params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RetrofitUtil.createJsonRequest(params);
        // The returned Call is enqueued, so the callbacks below run after this method has already
        // returned.
        Call<BaseObjectType<YiMiGoodDetailsVo>> call = NetworkRequest.getInstance(getActivity()).yimiGoodDetails(requestBody);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<YiMiGoodDetailsVo>>(getActivity()) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<YiMiGoodDetailsVo>> call, Response<BaseObjectType<YiMiGoodDetailsVo>> response) {

                // An empty body leaves the screen unchanged and shows no toast.
                if (response.body() == null) return;

                BaseObjectType<YiMiGoodDetailsVo> baseObjectType = response.body();
                // 200 is the success code here; any other code shows the server's message instead
                // of data.
                if (baseObjectType.code == 200) {
                    setDataView(baseObjectType.result);

                } else {
                    ToastUtils.showToast(baseObjectType.message);
                }


            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<YiMiGoodDetailsVo>> call, Throwable t) {

            }
        });
    }

    private void setDataView(YiMiGoodDetailsVo yiMiGoodDetailsVo) {
        // A null result leaves both the timer strip and the WebView as they were.
        if (yiMiGoodDetailsVo != null) {
            if (yiMiGoodDetailsVo.times_count > 0) {
                timellView.setVisibility(View.VISIBLE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // times_count is in seconds and 1000L makes the product a long, so large counts
                // don't overflow int; for example 90 gives 90000 ms with a tick every 1000 ms.
                countDownTimer = new CountDownTimer(yiMiGoodDetailsVo.times_count * 1000L, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division happens first, so 89990 ms left gives 89 seconds, which
                        // is then formatted for display.
                        int seconds = Math.round(millisUntilFinished / 1000);
                        String timeText = DateUtils.formatLongToTimeStr(seconds);
                        timeView.setText("预计 " + timeText + "后结束");
                    }

                    @Override
                    public void onFinish() {
                        // Hides the strip once the count reaches zero; a later reply with a
                        // positive count shows it again.
                        timellView.setVisibility(View.GONE);

                    }
                };
                countDownTimer.start();
            } else {
                timellView.setVisibility(View.GONE);
            }
            // Runs whether or not the timer was shown, so the page loads even for products without
            // a countdown.
            setData(yiMiGoodDetailsVo.goods_body);

        }

    }


    public void setData(String content) {
        Url = content;
        // Empty or null content stops here, so the WebView keeps whatever it showed before.
        if (TextUtils.isEmpty(content)) return;
        // Looks the WebView up again from the inflated root if the field was cleared.
        if (webView == null) {
            webView = view.findViewById(R.id.cust_webview);
        }
        // The loaded address depends only on goodId; content only decides whether loading happens
        // at all.
        String mBody = "http://203.0.113.10:82/index.php?control=article_show&action=goods&goods_id=" + goodId;
        webView.loadUrl(mBody);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of any cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false); //禁止文件访问
        // 开启Application H5 Caches 功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setLoadsImagesAutomatically(true); //加载图片
        // Every request from this WebView reports this fixed desktop Safari user agent to the
        // server.
        webSettings.setUserAgentString("Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) " +
                "AppleWebKit/124 (KHTML, like Gecko) Safari/125.1");

        webSettings.setSupportZoom(false); // 不支持页面缩放

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //复写点击网页事件
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                // Returning true for every URL keeps the WebView from navigating, so clicked links
                // in the page do nothing.
                return true;
            }

        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press stops the WebView's default long-press handling, such
                // as text selection.
                return true;
            }
        });

    }

    private void imgReset() {
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{"
                + "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()");
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);    //把本来应该执行的事情交给父类

            imgReset();
        }

        // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);  //根据传入的参数再去加载新的网页
            return true;
        }

    }

}
