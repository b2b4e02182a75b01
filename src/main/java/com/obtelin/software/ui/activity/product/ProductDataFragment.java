/*
 * Displays one auction product: banner images, a spec summary, names and prices, bid rules, the
 * newest bids, a countdown and an embedded description page. The goods id comes in through
 * newInstance's arguments. Pull-to-refresh and updateView both post it with the user id through
 * yimiGoodDetails, whose successful response passes through setDataView into setProductDataView.
 * updateDataView feeds an already fetched object into that same path. Each pass rewrites the text
 * views, rebuilds the bid rows and replaces any running CountDownTimer, which onDestroy also
 * cancels.
 */
package com.obtelin.software.ui.activity.product;

import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.guigep.SpecOptionsCurrentData;
import com.obtelin.software.model.yimi.YiMiGoodDetailsBindLog;
import com.obtelin.software.model.yimi.YiMiGoodDetailsVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.product.base.BaseSupportFragment;
import com.obtelin.software.ui.activity.product.view.FlyBanner;
import com.obtelin.software.utils.ComUtil;
import com.obtelin.software.utils.DateUtils;
import com.obtelin.software.utils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ProductDataFragment extends BaseSupportFragment implements View.OnClickListener {

    private View convertView;
    private TwinklingRefreshLayout refresh;
    /**
     * Latest details accepted by setDataView. It stays null until the first successful load, and
     * the bid-log click reads it.
     */
    private YiMiGoodDetailsVo yiMiGoodDetailsVo;

    private TextView timeView;
    private LinearLayout timellView;

    private ScrollView productDataTopView;

    //商品规格的备用属性
    private TextView spec_defultView;
    private WebView webView;
    /**
     * Read from the arguments in onCreateView and reused by every refresh request and by the
     * description page request.
     */
    private String goodId;

    private TextView name_tv;

    private TextView price_tv;
    private TextView price_tv2;

    private TextView chujiaLogTv;
    private TextView jpNum01;
    private TextView jpNum02;
    private TextView jpNum03;

    private TextView jpNum04;
    private TextView jpNum05;
    private TextView jpNum06;
    private TextView jpNum07;


    private TextView topNum01;
    private TextView topNum02;
    private TextView topNum0666;

    private TextView jingpaiHelpView;

    private TextView name_hint_tv;

    private TextView name_hint2_tv;

    private TextView sub_price_tv;

    private FlyBanner productBanner;

    //规格
    private LinearLayout guigeAllView;
    private LinearLayout sales_lt;



    /**
     * Stores the goods id under "STRING_EXTRA", where onCreateView reads it back. Created with the
     * plain constructor instead, getArguments() returns null and the getString call in
     * onCreateView throws.
     */
    public static ProductDataFragment newInstance(String goodId) {
        ProductDataFragment newFragment = new ProductDataFragment();
        //存储参数
        Bundle args = new Bundle();
        args.putString("STRING_EXTRA", goodId);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_product_data, container, false);


        productDataTopView = (ScrollView) convertView.findViewById(R.id.productDataTopView);
        spec_defultView = (TextView) convertView.findViewById(R.id.spec_defultView);
        webView = (WebView)convertView.findViewById(R.id.cust_webview);

        jingpaiHelpView = (TextView)convertView.findViewById(R.id.jingpaiHelpView);
        name_tv = (TextView) convertView.findViewById(R.id.name_tv);

        name_hint_tv = (TextView) convertView.findViewById(R.id.name_hint_tv);
        name_hint2_tv = (TextView) convertView.findViewById(R.id.name_hint2_tv);

        price_tv = (TextView) convertView.findViewById(R.id.price_tv);
        price_tv2 = (TextView) convertView.findViewById(R.id.price_tv2);
        sub_price_tv = (TextView)convertView.findViewById(R.id.sub_price_tv);

        productBanner = (FlyBanner) convertView.findViewById(R.id.product_banner);
        guigeAllView=(LinearLayout)convertView.findViewById(R.id.guigeAllView);
        sales_lt=(LinearLayout)convertView.findViewById(R.id.sales_lt);

        topNum0666=(TextView)convertView.findViewById(R.id.topNum0666);
        topNum01=(TextView)convertView.findViewById(R.id.topNum01);
        topNum02=(TextView)convertView.findViewById(R.id.topNum02);
        chujiaLogTv=(TextView)convertView.findViewById(R.id.chujiaLogTv);

        jpNum01=(TextView)convertView.findViewById(R.id.jpNum01);
        jpNum02=(TextView)convertView.findViewById(R.id.jpNum02);
        jpNum03=(TextView)convertView.findViewById(R.id.jpNum03);
        jpNum04=(TextView)convertView.findViewById(R.id.jpNum04);
        jpNum05=(TextView)convertView.findViewById(R.id.jpNum05);
        jpNum06=(TextView)convertView.findViewById(R.id.jpNum06);
        jpNum07=(TextView)convertView.findViewById(R.id.jpNum07);

        //开拍时间
        timellView=(LinearLayout)convertView.findViewById(R.id.timellView);
        timeView=(TextView)convertView.findViewById(R.id.timeView);


        // Both areas route to onClick below, which switches on the view id.
        convertView.findViewById(R.id.standard_lt).setOnClickListener(this);
        convertView.findViewById(R.id.guige_ll).setOnClickListener(this);

        goodId = getArguments().getString("STRING_EXTRA");
        refresh = (TwinklingRefreshLayout)convertView.findViewById(R.id.refresh);
        refresh.setHeaderView(ComUtil.refresh(getActivity()));
        // Only pull-down refresh is used; load-more is turned off.
        refresh.setEnableLoadmore(false);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A fresh map is built on each pull because yimiGoodDetails adds entries into the
                // map it is given.
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("user_id", Constant.geUserInfoVo.user_id);
                param.put("goods_id",goodId);
                yimiGoodDetails(param);
                // Called right after the request is enqueued, so the refresh header closes before
                // the response arrives; the views change later, in the callback.
                refresh.finishRefreshing();;
            }
        });

        return convertView;
    }
    /**
     * Told when a countdown ends while show_time_type is not "0"; when null, nobody is told.
     */
    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
    public interface OnChangeListener{
        void onItemChange(boolean isChange);
    }

    /**
     * For callers that already hold details. Going through setDataView means a null object is
     * ignored and the cached field is updated.
     */
    public void updateDataView(YiMiGoodDetailsVo yiMiGoodDetailsVo){
        setDataView(yiMiGoodDetailsVo);
    }

    /**
     * Sends the same request as a pull-to-refresh, without the refresh header.
     */
    public void updateView(){
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("user_id", Constant.geUserInfoVo.user_id);
        param.put("goods_id",goodId);
        yimiGoodDetails(param);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and clears the running timer. This stops ticks from writing to views after the
        // fragment is gone.
        cancelCountDown();
    }

    /**
     * 倒计时
     */
    CountDownTimer countDownTimer = null;
    /**
     * countDownTimer holds the one timer this fragment runs. This method cancels it and clears the
     * field, so a second call, or a call with no timer, does nothing.
     */
    public void cancelCountDown(){
        if (countDownTimer != null) {
            //停止之前的倒计时
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * Expects a non-null object, which setDataView checks. The timer callbacks below capture this
     * parameter, not the field, so each timer keeps reading the object it was created for.
     */
    public void setProductDataView(YiMiGoodDetailsVo yiMiGoodDetailsVo){
        // The banner is replaced only when there are images; a null or empty list leaves the
        // previous images in place.
        if (yiMiGoodDetailsVo.goods_image!=null&&yiMiGoodDetailsVo.goods_image.size()>0){
            productBanner.setImagesUrl(yiMiGoodDetailsVo.goods_image);
        }


        // Joins the spec values with a trailing space each, so values "Red" and "XL" give "Red XL
        // ". With no specs the default label is set and the whole spec row is hidden.
        if (yiMiGoodDetailsVo.current_spec!=null&&yiMiGoodDetailsVo.current_spec.size()>0){
            guigeAllView.setVisibility(View.VISIBLE);
            String text="";
            for (SpecOptionsCurrentData item: yiMiGoodDetailsVo.current_spec){
                text=text+item.val+" ";
            }
            spec_defultView.setText(text);
        }else {
            spec_defultView.setText("默认");
            guigeAllView.setVisibility(View.GONE);
        }

        // Only the first call ever reaches setDataWebView, because isFirst is cleared before the
        // body is checked; later refreshes leave the page alone.
        if (isFirst){
            isFirst=false;
            setDataWebView(yiMiGoodDetailsVo.goods_body);
        }

        name_tv.setText(yiMiGoodDetailsVo.goods_name);

        name_hint_tv.setText(yiMiGoodDetailsVo.goods_jingle);

        price_tv.setText(yiMiGoodDetailsVo.bidding_start_price);

        price_tv2.setText(yiMiGoodDetailsVo.bidding_maxlimit_price);

        // String concatenation: a bidding_count of 12 shows as "12人".
        topNum01.setText(yiMiGoodDetailsVo.bidding_count+"人");
        topNum02.setText(yiMiGoodDetailsVo.goods_click+"人");

        // A null log shows a count of 0, as an empty one does.
        if (yiMiGoodDetailsVo.bidding_log!=null ){
            chujiaLogTv.setText("历史出价记录("+yiMiGoodDetailsVo.bidding_log.size()+")");
        }else {
            chujiaLogTv.setText("历史出价记录(0)");
        }


        // Clearing first keeps repeated refreshes from stacking rows.
        sales_lt.removeAllViews();
        if(yiMiGoodDetailsVo.bidding_log!=null&&yiMiGoodDetailsVo.bidding_log.size()>0) {
            // With two or more records, only indices 0 and 1 are shown: five records give two
            // rows. With exactly one record, the else loop shows that one. Both loops style rows
            // the same way.
            if(yiMiGoodDetailsVo.bidding_log.size()>1){
                for (int i = 0; i < 2; i++) {
                    YiMiGoodDetailsBindLog yiMiGoodDetailsBindLog = yiMiGoodDetailsVo.bidding_log.get(i);

                    View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_chujia_listview2, sales_lt, false);

                    TextView chujiaItem01 = (TextView) view1.findViewById(R.id.chujiaItem01);
                    TextView chujiaItem02 = (TextView) view1.findViewById(R.id.chujiaItem02);
                    TextView chujiaItem03 = (TextView) view1.findViewById(R.id.chujiaItem03);

                    // Index 0 gets the red label background and highlight text colour with the
                    // first status text. Index 1 gets the other background, muted text and the
                    // second status text.
                    if (i == 0) {
                        chujiaItem01.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        chujiaItem01.setBackgroundResource(R.drawable.yimi_logo_red_bg);

                        chujiaItem02.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_E9381A));
                        chujiaItem03.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_E9381A));


                        chujiaItem01.setText("成交");
                    } else {

                        chujiaItem01.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        chujiaItem01.setBackgroundResource(R.drawable.yimi_logo_red_bg01);

                        chujiaItem02.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_414141));
                        chujiaItem03.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_414141));

                        chujiaItem01.setText("出局");
                    }


                    // These compact rows show the record's text field, not nick_name as in the
                    // full log screen.
                    chujiaItem02.setText(yiMiGoodDetailsBindLog.text);
                    chujiaItem03.setText(yiMiGoodDetailsBindLog.price);

                    sales_lt.addView(view1);
                }
            }else{
                for (int i = 0; i < yiMiGoodDetailsVo.bidding_log.size(); i++){

                    YiMiGoodDetailsBindLog yiMiGoodDetailsBindLog = yiMiGoodDetailsVo.bidding_log.get(i);

                    View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_chujia_listview2, sales_lt, false);

                    TextView chujiaItem01 = (TextView) view1.findViewById(R.id.chujiaItem01);
                    TextView chujiaItem02 = (TextView) view1.findViewById(R.id.chujiaItem02);
                    TextView chujiaItem03 = (TextView) view1.findViewById(R.id.chujiaItem03);

                    if (i == 0) {
                        chujiaItem01.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        chujiaItem01.setBackgroundResource(R.drawable.yimi_logo_red_bg);

                        chujiaItem02.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_E9381A));
                        chujiaItem03.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_E9381A));


                        chujiaItem01.setText("成交");
                    } else {

                        chujiaItem01.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        chujiaItem01.setBackgroundResource(R.drawable.yimi_logo_red_bg01);

                        chujiaItem02.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_414141));
                        chujiaItem03.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_414141));

                        chujiaItem01.setText("出局");
                    }


                    chujiaItem02.setText(yiMiGoodDetailsBindLog.text);
                    chujiaItem03.setText(yiMiGoodDetailsBindLog.price);

                    sales_lt.addView(view1);
                }
            }
        }

        // The rule values are shown as received strings, with no formatting.
        jpNum01.setText(yiMiGoodDetailsVo.bidding_start_price);
        jpNum02.setText(yiMiGoodDetailsVo.bidding_markup_price);
        jpNum03.setText(yiMiGoodDetailsVo.bidding_bond_price);
        topNum0666.setText(yiMiGoodDetailsVo.goods_storage);
        jpNum04.setText(yiMiGoodDetailsVo.bidding_highest_count);
        jpNum05.setText(yiMiGoodDetailsVo.user_bidding_time);
        jpNum06.setText(yiMiGoodDetailsVo.bidding_delayed_time);
        jpNum07.setText(yiMiGoodDetailsVo.user_bidding_counts);


        // The countdown runs only when times_count is positive; zero or below hides the time area.
        // Any earlier timer is cancelled first, so two timers never write timeView. A times_count
        // of 90 gives a 90,000 ms timer that ticks every 1,000 ms.
        if(yiMiGoodDetailsVo.times_count>0){

            timellView.setVisibility(View.VISIBLE);

            if(countDownTimer!=null){
                cancelCountDown();
            }

            // show_time_type "0" picks the first label. Anything else, including null or empty,
            // picks the second. The same test picks the "ends" or "starts" wording in onTick and
            // decides whether onFinish notifies onChangeListener.
            if (!TextUtils.isEmpty(yiMiGoodDetailsVo.show_time_type)&&yiMiGoodDetailsVo.show_time_type.equals("0")){
                jingpaiHelpView.setText("竞价中");
            }else{
                jingpaiHelpView.setText("开拍倒计时");
            }

            //初始化倒计时
            countDownTimer = new CountDownTimer(yiMiGoodDetailsVo.times_count * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The long division already truncates, so 59,999 ms left gives 59 whole
                    // seconds, which DateUtils.formatLongToTimeStr turns into display text.
                    int timeLave = Math.round(millisUntilFinished / 1000);
                    if (!TextUtils.isEmpty(yiMiGoodDetailsVo.show_time_type)&&yiMiGoodDetailsVo.show_time_type.equals("0")){
                        timeView.setText("预计 "+DateUtils.formatLongToTimeStr(timeLave) + "后结束");
                    }else{
                        timeView.setText("预计 "+DateUtils.formatLongToTimeStr(timeLave) + "后开始");
                    }

                }

                @Override
                public void onFinish() {
                    // When the countdown ends, onChildFragmentClickListener, if set, receives
                    // jpNum01 as the view. onChangeListener is called only when show_time_type is
                    // not "0". The time area is then hidden.
                    if (onChildFragmentClickListener != null) {
                        onChildFragmentClickListener.fragmentClick( jpNum01);
                    }

                    //非竞价中状态时通知变更
                    if (TextUtils.isEmpty(yiMiGoodDetailsVo.show_time_type)||!yiMiGoodDetailsVo.show_time_type.equals("0")) {
                        if (onChangeListener!=null){
                            onChangeListener.onItemChange(true);
                        }
                    }

                    timellView.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();

        }else{
            timellView.setVisibility(View.GONE);
        }

    }



    /**
     * True until the first setProductDataView call; it decides whether the description page gets
     * set up.
     */
    private boolean isFirst=true;

    /**
     * Ignores null, so a failed or empty result never clears the cached details or the shown
     * views.
     */
    private void setDataView(YiMiGoodDetailsVo yiMiGoodDetailsVo){
        if (yiMiGoodDetailsVo==null){
            return;
        }
        this.yiMiGoodDetailsVo=yiMiGoodDetailsVo;

        setProductDataView(yiMiGoodDetailsVo);

    }

    /**
     * 竞价活动详情
     */
    public void yimiGoodDetails(HashMap<String, Object> param){
        // Merges the map from ToolUtil.createLinkString into param. If that throws, the trace is
        // printed and the request is still sent with the map as it was.
        try {
            param.putAll(ToolUtil.createLinkString(getActivity(),param));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The map is sent as a JSON request body.
        RequestBody requestBody = RetrofitUtil.createJsonRequest(param);
        Call<BaseObjectType<YiMiGoodDetailsVo>> detailsCall = NetworkRequest.getInstance(getActivity()).yimiGoodDetails(requestBody);
        detailsCall.enqueue(new ProgressRequestCallback<BaseObjectType<YiMiGoodDetailsVo>>(getActivity(), getString(R.string.uchat_net_load)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<YiMiGoodDetailsVo>> call, Response<BaseObjectType<YiMiGoodDetailsVo>> response) {
                // A null body does nothing. Code 200 passes the result on to setDataView, and any
                // other code shows the server message as a toast. The empty failure callback
                // leaves the views as they were.
                if(response.body() == null){
                    return;
                }
                BaseObjectType<YiMiGoodDetailsVo> baseData = response.body();
                if(baseData.code==200){
                    setDataView(baseData.result);

                }else{
                    ToastUtils.showToast(baseData.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<YiMiGoodDetailsVo>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.standard_lt:


                // Sends the cached bid log to ChuJiaLogActivity, which lists every record under
                // the same "OBJECT_EXTRA" key.
                Intent intent = new Intent(getActivity(), ChuJiaLogActivity.class);
                // yiMiGoodDetailsVo is assigned only in setDataView; before the details have loaded
                // the log screen opens with no records.
                intent.putParcelableArrayListExtra("OBJECT_EXTRA", yiMiGoodDetailsVo == null ? null : yiMiGoodDetailsVo.bidding_log);
                getActivity().startActivity(intent);
                break;

            case R.id.guige_ll:

                // Spec clicks are forwarded with the clicked view when a listener is set;
                // otherwise nothing happens.
                if (onChildFragmentClickListener!=null){
                    onChildFragmentClickListener.fragmentClick(v);
                }
                break;

            default:
                break;
        }
    }


    /**
     * cont is checked only for emptiness. The page loaded is a fixed remote page keyed by goodId,
     * not the content of cont.
     */
    public void setDataWebView(String cont) {

        if (TextUtils.isEmpty(cont)){
            return;
        }

        // Looks the view up again from convertView if the field is null.
        if (webView==null){
           webView = (WebView)convertView.findViewById(R.id.cust_webview);
        }

        webView.loadUrl("http://203.0.113.10:82/index.php?control=article_show&action=goods&goods_id="+goodId);
        WebSettings webEettings = webView.getSettings();
        webEettings.setDomStorageEnabled(true);
        webEettings.setJavaScriptEnabled(true);   //开启javascript
        // Every load fetches from the network and skips the local cache.
        webEettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webEettings.setJavaScriptCanOpenWindowsAutomatically(true);//js可以开启新窗口
        webEettings.setAllowFileAccess(false); //禁止文件访问
        webEettings.setAppCacheEnabled(true);//缓存
        // 是否保存表单数据
        webEettings.setSaveFormData(false);
        //自动加载图片
        webEettings.setLoadsImagesAutomatically(true);
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据


        String ua = "Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/124 (KHTML, like Gecko) Safari/125.1";
        // A fixed user agent string is sent with the page requests in place of the device default.
        webEettings.setUserAgentString(ua);

        //设置WebView是否支持缩放
        webEettings.setSupportZoom(false);

        // Both clients here override callbacks without adding behaviour, except the URL override
        // below.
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

            //覆盖打开的方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes every link the page tries to open, so the WebView stays
                // on the first page.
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

}
