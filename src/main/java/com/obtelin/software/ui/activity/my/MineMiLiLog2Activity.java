/*
 * Hosts the refund-progress list: a pull-to-refresh list driven by MineMiLiLog2Adapter, with an
 * empty-view text when no rows are loaded. It is opened from the right header button of
 * MineMiLiLogActivity.
 */
package com.obtelin.software.ui.activity.my;

import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MineMiLiLog2Activity extends TextHeaderActivity {

	private PullToRefreshListView listView;
	private MineMiLiLog2Adapter adapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_balance_log);
	}

	@Override
	public void initTitleBar() {
		initHeaderStyle(HeaderStyle.LEFT, "退款进度");
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.base_listview);
		adapter = new MineMiLiLog2Adapter(this);
		listView.setAdapter(adapter);
		// BOTH enables pull-down and pull-up, so both listener methods below can fire, forwarding
		// to refreshDown and refreshUp on the adapter.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		TextView emptyView = (TextView) findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView);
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
