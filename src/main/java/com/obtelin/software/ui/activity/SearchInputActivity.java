/*
 * Collects a search keyword and passes it to SearchActivity. A TextWatcher switches the single
 * button's label to 取消 when the field is empty and to 搜索 once it has text. onClick reads that
 * label to decide what to do: 取消 just closes the screen, while 搜索 starts SearchActivity with the
 * typed text under "STRING_EXTRA" and closes this one.
 */
package com.obtelin.software.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.widget.ClearWriteEditText;

public class SearchInputActivity extends BaseActivity implements View.OnClickListener {


    private ClearWriteEditText search_keyword_ct;

    private TextView cancleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        initView();
    }

    private void initView() {
        // The listener is attached before the fields are looked up; both lookups resolve to the
        // same view, so cancleTV receives its own clicks.
        findViewById(R.id.cancleTV).setOnClickListener(this);
        search_keyword_ct = findViewById(R.id.search_keyword_ct);
        cancleTV = findViewById(R.id.cancleTV);

        search_keyword_ct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This reads the field itself rather than s; both hold the new text. Typing "a"
                // sets the label to 搜索, and deleting it sets it back to 取消.
                String strSearch = search_keyword_ct.getText().toString();
                if (TextUtils.isEmpty(strSearch)) {
                    cancleTV.setText("取消");
                } else {
                    cancleTV.setText("搜索");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.cancleTV) {
            String strSearch = search_keyword_ct.getText().toString();
            String buttonText = cancleTV.getText().toString();
            // The label, not the text, chooses the action, so this string must match exactly the
            // one set in onTextChanged. Until the first edit, the button keeps whatever label the
            // layout gives it.
            if (buttonText.equals("取消")) {
                finish();
            } else {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("STRING_EXTRA", strSearch);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
