/*
 * Lists the user's bidding orders, split by a segmented tab bar that picks a state filter. The
 * starting tab comes from the "TYPE" intent extra and is applied to the tab bar, the indicator and
 * the adapter so all three agree. getState turns a tab index into the state string the adapter
 * sends to the server. Choosing a tab updates that filter, and pull-down or pull-up gestures ask
 * the adapter to reload or load more.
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

public class JingJiaOrderListActivity extends TextHeaderActivity implements OnTabSelectListener{

    private Indicator indicator;
    private PullToRefreshListView listView;
    private JingJiaOrderListAdapter adapter;

    /**
     * Starting tab index; it defaults to 0, the unfiltered tab.
     */
    private int type;
    /**
     * Last state string worked out by getState.
     */
    private String state_type = "";
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_jingjia_order_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,"竞价订单");
    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("TYPE",0);
        String [] datas = getResources().getStringArray(R.array.jingjia_order_tab_array);
        SegmentTabLayout tabLayout = (SegmentTabLayout) findViewById(R.id.segment_tab_layout);
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setTabData(datas);
        // Set before the indicator and adapter below, so all three start on the same tab.
        tabLayout.setCurrentTab(type);

        indicator = (Indicator) findViewById(R.id.tab_indicator);
        indicator.scroll(type);

        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // Building the adapter calls refreshDown(null), which starts the first load for the
        // starting state.
        adapter = new JingJiaOrderListAdapter(JingJiaOrderListActivity.this,getState(type));
        listView.setAdapter(adapter);
        // BOTH turns on pull-down and pull-up gestures, which the listener below routes to the
        // adapter.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        initRefreshListView(this,listView);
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
     * Maps tab index to server state: 0 gives "" (no state sent), 1 gives "0", 2 gives "1", 3
     * gives "2", and any other index gives "". For example, tab 2 yields "1", which the adapter
     * sends as state. It also stores the value in state_type.
     */
    public String getState(int position){
        switch (position){
            case 0:
                state_type = "";
                break;
            case 1:
                state_type = "0";
                break;
            case 2:
                state_type = "1";
                break;
            case 3:
                state_type = "2";
                break;
            default:
                state_type = "";
        }
        return state_type;
    }

    @Override
    public void onTabSelect(int position) {
        indicator.scroll(position);
        // setState_type reloads the list for the new filter right away.
        adapter.setState_type(getState(position));
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
