/*
 * Shows the user's points and income totals above a pull-to-refresh list fed by
 * MineMiLiLogAdapter. The header has a right-hand action that opens MineBalanceLog2Activity.
 * Pulling down calls the adapter's refreshDown and pulling up calls its refreshUp, each given the
 * list view.
 */
package com.obtelin.software.ui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MineBalanceLogActivity extends TextHeaderActivity {

    private TextView oreView01,oreView02;
    private PullToRefreshListView listView;
    private MineMiLiLogAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_balance_log2);
    }

    @Override
    public void initTitleBar() {
        // BOTH gives the header a title and a right-hand text; the right text is the action
        // handled in onRightClick.
        initHeaderStyle(HeaderStyle.BOTH, "积分明细","提取记录");
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // The base handler runs first, then the second log screen is opened on top of this one.
        startActivity(new Intent(MineBalanceLogActivity.this,MineBalanceLog2Activity.class));
    }

    @Override
    public void initView() {
        oreView01 = findViewById(R.id.oreView01);
        oreView02 = findViewById(R.id.oreView02);

        // The totals are filled only when Constant.geUserMeVo is set; otherwise the views keep
        // their layout text. The +"" turns each value into a string before display.
        if (Constant.geUserMeVo!=null){
            oreView01.setText(Constant.geUserMeVo.points+"");
            oreView02.setText(Constant.geUserMeVo.income+"");
        }

        listView = findViewById(R.id.base_listview);
        adapter = new MineMiLiLogAdapter(this);
        listView.setAdapter(adapter);
        // Mode.BOTH enables both pull directions, which the listener below routes to refreshDown
        // and refreshUp.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView empty_tv = findViewById(R.id.empty_view);
        // The empty view shows in place of the list while the adapter has no rows.
        listView.setEmptyView(empty_tv);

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
