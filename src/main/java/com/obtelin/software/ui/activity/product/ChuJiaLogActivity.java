/*
 * Shows a product's full bid history as a vertical list with one row per record received in the
 * launching Intent under "OBJECT_EXTRA". initView reads that list, inflates an item row for each
 * record into the after_ll container, and styles the row at index 0 apart from the rest. It looks
 * up after_ll, so it needs the layout from setContentLayout to be set first.
 */
package com.obtelin.software.ui.activity.product;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.model.yimi.YiMiGoodDetailsBindLog;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;

import java.util.ArrayList;

public class ChuJiaLogActivity extends TextHeaderActivity {

    private LinearLayout after_ll;
    public ArrayList<YiMiGoodDetailsBindLog> bidding_log = new ArrayList<YiMiGoodDetailsBindLog>();


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_chujia_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "出价记录");
    }

    @Override
    public void initView() {
        // Replaces the empty default list with the Intent's list. This can be null when the extra
        // is missing or was put as null, as ProductDataFragment does before its details load; the
        // check below then shows no rows.
        bidding_log = getIntent().getParcelableArrayListExtra("OBJECT_EXTRA");

        after_ll= (LinearLayout)findViewById(R.id.after_ll);

        if(bidding_log!=null&&bidding_log.size()>0){
            for(int i=0;i<bidding_log.size();i++){

                YiMiGoodDetailsBindLog yiMiGoodDetailsBindLog = bidding_log.get(i);

               // Inflating against the container with attachToRoot false gives the row the
               // container's layout params without adding it. addView at the end of the loop
               // attaches it, so rows appear once each and in list order.
               View view1 = LayoutInflater.from(this).inflate(R.layout.item_chujia_listview, after_ll,false);

                TextView chujiaItem01 = (TextView) view1.findViewById(R.id.chujiaItem01);
                TextView chujiaItem02 = (TextView) view1.findViewById(R.id.chujiaItem02);
                TextView chujiaItem03 = (TextView) view1.findViewById(R.id.chujiaItem03);
                TextView chujiaItem04 = (TextView) view1.findViewById(R.id.chujiaItem04);

                // Index 0 gets the highlight colour on all four fields and the first status text.
                // Every later index gets muted colours and the second status text. With three
                // records, row 0 is highlighted and rows 1 and 2 are muted.
                if(i==0){
                    chujiaItem01.setTextColor(ContextCompat.getColor(this, R.color.c_E9381A));
                    chujiaItem02.setTextColor(ContextCompat.getColor(this, R.color.c_E9381A));
                    chujiaItem03.setTextColor(ContextCompat.getColor(this, R.color.c_E9381A));
                    chujiaItem04.setTextColor(ContextCompat.getColor(this, R.color.c_E9381A));
                    chujiaItem01.setText("成交");
                }else{
                    chujiaItem01.setTextColor(ContextCompat.getColor(this, R.color.c_979797));
                    chujiaItem02.setTextColor(ContextCompat.getColor(this, R.color.c_414141));
                    chujiaItem03.setTextColor(ContextCompat.getColor(this, R.color.c_414141));
                    chujiaItem04.setTextColor(ContextCompat.getColor(this, R.color.c_414141));
                    chujiaItem01.setText("出局");
                }

                // nick_name, price and add_time are shown exactly as received, with no formatting
                // here.
                chujiaItem02.setText(yiMiGoodDetailsBindLog.nick_name);
                chujiaItem03.setText(yiMiGoodDetailsBindLog.price);
                chujiaItem04.setText(yiMiGoodDetailsBindLog.add_time);

                after_ll.addView(view1);
            }
        }

    }
}
