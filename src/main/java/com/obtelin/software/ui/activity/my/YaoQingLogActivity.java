/*
 * Shows the user's invitation records in a pull-to-refresh list, with a tab bar choosing the
 * category. The selected tab maps to a cats value that YaoQingLogAdapter sends with each page
 * request. Selecting a tab makes the adapter reload. Pull-down, pull-up and any successful
 * activity result are forwarded to the adapter.
 */
package com.obtelin.software.ui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

//邀请记录
public class YaoQingLogActivity extends TextHeaderActivity {
    private PullToRefreshListView listView;
    private YaoQingLogAdapter adapter;

    private TabLayout tab_layout;
    /**
     * Category code passed to the adapter: "0" for direct invitations, "1" for any other tab.
     */
    private String cats = "0";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_yaoqing_list_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "邀请记录");
    }

    @Override
    public void initView() {
        tab_layout = (TabLayout)findViewById(R.id.tab_layout);

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by their visible label, so a label change alters which
                // category is sent.
                String tag = tab.getText().toString();
                if(tag.equals("直接邀请")){
                    cats = "0";
                }else{
                    cats = "1";
                }

                //refresh
                adapter.updateView(cats);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter starts loading in its constructor, using the initial cats value "0".
        adapter = new YaoQingLogAdapter(this,cats);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which are handled by the listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView empty_view = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(empty_view);
        initRefreshListView(this, listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes to refreshDown and pull-up to refreshUp, each given this list
                // view.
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
        if(resultCode == RESULT_OK){

            // Any RESULT_OK result reloads the list, whatever the request code.
            adapter.refreshDown(listView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }
}
