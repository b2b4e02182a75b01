// Stand-in for RongCloud's push-permission helper (not served by any registry): told how the check of
// the notification permission ended.
package io.rong.pushperm;

public interface ResultCallback {

    enum FailedType {
        /** The user closed the dialog without going to the settings. */
        CANCELED
    }

    /** Return true to show your own dialog instead of the helper's. */
    boolean onBeforeShowDialog(String permission);

    void onFailed(String permission, FailedType type);

    void onGoToSetting(String permission);

    void onAreadlyOpened(String permission);
}
