/*
 * Lists the user's bank cards through BankListAdapter, with pull-down reload and an add button
 * that opens BankEditActivity. A non-empty STRING_EXTRA is handed to the adapter, which then
 * treats a tapped row as a choice returned to the caller. Any RESULT_OK that comes back, such as
 * after a card is saved, reloads the list.
 */
package com.obtelin.software.ui.activity.bank;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的银行卡列表
 */
public class BankListActivity extends TextHeaderActivity {
    private String Paths;

    private PullToRefreshListView listView;
    private BankListAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_bank_list_layout);
        // Read here so the value is ready when initView builds the adapter with it.
        Paths = getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "我的银行卡");
    }

    @Override
    public void initView() {
        findViewById(R.id.commit_tv).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter starts its first load in its constructor, so no explicit fetch is needed
        // here.
        adapter = new BankListAdapter(this, Paths);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        TextView empty_view = (TextView) findViewById(R.id.empty_view);
        // The empty view is shown whenever the adapter has no rows.
        listView.setEmptyView(empty_view);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(listView);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child screen that returns RESULT_OK triggers a
        // reload.
        if (resultCode == RESULT_OK) {
            adapter.refreshDown(listView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:
                Intent intent = new Intent(this, BankEditActivity.class);
                intent.putExtra("TYPE", Constant.AddressType.ADD.ordinal());
                startActivityForResult(intent, 100);
                break;
        }
    }
}
