/*
 * Shows one picture described by the JmEnpicVo passed under "OBJECT_EXTRA", and closes at once
 * when none is given. initView downloads the picture from its URL on a worker thread and runs it
 * through unscramble. It then posts an empty Message so the main-thread handler can close the
 * loading dialog and put the result in the zoom view. The title bar's right button passes the same
 * object to a report screen, and the three bottom buttons open info, edit or a delete
 * confirmation. A long press saves the shown bitmap to the gallery, and the server calls close the
 * screen when the answer's code is 200.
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
public class PicGcDetailsActivity extends TextHeaderActivity {
    /**
     * Starting value only; initView replaces it with the picture's URL before the download thread
     * starts.
     */
    private String url = "https://storage.example/images/default.jpg";
    private LoadingDialog dialog;
    private JmEnpicVo jmEnpicVo = null;
    /**
     * Written by the download thread, first with the decoded picture and then with the unscrambled
     * copy. Read on the main thread by the handler and the long-press save, and null until a
     * download decodes.
     */
    private Bitmap mBitmap;
    private ZoomImageView zoom_iv;
    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.pic_gc_details_layout);
    }

    @Override
    public void initTitleBar() {
        // initView relies on this field, so a missing extra leaves it null and ends the setup
        // early in both methods.
        jmEnpicVo = (JmEnpicVo) getIntent().getSerializableExtra("OBJECT_EXTRA");
        if (jmEnpicVo == null) {
            finish();
            return;
        }
        initHeaderStyle(HeaderStyle.BOTH, jmEnpicVo.getEnpicTitle(), "举报");
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // The report screen gets the same object under the same extra key.
        Intent intent = new Intent(this, MineFeedJBActivity.class);
        intent.putExtra("OBJECT_EXTRA", jmEnpicVo);
        startActivity(intent);
    }
    @Override
    public void initView() {
        // Returns before any view, dialog or thread is set up when no picture object was
        // delivered.
        if (jmEnpicVo == null) {
            return;
        }
        url = jmEnpicVo.getEnpicUrl();
        zoom_iv = findViewById(R.id.zoom_iv);
        dialog = new LoadingDialog(this);
        // networkTask sends a message on success and in both catch blocks, and that message is
        // what dismisses this dialog.
        dialog.show();
        new Thread(networkTask).start();
        findViewById(R.id.pic_bottom_01).setOnClickListener(this);
        findViewById(R.id.pic_bottom_02).setOnClickListener(this);
        findViewById(R.id.pic_bottom_03).setOnClickListener(this);
        zoom_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // requestPermissions only starts an asynchronous prompt, so the save below runs in
                // this same call whatever the answer. Both prompts reuse request code 100.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                    }
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                }
                // Nothing is saved until the download has set mBitmap.
                if (mBitmap != null) savePhotoToGallery(PicGcDetailsActivity.this, mBitmap);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.pic_bottom_01:
                intent = new Intent(this, PicInfoActivity.class);
                intent.putExtra("OBJECT_EXTRA",jmEnpicVo);
                break;
            case R.id.pic_bottom_02:
                intent = new Intent(this, PicEditActivity.class);
                intent.putExtra("OBJECT_EXTRA",jmEnpicVo);
                break;
            case R.id.pic_bottom_03:
                // This local dialog shadows the LoadingDialog field inside this case. It starts no
                // activity, so intent stays null below.
                CommitDialog dialog = new CommitDialog(mContext, new CommitDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(boolean diaCommit) {
                        // Runs the delete request for the shown picture when the dialog reports a
                        // click. The screen closes only after the server answers 200.
                        jmPicDel(jmEnpicVo.getId());
                    }
                });
                dialog.showDialog("确认删除图像？删除后不可恢复！");
                break;
        }
        // Only the first two buttons set an intent.
        if (intent != null) startActivity(intent);
    }


    /**
     * 使用开辟子线程的方式和Handler组合来更新UI
     */
    Handler handler = new Handler(){

        // Built with the no-argument Handler constructor while the activity is created, so
        // messages run on the main thread. On the failure paths mBitmap can still be null, and the
        // view then receives null.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            zoom_iv.setImageBitmap(mBitmap);
        }
    };

    /**
     * 网络请求线程，和Handler组合
     */
    Runnable networkTask = new Runnable() {

        // Runs off the main thread, so the network read and the pixel work do not block the UI.
        @Override
        public void run() {
            // 在这里进行 http request请求获取图片
            URL netUrl = null;
            try {
                netUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                ToastUtils.showToast("图片加载失败");
                handler.sendMessage(new Message());// 关闭加载框
                return;
            }
            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) netUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream in = conn.getInputStream();
                // decodeStream yields null for data it cannot decode; unscramble then shows a
                // toast and returns null.
                mBitmap = BitmapFactory.decodeStream(in);
                // mBitmap is replaced by the new bitmap that unscramble builds, so the decoded one
                // is no longer referenced here.
                mBitmap = unscramble();
                Message msg = new Message();
                handler.sendMessage(msg);// 通知Handler显示图片
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToast("图片加载失败");
                handler.sendMessage(new Message());// 关闭加载框
            }
        }
    };

    /**
     * Copies every pixel of mBitmap into A row by row with stride w. It hands A and the h-by-w
     * matrix B to ArrayFunctions and to myAlgorithms.unscramble with key s, then builds a new
     * ARGB_8888 bitmap from A. s has the same value as in PicSettingActivity.scramble, so changing
     * it in one place alone gives the two methods different keys.
     */
    private Bitmap unscramble() {
        if (mBitmap == null) {
            ToastUtils.showToast("图像不能为空");
            return null;
        }

        //待加密的图像  像素点  宽度  长度

        //定义加密算法类对象
        myAlgorithms myAlgorithms = new myAlgorithms();
        //定义加密过程中矩阵一维数组 二维矩阵转换类
        ArrayFunctions arrayFunctions = new ArrayFunctions();

        /*----------------------------------------------加密过程----------------------------------------------*/


        //加密密钥
        double s = 0.123456789;

        // For a 1080×1920 picture, size is 2,073,600, and A and B each hold that many ints.
        int h = mBitmap.getHeight(), w = mBitmap.getWidth();
        int size = h * w;
        int[] A = new int[size];//定义图像一维数组
        int[][] B = new int[h][w];//定义图像二维矩阵

        //得到图片所对应的一维像素点数组
        mBitmap.getPixels(A, 0, w, 0, 0, w, h);

        //一维数组转二维矩阵
        arrayFunctions.change(A, B, h, w);

        //二维加密
        myAlgorithms.unscramble(B, s, h, w);

        //二维矩阵转一维数组
        arrayFunctions.recovery(B, A, h, w);

        //根据加密后的一维数组得到加密后的图像
        return Bitmap.createBitmap(A, 0, w, w, h, Bitmap.Config.ARGB_8888);

    }

    /**
     * Asks the server to delete the picture with this id. A null body returns silently, code 200
     * shows a toast and closes the screen, and any other code shows the server's message.
     */
    public void jmPicDel(String id) {
        NetworkRequest.getInstance(this).jmPicDel(id).enqueue(new ProgressRequestCallback<BaseHeader>(this, getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null) {
                    return;
                }
                BaseHeader baseHeader = response.body();
                if (baseHeader.code == 200) {
                    ToastUtils.showToast("删除成功");
                    finish();
                } else {
                    ToastUtils.showToast(baseHeader.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the map as a JSON body built by RetrofitUtil to the update call, and handles the
     * answer as jmPicDel does, with its own success toast.
     */
    public void jmPicUpdate(HashMap<String,Object> map) {
        RequestBody body = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(this).jmPicUpdate(body).enqueue(new ProgressRequestCallback<BaseHeader>(this, getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null) {
                    return;
                }
                BaseHeader baseHeader = response.body();
                if (baseHeader.code == 200) {
                    ToastUtils.showToast("分享状态修改成功");
                    finish();
                } else {
                    ToastUtils.showToast(baseHeader.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {
            }
        });
    }

    /**
     * Static, so it takes its Context as an argument, and that context must be an Activity because
     * both outcomes are posted back through runOnUiThread after a cast. The MediaStore insert runs
     * on a new thread, and the result toast is shown on the UI thread.
     */
    public static void savePhotoToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showToast("未获取到图片");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //保存到相册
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
                    Log.e("TAG", "图片保存异常：" + e.toString());
                }
            }
        }).start();
    }
}
