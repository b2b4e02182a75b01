/*
 * Shows a deposit-detail list backed by MineBalanceLogAdapter, with pull-down and pull-up refresh
 * and an empty-view text when there are no rows. The header has both buttons, and the right one,
 * labelled with the refund-detail title, opens MineMiLiLog2Activity.
 */
package com.obtelin.software.ui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MineMiLiLogActivity extends TextHeaderActivity {

	private PullToRefreshListView listView;
	private MineBalanceLogAdapter adapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_balance_log);
	}

	@Override
	public void initTitleBar() {
		initHeaderStyle(HeaderStyle.BOTH, "保证金明细", "退款明细");
	}

	@Override
	protected void onRightClick(View view) {
		// The base handler runs first, then the refund progress screen is started on top, so back
		// returns here.
		super.onRightClick(view);
		startActivity(new Intent(this, MineMiLiLog2Activity.class));
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.base_listview);
		adapter = new MineBalanceLogAdapter(this);
		listView.setAdapter(adapter);
		// BOTH lets either gesture fire, and each is forwarded to the adapter with the list view.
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
