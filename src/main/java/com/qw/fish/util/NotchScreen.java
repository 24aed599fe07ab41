/*
 * Detects a notch by asking the window's root insets for a display cutout; before the decor view
 * is attached those insets are null, so the answer stays false until the window is shown.
 */
package com.qw.fish.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchScreen {

    // 是否刘海屏：Android 9 起由系统的 DisplayCutout 判断
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
