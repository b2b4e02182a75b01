/*
 * Shows a channel-agent summary fetched once from the giftBonus endpoint, then lets the user
 * switch between two record lists with the two tab views. giftBonus posts the current user id, and
 * on code 200 hands the result to setDataView2, which stores it in giftInfoVo. Later tab clicks
 * re-render from that stored object without another request. setDataView renders list and also
 * total_amount, and setDataView2 renders list2. Both clear contextView02 and rebuild it with one
 * row per record, or with a single empty placeholder.
 */
package com.obtelin.software.ui.activity.my;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.GiftBonusVo;
import com.obtelin.software.model.mine.UserBalanceInfo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

//渠道代理 日志
public class QuDaiLiLogActivity extends TextHeaderActivity {
    private TextView itemView01,itemView02;
    private TextView moneyView01,moneyView02,moneyView03,moneyView04;
    /**
     * Last response received; it stays null until giftBonus succeeds, so tab clicks before that
     * only clear the row container.
     */
    private GiftBonusVo giftInfoVo;

    private LinearLayout contextView02;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.daili_layout);
    }

    @Override
    public void initTitleBar() {
        Intent intent = getIntent();
        String cname = intent.getStringExtra("STRING_EXTRA");
        initHeaderStyle(HeaderStyle.LEFT, cname);
    }

    @Override
    public void initView() {
        // The request is enqueued before the views below are looked up, so rendering relies on the
        // response being delivered after initView has assigned them.
        giftBonus();
        moneyView01 = (TextView)findViewById(R.id.moneyView01);
        moneyView02 = (TextView)findViewById(R.id.moneyView02);
        moneyView03 = (TextView)findViewById(R.id.moneyView03);
        moneyView04 = (TextView)findViewById(R.id.moneyView04);

        contextView02 = (LinearLayout)findViewById(R.id.contextView02);
        itemView01 = (TextView)findViewById(R.id.itemView01);
        itemView02 = (TextView)findViewById(R.id.itemView02);
        itemView01.setOnClickListener(this);
        itemView02.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // First tab: its background is highlighted with white text, the other tab is dimmed,
            // and then list2 is shown.
            case R.id.itemView01:
                itemView01.setBackgroundResource(R.drawable.xxjp_bg03);
                itemView02.setBackgroundResource(R.drawable.xxjp_bg04);
                itemView01.setTextColor(getResources().getColor(R.color.white));
                itemView02.setTextColor(getResources().getColor(R.color.c_999999));
                setDataView2(giftInfoVo);
                break;
            case R.id.itemView02:
                // Second tab: shows list together with total_amount, then moves the highlight onto
                // itemView02.
                setDataView(giftInfoVo);
                itemView02.setBackgroundResource(R.drawable.xxjp_bg03);
                itemView01.setBackgroundResource(R.drawable.xxjp_bg04);
                itemView02.setTextColor(getResources().getColor(R.color.white));
                itemView01.setTextColor(getResources().getColor(R.color.c_999999));
                break;
        }
    }

    /**
     * Renders list. Callers pass the field back in, so giftInfoVo keeps its value. A null argument
     * leaves only the emptied container, and the summary texts keep their previous values.
     */
    private void setDataView(GiftBonusVo giftInfoVo){
        contextView02.removeAllViews();
        this.giftInfoVo = giftInfoVo;
        if(giftInfoVo!=null){
            moneyView01.setText(giftInfoVo.total_user);
            moneyView03.setText(giftInfoVo.total_amount);
            moneyView02.setText("【"+giftInfoVo.area_name+"】会员人数");
            if(giftInfoVo.list!=null&&giftInfoVo.list.size()>0){
                for (UserBalanceInfo info : giftInfoVo.list){
                    // Inflated without attaching so the row gets layout params from contextView02;
                    // it is added explicitly below.
                    View viewT = LayoutInflater.from(QuDaiLiLogActivity.this).inflate(R.layout.libao_02_item, contextView02, false);
                    TextView item01View = (TextView)viewT.findViewById(R.id.item01View);
                    TextView item02View = (TextView)viewT.findViewById(R.id.item02View);
                    TextView item03View = (TextView)viewT.findViewById(R.id.item03View);

                    item01View.setText(info.lg_desc);
                    item02View.setText(info.add_time);
                    // Amounts are shown with a leading plus sign, e.g. lg_av_amount "12.50"
                    // displays as "+12.50".
                    item03View.setText("+"+info.lg_av_amount);

                    contextView02.addView(viewT);
                }
            }else{
                View viewT = LayoutInflater.from(QuDaiLiLogActivity.this).inflate(R.layout.xcc_empty_view, contextView02, false);
                contextView02.addView(viewT);
            }
        }
    }
    /**
     * Builds rows the same way as setDataView but from list2. moneyView03 is not written here, so
     * it keeps whatever setDataView last put there.
     */
    private void setDataView2(GiftBonusVo giftInfoVo){
        contextView02.removeAllViews();
        this.giftInfoVo = giftInfoVo;
        if(giftInfoVo!=null){
            moneyView01.setText(giftInfoVo.total_user);
            moneyView02.setText("【"+giftInfoVo.area_name+"】会员人数");
            if(giftInfoVo.list2!=null&&giftInfoVo.list2.size()>0){
                for (UserBalanceInfo info : giftInfoVo.list2){
                    View viewT = LayoutInflater.from(QuDaiLiLogActivity.this).inflate(R.layout.libao_02_item, contextView02, false);
                    TextView item01View = (TextView)viewT.findViewById(R.id.item01View);
                    TextView item02View = (TextView)viewT.findViewById(R.id.item02View);
                    TextView item03View = (TextView)viewT.findViewById(R.id.item03View);

                    item01View.setText(info.lg_desc);
                    item02View.setText(info.add_time);
                    item03View.setText("+"+info.lg_av_amount);

                    contextView02.addView(viewT);
                }
            }else{
                View viewT = LayoutInflater.from(QuDaiLiLogActivity.this).inflate(R.layout.xcc_empty_view, contextView02, false);
                contextView02.addView(viewT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    public void giftBonus(){
        HashMap<String, Object> data = new HashMap<>();
        // Constant.geUserInfoVo must already be set; the request carries only this user id plus
        // the merged fields below.
        data.put("user_id", Constant.geUserInfoVo.user_id);

        try {
            // Extra fields built from the map are merged into the same map. If building them
            // throws, the trace is printed and the request goes out with user_id alone.
            data.putAll(ToolUtil.createLinkString(mContext,data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(data);
        NetworkRequest.getInstance(this).giftBonus(requestBody).enqueue(new ProgressRequestCallback<BaseObjectType<GiftBonusVo>>(this,getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<GiftBonusVo>> call, Response<BaseObjectType<GiftBonusVo>> response) {
                // A null body is ignored, as is a transport failure below; the screen then stays
                // empty.
                if(response.body() == null){ return;}
                BaseObjectType<GiftBonusVo> baseObjectType = response.body();
                if(baseObjectType.code == 200){
                    // The initial render uses list2, the same list the itemView01 tab shows.
                    setDataView2(baseObjectType.result);
                } else {
                    // Any other code shows the server message as a toast and leaves the screen
                    // unchanged.
                    ToastUtils.showToast(baseObjectType.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<GiftBonusVo>> call, Throwable t) {
            }
        });
    }

}
