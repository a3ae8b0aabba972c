package com.ralnofen.lib_common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnofen.lib_common.utils.ToastUtils;

/**
 * Inflates getLayoutId(); initData() then initView() run once the view exists. lazyLoad() runs on
 * the first resume, lazyLoadOnResume() on every resume.
 */
public abstract class BaseFragment extends Fragment implements IBaseView {

    private boolean mLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mLoaded) {
            mLoaded = true;
            lazyLoad();
        }
        lazyLoadOnResume();
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView();

    public abstract void lazyLoad();

    public abstract void lazyLoadOnResume();

    @Override
    public void showError(int errorCode, String msg) {
        ToastUtils.showErrorToastShort(errorCode, msg);
    }

    @Override
    public void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    @Override
    public void hideLoadingView() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingView();
        }
    }

    public FragmentActivity getActivityContext() {
        return requireActivity();
    }

    public void setBrandIdAndVenueId(String brand_id, String venue_id) {
    }

    public void refreshList() {
    }
}
