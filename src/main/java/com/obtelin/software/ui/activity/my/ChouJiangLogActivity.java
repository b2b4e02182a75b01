/*
 * Screen listing the user's draw codes page by page in a pull-to-refresh list backed by
 * ChouJiangLogAdapter, which both holds the rows and fetches them. A pull-down gesture or an OK
 * result from a started activity calls the adapter's refreshDown, and the list shows the empty
 * view while the adapter has no rows.
 */
package com.obtelin.software.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ChouJiangLogActivity extends TextHeaderActivity {

    private ChouJiangLogAdapter adapter;
    private PullToRefreshListView listView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_choujiang_list_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,"抽奖码");
    }

    @Override
    public void initView() {
        listView = ((PullToRefreshListView) findViewById(R.id.base_listview));
        // The adapter's constructor already issues a request, so loading starts before the list is
        // wired up.
        adapter = new ChouJiangLogAdapter(this);
        listView.setAdapter(adapter);
        // Only pulling from the start is enabled, so the pull-up handler below is not reached by
        // gesture while this mode holds.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity returning RESULT_OK triggers a reload; the request code is not checked.
        if (resultCode == Activity.RESULT_OK){
            adapter.refreshDown(listView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.commit_tv:

                break;
            default:
                break;
        }
    }


}
