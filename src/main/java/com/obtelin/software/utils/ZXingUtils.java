/*
 * Encodes text as a QR code with ZXing and paints the resulting bit matrix into an ARGB bitmap
 * using the two given colors.
 */
package com.obtelin.software.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（ZXing）
 */
public class ZXingUtils {

    /**
     * 生成二维码图片
     *
     * @param content                内容；为空时返回 null
     * @param width                  宽（像素）
     * @param height                 高（像素）
     * @param character_set          字符集，如 "UTF-8"（为空时不设）
     * @param error_correction_level 容错级别 L/M/Q/H（为空时不设）
     * @param margin                 白边宽度（码元数，为空时不设）
     * @param color_black            码元颜色
     * @param color_white            底色
     * @return 二维码图片；参数不对或生成失败时 null
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set,
                                            String error_correction_level, String margin, int color_black, int color_white) {
        // Rejects empty content and non-positive sizes before any encoding work.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // Each hint is added only when given, so ZXing uses its own defaults for the rest.
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if (!TextUtils.isEmpty(error_correction_level)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction_level);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // Encoding failures surface as WriterException or IllegalArgumentException, are caught
            // below and give null.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: the index is y * width + x, so with width 200 the pixel at
                    // x 3, y 2 is index 403; set bits take color_black.
                    pixels[y * width + x] = matrix.get(x, y) ? color_black : color_white;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because each row in pixels is exactly width entries long.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
