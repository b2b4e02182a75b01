/*
 * Dialog that offers an app update and, on demand, downloads and installs it. showFragment packs
 * the settings into the fragment arguments, and later steps read them back. The commit button
 * starts an OkHttp download on a background thread; the save loop and the callbacks post progress
 * and the result to the main thread through one Handler. The downloading flag is set before the
 * request and cleared on the main thread when it ends, so a second click can't start another
 * download. On success the file goes to the system installer, and only a non-forced dialog then
 * closes.
 */
package com.obtelin.software.updateapkutils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obtelin.software.R;
import com.obtelin.software.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新提示：显示更新内容；非强制更新时可关闭。
 * “立即更新”在后台下载 url 处的安装包到缓存目录，下载完成后通过 {@link VersionFileProvider}
 * 交给系统安装器。强制更新时提示框不能关闭。
 */
public class UpdateFragment extends DialogFragment {

    public static final String TAG = "update_fragment";

    private static final String KEY_FORCE = "force";
    private static final String KEY_URL = "url";
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Bound to the main looper so that work posted from OkHttp threads can touch views and
     * fragment state.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DialogInterface.OnDismissListener onDismissListener;
    private TextView commitView;
    private boolean downloading;

    /**
     * @param force       true 为强制更新，提示框不能关闭
     * @param packageName 应用包名，安装包的 content Uri 用 包名 + ".versionProvider"
     * @param listener    提示框关闭时回调，可为 null
     */
    public static void showFragment(FragmentActivity activity, boolean force, String url, String appName,
                                    String content, String packageName,
                                    DialogInterface.OnDismissListener listener) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FORCE, force);
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_APP_NAME, appName);
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_PACKAGE_NAME, packageName);
        fragment.setArguments(bundle);
        fragment.onDismissListener = listener;
        // A forced update can't be dismissed by back or by an outside touch, and its close view is
        // hidden in onCreateView.
        fragment.setCancelable(!force);
        // commitAllowingStateLoss lets this run after the activity has saved its state without
        // throwing.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments come from showFragment, and the lookups below assume they are present.
        final Bundle args = getArguments();
        View view = inflater.inflate(R.layout.update_fragment, container, false);
        TextView titleView = view.findViewById(R.id.update_title_tv);
        TextView contentView = view.findViewById(R.id.update_content_tv);
        View closeView = view.findViewById(R.id.update_close_tv);
        commitView = view.findViewById(R.id.update_commit_tv);

        titleView.setText(args.getString(KEY_APP_NAME) + " 发现新版本");
        contentView.setText(args.getString(KEY_CONTENT));
        closeView.setVisibility(args.getBoolean(KEY_FORCE) ? View.GONE : View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!downloading) {
                    download(args.getString(KEY_URL), args.getString(KEY_APP_NAME));
                }
            }
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * 在 OkHttp 的线程里下载，进度和结果回到主线程
     */
    private void download(String url, String appName) {
        // An empty URL stops here, before any state changes, so the button stays usable.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("下载地址为空");
            return;
        }
        Request request;
        try {
            // OkHttp's builder throws IllegalArgumentException for a URL it can't parse, e.g. one
            // without an http or https scheme.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            ToastUtils.showToast("下载地址有误");
            return;
        }
        final File dir = new File(requireContext().getCacheDir(), "update");
        // The file goes in an update folder under the app cache and is named after the app, e.g.
        // appName "Demo" gives update/Demo.apk; a later download writes over it.
        final File apk = new File(dir, (TextUtils.isEmpty(appName) ? "update" : appName) + ".apk");
        downloading = true;
        commitView.setText("正在下载…");
        // enqueue returns at once; both callbacks run on an OkHttp thread, so each one reports
        // through onDownloadFinished, which posts to the main thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadFinished(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An HTTP error status counts as a failure; the finally block still closes the
                    // response.
                    if (!response.isSuccessful()) {
                        onDownloadFinished(null);
                        return;
                    }
                    save(response.body(), dir, apk);
                    onDownloadFinished(apk);
                } catch (IOException e) {
                    onDownloadFinished(null);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Streams the body into the file in 8 KB chunks, creating the folder first; a failed folder
     * creation or write surfaces as IOException, which onResponse treats as a failed download.
     */
    private void save(ResponseBody body, File dir, File apk) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // contentLength is -1 when the server sends no length, and then no progress is
                // shown; the long arithmetic avoids overflow, e.g. 5,000,000 of 20,000,000 bytes
                // gives 25.
                if (total > 0) {
                    showProgress((int) (done * 100 / total));
                }
            }
        }
    }

    private void showProgress(final int percent) {
        // Posts one update per chunk read, and the text changes on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (commitView != null) {
                    commitView.setText("正在下载 " + percent + "%");
                }
            }
        });
    }

    private void onDownloadFinished(final File apk) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the checks below, so any outcome makes the button usable again.
                downloading = false;
                if (commitView != null) {
                    commitView.setText("立即更新");
                }
                if (apk == null) {
                    ToastUtils.showToast("下载失败");
                    return;
                }
                // install calls requireActivity, which throws when the fragment is detached, so a
                // detached fragment skips installing.
                if (!isAdded()) {
                    return;
                }
                install(apk);
                // A forced update keeps the dialog up after the file is handed to the installer.
                if (!getArguments().getBoolean(KEY_FORCE)) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 交给系统安装器：7.0 起用 content Uri，之前用文件 Uri
     */
    private void install(File apk) {
        Context context = requireActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = getArguments().getString(KEY_PACKAGE_NAME);
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
            try {
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover the cache folder; otherwise getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(context, packageName + ".versionProvider", apk);
            } catch (IllegalArgumentException e) {
                ToastUtils.showToast("安装失败");
                return;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_TYPE);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.showToast("安装失败");
        }
    }
}
