/*
 * Lists deposit orders filtered by state, using a segmented tab bar, a sliding indicator and a
 * pull-to-refresh list backed by BaoZhengOrderListAdapter. The starting tab comes from the "TYPE"
 * intent extra. Selecting a tab maps its position through getState and hands the result to the
 * adapter, which reloads from the first page. Pull down and pull up go straight to the adapter's
 * refreshDown and refreshUp.
 */
package com.obtelin.software.ui.activity.order;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 保证金订单
 */

public class BaoZhengOrderListActivity extends TextHeaderActivity implements OnTabSelectListener {
    private int type;
    private String state_type = "";
    private PullToRefreshListView listView;
    private BaoZhengOrderListAdapter adapter;
    private Indicator indicator;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_baozheng_order_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "保证金订单");
    }

    @Override
    public void initView() {
        // The default 0 selects the "all" tab, and the same number is used both as the tab index
        // and for the state filter.
        type = this.getIntent().getIntExtra("TYPE", 0);

        String[] tabStrings = getResources().getStringArray(R.array.baozheng_order_tab_array);

        SegmentTabLayout slidingTabLayout = (SegmentTabLayout) findViewById(R.id.segment_tab_layout);
        slidingTabLayout.setOnTabSelectListener(this);
        slidingTabLayout.setTabData(tabStrings);
        slidingTabLayout.setCurrentTab(type);

        indicator = (Indicator) findViewById(R.id.tab_indicator);
        indicator.scroll(type);

        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter's constructor already starts loading the first page for this state, so no
        // separate load call follows.
        adapter = new BaoZhengOrderListAdapter(BaoZhengOrderListActivity.this, getState(type));
        listView.setAdapter(adapter);
        // BOTH turns on both pull-down (reload) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView emptyview = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(emptyview);

        this.initRefreshListView(this, listView);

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


    /**
     * 按标签位置取保证金状态筛选值，空串表示全部
     */
    public String getState(int id) {
        // Positions 1 to 3 map to the same digit as a string, and 0 or any other value maps to "",
        // which the adapter leaves out of the request; the result is also stored in state_type.
        switch (id) {
            case 0: // 全部
                state_type = "";
                break;
            case 1:
                state_type = "1";
                break;
            case 2:
                state_type = "2";
                break;
            case 3:
                state_type = "3";
                break;
            default:
                state_type = "";
                break;
        }
        return state_type;

    }

    @Override
    public void onTabSelect(int position) {
        indicator.scroll(position);
        // setState_type reloads the list straight away for the new filter.
        adapter.setState_type(getState(position));
    }


    /**
     * Tapping the tab that is already selected does nothing, so it does not reload.
     */
    @Override
    public void onTabReselect(int position) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
