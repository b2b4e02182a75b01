/*
 * Shows an invitation code as text and, below it, a QR image of the given url. The image is built
 * once in onCreate by ZXingUtils at 600 by 600. Outside taps do not close it; the close icon does.
 */
package com.obtelin.software.customizedialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.utils.ZXingUtils;

public class QrShowDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private Activity mContext;
    private String code;
    private TextView invatice_code;
    private ImageView er_q;
    private Bitmap bitmap;
    private String url;
    private View codeView;


    public QrShowDialog(Activity context, String code, String url, View codeView) {
        super(context, R.style.dialog);
        this.activity = context;
        this.code = code;
        this.url = url;
        this.mContext = context;
        this.codeView = codeView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_show_dialog_layout);
        findViewById(R.id.cancel_iv).setOnClickListener(this);
        er_q = (ImageView) findViewById(R.id.er_q);
        invatice_code = (TextView) findViewById(R.id.invatice_code);
        // String concatenation turns a null code into the text "null" after the label.
        invatice_code.setText("邀请码：" + code);
        setDataView();
        setCanceledOnTouchOutside(false);
    }


    /**
     * On API 23 and up, when write access is missing it requests both write and read storage with
     * request code 100 and returns false at once. The user's answer arrives later through the
     * activity's permission callback.
     */
    private boolean checkHasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mContext.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                return false;
            }
        }
        return true;
    }


    private void setDataView() {
        // The bitmap is kept in the field; when ZXingUtils returns null, the image view keeps what
        // the layout gave it.
        bitmap = ZXingUtils.createQRCodeBitmap(url, 600, 600, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        if (bitmap != null) {
            er_q.setImageBitmap(bitmap);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_iv:
                dismiss();
                break;
        }
    }


}
