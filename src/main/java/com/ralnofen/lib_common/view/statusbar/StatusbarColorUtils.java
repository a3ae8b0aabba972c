package com.ralnofen.lib_common.view.statusbar;

import android.app.Activity;
import android.view.View;

public class StatusbarColorUtils {

    /**
     * Dark status bar icons, readable on a light status bar.
     */
    public static void StatusBarLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
