// Device stand-in: runs the app on Robolectric and takes typed commands (see Device).
// This part is the content provider that hands the app a picture given with `result <file>`,
// as a gallery or file chooser would: the file is copied into the app's cache and served by a
// content Uri that openInputStream reads and a MediaStore-style query answers (_data, _size, …).
package com.obtelin.software.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DeviceFiles extends ContentProvider {
    static final String AUTHORITY = "com.obtelin.software.device.files";
    private static File dir;

    static Uri put(Context c, File f) throws IOException {
        dir = new File(c.getCacheDir(), "device-files");
        dir.mkdirs();
        Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(f.getName()).build();
    }

    private static File file(Uri uri) {
        return new File(dir, uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        File f = file(uri);
        String[] cols = projection != null ? projection
                : new String[] {"_id", "_data", "_display_name", "_size", "mime_type"};
        Object[] row = new Object[cols.length];
        for (int i = 0; i < cols.length; i++) {
            switch (cols[i]) {
                case "_id": row[i] = 1; break;
                case "_data": row[i] = f.getPath(); break;
                case "_display_name": case "title": row[i] = f.getName(); break;
                case "_size": row[i] = f.length(); break;
                case "mime_type": row[i] = getType(uri); break;
                default: row[i] = null;
            }
        }
        MatrixCursor m = new MatrixCursor(cols);
        m.addRow(row);
        return m;
    }

    @Override
    public String getType(Uri uri) {
        String t = URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
        return t != null ? t : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
