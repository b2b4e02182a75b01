/*
 * Starts a chooser in onCreate that offers gallery picking plus a camera capture into a fresh
 * cache file; onActivityResult then decodes the returned image and finishes. The result is set to
 * RESULT_CANCELED at the start, so every path that finds no QR text stays canceled. decode reads
 * the image twice: first for its size only, to choose a power-of-two sample size, then scaled
 * down. It then hands the pixels to ZXing, limited to QR codes. The photo path is kept in instance
 * state because the activity can be recreated while the camera runs.
 */
package com.obtelin.software.ui.scan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.dialog.SelectPictureBottomDialog;
import com.obtelin.software.utils.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描二维码：请相机应用拍一张照片（写入缓存目录 pictures/ 下的文件，经 VersionFileProvider 交给相机），
 * 或从相册选一张图片，用 ZXing 读出其中的二维码，以 RESULT_OK 返回，内容放在 "STRING_EXTRA"。
 * 没有拍照/选图时 RESULT_CANCELED；图中读不出二维码时提示并 RESULT_CANCELED。
 */
public class CaptureActivity extends BaseActivity {

    public static final String STRING_EXTRA = "STRING_EXTRA";
    private static final int PICK_PICTURE = 1;
    private static final String KEY_PHOTO = "photo_file";
    /** 读图时长边不超过此像素数，相机的大照片按 2 的幂缩小 */
    private static final int MAX_SIDE = 2048;

    /** 相机应用写入的照片 */
    private File photoFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set first, so finishing from any branch returns canceled unless a code is found.
        setResult(RESULT_CANCELED);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(KEY_PHOTO);
            photoFile = path == null ? null : new File(path);
            // On recreation the chooser request is already out, so only the pending photo path is
            // restored and no second chooser is started.
            return;
        }
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "扫描二维码：拍照或选择图片");
        File dir = new File(getCacheDir(), "pictures");
        dir.mkdirs();
        // The "scan_" prefix keeps these files apart from the dialog's timestamp-only names in the
        // same directory.
        photoFile = new File(dir, "scan_" + System.currentTimeMillis() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This uses the same provider authority as SelectPictureBottomDialog, so the file must lie
        // under that provider's configured path.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                getPackageName() + SelectPictureBottomDialog.PROVIDER_SUFFIX, photoFile));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // EXTRA_INITIAL_INTENTS adds the camera as a choice alongside the apps that handle the
        // gallery intent.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        try {
            startActivityForResult(chooser, PICK_PICTURE);
        } catch (ActivityNotFoundException e) {
            // With nothing able to handle the chooser, the activity finishes with RESULT_CANCELED
            // already set.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(KEY_PHOTO, photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unknown request codes are ignored, and the activity stays open.
        if (requestCode != PICK_PICTURE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // 相册返回图片的 Uri；相机不返回 Uri，照片在 photoFile 中
            Uri picture = data != null && data.getData() != null ? data.getData()
                    : photoFile != null && photoFile.length() > 0 ? Uri.fromFile(photoFile) : null;
            String text = picture == null ? null : decode(picture);
            // Found text becomes RESULT_OK with the content in STRING_EXTRA. A picture with no
            // readable code gets a toast, and no picture at all ends without a message.
            if (text != null) {
                setResult(RESULT_OK, new Intent().putExtra(STRING_EXTRA, text));
            } else if (picture != null) {
                ToastUtils.showToast("未识别到二维码");
            }
        }
        // The activity finishes after every PICK_PICTURE result, including a cancel.
        finish();
    }

    /** 图片中二维码的内容；读不出时 null */
    private String decode(Uri picture) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(picture)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // For a 5000x4000 image: 5000/1 and 5000/2 both exceed 2048, and 5000/4 = 1250 does
            // not, so inSampleSize ends at 4. When the bounds are unknown (-1), the loop never
            // runs and the size stays 1.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(picture)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // The decode returns null when the stream is not a decodable image.
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // This fills one ARGB int per pixel with a row stride equal to the width, the layout
            // RGBLuminanceSource expects.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER trades speed for accuracy, and POSSIBLE_FORMATS limits the search to QR
            // codes.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (Exception e) {
            // ZXing throws NotFoundException when no code is present; that, and any I/O error,
            // yields null.
            e.printStackTrace();
            return null;
        }
    }
}
