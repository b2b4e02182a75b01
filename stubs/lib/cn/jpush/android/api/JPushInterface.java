// Stand-in for JPush for Android (not served by any registry): the push service is not rebuilt; this
// keeps what the app set up (debug mode, init, alias) and logs it.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static boolean debugMode;
    private static Context appContext;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (debugMode) {
            Log.d(TAG, "init " + appContext.getPackageName() + " (push service not present)");
        }
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        if (appContext == null) {
            Log.w(TAG, "setAlias before init, sequence " + sequence);
        }
        alias = newAlias;
        Log.i(TAG, "alias set to " + alias + ", sequence " + sequence);
    }
}
