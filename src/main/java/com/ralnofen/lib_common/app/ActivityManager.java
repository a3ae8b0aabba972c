/*
 * Tracks the app's activities in one process-wide singleton. addActivity appends or moves an
 * activity to the tail of a linked list, so the tail is always the most recently added one and
 * getNowActivity reads it. A separate set records the simple class name of every activity ever
 * added; removal never touches it, so everAdded keeps answering true after the activity is gone.
 * finishAllActivity and removeActivity shrink the list, while isExistActivity scans it by exact
 * class.
 */
package com.ralnofen.lib_common.app;

import android.app.Activity;

import com.ralnofen.lib_common.utils.log.Logger;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

public class ActivityManager {

    private static final String TAG = "ActivityManager";
    /**
     * Holds each activity at most once; addActivity removes an existing entry before re-appending
     * it.
     */
    private LinkedList<Activity> mActivityList = new LinkedList<Activity>();
    /**
     * Keyed by simple name, so two classes sharing a simple name in different packages count as
     * the same entry.
     */
    private Set<String> mHistoryActivitySet = new HashSet<String>();
    private boolean mGlobalSwitch = true;

    private static final ActivityManager mInstance = new ActivityManager();

    public static ActivityManager getInstance(){
        return mInstance;
    }

    private ActivityManager() {
    }

    public void addActivity(Activity activity) {
        if (activity == null)
            return;
        mHistoryActivitySet.add(activity.getClass().getSimpleName());
        // Contains and remove use equals, so re-adding the same instance moves it to the tail
        // instead of duplicating it.
        if (whetherContains(activity)) { // 保证activity是处于stack的首部
            removeActivity(activity);
            // Index equal to size means the end of the list, for example 3 in a list of 3.
            mActivityList.add(mActivityList.size(), activity);
        } else {
            mActivityList.add(activity);
        }

        for (int i = 0; i < mActivityList.size(); i++) {
            Logger.v(TAG, "activity stack ==[" + i + "] " + mActivityList.get(i));
        }

    }

    public Activity getNowActivity() {
        // An empty list gives get(-1), which throws IndexOutOfBoundsException.
        return mActivityList.get(mActivityList.size() - 1);
    }

    public boolean everAdded(Class<? extends Activity> clazz) {
        if (clazz == null) {
            return false;
        }
        Logger.v(TAG, "everAdded " + clazz.getSimpleName());
        for (String activityName : mHistoryActivitySet) {
            Logger.v(TAG, "mHistoryActivitySet==" + activityName);
        }
        return mHistoryActivitySet.contains(clazz.getSimpleName());
    }

    public void finishAllActivity() {
        // Walking from the tail keeps the lower indices valid while entries are removed.
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            Activity activity = mActivityList.get(i);
            if (activity != null) {
                activity.finish();
            }

            Logger.v(TAG, "finishAllActivity ==[" + i + "] " + activity);

            mActivityList.remove(activity);
        }
    }

    public void onPause(Activity activity) {
        if (!mGlobalSwitch) {
            return;
        }

    }

    public void removeActivity(Activity activity) {
        try {
            if (mActivityList != null) {
                mActivityList.remove(activity);
                Logger.v(
                        TAG,
                        String.format(Locale.US,
                                "removeActivity=%s ,activityList.size= %d",
                                activity, mActivityList.size()));
            }
        } catch (Exception e) {
            Logger.e(TAG, "removeActivity", e);
        }

    }

    private boolean whetherContains(Activity instance) {

        Logger.i(TAG, String.format("activityList.contains=%s [%s]", mActivityList
                .contains(instance), instance.getClass().getName()));

        return mActivityList.contains(instance);
    }

    /**
     * 判断某个界面是否在栈中
     *
     * @return 是否存在
     */
    public boolean isExistActivity(Class<? extends Activity> clazz) {
        if (mActivityList == null) {
            return false;
        }
        for (Activity activity : mActivityList) {
            Logger.v(TAG, "list activity=" + activity.getClass().getName()
                    + ", find clazz = " + clazz.getName());
            // Exact class comparison: a subclass of clazz does not match.
            if (activity.getClass() == clazz) {
                Logger.v(TAG, " isExistActivity return true");
                return true;
            }
        }

        Logger.i(TAG, String.format("isExistActivity return false--> %s",
                clazz.getName()));
        return false;
    }

    public void setGlobalSwitch(boolean flag) {
        mGlobalSwitch = flag;
    }
}
