/*
 * Process helpers built on the platform ActivityManager's running-process list. killProcess kills
 * application processes whose packages do not match a name pattern. killProcessWithMemFree wraps
 * killProcess and measures how much available memory changed. The remaining methods look up
 * whether a named process runs, whether the current pid is the main process, and the current
 * process name.
 */
package com.ralnofen.lib_common.app;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;
import java.util.regex.Pattern;

public class YoProcess {
    private static final Pattern WHITE_LIST_PATTERN;
    /**
     * Searched with find(), so any package name containing this text anywhere is skipped.
     */
    private static final String WHITE_LIST = "com\\.ralnofen";

    static {
        WHITE_LIST_PATTERN = Pattern.compile(WHITE_LIST);
    }

    public static int killProcess(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> processes = am
                    .getRunningAppProcesses();
            int count = 0;
            for (RunningAppProcessInfo process : processes) {
                // Only application uids are considered; system processes below
                // FIRST_APPLICATION_UID are left alone.
                if (process.uid >= android.os.Process.FIRST_APPLICATION_UID) {
                    String[] pkgList = process.pkgList;
                    if (null == pkgList || pkgList.length == 0) {
                        continue;
                    }

                    // Counts every application process with packages, including spared ones, so
                    // the result is not the number of processes killed.
                    count++;
                    for (String pkgName : pkgList) {
                        if (!WHITE_LIST_PATTERN.matcher(pkgName).find()) {
                            am.killBackgroundProcesses(pkgName);
                            android.os.Process.killProcess(process.pid);
                        }
                    }
                }
            }
            return count;
        } catch (Exception e) {
            // Any exception during the scan or kill loop makes the result 0, even if some
            // processes were already killed.
            return 0;
        }
    }

    public static long killProcessWithMemFree(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        // The same MemoryInfo object is filled before and after the kill.
        am.getMemoryInfo(mi);
        long start = mi.availMem;
        killProcess(context);
        am.getMemoryInfo(mi);
        // The difference can be zero or negative if other processes allocated memory meanwhile;
        // for example, 500 MB before and 480 MB after gives -20 MB.
        return (mi.availMem - start);
    }

    public static boolean isProcessRunning(Context context,
                                           String processName) {

        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> lists = activityManager
                .getRunningAppProcesses();
        for (RunningAppProcessInfo info : lists) {
            // Exact, case-sensitive match on the full process name.
            if (info.processName.equals(processName)) {
                isRunning = true;
                break;
            }
        }

        // The list is cleared only after the scan and is not used again.
        lists.clear();
        return isRunning;
    }

    /**
     * The main process is the one whose name equals the package name, for example "com.ralnofen"
     * running as "com.ralnofen".
     */
    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName.equalsIgnoreCase(context
                            .getPackageName());
                }
            }
        }

        // Also returned when the service is unavailable or no entry has the current pid.
        return false;
    }

    public static String getCurProcessName(Context context) {
        String curProcessName = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                // The loop does not break, so if the pid appeared twice the last entry would win.
                if (appProcess.pid == pid) {
                    curProcessName = appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays an empty string when no entry matches or an exception was caught.
        return curProcessName;
    }
}
