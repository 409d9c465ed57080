/*
 * Base fragment that inflates the subclass layout, binds its views with ButterKnife and builds a
 * loading dialog, then hands the view to initView and then initData. onDestroyView undoes both the
 * dialog and the binding.
 */
package com.miribex.hygx.ui.base;

import app.ui.LoadingDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.miribex.hygx.R;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected Activity activity;

    private LoadingDialog loadingDialog;

    @LayoutRes
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        activity = getActivity();
        // This needs the activity field set first, since the dialog builder is given that
        // activity.
        createLoadingDialog();
        initView(view);
        initData();
        return view;
    }

    protected abstract void initData();

    protected abstract void initView(@NonNull View view);

    private void createLoadingDialog() {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(activity);
        // Unlike the activity's dialog, this one can be dismissed with the back key, though not by
        // touching outside it.
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(false);
        builder.setMessage(getString(R.string.loading));
        builder.setShowMessage(true);
        loadingDialog = builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a second onDestroyView skips unbinding.
            unbinder = null;
        }
    }
}
