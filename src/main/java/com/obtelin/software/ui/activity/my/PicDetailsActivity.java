/*
 * Shows a picture whose stored pixels are scrambled, restoring them before display. initTitleBar
 * reads the JmEnpicVo from the intent, closing the screen if there is none, and labels the header
 * button from its share status. initView, which reads the jmEnpicVo that only initTitleBar
 * assigns, starts a thread that downloads the picture, restores it into mBitmap through unscramble
 * and posts a message. The Handler then hides the loading dialog and shows the result. The bottom
 * buttons open the info or edit screen or delete after a confirmation, long pressing saves mBitmap
 * to the gallery, and the share toggle and delete both close the screen on code 200.
 */
package com.obtelin.software.ui.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.obtelin.software.R;
import com.obtelin.software.customizedialog.CommitDialog;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.LoadingDialog;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.ui.view.ZoomImageView;
import com.obtelin.software.utils.ToastUtils;
import com.obtelin.software.utils.enpicture.ArrayFunctions;
import com.obtelin.software.utils.enpicture.myAlgorithms;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 图片详情
 */

public class PicDetailsActivity extends TextHeaderActivity {
    /**
     * Overwritten in initView with the record's URL before the download thread reads it.
     */
    private String url="https://images.example/pictures/sample.jpg";
    private ZoomImageView zoom_iv;//图片展示
    private LoadingDialog dialog;
    /**
     * First holds the downloaded bitmap, then the restored one from unscramble. It is written on
     * the download thread and read by the Handler and the long-press saver.
     */
    private Bitmap mBitmap;//加密后的图片
    /**
     * Assigned only in initTitleBar; initView, onRightClick and the bottom buttons all depend on
     * it.
     */
    private JmEnpicVo jmEnpicVo = null;

    public void setContentLayout() {
        setContentView(R.layout.pic_details_layout);
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    public void initTitleBar() {
         // The same "OBJECT_EXTRA" key is used when this record is passed on to PicInfoActivity
         // and PicEditActivity.
         jmEnpicVo = (JmEnpicVo) getIntent().getSerializableExtra("OBJECT_EXTRA");
        if(jmEnpicVo==null){
            finish();
            return;
        }
        // A share status of 0 shows the "share" label, and any other value shows "cancel share".
        if(jmEnpicVo.getShareStauts()==0){
            initHeaderStyle(HeaderStyle.BOTH, jmEnpicVo.getEnpicTitle(),"分享");
        }else {
            initHeaderStyle(HeaderStyle.BOTH, jmEnpicVo.getEnpicTitle(),"取消分享");
        }
    }

    /**
     * 右边按钮点击回调；分享
     * @param view
     */
    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);

        // Sends the opposite status: 0 becomes 1, and any other value becomes 0.
        if(jmEnpicVo.getShareStauts()==0){
            HashMap<String, Object> param = new HashMap<>();
            param.put("id",jmEnpicVo.getId());
            param.put("shareStauts",1);
            jmPicUpdate(param);
        }else {

            HashMap<String, Object> param = new HashMap<>();
            param.put("id",jmEnpicVo.getId());
            param.put("shareStauts",0);
            jmPicUpdate(param);
        }
    }

    @Override
    public void initView() {
        if(jmEnpicVo==null){
            return;
        }
        // The download target comes from the record, replacing the field's initial value.
        url = jmEnpicVo.getEnpicUrl();
        zoom_iv =(ZoomImageView) findViewById(R.id.zoom_iv);
        // The loading dialog is shown before the thread starts and is dismissed only by the
        // Handler, so every download path must send a message.
        dialog=new LoadingDialog(this);
        dialog.show();
        new Thread(networkTask).start();

        findViewById(R.id.pic_bottom_01).setOnClickListener(this);
        findViewById(R.id.pic_bottom_02).setOnClickListener(this);
        findViewById(R.id.pic_bottom_03).setOnClickListener(this);
        // The long press is the only way to save the picture.
        zoom_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // On API 23 and later, missing camera or storage permission triggers a request.
                // requestPermissions only shows the prompt, and the save below runs in the same
                // call without waiting for the answer.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                    }
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                }
                // Nothing is saved until the download and restoration have produced a bitmap.
                if (mBitmap != null) {
                    savePhotoToGallery(PicDetailsActivity.this, mBitmap);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    /**
     * The context is cast to Activity to post the result toasts, so callers must pass an Activity.
     */
    public static void savePhotoToGallery(final Context context, final Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showToast("未获取到图片");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The insert into the system image store runs on its own thread with a fixed
                    // title and description. Success or an exception is then reported on the UI
                    // thread.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "000112", "测试 图集");
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("图片保存至相册");
                        }
                    });

                } catch (Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("图片保存失败");
                        }
                    });
                    // The exception text is also logged under the "TAG" tag.
                    Log.e("TAG", "图片保存异常：" + e.toString());
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stays null for the delete case, so only the info and edit buttons start another screen.
        Intent intent=null;
        switch (v.getId()) {
            case R.id.pic_bottom_01://图片基础信息
                 intent = new Intent(this, PicInfoActivity.class);
                intent.putExtra("OBJECT_EXTRA",jmEnpicVo);
                break;
            case R.id.pic_bottom_02: //图片加密修改信息
                 intent = new Intent(this, PicEditActivity.class);
                intent.putExtra("OBJECT_EXTRA",jmEnpicVo);
                break;
            case R.id.pic_bottom_03: // 图片加密删除
                // The deletion request is sent from the confirmation dialog's callback; the actual
                // result arrives later in jmPicDel's callback.
                new CommitDialog(mContext, new CommitDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(boolean isClick) {
                        //调用接口实现图片删除
                        jmPicDel(jmEnpicVo.getId());
                    }
                }).showDialog("确认删除图像？删除后不可恢复！");
                break;
        }
        if(intent!=null){
            startActivity(intent);
        }
    }
    /**
     * Created during construction on the main thread, so handleMessage runs there. Every message,
     * including those from failures, dismisses the dialog and shows mBitmap, which may be null.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            zoom_iv.setImageBitmap(mBitmap);
        }
    };
    /**
     * Runs on the thread started in initView; the network and decode work stays off the main
     * thread.
     */
    Runnable networkTask=new Runnable() {
        @Override
        public void run() {
            // 下载图片并加密
            URL netUrl = null;
            try {
                // A malformed URL ends the task early but still sends a message, so the loading
                // dialog closes.
                netUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                ToastUtils.showToast("图片加载失败");
                handler.sendMessage(new Message());// 关闭加载框
                return;
            }
            try {
                final HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream yields null for data it cannot decode; unscramble then returns null
                // and nothing is displayed.
                mBitmap= BitmapFactory.decodeStream(is);
                // The downloaded bitmap is replaced by the restored one before the Handler is
                // notified, so the scrambled version is never shown.
                mBitmap=unscramble(); //图片还原
                Message msg=new Message();
                // The message is sent before the stream is closed; the Handler only reads mBitmap.
                handler.sendMessage(msg);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToast("图片加载失败");
                handler.sendMessage(new Message());// 关闭加载框
            }
        }
    };



    /**
     * 还原
     *
     * @return 还原后的图片
     */
    private Bitmap unscramble() {
        // A null bitmap produces a toast and a null result, which the caller stores back into
        // mBitmap.
        if (mBitmap == null){
            ToastUtils.showToast("图像不能为空");
            return null;
        }

        myAlgorithms alg = new myAlgorithms();
        ArrayFunctions af = new ArrayFunctions();
        int[] pixels;   //用于保存加密和解密的像素矩阵
        int[][] pixels2D_Encrypt;         //二维的加密数组
        double log_r = 0.123456789;          //logistic映射初始量


        // For a 100x50 picture, pixels holds 5000 ints and the 2D array has 50 rows of 100.
        int imageWidth = mBitmap.getWidth();
        int imageHeight = mBitmap.getHeight();
        pixels = new int[imageHeight * imageWidth];
        pixels2D_Encrypt = new int[imageHeight][imageWidth];

        // With stride imageWidth, the pixels are written row by row into the flat array.
        mBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        // The 2D array is what alg.unscramble works on with log_r, and the flat array is what
        // createBitmap reads, so af.recovery must run between those two steps.
        af.change(pixels, pixels2D_Encrypt, imageHeight, imageWidth);
        alg.unscramble(pixels2D_Encrypt, log_r, imageHeight, imageWidth);
        af.recovery(pixels2D_Encrypt, pixels, imageHeight, imageWidth);

        // Builds a new ARGB_8888 bitmap of the same width and height from the processed flat
        // array.
        return Bitmap.createBitmap(pixels, 0, imageWidth, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

    }


    // 删除
    public void jmPicDel(String id){
        // The record id is passed straight to the request. On code 200 a success toast is shown
        // and the screen closes; otherwise the server's message is shown.
        NetworkRequest.getInstance(this).jmPicDel(id).enqueue(new ProgressRequestCallback<BaseHeader>(this,getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if(response.body()==null){
                    return;
                }
                BaseHeader obj = response.body();
                if(obj.code==200){
                    ToastUtils.showToast("删除成功");
                    finish();
                }else {
                    ToastUtils.showToast(obj.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }

    // 修改
    public void jmPicUpdate(HashMap<String,Object> parameters){
        //构建网络请求RequestBody
        RequestBody requestBody = RetrofitUtil.createJsonRequest(parameters);
        // On code 200 a toast is shown and the screen closes, so the header label is never left
        // showing the old status; otherwise the server's message is shown.
        NetworkRequest.getInstance(this).jmPicUpdate(requestBody).enqueue(new ProgressRequestCallback<BaseHeader>(this,getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if(response.body()==null){
                    return;
                }
                BaseHeader obj = response.body();
                if(obj.code==200){
                    ToastUtils.showToast("分享状态修改成功");
                    finish();
                }else {
                    ToastUtils.showToast(obj.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }
}
