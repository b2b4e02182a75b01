// Device stand-in part: the platform's MediaStore.Images.Media.getBitmap, which reads the picture
// behind the Uri (Robolectric's own answers a blank bitmap). The tests use it too.
package com.obtelin.software.device;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own MediaStore shadow answers getBitmap with a blank 100×100 bitmap; this one reads
 * the picture behind the Uri, as the platform does.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaBitmaps {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
