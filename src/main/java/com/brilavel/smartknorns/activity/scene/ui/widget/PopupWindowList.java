package com.brilavel.smartknorns.activity.scene.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.List;

/**
 * Small list menu shown under an anchor view (the scene long-press menu).
 */
public class PopupWindowList {
    private Context mContext;
    private View mAnchorView;
    private List<String> mItemData;
    private boolean mModal;
    private ListPopupWindow mPopupWindow;
    private AdapterView.OnItemClickListener mItemClickListener;

    public PopupWindowList(Context context) {
        mContext = context;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    public void setItemData(List<String> itemData) {
        mItemData = itemData;
    }

    public void setModal(boolean modal) {
        mModal = modal;
    }

    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = new ListPopupWindow(mContext);
        }
        mPopupWindow.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mItemData));
        mPopupWindow.setAnchorView(mAnchorView);
        mPopupWindow.setModal(mModal);
        mPopupWindow.setOnItemClickListener(mItemClickListener);
        mPopupWindow.show();
    }

    public void hide() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * May be set after show(); the open list then uses the new listener.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
        if (mPopupWindow != null) {
            mPopupWindow.setOnItemClickListener(listener);
            // the shown list took the listener when it was built: hand it the new one too
            if (mPopupWindow.getListView() != null) {
                mPopupWindow.getListView().setOnItemClickListener(listener);
            }
        }
    }
}
