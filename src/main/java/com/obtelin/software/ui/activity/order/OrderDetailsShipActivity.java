/*
 * Shows an order's shipping tracking as a vertical list built from intent extras: the tracking
 * number, the shipping state and a list of tracking entries. initView inflates one row per entry,
 * showing its ftime as a date and a time plus its context text. The first row is highlighted and
 * is the only one to show the shipping state. The last row hides its lower border view.
 */
package com.obtelin.software.ui.activity.order;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.model.order.OrderShipListMsgVo;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.utils.DateUtils;

import java.util.ArrayList;

public class OrderDetailsShipActivity extends TextHeaderActivity{

    private String sn;
    private TextView ship_no;
    private LinearLayout shipping_info_ll;
    /**
     * Replaced in initView by the intent extra, which may be null. The check before the loop
     * handles that case.
     */
    public ArrayList<OrderShipListMsgVo> shipping_info = new ArrayList<>();
    private String shipping_state;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_details_ship);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "物流详情");
    }

    @Override
    public void initView() {
        sn = getIntent().getStringExtra("STRING_EXTRA");
        shipping_state = getIntent().getStringExtra("type_intent");
        shipping_info = getIntent().getParcelableArrayListExtra("OBJECT_EXTRA");

        shipping_info_ll = (LinearLayout) findViewById(R.id.shipping_info_ll);
        ship_no = (TextView) findViewById(R.id.ship_no);
        ship_no.setText(sn);

        // Clears any child views from the container before the rows are added.
        shipping_info_ll.removeAllViews();
        if (shipping_info != null && shipping_info.size() > 0) {
            for (int i=0;i<shipping_info.size();i++) {
                // Inflated with the container as parent for layout params but not attached. Each
                // row is added explicitly at the end of the loop.
                View view = LayoutInflater.from(this).inflate(R.layout.activity_order_details_ship_item, shipping_info_ll, false);

                TextView time_tv01 = (TextView) view.findViewById(R.id.time_tv01);
                TextView time_tv02 = (TextView) view.findViewById(R.id.time_tv02);
                View borde_tv01 = view.findViewById(R.id.borde_tv01);
                View borde_tv02 = view.findViewById(R.id.borde_tv02);

                TextView ship_state = (TextView) view.findViewById(R.id.ship_state);
                TextView ship_context = (TextView) view.findViewById(R.id.ship_context);

                OrderShipListMsgVo orderShipListMsgVo =  shipping_info.get(i);

                // The same ftime is formatted twice, as month-day and as hour-minute.
                time_tv01.setText(DateUtils.getStringToDate(orderShipListMsgVo.ftime,"MM-dd"));
                time_tv02.setText(DateUtils.getStringToDate(orderShipListMsgVo.ftime,"HH:mm"));

                // Only the final row hides borde_tv02; every other row shows it.
                if (i == shipping_info.size()-1){
                    borde_tv02.setVisibility(View.GONE);
                }else {
                    borde_tv02.setVisibility(View.VISIBLE);
                }

                // Row 0 gets the highlight colour, the bg_red3 marker and the shipping_state text.
                // Every later row is grey, uses bg_red4 and hides the state line.
                if (i == 0){
                    ship_state.setText(shipping_state);
                    ship_state.setVisibility(View.VISIBLE);
                    time_tv01.setTextColor(ContextCompat.getColor(OrderDetailsShipActivity.this, R.color.c_E9381A));
                    time_tv02.setTextColor(ContextCompat.getColor(OrderDetailsShipActivity.this, R.color.c_E9381A));
                    ship_state.setTextColor(ContextCompat.getColor(OrderDetailsShipActivity.this, R.color.c_E9381A));
                    ship_context.setTextColor(ContextCompat.getColor(OrderDetailsShipActivity.this, R.color.c_E9381A));
                    borde_tv01.setBackgroundResource(R.drawable.bg_red3);

                }else {
                    ship_state.setVisibility(View.GONE);
                    time_tv01.setTextColor(ContextCompat.getColor(OrderDetailsShipActivity.this, R.color.c_979797));
                    time_tv02.setTextColor(ContextCompat.getColor(OrderDetailsShipActivity.this, R.color.c_979797));
                    ship_state.setTextColor(ContextCompat.getColor(OrderDetailsShipActivity.this, R.color.c_979797));
                    ship_context.setTextColor(ContextCompat.getColor(OrderDetailsShipActivity.this, R.color.c_979797));
                    borde_tv01.setBackgroundResource(R.drawable.bg_red4);
                }
                ship_context.setText(orderShipListMsgVo.context);

                shipping_info_ll.addView(view);
            }
        }
    }

}
