/*
 * Shows a dialog with an optional title, where both the confirm and the cancel button close it and
 * then forward the click to one shared listener, which can tell them apart by the clicked view's
 * id.
 */
package com.obtelin.software.customizedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;

public class CancelDialog extends Dialog {

    private View.OnClickListener listener;
    private String titles;
    private TextView title_tv;


    /**
     * Without titles the title view keeps whatever text the layout gives it.
     */
    public CancelDialog(Context context) {
        super(context, R.style.dialog);
    }

    public CancelDialog(String titles, Context context) {
        super(context, R.style.dialog);
        this.titles = titles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_layout);

        title_tv = (TextView) findViewById(R.id.title_tv);
        // A null or empty title leaves the layout's text in place.
        if (!TextUtils.isEmpty(titles)) {
            title_tv.setText(titles);
        }

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes first, so the listener runs after the dialog is closing and
                // may open another one.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        // An outside tap closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);

    }

    /**
     * The click handlers read this field at click time, so it can be set before or after show.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
