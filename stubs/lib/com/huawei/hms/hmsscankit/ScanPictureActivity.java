// Stand-in for Huawei's HMS Scan Kit (not served by any registry): instead of the camera scanner, asks
// the system picture chooser (ACTION_GET_CONTENT, image/*) for a picture, decodes the code in it with
// ZXing and answers RESULT_OK with an HmsScan under "SCAN_RESULT"; RESULT_CANCELED if no picture was
// chosen or no code was found in it.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class ScanPictureActivity extends Activity {

    static final String EXTRA_SCAN_TYPES = "com.huawei.hms.hmsscankit.SCAN_TYPES";
    private static final int PICK_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(pick, PICK_PICTURE);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PICTURE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data);
            if (text != null) {
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(text)));
            }
        }
        finish();
    }

    private String decode(Intent data) {
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            int[] types = getIntent().getIntArrayExtra(EXTRA_SCAN_TYPES);
            // Only QRCODE_SCAN_TYPE narrows ZXing's formats and any other type is ignored, so
            // options that list only other kinds leave the set empty and every ZXing format is
            // tried, unlike Scan Kit, which looks only for the requested kinds.
            for (int type : types == null ? new int[0] : types) {
                if (type == HmsScan.QRCODE_SCAN_TYPE) {
                    formats.add(BarcodeFormat.QR_CODE);
                }
            }
            if (!formats.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            }
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (Exception e) {
            Log.w("ScanPictureActivity", "no code read from " + data.getData(), e);
            return null;
        }
    }
}
