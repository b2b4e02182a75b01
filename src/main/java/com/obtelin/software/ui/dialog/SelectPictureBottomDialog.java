package com.obtelin.software.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.obtelin.software.R;
import com.obtelin.software.customizedialog.BaseBottomDialog;
import com.obtelin.software.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片的底部弹出框：拍照（相机应用把照片写入本应用缓存目录中的文件，经 VersionFileProvider 交给相机）
 * 或从相册选择（复制到同一缓存目录）。选好后把该文件的 file:// Uri 交给监听器并关闭。
 * 交出的是本地文件，调用方可以直接按路径读取或上传。
 */
public class SelectPictureBottomDialog extends BaseBottomDialog {

    /** VersionFileProvider 在清单中登记的 authority 后缀（包名 + 此后缀） */
    public static final String PROVIDER_SUFFIX = ".versionProvider";
    /** 缓存目录下存放图片的子目录，与 res/xml/version_file_paths.xml 的 cache-path 一致 */
    private static final String PICTURE_DIR = "pictures";
    /**
     * This is the Bundle key for the pending photo path; the key "type" is used the same way for
     * mType.
     */
    private static final String KEY_PHOTO = "photo_file";

    /** 与其他底部弹出框一样，监听器由 Builder 设置，为所有实例共用 */
    private static OnSelectPictureListener listener;
    /** 请求码：拍照用 mType，相册用 mType + 1 */
    private int mType = 6002;
    /** 拍照时相机写入的文件 */
    private File photoFile;

    public SelectPictureBottomDialog() {
    }

    /**
     * The gallery uses type + 1, so two dialogs in one host need types at least two apart to keep
     * their request codes distinct.
     */
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is restored only on recreation; a fresh dialog keeps the default 6002 or whatever
        // setType gave it.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(KEY_PHOTO);
            photoFile = path == null ? null : new File(path);
            mType = savedInstanceState.getInt("type", mType);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(KEY_PHOTO, photoFile.getAbsolutePath());
        }
        outState.putInt("type", mType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_picture, null);
        view.findViewById(R.id.take_photo_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        view.findViewById(R.id.album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // CATEGORY_OPENABLE asks for content that can be opened as a stream, which
                // copyToCache depends on.
                startPicker(intent, mType + 1);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void takePhoto() {
        // The path is new for each shot; the file exists only once the camera app writes to it.
        photoFile = newPictureFile();
        // The authority is the package name plus PROVIDER_SUFFIX. The file must lie under that
        // provider's configured path, or getUriForFile throws IllegalArgumentException.
        Uri output = FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + PROVIDER_SUFFIX, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // These grant flags let the camera app write to, and read, the content URI it was handed.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startPicker(intent, mType);
    }

    private void startPicker(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.showToast("没有可用的应用");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result returns early and leaves the dialog open, so the user can choose
        // again.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File picture = null;
        // The check length() > 0 separates a photo actually written from an OK result with nothing
        // saved; a missing file also reports 0.
        if (requestCode == mType && photoFile != null && photoFile.length() > 0) {
            picture = photoFile;
        } else if (requestCode == mType + 1 && data != null && data.getData() != null) {
            picture = copyToCache(data.getData());
        }
        if (picture == null) {
            ToastUtils.showToast("获取图片失败");
            return;
        }
        if (listener != null) {
            listener.onSelectPicture(Uri.fromFile(picture));
        }
        dismiss();
    }

    private File newPictureFile() {
        File dir = new File(getActivity().getCacheDir(), PICTURE_DIR);
        // The result of mkdirs is not checked; it returns false when the directory already exists.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /** 把相册返回的内容复制到缓存目录的文件中 */
    private File copyToCache(Uri uri) {
        File file = newPictureFile();
        // Both streams close through try-with-resources, including on the early null return.
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not above zero.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface OnSelectPictureListener {
        void onSelectPicture(Uri uri);
    }

    /**
     * build() 每次返回新的弹出框；Builder 只设置共用的监听器
     */
    public static class Builder {

        /**
         * This writes the static field, so the latest call wins for every instance, including
         * dialogs already built.
         */
        public Builder setOnSelectPictureListener(OnSelectPictureListener l) {
            listener = l;
            return this;
        }

        public SelectPictureBottomDialog build() {
            return new SelectPictureBottomDialog();
        }
    }
}
