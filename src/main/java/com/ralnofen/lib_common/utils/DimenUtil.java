package com.ralnofen.lib_common.utils;

import android.content.Context;

public class DimenUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
