/*
 * Base class for fragments that build their view in createView. The final onCreateView calls
 * createView, runs MasonViewUtils injection on a non-null result and keeps that view for
 * bindViewById; onViewCreated then hands the same view to viewCreated. Context, activity and
 * resources are cached in onAttach, so openPage and mResources work only after the fragment is
 * attached.
 */
package com.ralrofen.sociality.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

/**
 * Runs createView(), injects the annotated views and click handlers into the result, then calls
 * viewCreated().
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        mResources = context.getResources();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater, container, savedInstanceState);
        if (rootView != null) {
            // Injection needs the built view, so it can only run after createView returns; a null
            // view skips it.
            MasonViewUtils.getInstance(mContext).inject(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void viewCreated(View view, Bundle savedInstanceState) {
    }

    public View bindViewById(int id) {
        // Returns null before createView has run, or when createView returned null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    public void openPage(String pageName) {
        ActivityUtils.openPage(mContext, pageName);
    }

    public void openPage(String pageName, Bundle bundle) {
        ActivityUtils.openPage(mContext, pageName, bundle);
    }
}
