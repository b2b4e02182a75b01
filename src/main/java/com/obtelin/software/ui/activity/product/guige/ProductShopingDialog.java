/*
 * A full-screen popup that lists a product's specification groups and resolves the chosen
 * combination to a goods id. The constructor builds one SpecificationView per key and preselects
 * each group's item from spec. A click replaces the selected item of that group in selectItems.
 * getGoodsId joins the selected value ids with "|" and looks the result up in spec_list.
 * showDialog toggles the popup at the bottom of the screen, and its confirm button hands the
 * resolved id to the callback.
 */
package com.obtelin.software.ui.activity.product.guige;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.model.product.priducts.SpecificationItem;
import com.obtelin.software.model.product.priducts.SpecificationKey;
import com.obtelin.software.model.yimi.YiMiGoodDetailsVo;
import com.obtelin.software.ui.activity.product.guige.product.ProductSpecification;
import com.obtelin.software.ui.activity.product.guige.product.Specification;
import com.obtelin.software.ui.activity.product.guige.product.SpecificationView;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductShopingDialog extends PopupWindow implements View.OnClickListener, SpecificationView.OnSpecificationClick {

    private View contentView;
    private OnSpecificationCallback callback;
    private Activity context;
    private ImageView avatarView;
    private TextView sp_price,sp_tv;
    private Specification specification;
    public List<SpecificationItem> spec;//用列表来放所有的类的list对象
    public List<SpecificationKey> spec_detail;
    private Map<String, String> spec_list;//规格值组合(以"|"分隔) 对应的商品id
    private LinearLayout specifications;
    private List<SpecificationView> mSpecificationViews;
    /**
     * Holds one chosen item per group. It starts as the same list object as spec, and each click
     * replaces it with a new list, so spec itself is not changed by a selection.
     */
    private List<SpecificationItem> selectItems;
    private Button commit_tv;
    private YiMiGoodDetailsVo goodInfos;
    private String productType;
    private ProductSpecification productSpecification;

    /**
     * The close icon is registered with this handler in the constructor and dismisses the popup.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.commit_tv:
                dismiss();
                break;
            default:
                break;
        }
    }




    @Override
    public void onSpecificationClick(SpecificationView specificationView, SpecificationItem specificationItem) {
        // 从所有选中的数据中删除 同一组选中的数据 并重新添加选中的数据
        selectItems = createSpecificationArray(selectItems, specificationItem);
        Log.e("ONS","selectItems====>"+selectItems.toString());
        // The detail hook runs only when the newly resolved id differs from the goods currently
        // shown.
        if (goodInfos.id.equals(getGoodsId())) {//如点击就是默认值
        }else {
            goodsDetail(getGoodsId());
        }
    }

    public void goodsDetail(String goods_id){
    }

    public void setAddCarts(String goods_id,String item_key){
    }

    public ProductShopingDialog(Activity context, List<SpecificationItem> spec,
                                List<SpecificationKey> spec_detail,
                                Map<String, String> spec_list,
                                ProductShopingDialog.OnSpecificationCallback callback, YiMiGoodDetailsVo good_infos) {
        this.context = context;
        this.spec = spec;
        this.selectItems = spec;
        this.spec_detail = spec_detail;
        this.spec_list = spec_list;
        this.callback = callback;
        this.goodInfos = good_infos;

        // The layout is inflated with no parent because the PopupWindow supplies its own container
        // through setContentView.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.product_shopping_dialog_layout, null);
        contentView.findViewById(R.id.close_iv).setOnClickListener(this);
        commit_tv = (Button) contentView.findViewById(R.id.commit_tv);
        sp_tv = (TextView) contentView.findViewById(R.id.sp_tv);

        // The window fills the screen over a translucent background and is focusable, so it
        // receives key events and touches outside its content.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setAnimationStyle(R.style.MyAnimation);
        setBackgroundDrawable(dw);
        setContentView(contentView);
        setTouchable(true);
        setFocusable(true);
        update();

        avatarView = (ImageView) contentView.findViewById(R.id.avatar_iv);
        sp_tv = (TextView) contentView.findViewById(R.id.sp_tv);
        sp_price = (TextView) contentView.findViewById(R.id.sp_price);
        specifications = (LinearLayout) contentView.findViewById(R.id.specifications);
        mSpecificationViews = new ArrayList<>();

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any release above the top edge of the product panel dismisses the popup. For
                // example, with the panel top at 800 px, lifting a finger at y = 300 closes it,
                // while lifting at y = 900 does not. Returning true consumes every touch on the
                // root view.
                int height = contentView.findViewById(R.id.product_shopping_lt).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });


        // Each group's view is preselected with the item in spec that has the same specId, or with
        // null if that group has no item.
        for (SpecificationKey spk : spec_detail) {
            SpecificationView specificationView = new SpecificationView(context, spk, getSpecificationItemByKey(spk, spec));
            mSpecificationViews.add(specificationView);
            specificationView.setOnSpecificationClick(this);
            specifications.addView(specificationView.createView());
        }

        // Only the first image is shown, and only when the list exists and is non-empty.
        if(goodInfos.goods_image!=null&&goodInfos.goods_image.size()>0){
            GlideUtils.loadImage(context,goodInfos.goods_image.get(0),avatarView);
        }
        sp_price.setText(goodInfos.goods_name);
        setInitView();
    }


    /**
     * Returns a new list with the same length and order as selectedItems. The entry whose specId
     * matches the clicked item is swapped for it, and every other entry is copied as is. For
     * example, [color:red, size:M] plus a click on size:L gives [color:red, size:L]. A null click,
     * or a group absent from the list, returns an unchanged copy and adds nothing.
     */
    public List<SpecificationItem> createSpecificationArray(List<SpecificationItem> selectedItems, SpecificationItem newSpecificationItem) {
        List<SpecificationItem> temp = new ArrayList<>();
        for (SpecificationItem specificationItem : selectedItems) {
            if (newSpecificationItem != null && specificationItem.specId.equals(newSpecificationItem.specId)) {
                if (specificationItem.specValueId.equals(newSpecificationItem.specValueId)) {
                    temp.add(specificationItem);
                }else{
                    temp.add(newSpecificationItem);//获取点击后的
                }
            } else {
                temp.add(specificationItem);//默认的
            }
        }
        return temp;
    }

    public void setInitView() {
        // Appends each selected item's specName followed by two spaces to the prompt.
        String str = "请选择: ";
        for(SpecificationItem si:selectItems){
            str+=(si.specName+"  ");
        }
        sp_tv.setText(str);
    }

    public SpecificationItem getSpecificationItemByKey(SpecificationKey spk,List<SpecificationItem> sit) {
        // Returns the first item whose specId equals the key's. TextUtils.equals tolerates null
        // ids, and a null or empty list yields null.
        if (sit == null || sit.isEmpty()) return null;
        for (SpecificationItem specificationItem:sit){
            if(TextUtils.equals(specificationItem.specId, spk.specId)) return specificationItem;
        }
        return null;
    }

    public void showDialog(View parent, int tp) {
        // The confirm listener is re-set on every call and reports the current goods id with
        // quantity 0 and isBuyNow false.
        commit_tv.setText("确定");
        commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSpecification(getGoodsId(),0,false);
                }
                dismiss();
            }
        });

        // Calling this again while the popup is visible closes it instead of showing it twice.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public interface OnSpecificationCallback {
        void onSpecification(String goodId, int num, boolean isBuyNow);
    }



    /**
     * Builds the lookup key from the value ids in selection order, so ids 12 and 34 give "12|34".
     * The key must match a spec_list key exactly, so "34|12" would not match. If nothing matches,
     * the initial empty id is returned.
     */
    public String getGoodsId() {
        String GoodsKey = "";
        String GoodsId = "";
        Log.e("GOOD","selectItems==>"+selectItems.toString());
        for (SpecificationItem specificationItem : selectItems) {
            GoodsKey+=(specificationItem.specValueId+"|");
        }
        Log.e("GOOD","GoodsKey==>"+GoodsKey);
        // Drops the trailing "|" left by the loop; without this, "12|34|" would match no key.
        if (!TextUtils.isEmpty(GoodsKey))
            GoodsKey = GoodsKey.substring(0, GoodsKey.length() - 1);
        Set<String> keySet = spec_list.keySet();
        Log.e("GOOD","spec_list==>"+spec_list.toString());
        Log.e("GOOD","GoodsKey2==>"+GoodsKey);
        for (String key:keySet){
            if(key.equals(GoodsKey)){
               GoodsId = spec_list.get(key);
            }
        }
        return GoodsId;
    }
}
