/*
 * Fills read-only text views with the title, password, share status, URL and status of the
 * JmEnpicVo passed under "OBJECT_EXTRA", with no server call.
 */
package com.obtelin.software.ui.activity.my;

import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;

/**
 * 图片信息
 */
public class PicInfoActivity extends TextHeaderActivity {
    private JmEnpicVo jmEnpicVo = null;
    private TextView title_tv,pwd_tv,gc_stauts_tv,pi_url_tv,stauts_tv;
    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.pic_info_layout);
    }

    @Override
    public void initTitleBar() {
        // Unlike the details screen, a missing extra does not close this one; initView then leaves
        // the texts as laid out.
        jmEnpicVo = (JmEnpicVo) getIntent().getSerializableExtra("OBJECT_EXTRA");
        initHeaderStyle(HeaderStyle.LEFT, "照片信息");
    }

    @Override
    public void initView() {
        title_tv = findViewById(R.id.title_tv);
        pwd_tv = findViewById(R.id.pwd_tv);
        gc_stauts_tv = findViewById(R.id.gc_stauts_tv);
        pi_url_tv = findViewById(R.id.pi_url_tv);
        stauts_tv = findViewById(R.id.stauts_tv);
        if (jmEnpicVo != null) {
            title_tv.setText(jmEnpicVo.getEnpicTitle());
            pwd_tv.setText(jmEnpicVo.getEnpicPwd());
            // Share status 1 and 0 get a label; any other value leaves the view's existing text.
            if (jmEnpicVo.getShareStauts() == 1) gc_stauts_tv.setText("广场可见");
            else if (jmEnpicVo.getShareStauts() == 0) gc_stauts_tv.setText("仅自己可见");
            pi_url_tv.setText(jmEnpicVo.getEnpicUrl());
            // Status maps the same way: 1 shows disabled, 0 shows normal, and other values are
            // left as is.
            if (jmEnpicVo.getStauts() == 1) stauts_tv.setText("禁用");
            else if (jmEnpicVo.getStauts() == 0) stauts_tv.setText("正常");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
