/*
 * Shows a commission log with three totals above a pull-to-refresh list, and its headings depend
 * on the TYPE extra. initView builds MineCommissionLogAdapter with that type and the handler. The
 * adapter posts the today, yesterday and month totals back as message 1, and handleMessage copies
 * them into the three value views. The title comes from the STRING_EXTRA extra.
 */
package com.obtelin.software.ui.activity.my;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MineCommissionLogActivity extends TextHeaderActivity {

    private  TextView item01h_tv,item02h_tv,item03h_tv,      item01_tv,item02_tv,item03_tv;
    private PullToRefreshListView listView;
    private MineCommissionLogAdapter adapter;
    /**
     * Set from the TYPE extra in initView: "income" picks the income headings and any other value
     * picks the consumption headings; the same value goes to the adapter as lg_type.
     */
    private String type="";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_commission_log);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getIntent().getStringExtra("STRING_EXTRA"));
    }

    @Override
    public void initView() {

        // TYPE must be present: a missing extra leaves type null and the equals call below throws.
        type=getIntent().getStringExtra("TYPE");

        item01_tv = findViewById(R.id.item01_tv);
        item02_tv = findViewById(R.id.item02_tv);
        item03_tv = findViewById(R.id.item03_tv);
        item01h_tv = findViewById(R.id.item01h_tv);
        item02h_tv = findViewById(R.id.item02h_tv);
        item03h_tv = findViewById(R.id.item03h_tv);

        if (type.equals("income")){
            item01h_tv.setText("今日收益");
            item02h_tv.setText("昨日收益");
            item03h_tv.setText("本月收益");
        }else{
            item01h_tv.setText("今日消费");
            item02h_tv.setText("昨日消费");
            item03h_tv.setText("本月消费");
        }

        listView = findViewById(R.id.base_listview);
        // handler is a field initialiser, so it already exists when initView runs, even though it
        // is declared further down.
        adapter = new MineCommissionLogAdapter(this,type,handler);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView empty_tv = findViewById(R.id.empty_view);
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

    /**
     * Created without a Looper while the activity is constructed, so it binds to that thread's
     * looper and runs handleMessage there, where the text views may be changed.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; the bundle keys must match the ones the adapter writes.
            if (msg.what==1){
                String type_intent1 = msg.getData().getString("type_intent1");
                String type_intent2 = msg.getData().getString("type_intent2");
                String type_intent3 = msg.getData().getString("type_intent3");

                item01_tv.setText(type_intent1);
                item02_tv.setText(type_intent2);
                item03_tv.setText(type_intent3);
            }
        }
    };

}
