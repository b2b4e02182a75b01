/*
 * Shows the user's delivery addresses in a pull-to-refresh list backed by AddressAdapter, which
 * receives the "STRING_EXTRA" value from the launching intent. The header's right button opens
 * AddressEditActivity in ADD mode with request code 100. When any started screen comes back with
 * RESULT_OK, the list is reloaded through the same refreshDown call that a pull-down gesture
 * makes.
 */
package com.obtelin.software.ui.activity.address;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.ui.activity.address.citypicker.adapter.AddressAdapter;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AddressActivity extends TextHeaderActivity {

    private PullToRefreshListView listView;
    private AddressAdapter adapter;
    private String Paths;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_address_layout);
        // This value is null when the launching intent has no "STRING_EXTRA". It is passed
        // unchanged to the adapter constructor in initView.
        Paths=getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, getString(R.string.title_delivery_address), "新增");
        right.setTextColor(ContextCompat.getColor(this, R.color.colorTheme2));
        right.setTextSize(14);
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent=new Intent(this,AddressEditActivity.class);
        // The type travels as the enum's ordinal, because AddressEditActivity compares the TYPE
        // int against ordinals rather than enum values.
        intent.putExtra("TYPE", Constant.AddressType.ADD.ordinal());
        startActivityForResult(intent,100);
    }

    @Override
    public void initView() {
        listView= (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter=new AddressAdapter(this,Paths);
        listView.setAdapter(adapter);
        // PULL_FROM_START enables only the pull-down gesture, so users trigger onPullDownToRefresh
        // below and not the pull-up branch.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        TextView emptyView= (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(listView);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so RESULT_OK from any screen started here reloads the list,
        // not only a save from the editor.
        if(resultCode==RESULT_OK){
            adapter.refreshDown(listView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
