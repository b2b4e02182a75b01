/*
 * Lets the user pick a picture, give it a title and password, and upload a scrambled copy. Commit
 * checks the fields and the picked bitmap, then networkTask on a worker thread scrambles the
 * picture, writes the copy as a JPEG file into mFile and signals the main-thread handler. The
 * handler closes the loading dialog and uploads that file. When the upload answers 200, the
 * returned value is sent with the title, password and Constant.tokenId through jmPicCommit, and a
 * second 200 closes the screen. compressBitmap, compressImage and recycleBitmap are static and use
 * no activity state.
 */
package com.obtelin.software.ui.activity.my;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.LoadingDialog;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.ui.dialog.SelectPictureBottomDialog;
import com.obtelin.software.ui.widget.ClearWriteEditText;
import com.obtelin.software.utils.ToastUtils;
import com.obtelin.software.utils.enpicture.ArrayFunctions;
import com.obtelin.software.utils.enpicture.myAlgorithms;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 图片上传
 */
public class PicSettingActivity extends TextHeaderActivity {
    private ImageView show_pic_iv;
    private ClearWriteEditText title_ct,pwd_ct;
    /**
     * Set by a successful pick and read on the worker thread during commit, where it is reassigned
     * to the same object.
     */
    private Bitmap mBitmap;
    private String img;
    private LoadingDialog dialog;
    /**
     * Assigned on the worker thread before the message is sent, so the handler reads the file
     * written for the current commit.
     */
    private File mFile;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.pic_export_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "图像加密上传");
    }

    @Override
    public void initView() {
        show_pic_iv = findViewById(R.id.show_pic_iv);
        pwd_ct = findViewById(R.id.pwd_ct);
        title_ct = findViewById(R.id.title_ct);
        findViewById(R.id.commit_tv).setOnClickListener(this);
        findViewById(R.id.show_pic_iv).setOnClickListener(this);
        // Created only here; it is shown on commit and dismissed by the handler.
        dialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.show_pic_iv:
                showSelectPictureDialog();
                break;
            case R.id.commit_tv:
                String title = title_ct.getText().toString();
                String pwd = pwd_ct.getText().toString();
                // TextUtils.isEmpty treats only null and length 0 as empty, so a title made of
                // spaces passes.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast("标题和密码不能为空");
                    return;
                }
                if (mBitmap == null) {
                    ToastUtils.showToast("图像不能为空");
                    return;
                }
                dialog.show();
                // Each accepted tap starts its own thread running networkTask.
                new Thread(networkTask).start();
                break;
        }
    }

    /**
     * 使用开辟子线程的方式和Handler组合来更新UI
     */
    Handler handler = new Handler(){

        // Handler() binds to the main thread here, so the upload request is started from it once
        // the file has been written.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            uploadImage(mFile);
        }
    };

    /**
     * 图片处理线程，和Handler组合
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // compressBitmap returns its argument, so mBitmap keeps the same object.
            mBitmap = compressBitmap(mBitmap);
            // 置乱后的副本写入文件后即回收，所选图片留给下次提交
            mFile = compressImage(scramble());
            Message msg = new Message();
            handler.sendMessage(msg);// 通知Handler上传文件
        }
    };

    private void showSelectPictureDialog() {
        SelectPictureBottomDialog.Builder builder = new SelectPictureBottomDialog.Builder();
        builder.setOnSelectPictureListener(new SelectPictureBottomDialog.OnSelectPictureListener() {
            @Override
            public void onSelectPicture(Uri uri) {
                Bitmap bitmap = null;
                try {
                    // A failed read only prints the error. bitmap stays null, the toast below
                    // reports it, and an earlier pick in mBitmap is kept.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    show_pic_iv.setImageBitmap(bitmap);
                    mBitmap = bitmap;
                } else {
                    ToastUtils.showToast("获取图片展示异常");
                }
            }
        });
        SelectPictureBottomDialog dialog = builder.build();
        dialog.setType(6002);
        dialog.show(getSupportFragmentManager(), "select_picture_dialog");
    }

    /**
     * Uses the same pixel path as PicGcDetailsActivity.unscramble, but calls myAlgorithms.scramble
     * with the same value of s. It returns a new bitmap and leaves mBitmap as it is. Commit checks
     * mBitmap before starting the thread that calls this.
     */
    private Bitmap scramble() {
        if (mBitmap == null) {
            ToastUtils.showToast("图像不能为空");
            return null;
        }

        //待解密图像  像素点  宽度  长度

        //定义加密算法类对象
        myAlgorithms myAlgorithms = new myAlgorithms();
        //定义加密过程中矩阵一维数组 二维矩阵转换类
        ArrayFunctions arrayFunctions = new ArrayFunctions();

        /*----------------------------------------------解密过程----------------------------------------------*/

        //加密密钥
        double s = 0.123456789;

        // A 3000×4000 picture gives size 12,000,000, so A and B together hold 24 million ints.
        int h = mBitmap.getHeight(), w = mBitmap.getWidth();
        int size = h * w;
        int[] A = new int[size];//定义图像一维数组
        int[][] B = new int[h][w];//定义图像二维矩阵

        //得到图片所对应的一维像素点数组
        mBitmap.getPixels(A, 0, w, 0, 0, w, h);

        //一维数组转二维矩阵
        arrayFunctions.change(A, B, h, w);

        //二维解密
        myAlgorithms.scramble(B, s, h, w);

        //二维矩阵转一维数组
        arrayFunctions.recovery(B, A, h, w);

        //根据解密后的一维数组得到解密后的图像
        return Bitmap.createBitmap(A, 0, w, w, h, Bitmap.Config.ARGB_8888);

    }

    public void uploadImage(File file) {
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
        NetworkRequest.getInstance(this).uploadImage(fileRequestBody,0).enqueue(new ProgressRequestCallback<BaseObjectType<String>>(this, getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<String>> call, Response<BaseObjectType<String>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<String> baseObjectType = response.body();
                if (baseObjectType.code == 200) {
                    // Title and password are read from the fields again here, so the values sent
                    // are those present when the upload answers, not those checked at commit.
                    String title = title_ct.getText().toString();
                    String pwd = pwd_ct.getText().toString();
                    HashMap<String , Object> params = new HashMap<>();

                    params.put("enpicTitle",title);
                    params.put("enpicPwd",pwd);
                    params.put("memberId", Constant.tokenId);
                    params.put("enpicUrl", baseObjectType.getObject());
                    jmPicCommit(params);
                } else {
                    ToastUtils.showToast(baseObjectType.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<String>> call, Throwable t) {
            }
        });
    }

    /**
     * Registers the uploaded picture's data as a JSON body; on 200 a toast is shown and the screen
     * closes.
     */
    public void jmPicCommit(HashMap<String,Object> map) {
        RequestBody body = RetrofitUtil.createJsonRequest(map);
        NetworkRequest.getInstance(this).jmPicCommit(body).enqueue(new ProgressRequestCallback<BaseHeader>(this, getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null) {
                    return;
                }
                BaseHeader baseHeader = response.body();
                if (baseHeader.code == 200) {
                    ToastUtils.showToast("导入成功");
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
     * 逐步降低JPEG质量压缩，直到压缩结果不超过500K，返回原图
     * */
    public static Bitmap compressBitmap(Bitmap image) {
        // Quality starts at 100 and drops by 10 per pass. Integer division by 1024 means 513,000
        // bytes count as 500 KB and end the loop, while 513,024 bytes count as 501 and trigger
        // another pass.
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  //初始化一个流对象
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);   //把bitmap100%高质量压缩 到 output对象里
        while (baos.toByteArray().length /1024 > 500) {   //判断如果压缩结果大于500K，继续压缩
            baos.reset();           //重置baos即让下一次的写入覆盖之前的内容
            options -= 10;        //图片质量每次减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);   //将压缩后的图片保存到baos中
        }
        // baos is dropped here, so the JPEG output of the loop is not kept.
        return image;
    }

    /**
     * 将图片写入外部存储中的文件
     */

    public static File compressImage(Bitmap image) {
        // Encodes at quality 100 whatever quality compressBitmap's loop reached.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        // The name is the current time to the second, 14 digits, so two commits in the same second
        // write to the same path.
        String filename = sdf.format(date);
        // The file goes in the root of external storage.
        File filePic = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 回收Bitmap以释放内存
        PicSettingActivity.recycleBitmap(image);
        return filePic;
    }

    /**
     * 回收Bitmap，先判断是否为空
     */
    public static void recycleBitmap(Bitmap... bitmaps) {
        // A null varargs array returns at once. Null or already recycled entries are skipped, so
        // passing the same bitmap twice does no harm.
        if (bitmaps==null) {
            return;
        }
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
