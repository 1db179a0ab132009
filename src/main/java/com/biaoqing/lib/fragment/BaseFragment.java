/*
 * Base for fragments. onCreateView inflates getLayoutResId(), and onViewCreated binds ButterKnife
 * and then runs findViews, initViews, setListenter and getData in that order, so data loading
 * starts only once views and listeners are ready. onDestroyView closes the loading dialog and
 * unbinds; the hooks run again if the view is recreated.
 */
package com.biaoqing.lib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biaoqing.lib.widget.LoadingDialog;
import com.trello.rxlifecycle.components.support.RxFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类。视图创建后依次：绑定控件 → findViews(view) → initViews() → setListenter() → getData()。
 */
public abstract class BaseFragment extends RxFragment implements View.OnClickListener {

    /**
     * One fixed string shared by all subclasses, unlike the per-class TAG of BaseActivity.
     */
    public static final String TAG = "BaseFragment";

    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    protected abstract int getLayoutResId();

    protected abstract void findViews(View view);

    protected abstract void initViews();

    protected abstract void setListenter();

    protected abstract void getData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        findViews(view);
        initViews();
        setListenter();
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoadingDialog();
        // Unbinding happens here rather than in onDestroy because the fragment can outlive its
        // view.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
    }

    public void showLoadingDialog() {
        // Returns when the fragment is detached or its activity is finishing; the dialog is
        // created once with the activity as context and then reused.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
