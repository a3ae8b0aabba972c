package com.ralnofen.lib_common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.ralnofen.lib_common.R;
import com.ralnofen.lib_common.app.ActivityManager;
import com.ralnofen.lib_common.view.dialog.LoadingDialogFragment;
import com.ralnofen.lib_common.view.statusbar.StatusBarUtil;

/**
 * Every screen builds itself in the order setContentView, setStatusBar, initData, initView, start,
 * and is kept in ActivityManager's stack while it lives.
 */
public abstract class BaseActivity extends FragmentActivity implements IBaseView {

    private LoadingDialogFragment mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(layoutId());
        setStatusBar();
        initData();
        initView();
        start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    public abstract int layoutId();

    public abstract void initData();

    public abstract void initView();

    public abstract void start();

    public void setStatusBar() {
        StatusBarUtil.setColor(this, getPrimaryColor());
    }

    public int getPrimaryColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    public FragmentActivity getActivityContext() {
        return this;
    }

    public void closeKeyBord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void openKeyBord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * One loading dialog at a time; committed allowing state loss, since responses may arrive
     * while the screen is stopped.
     */
    @Override
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialogFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(mLoadingDialog, "loading").commitAllowingStateLoss();
        }
    }

    @Override
    public void hideLoadingView() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
            mLoadingDialog = null;
        }
    }
}
