/*
 * Hosts the activity-value detail list: a pull-to-refresh list wired to MineHuoYueLogAdapter,
 * which starts loading when it is constructed, with an empty-view text shown when the adapter has
 * no rows.
 */
package com.obtelin.software.ui.activity.my;

import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MineHuoYueLogActivity extends TextHeaderActivity {

	private PullToRefreshListView listView;
	private MineHuoYueLogAdapter adapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_balance_log);
	}

	@Override
	public void initTitleBar() {
		initHeaderStyle(HeaderStyle.LEFT, "活跃值明细");
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.base_listview);
		adapter = new MineHuoYueLogAdapter(this);
		listView.setAdapter(adapter);
		// PULL_FROM_START enables only the pull-down gesture, so the user cannot trigger
		// onPullUpToRefresh below in this mode.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		TextView emptyView = (TextView) findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView);
		initRefreshListView(this, listView);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both gestures pass the list view to the adapter, which holds the request logic.
				adapter.refreshDown(listView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.refreshUp(listView);
			}
		});
	}

}
