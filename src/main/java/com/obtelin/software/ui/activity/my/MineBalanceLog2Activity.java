/*
 * Points detail screen whose header shows points and income from the cached Constant.geUserMeVo,
 * with a MineBalanceLog2Adapter filling a pull-to-refresh list that pages both ways. The header
 * numbers are read once in initView, so they reflect whatever member info was loaded before this
 * screen opened and do not change while it stays open.
 */
package com.obtelin.software.ui.activity.my;

import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MineBalanceLog2Activity extends TextHeaderActivity {

    private TextView oreView01,oreView02;

    private MineBalanceLog2Adapter adapter;
    private PullToRefreshListView listView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_balance_log3);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,"积分明细");
    }

    @Override
    public void initView() {
        oreView01 = (TextView) findViewById(R.id.oreView01);
        oreView02 = (TextView) findViewById(R.id.oreView02);
        // Without loaded member info, the two header fields keep their layout text.
        if (Constant.geUserMeVo != null){
            oreView01.setText(""+Constant.geUserMeVo.points);
            oreView02.setText(""+Constant.geUserMeVo.income);
        }
        listView = ((PullToRefreshListView) findViewById(R.id.base_listview));
        adapter = new MineBalanceLog2Adapter(this);
        listView.setAdapter(adapter);
        // Pulling down calls refreshDown and pulling up calls refreshUp on the adapter.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView oreView = (TextView) findViewById(R.id.empty_view);
        // The list shows this view whenever the adapter holds no rows.
        listView.setEmptyView(oreView);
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
}
