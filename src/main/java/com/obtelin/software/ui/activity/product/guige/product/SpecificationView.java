/*
 * Builds the view for one specification key, with a title and a wrapping row of selectable value
 * labels, and reports which value the user tapped. createView inflates this view on its first call
 * and returns the same instance afterwards. Each label carries its SpecificationItem as its tag,
 * and the label whose specValueId equals the default item's starts out selected. Clicks arrive
 * from WarpLinearLayout through onConditionClick and are passed on, together with this view, to
 * the OnSpecificationClick listener if one is set.
 */
package com.obtelin.software.ui.activity.product.guige.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.model.product.priducts.SpecificationItem;
import com.obtelin.software.model.product.priducts.SpecificationKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示商品标签信息
 *
 */
public class SpecificationView implements WarpLinearLayout.OnConditionClickListener {

    private Context context;

    private View view;

    private SpecificationKey key;

    private SpecificationItem defaultItem;

    private OnSpecificationClick mOnSpecificationClick;

    private List<TextView> labels = new ArrayList<TextView>();

    public SpecificationView(Context context, SpecificationKey key, SpecificationItem defaultItem) {
        this.context = context;

        this.key = key;
        this.defaultItem = defaultItem;
    }

    public void setOnSpecificationClick(OnSpecificationClick mOnSpecificationClick) {
        this.mOnSpecificationClick = mOnSpecificationClick;
    }

    public View createView() {

        // Because the view is built only once, repeated calls never add the labels a second time.
        if (view == null) {
            initView();
        }

        return view;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.product_shopping_specification_layout, null, false);
        TextView specificationName = (TextView) view.findViewById(R.id.specification_name);
        specificationName.setText(key.specName);

        WarpLinearLayout value = (WarpLinearLayout) view.findViewById(R.id.specification_value);

        for (SpecificationItem item : key.specValues) {
            TextView label = (TextView) inflater.inflate(R.layout.product_standards_item_layout, null, false);
            labels.add(label);
            label.setText(item.specValueName);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            label.setTag(item);

            // When defaultItem is null, no label is preselected.
            if (defaultItem != null && defaultItem.specValueId.equals(item.specValueId)) {
                label.setSelected(true);
            }

            value.addView(label, params);
        }

        value.initEvents();
        value.setConditionClickListener(this);
    }

    @Override
    public void onConditionClick(boolean isExtend, Object labelHolder) {
        // labelHolder is cast to SpecificationItem, so the layout must hand back an object of that
        // type, such as the tag set in initView.
        handleSpecification((SpecificationItem) labelHolder);
    }

    private void handleSpecification(SpecificationItem item) {
        // If no listener is registered, the click is ignored.
        if (mOnSpecificationClick == null) return;

        mOnSpecificationClick.onSpecificationClick(this, item);
    }

    public interface OnSpecificationClick {
        void onSpecificationClick(SpecificationView view, SpecificationItem item);
    }
}
