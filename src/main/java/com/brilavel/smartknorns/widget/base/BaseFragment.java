package com.brilavel.smartknorns.widget.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilavel.smartknorns.util.StatusBarUtil;

/**
 * Base of the home fragments: a subclass sets its layout id (in its constructor) and sets up the
 * inflated view in init.
 */
public abstract class BaseFragment extends Fragment {

    private int layoutId;
    private boolean lightStatusBar;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * True lets the page lie under a light status bar text; false (the default) asks for dark
     * status bar icons while the page is shown.
     */
    public void setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
    }

    /**
     * Makes the view the given height plus the status bar, with its content below the status bar.
     */
    public void fitSystemStatusBar(View view, int height) {
        int statusBarHeight = StatusBarUtil.INSTANCE.getStatusBarHeight(view.getContext());
        view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height + statusBarHeight;
        view.setLayoutParams(params);
    }

    public abstract void init(View view);

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            applyStatusBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyStatusBar();
        }
    }

    private void applyStatusBar() {
        if (getActivity() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!lightStatusBar) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        init(view);
        return view;
    }
}
