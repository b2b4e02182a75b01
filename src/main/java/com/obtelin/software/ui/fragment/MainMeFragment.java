/*
 * Builds the personal page. onCreateView wires fixed entry buttons to their activities. Each
 * onResume reloads the member info and the first page of the member's own images. Member info is
 * kept in userInfoVo so the QR and password entries can read the invite code and phone at click
 * time, and it stays null until the first successful response. Image pages add rows to a
 * LinearLayout, and pages holds the last page that returned records, so "load more" asks for the
 * next one. Both requests send Constant.tokenId, and network failures are ignored.
 */
package com.obtelin.software.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.QrShowDialog;
import com.obtelin.software.jmmodel.JmEnpicListVo;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.jmmodel.JmSystemConfigVo;
import com.obtelin.software.jmmodel.JmUserInfoVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.ui.activity.SearchInputActivity;
import com.obtelin.software.ui.activity.address.AddressActivity;
import com.obtelin.software.ui.activity.bank.BankListActivity;
import com.obtelin.software.ui.activity.my.AccountInfoActivity;
import com.obtelin.software.ui.activity.my.AccountSettingActivity;
import com.obtelin.software.ui.activity.my.ChouJiangLogActivity;
import com.obtelin.software.ui.activity.my.LoginPasswordActivity;
import com.obtelin.software.ui.activity.my.MineBalanceActivity;
import com.obtelin.software.ui.activity.my.MineBalanceLogActivity;
import com.obtelin.software.ui.activity.my.MineCommissionLogActivity;
import com.obtelin.software.ui.activity.my.MineHuoYueLogActivity;
import com.obtelin.software.ui.activity.my.MineMiLiLogActivity;
import com.obtelin.software.ui.activity.my.NewViewActivity;
import com.obtelin.software.ui.activity.my.PasswordActivity;
import com.obtelin.software.ui.activity.my.PicDetailsActivity;
import com.obtelin.software.ui.activity.my.PicSettingActivity;
import com.obtelin.software.ui.activity.my.QuDaiLiLogActivity;
import com.obtelin.software.ui.activity.my.YaoQingInputActivity;
import com.obtelin.software.ui.activity.my.YaoQingLogActivity;
import com.obtelin.software.ui.activity.my.YouHuiLiBaoActivity;
import com.obtelin.software.ui.activity.order.BaoZhengOrderListActivity;
import com.obtelin.software.ui.activity.order.JingJiaOrderListActivity;
import com.obtelin.software.ui.activity.order.OrderListActivity;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;
import com.obtelin.software.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人设置：会员头像、昵称、手机号（jmUserInfo），自己的图像（jmEnpicList，每页 ROW 条，
 * 点击打开 PicDetailsActivity），以及各个功能页面的入口。每次显示时重新加载。
 */
public class MainMeFragment extends Fragment {

    /**
     * This is the page size sent to jmEnpicList. A page with ROW or more records is read as a sign
     * that more may follow.
     */
    private static final int ROW = 10;

    private SelectableRoundedImageView avatar_iv;
    private TextView nick_name_tv;
    private TextView phone_tv;
    private LinearLayout pic_list_ll;
    private TextView pic_empty_tv;
    private TextView pic_more_tv;

    /**
     * This stays null until jmUserInfo succeeds; the click handlers fall back to "" in that
     * window.
     */
    private JmUserInfoVo userInfoVo;
    /**
     * 已加载到的页码，从 1 开始
     */
    private int pages = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_me, container, false);
        avatar_iv = view.findViewById(R.id.avatar_iv);
        nick_name_tv = view.findViewById(R.id.nick_name_tv);
        phone_tv = view.findViewById(R.id.phone_tv);
        pic_list_ll = view.findViewById(R.id.pic_list_ll);
        pic_empty_tv = view.findViewById(R.id.pic_empty_tv);
        pic_more_tv = view.findViewById(R.id.pic_more_tv);

        pic_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This requests the page after the last one that returned records; with pages = 2
                // it loads page 3.
                loadPics(pages + 1);
            }
        });
        initEntries(view);
        return view;
    }

    /**
     * 功能入口：每个入口打开一个页面，带上该页面读取的参数
     */
    private void initEntries(View view) {
        // These Intents are built once and reused on every click, so their extras are fixed when
        // the view is created. Values that change later, such as the phone number, go through
        // passwordEntry or the QR handler instead.
        entry(view, R.id.me_pic_setting_tv, new Intent(getActivity(), PicSettingActivity.class));
        entry(view, R.id.me_account_info_tv, new Intent(getActivity(), AccountInfoActivity.class));
        entry(view, R.id.me_account_setting_tv, new Intent(getActivity(), AccountSettingActivity.class));
        entry(view, R.id.me_order_tv, new Intent(getActivity(), OrderListActivity.class));
        entry(view, R.id.me_baozheng_order_tv, new Intent(getActivity(), BaoZhengOrderListActivity.class));
        entry(view, R.id.me_jingjia_order_tv, new Intent(getActivity(), JingJiaOrderListActivity.class));
        entry(view, R.id.me_address_tv, new Intent(getActivity(), AddressActivity.class));
        entry(view, R.id.me_search_tv, new Intent(getActivity(), SearchInputActivity.class));
        entry(view, R.id.me_balance_tv, new Intent(getActivity(), MineBalanceActivity.class));
        entry(view, R.id.me_bank_tv, new Intent(getActivity(), BankListActivity.class));
        entry(view, R.id.me_points_log_tv, new Intent(getActivity(), MineBalanceLogActivity.class));
        entry(view, R.id.me_bond_log_tv, new Intent(getActivity(), MineMiLiLogActivity.class));
        // One screen serves both the income and consume logs, told apart by Constant.TYPE and
        // titled by STRING_EXTRA.
        entry(view, R.id.me_income_log_tv, new Intent(getActivity(), MineCommissionLogActivity.class)
                .putExtra(Constant.STRING_EXTRA, "收益明细").putExtra(Constant.TYPE, "income"));
        entry(view, R.id.me_consume_log_tv, new Intent(getActivity(), MineCommissionLogActivity.class)
                .putExtra(Constant.STRING_EXTRA, "消费明细").putExtra(Constant.TYPE, "consume"));
        entry(view, R.id.me_huoyue_log_tv, new Intent(getActivity(), MineHuoYueLogActivity.class));
        entry(view, R.id.me_choujiang_tv, new Intent(getActivity(), ChouJiangLogActivity.class));
        entry(view, R.id.me_yaoqing_input_tv, new Intent(getActivity(), YaoQingInputActivity.class));
        entry(view, R.id.me_yaoqing_log_tv, new Intent(getActivity(), YaoQingLogActivity.class));
        entry(view, R.id.me_qudaili_tv, new Intent(getActivity(), QuDaiLiLogActivity.class)
                .putExtra(Constant.STRING_EXTRA, "渠道代理"));
        entry(view, R.id.me_youhui_libao_tv, new Intent(getActivity(), YouHuiLiBaoActivity.class));
        entry(view, R.id.me_new_view_tv, new Intent(getActivity(), NewViewActivity.class));
        passwordEntry(view, R.id.me_login_pwd_tv, LoginPasswordActivity.class, "修改登录密码");
        passwordEntry(view, R.id.me_pay_pwd_tv, PasswordActivity.class, "交易密码");
        // 邀请二维码：应用的下载地址（系统配置 app_url）后接 ?code=邀请码，邀请码输入页扫码后取 code= 之后的文字
        view.findViewById(R.id.me_qr_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the member info loads, the code is "", so the QR holds only the app URL
                // followed by "?code=".
                String code = userInfoVo == null ? "" : userInfoVo.getInviteCode();
                // For example, app_url value U and code AB12 give U?code=AB12; a missing app_url
                // leaves just ?code=AB12.
                new QrShowDialog(getActivity(), code, configValue("app_url") + "?code=" + code, null).show();
            }
        });
    }

    /**
     * Does a linear search of Constant.jmSystemConfigVos and returns the value of the first entry
     * with a matching code. It returns "" when the list is null or has no such entry.
     */
    private static String configValue(String code) {
        if (Constant.jmSystemConfigVos != null) {
            for (JmSystemConfigVo vo : Constant.jmSystemConfigVos) {
                if (code.equals(vo.getCode())) {
                    return vo.getValue();
                }
            }
        }
        return "";
    }

    private void entry(View view, int id, final Intent intent) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same Intent object starts the activity on every click.
                startActivity(intent);
            }
        });
    }

    /**
     * 密码入口：标题放 STRING_EXTRA，手机号取自会员信息，点击时才带上
     */
    private void passwordEntry(View view, int id, final Class<?> screen, final String title) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built at click time, so the phone comes from the most recently
                // loaded member info, or "" if none has arrived.
                Intent intent = new Intent(getActivity(), screen);
                intent.putExtra(Constant.STRING_EXTRA, title);
                intent.putExtra(Constant.INTENT_TYPE, userInfoVo == null ? "" : userInfoVo.getPhone());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are enqueued on every resume, so coming back from any entry screen
        // refreshes the page.
        loadUserInfo();
        // Starting from page 1 replaces the list rather than appending to it.
        loadPics(1);
    }

    private void loadUserInfo() {
        NetworkRequest.getInstance(getActivity()).jmUserInfo(Constant.tokenId).enqueue(new ProgressRequestCallback<BaseObjectType<JmUserInfoVo>>(getActivity()) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<JmUserInfoVo>> call, Response<BaseObjectType<JmUserInfoVo>> response) {
                BaseObjectType<JmUserInfoVo> body = response.body();
                // The isAdded check skips responses that arrive after the fragment is detached,
                // when getActivity and the views can no longer be used.
                if (body == null || !isAdded()) {
                    return;
                }
                // Only code 200 with an object updates the views; otherwise the server message is
                // toasted and the previous values stay.
                if (body.code == 200 && body.getObject() != null) {
                    userInfoVo = body.getObject();
                    nick_name_tv.setText(userInfoVo.getNickName());
                    phone_tv.setText(userInfoVo.getPhone());
                    // A null or empty avatar URL falls back to the bundled head icon.
                    if (TextUtils.isEmpty(userInfoVo.getAvatar())) {
                        GlideUtils.loadImage(getActivity(), R.mipmap.hm_head_icon, avatar_iv);
                    } else {
                        GlideUtils.loadImage(getActivity(), userInfoVo.getAvatar(), avatar_iv);
                    }
                } else {
                    ToastUtils.showToast(body.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<JmUserInfoVo>> call, Throwable t) {
            }
        });
    }

    /**
     * 加载自己的图像；第 1 页替换列表，之后的页追加。一页满 ROW 条时显示“加载更多”
     */
    private void loadPics(final int page) {
        NetworkRequest.getInstance(getActivity()).jmEnpicList(Constant.tokenId, page, ROW).enqueue(new ProgressRequestCallback<BaseObjectType<JmEnpicListVo>>(getActivity()) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<JmEnpicListVo>> call, Response<BaseObjectType<JmEnpicListVo>> response) {
                BaseObjectType<JmEnpicListVo> body = response.body();
                if (body == null || !isAdded()) {
                    return;
                }
                // A non-200 code returns before removeAllViews, so even for page 1 the old rows
                // stay on screen.
                if (body.code != 200) {
                    ToastUtils.showToast(body.message);
                    return;
                }
                List<JmEnpicVo> records = body.getObject() == null ? null : body.getObject().records;
                // Page 1 clears the rows before adding, so the reload on each resume does not
                // duplicate them.
                if (page == 1) {
                    pic_list_ll.removeAllViews();
                }
                if (records != null && !records.isEmpty()) {
                    // pages moves only when records arrive. An empty page leaves it unchanged, and
                    // "load more" is hidden then anyway because 0 < ROW.
                    pages = page;
                    for (JmEnpicVo vo : records) {
                        addPicRow(vo);
                    }
                }
                // For example, 10 records show "load more" and 7 hide it. A last page of exactly
                // 10 still shows it, and the next tap returns an empty page.
                pic_more_tv.setVisibility(records != null && records.size() >= ROW ? View.VISIBLE : View.GONE);
                // The empty hint depends on the total row count, not on this page, so an empty
                // page 3 after filled pages keeps the hint hidden.
                pic_empty_tv.setVisibility(pic_list_ll.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<JmEnpicListVo>> call, Throwable t) {
            }
        });
    }

    private void addPicRow(final JmEnpicVo vo) {
        // The parent is passed with attachToRoot false so the row gets the parent's layout params;
        // addView at the end attaches it.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.main_fragment_me_pic_item, pic_list_ll, false);
        ((TextView) row.findViewById(R.id.pic_title_tv)).setText(vo.getEnpicTitle());
        String createTime = vo.getCreateTime();
        ((TextView) row.findViewById(R.id.pic_time_tv)).setText(createTime == null ? "" : createTime.split(" ")[0]);
        ((TextView) row.findViewById(R.id.pic_share_tv)).setText(vo.getShareStauts() == 1 ? "广场可见" : "仅自己可见");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PicDetailsActivity.class);
                // The whole JmEnpicVo is passed as an extra for PicDetailsActivity to read.
                intent.putExtra(Constant.OBJECT_EXTRA, vo);
                startActivity(intent);
            }
        });
        pic_list_ll.addView(row);
    }
}
