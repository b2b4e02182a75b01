/*
 * Shows one auction item's details in a two-page pager and keeps them live over a WebSocket.
 * onResume fetches the details over HTTP, and setDataView stores them, pushes them into the data
 * and help fragments, sets up the bottom bar for either bond payment or bidding, and opens a
 * socket whenever isLister asks for one. The socket listener subscribes with the goods id and
 * patches the shared detail object from each "connection" message on OkHttp's thread, then hands
 * rendering back to the main thread through mHandlerDataView, while heartBeatRunnable on mHandler
 * sends periodic pings. Picking another variant in the spec dialog swaps goods_id and refetches,
 * which reconnects the socket for the new item; onDestroy closes the socket and clears both
 * handlers.
 */
package com.obtelin.software.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.PayOrderPasswordDialog;
import com.obtelin.software.customizedialog.SelectPayTypeDialog;
import com.obtelin.software.model.guigep.SpecOptionsCurrentData;
import com.obtelin.software.model.guigep.SpecOptionsListVo;
import com.obtelin.software.model.guigep.SpecOptionsVo;
import com.obtelin.software.model.payentity.PayBornOrderVo;
import com.obtelin.software.model.payentity.PayType;
import com.obtelin.software.model.product.priducts.SpecificationItem;
import com.obtelin.software.model.product.priducts.SpecificationKey;
import com.obtelin.software.model.yimi.YiMiGoodDetailsBindLog;
import com.obtelin.software.model.yimi.YiMiGoodDetailsVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.activity.order.BaozhengPriceActivity;
import com.obtelin.software.ui.activity.order.OrderDetailsActivity;
import com.obtelin.software.ui.activity.product.guige.ProductShopingDialog;
import com.obtelin.software.ui.activity.product.listener.OnChildFragmentClickListener;
import com.obtelin.software.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 宜觅
 * 商品详情
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener, OnChildFragmentClickListener, ProductDataFragment.OnChangeListener {
    private TabLayout tab_layout;
    private LinearLayout product_bottm_ll;
    private ViewPager vpFragmentContainer;
    /**
     * Order of insertion fixes the pager positions: the data fragment is page 0 and the help
     * fragment is page 1.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ProductDataFragment productDataFragment;
    private ProductDetailFragment productDetailFragment;
    private ProductHelpFragment productHelpFragment;
    /**
     * Comes from the launching intent; the spec dialog callback can replace it with a sibling
     * variant's id, and every later refetch and socket subscription uses the new value.
     */
    private String goods_id = "";
    /**
     * Last details received over HTTP; the socket listener also overwrites several of its fields
     * in place from OkHttp's thread before asking the main thread to re-render.
     */
    private YiMiGoodDetailsVo yiMiGoodDetailsVo;
    /**
     * Built lazily on the first spec click and reset to null on each render, so the next spec
     * click rebuilds it from the freshest details.
     */
    private ProductShopingDialog shopingDialog;
    private TextView baozhengPrice;
    private TextView baozhengPriceHip;
    /**
     * Assigned only in onOpen, so from a setListener call until the new socket opens it still
     * refers to the previous connection.
     */
    private WebSocket mSocket;
    /**
     * Starts true and is set back to true by a variant change and by a socket failure; setListener
     * flips it to false as soon as it starts connecting, so ordinary re-renders do not reconnect.
     */
    private boolean isLister = true;//是否需要重新建立socket连接
    int text = 0;
    /**
     * Time in milliseconds of the last message written to the socket; heartBeatRunnable compares
     * against it to avoid sending twice within one period.
     */
    private long sendTime = 0;
    // 发送心跳包
    private static final long HEART_BEAT_RATE = 8 * 1000;
    /**
     * Created on the main thread, so the heartbeat runs there; onDestroy sets it to null, which is
     * what stops heartBeatRunnable from rescheduling itself.
     */
    private Handler mHandler = new Handler();
    /**
     * Static handle to the live instance for other code to reach; set in onCreate and cleared in
     * onDestroy.
     */
    public static ProductActivity productActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_layout);
        this.goods_id = getIntent().getStringExtra("STRING_EXTRA");
        productActivity = this;

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideInputKeyboard();
        if (TextUtils.isEmpty(goods_id)) {
            finish();
        } else {
            HashMap<String, Object> mapUser = new HashMap<>();
            mapUser.put("user_id", Constant.geUserInfoVo.user_id);
            mapUser.put("goods_id", goods_id);
            yimiGoodDetails(mapUser);
        }

    }

    /**
     * Wires the data fragment back to this activity for spec clicks and item changes, adds two
     * tabs whose text drives page switching, and makes the bottom bar and back button clickable.
     */
    private void initView() {
        productDataFragment = ProductDataFragment.newInstance(goods_id);
        productDataFragment.setOnChildFragmentClickListener(this);
        productDataFragment.setOnChangeListener(this);
        productHelpFragment = ProductHelpFragment.newInstance(goods_id);
        product_bottm_ll = (LinearLayout) findViewById(R.id.product_bottm_ll);
        vpFragmentContainer = (ViewPager) findViewById(R.id.vp_main_container);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        tab_layout.addTab(tab_layout.newTab().setText("商品"));
        tab_layout.addTab(tab_layout.newTab().setText("帮助"));
        // Selecting a tab moves the pager by matching the tab's text in selectTransactionShow.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String title = tab.getText().toString();
                selectTransactionShow(title);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        baozhengPrice = (TextView) findViewById(R.id.baozhengPrice);
        baozhengPriceHip = (TextView) findViewById(R.id.baozhengPriceHip);
        findViewById(R.id.product_bottm_ll).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        initFragmentViewPager();
    }

    /**
     * Moves the pager and the tab bar together to the given index; an index without a tab makes
     * getTabAt return null.
     */
    public void setTabSelect(int select) {
        vpFragmentContainer.setCurrentItem(select);
        this.tab_layout.getTabAt(select).select();
    }

    private void initFragmentViewPager() {
        fragments.add(productDataFragment);
        fragments.add(productHelpFragment);
        // With this behaviour only the visible page is brought to RESUMED; the other fragment is
        // held at STARTED.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {

                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        vpFragmentContainer.setAdapter(fragmentPagerAdapter);
        /*Important:set cache fragments
        in case fragments getting recreated when scrolling, it would reduce lagging*/
        vpFragmentContainer.setOffscreenPageLimit(fragments.size());
        vpFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching tab, and that fires onTabSelected, which calls
                // setCurrentItem on the page that is already current, so the two listeners do not
                // loop.
                tab_layout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //切换Fragment
    private void selectTransactionShow(String title) {
        // The tab text, not its position, picks the page; a tab whose text matches none of these
        // strings leaves the pager where it is.
        if (title.equals("商品")) {
            vpFragmentContainer.setCurrentItem(0);
        } else if (title.equals("详情")) {
            vpFragmentContainer.setCurrentItem(1);
        } else if (title.equals("帮助")) {
            vpFragmentContainer.setCurrentItem(2);
        }
    }


    //宜觅
    public void yimiGoodDetails(HashMap<String, Object> map) {

        try {
            // Whatever string pairs ToolUtil returns are merged into the request map; if it
            // throws, the request is still sent without them.
            Map<String, String> mapData = ToolUtil.createLinkString(this, map);
            map.putAll(mapData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(
                map
        );
        NetworkRequest.getInstance(this)
                .yimiGoodDetails(body)
                .enqueue(new ProgressRequestCallback<BaseObjectType<YiMiGoodDetailsVo>>(this) {
                    @Override
                    public void onResponseCallback(Call<BaseObjectType<YiMiGoodDetailsVo>> call, Response<BaseObjectType<YiMiGoodDetailsVo>> response) {
                        // An empty body and a network failure are both ignored, so the screen
                        // keeps whatever it showed before.
                        if (response.body() == null) {
                            return;
                        }
                        BaseObjectType<YiMiGoodDetailsVo> baseObjectType = response.body();
                        if (baseObjectType.code.intValue() == 200) {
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

    /**
     * Set from the "refresh" field of each socket push; a value of 1 makes the next setDataView
     * refetch over HTTP instead of rendering the pushed data.
     */
    Integer refresh = 0;

    /**
     * Renders the details, or, when the last socket push asked for a refresh, triggers one more
     * HTTP load whose result comes back here to be rendered.
     */
    private void setDataView(YiMiGoodDetailsVo data) {
        // Example: a push with refresh 1 posts a render, this branch resets refresh to 0 and
        // refetches, and the HTTP answer then reaches the else branch and renders normally.
        if (refresh == 1) {
            refresh = 0;
            HashMap<String, Object> mapUser = new HashMap<>();
            mapUser.put("user_id", Constant.geUserInfoVo.user_id);
            mapUser.put("goods_id", goods_id);
            yimiGoodDetails(mapUser);
        } else {
            if (data != null) {
                yiMiGoodDetailsVo = data;
                shopingDialog = null;//规格弹窗按新数据重建
                if (productHelpFragment != null) {
                    productHelpFragment.updateDataView(yiMiGoodDetailsVo);
                }
                if (productDataFragment != null) {
                    productDataFragment.updateDataView(yiMiGoodDetailsVo);
                }

                // Opens the live socket only when isLister is true; this call happens after
                // yiMiGoodDetailsVo is assigned, so the socket listener always finds a details
                // object to patch.
                setListener(isLister);

                // Bidding state 0 means the bond has not been paid, so the bar offers bond
                // registration and shows the bond price; the bar colour is left as it was.
                if (data.bidding_state.intValue() == 0) {
                    baozhengPrice.setVisibility(View.VISIBLE);
                    baozhengPrice.setText("(保证金：¥" + data.bidding_bond_price + ")");
                    baozhengPriceHip.setText("交保证金报名");
                } else {
                    // Show time type "0" is the only case in which a bid can be placed from the
                    // bar (see onClick), and it gets the c_C51722 colour; every other value,
                    // including empty, gets c_99A2A7.
                    if (!TextUtils.isEmpty(data.show_time_type)) {
                        if (data.show_time_type.equals("0")) {
                            product_bottm_ll.setBackgroundColor(getResources().getColor(R.color.c_C51722));
                        } else {
                            product_bottm_ll.setBackgroundColor(getResources().getColor(R.color.c_99A2A7));
                        }
                    } else {
                        product_bottm_ll.setBackgroundColor(getResources().getColor(R.color.c_99A2A7));
                    }
                    baozhengPrice.setVisibility(View.GONE);
                    baozhengPriceHip.setText("点击竞拍");
                }
            }
        }

    }

    @Override
    public void fragmentClick(View v) {
        if (v.getId() == R.id.guige_ll) {
            if (yiMiGoodDetailsVo != null) {
                if (yiMiGoodDetailsVo.spec_options != null && yiMiGoodDetailsVo.spec_options.size() > 0) {
                    // Flattens spec_map into key to value pairs; if a key repeats, the later entry
                    // wins.
                    Map<String, String> specMaps = new HashMap<String, String>();
                    if (yiMiGoodDetailsVo.spec_map != null && yiMiGoodDetailsVo.spec_map.size() > 0) {
                        for (SpecOptionsCurrentData specOptionsCurrentData : yiMiGoodDetailsVo.spec_map
                        ) {
                            specMaps.put(specOptionsCurrentData.key, specOptionsCurrentData.val);
                        }
                    }
                    List<SpecOptionsListVo> specGroups = yiMiGoodDetailsVo.spec_options;
                    List<SpecificationItem> specList = new ArrayList<>();
                    List<SpecificationKey> specMap = new ArrayList<>();
                    if (specGroups != null && specGroups.size() > 0) {
                        for (SpecOptionsListVo specGroup : specGroups
                        ) {
                            List<SpecificationItem> specificationItem = new ArrayList<>();
                            for (SpecOptionsVo specOptionsVo : specGroup.options
                            ) {
                                // Options flagged "1" are collected across all groups as the
                                // current selection. Example: colour {red selected, blue} and size
                                // {S, M selected} give a selection of colour/red and size/M.
                                if (specOptionsVo.selected.equals("1")) {
                                    //选中
                                    SpecificationItem specificationItemStart = new SpecificationItem();
                                    specificationItemStart.specId = specGroup.key;
                                    specificationItemStart.specName = specGroup.val;
                                    specificationItemStart.specValueId = specOptionsVo.key;
                                    specificationItemStart.specValueName = specOptionsVo.val;
                                    specList.add(specificationItemStart);
                                }
                                SpecificationItem specificationItem1 = new SpecificationItem();
                                specificationItem1.specId = specGroup.key;
                                specificationItem1.specName = specGroup.val;
                                specificationItem1.specValueId = specOptionsVo.key;
                                specificationItem1.specValueName = specOptionsVo.val;
                                specificationItem.add(specificationItem1);
                            }
                            // One key per group holding every option of that group, so the example
                            // above yields two keys with two values each.
                            SpecificationKey specificationKey = new SpecificationKey();
                            specificationKey.specId = specGroup.key;
                            specificationKey.specName = specGroup.val;
                            specificationKey.specValues = specificationItem;
                            specMap.add(specificationKey);
                        }
                    }

                    // The dialog is reused until the next render nulls it, so repeated clicks keep
                    // the user's choices within one load of data.
                    if (shopingDialog == null) {
                        shopingDialog = new ProductShopingDialog(this, specList, specMap, specMaps, new ProductShopingDialog.OnSpecificationCallback() {
                            @Override
                            public void onSpecification(String goods_id, int num, boolean isProduct) {
                                if (!TextUtils.isEmpty(goods_id)) {
                                    isLister = true;
                                    ProductActivity.this.goods_id = goods_id;
                                    HashMap<String, Object> mapUser = new HashMap<>();
                                    mapUser.put("user_id", Constant.geUserInfoVo.user_id);
                                    mapUser.put("goods_id", goods_id);
                                    yimiGoodDetails(mapUser);
                                }
                            }
                        }, yiMiGoodDetailsVo);
                    }
                    shopingDialog.showDialog(v, Constant.SelectSpec.PRODUCT_NORMAL.ordinal());
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.product_bottm_ll:
                if (yiMiGoodDetailsVo != null) {
                    if (yiMiGoodDetailsVo.bidding_state.intValue() == 0) {
                        Intent baoZhengPriceIntent = new Intent(this, BaozhengPriceActivity.class);
                        baoZhengPriceIntent.putExtra("OBJECT_EXTRA", yiMiGoodDetailsVo);
                        startActivity(baoZhengPriceIntent);
                    } else {
                        if (!TextUtils.isEmpty(yiMiGoodDetailsVo.show_time_type)) {
                            // The bid uses the id from the loaded details, not the goods_id field.
                            if (yiMiGoodDetailsVo.show_time_type.equals("0")) {
                                //直接出价
                                yimiBornBiddingOrder(yiMiGoodDetailsVo.id);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Places a bid on the given goods; this parameter shadows the goods_id field, so the refetches
     * in the callback use the id passed in.
     */
    public void yimiBornBiddingOrder(String goods_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", Constant.geUserInfoVo.user_id);
        map.put("goods_id", goods_id);
        try {
            Map<String, String> mapData = ToolUtil.createLinkString(this, map);
            map.putAll(mapData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(
                map
        );
        NetworkRequest.getInstance(this)
                .yimiBornBiddingOrder(body)
                .enqueue(new ProgressRequestCallback<BaseObjectType<PayBornOrderVo>>(this) {
                    @Override
                    public void onResponseCallback(Call<BaseObjectType<PayBornOrderVo>> call, Response<BaseObjectType<PayBornOrderVo>> response) {
                        if (response.body() == null) {
                            return;
                        }
                        BaseObjectType<PayBornOrderVo> baseObjectType = response.body();
                        if (baseObjectType != null) {
                            if (baseObjectType.code.intValue() == 200) {
                                // An order id of "0" means no order was created: the server
                                // message is shown and the details are reloaded; any other id is
                                // the new order, which is opened after the reload is started.
                                if (baseObjectType.result.order_id.equals("0")) {
                                    com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(mContext, baseObjectType.message);
                                    HashMap<String, Object> mapUser = new HashMap<>();
                                    mapUser.put("user_id", Constant.geUserInfoVo.user_id);
                                    mapUser.put("goods_id", goods_id);
                                    yimiGoodDetails(mapUser);
                                } else {
                                    //出价成功，刷新商品并跳转订单详情
                                    HashMap<String, Object> mapUser = new HashMap<>();
                                    mapUser.put("user_id", Constant.geUserInfoVo.user_id);
                                    mapUser.put("goods_id", goods_id);
                                    yimiGoodDetails(mapUser);
                                    Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                                    intent.putExtra("STRING_EXTRA", baseObjectType.result.order_id);
                                    mContext.startActivity(intent);

                                }
                            } else {
                                com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(mContext, baseObjectType.message);
                            }
                        }

                    }

                    @Override
                    public void onFailureCallback(Call<BaseObjectType<PayBornOrderVo>> call, Throwable t) {
                    }
                });
    }

    /**
     * Lets the user choose a pay type, then asks for the order password showing the bond price,
     * and sends the payment for order_id with the chosen type once the password dialog reports
     * back.
     */
    public void showSelectPayTypeDialog(String order_id) {
        SelectPayTypeDialog.Builder builder = new SelectPayTypeDialog.Builder();
        builder.setOnSelectPictureListener(new SelectPayTypeDialog.OnSelectPictureListener() {
            @Override
            public void onSelectPicture(PayType payType) {
                PayOrderPasswordDialog passwordDialog = new PayOrderPasswordDialog(ProductActivity.this,
                        yiMiGoodDetailsVo.bidding_bond_price, tab_layout);
                passwordDialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {

                    @Override
                    public void validateSuccess(boolean isSuccess, String passwordStr) {
                        // 验证成功后执行
                        yimiOrderToPay(payType.pay_type, order_id);
                    }
                }, "shop");
                passwordDialog.show();

            }
        });
        SelectPayTypeDialog selectPayTypeDialog = builder.build();
        selectPayTypeDialog.show(getSupportFragmentManager(), "select_picture_dialog");
        // The price is set on the dialog after it has been shown.
        selectPayTypeDialog.setPriceView(yiMiGoodDetailsVo.bidding_bond_price);

    }

    /**
     * Pays the given order with the given pay type; success and error both just show the server's
     * message, and nothing on this screen is refreshed.
     */
    public void yimiOrderToPay(String pay_type, String order_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", Constant.geUserInfoVo.user_id);
        map.put("order_id", order_id);
        map.put("pay_type", pay_type);
        try {
            Map<String, String> mapData = ToolUtil.createLinkString(this, map);
            map.putAll(mapData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RetrofitUtil.createJsonRequest(
                map
        );
        NetworkRequest.getInstance(this)
                .yimiOrderToPay(body)
                .enqueue(new ProgressRequestCallback<BaseObjectType<PayBornOrderVo>>(this, "加载中...") {
                    @Override
                    public void onResponseCallback(Call<BaseObjectType<PayBornOrderVo>> call, Response<BaseObjectType<PayBornOrderVo>> response) {
                        if (response.body() == null) {
                            return;
                        }
                        BaseObjectType<PayBornOrderVo> baseObjectType = response.body();
                        if (baseObjectType != null) {
                            if (baseObjectType.code.intValue() == 200) {
                                com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(mContext, baseObjectType.message);
                            } else {
                                com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(mContext, baseObjectType.message);
                            }
                        }

                    }

                    @Override
                    public void onFailureCallback(Call<BaseObjectType<PayBornOrderVo>> call, Throwable t) {
                    }
                });
    }


    /**
     * Opens a socket with a default client and the same listener as setListener, so a successful
     * open also replaces mSocket.
     */
    private void connect() {
        EchoWebSocketListener listener = new EchoWebSocketListener();
        Request request = new Request.Builder()
                .url("ws://203.0.113.16:2346")
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newWebSocket(request, listener);
        // ExecutorService.shutdown still runs work already submitted, so the connect started by
        // newWebSocket proceeds while the client takes no new calls.
        client.dispatcher().executorService().shutdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSocket != null) {
            mSocket.close(1000, null);
        }
        if (mHandler != null) {
            // Nulling the handler also stops heartBeatRunnable from posting itself again, since it
            // checks for null before rescheduling.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mHandlerDataView.removeCallbacksAndMessages(null);
        productActivity = null;
    }

    /**
     * Callbacks run on OkHttp's threads, so view updates are routed through mHandlerDataView
     * rather than done here.
     */
    private final class EchoWebSocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, okhttp3.Response response) {
            super.onOpen(webSocket, response);
            mSocket = webSocket;
            // 页面销毁后才连上的socket直接关闭
            if (isDestroyed()) {
                webSocket.close(1000, null);
                return;
            }
            output("连接成功！");
            // The first message subscribes to this goods id; sending it counts as a send, so the
            // next heartbeat waits a full period from now.
            String data = sendHeart();
            if (null != mSocket) {
                mSocket.send(data);
                sendTime = System.currentTimeMillis();
            }

        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.e("socket", "onMessage: " + text);
            if (!TextUtils.isEmpty(text)) {
                if (isGoodJson(text)) {
                    // The cast assumes the top level of the message is a JSON object; isGoodJson
                    // only checks that the text parses at all.
                    JSONObject jsonObject = (JSONObject) JSON.parse(text);
                    String receive_type = jsonObject.getString("receive_type");
                    if (receive_type.equals("connection")) {
                        //心跳连接返回更新数据
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray bidding_log = data.getJSONArray("bidding_log");
                        if (bidding_log != null) {
                            List<YiMiGoodDetailsBindLog> yiMiGoodDetailsBindLogs = JSON.parseArray(bidding_log.toJSONString(), YiMiGoodDetailsBindLog.class);
                            // The bid log is swapped for a fresh list holding exactly the pushed
                            // entries; when the push has no log, an existing log is emptied and a
                            // missing one is left null.
                            if (yiMiGoodDetailsVo.bidding_log != null) {
                                yiMiGoodDetailsVo.bidding_log = null;
                                yiMiGoodDetailsVo.bidding_log = new ArrayList<>();
                            } else {
                                yiMiGoodDetailsVo.bidding_log = new ArrayList<>();
                            }
                            yiMiGoodDetailsVo.bidding_log.clear();
                            yiMiGoodDetailsVo.bidding_log.addAll(yiMiGoodDetailsBindLogs);
                            Log.e("TAG", "--->" + yiMiGoodDetailsVo.bidding_log.size());
                            Log.e("TAG", "--->" + yiMiGoodDetailsVo.bidding_log.toString());

                        } else {
                            if (yiMiGoodDetailsVo.bidding_log != null) {
                                yiMiGoodDetailsVo.bidding_log = null;
                                yiMiGoodDetailsVo.bidding_log = new ArrayList<>();
                            }
                        }
                        yiMiGoodDetailsVo.goods_click = data.getString("goods_click");
                        yiMiGoodDetailsVo.user_bidding_counts = data.getString("user_bidding_counts");
                        yiMiGoodDetailsVo.user_bidding_price = data.getString("user_bidding_price");
                        yiMiGoodDetailsVo.times_count = data.getLong("times_count");
                        yiMiGoodDetailsVo.bidding_count = data.getString("bidding_count");
                        yiMiGoodDetailsVo.user_bidding_time = data.getString("user_bidding_time");
                        yiMiGoodDetailsVo.goods_storage = data.getString("goods_storage");
                        // A value of 1 here turns the posted render into an HTTP refetch (see
                        // setDataView).
                        refresh = data.getIntValue("refresh");
                        Message message = new Message();
                        message.what = MSG_DOWN_SUCCESS;
                        mHandlerDataView.sendMessage(message);
                    }
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.e("socket", "onMessage byteString: " + bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            Log.e("socket", "onClosing: " + code + "/" + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
            super.onFailure(webSocket, t, response);
            Log.e("socket", "onFailure: " + t.getMessage());
            // 页面已销毁就不再重连
            if (isDestroyed()) {
                return;
            }
            isLister = true;
            setListener(isLister);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.e("socket", "onClosed: " + code + "/" + reason);
        }
    }

    /**
     * Closes any current socket and opens a new one with 3-second timeouts; it also queues a
     * heartbeat run after one period each time it connects.
     */
    private void setListener(boolean listen) {
        if (listen) {
            isLister = false;
            if (mSocket != null) {
                mSocket.close(1000, null);
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(3, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(3, TimeUnit.SECONDS)//设置写的超时时间
                    .connectTimeout(3, TimeUnit.SECONDS)//设置连接超时时间
                    .build();

            Request request = new Request.Builder()
                    .url(System.getProperty("obtelin.socket_url", "ws://www.shop.example:2346"))
                    .build();
            EchoWebSocketListener listener = new EchoWebSocketListener();
            // Each call posts the runnable again; the sendTime check inside it keeps the sends at
            // least one period apart.
            if (heartBeatRunnable != null) {
                if (mHandler != null) {
                    mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                }

            }
            client.newWebSocket(request, listener);

            // Every connect builds its own client, so shutting this one's executor affects no
            // later connection.
            client.dispatcher().executorService().shutdown();/*当WebSocket 关闭以后*/
        }
    }


    /**
     * Logs the text from the main thread.
     */
    private void output(final String txt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG", "text: " + txt);
            }
        });
    }

    /**
     * Builds the periodic heartbeat payload: a "heartbeat" send type and a ping string that ends
     * with the user id.
     */
    private String sendData() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("send_type", "heartbeat");
        dataMap.put("ping", "android_socket_v1.0.0-" + Constant.geUserInfoVo.user_id);
        String content = buildRequestParams(dataMap);
        Log.e("TAG", "sendData: " + content);
        return content;
    }

    /**
     * Serialises any object with Gson; a map becomes a JSON object of its entries.
     */
    public static String buildRequestParams(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }


    public final int MSG_DOWN_SUCCESS = 2;
    /**
     * Created on the main thread, so setDataView runs there even though the socket messages arrive
     * on OkHttp's thread.
     */
    private Handler mHandlerDataView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWN_SUCCESS:
                    setDataView(yiMiGoodDetailsVo);
                    break;
            }
        }
    };

    /**
     * Despite its name this builds the subscription message, a "connection" send type with the
     * current goods id, which onOpen sends once per connection.
     */
    private String sendHeart() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("send_type", "connection");
        dataMap.put("goods_id", goods_id);
        String content = buildRequestParams(dataMap);

        Log.e("TAG", "sendHeart：" + content);
        return content;
    }

    /**
     * Returns true when Gson can parse the text as JSON of any shape, and false after printing the
     * text when it cannot.
     */
    public static boolean isGoodJson(String json) {
        try {
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            System.out.println("bad json: " + json);
            return false;
        }
    }

    /**
     * Sends a heartbeat only when at least one period has passed since the last send. Example:
     * setListener posts it at 0 ms and the socket opens and subscribes at 1000 ms; at 8000 ms only
     * 7000 ms have elapsed, so nothing is sent, and the next run at 16000 ms sends.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                String data = sendData();
                if (null != mSocket) {
                    mSocket.send(data);
                    sendTime = System.currentTimeMillis();
                }
            }
            if (mHandler != null) {
                //每隔一定的时间，对长连接进行一次心跳检测
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            }
        }
    };


    @Override
    public void onItemChange(boolean isItemChanage) {
        if (!TextUtils.isEmpty(goods_id)) {
            HashMap<String, Object> mapUser = new HashMap<>();
            mapUser.put("user_id", Constant.geUserInfoVo.user_id);
            mapUser.put("goods_id", goods_id);
            yimiGoodDetails(mapUser);
        }
    }
}
