/*
 * Builds a drop-down popup menu that lists MenuOptionItem objects in a vertical RecyclerView.
 * Options can be added before or after init. addOption and switchOptionIcon always change the
 * list, but they notify the adapter only once init has created it. show does nothing until init
 * has built the PopupWindow, and the adapter's click callback closes the popup again.
 */
package com.brilavel.smartknorns.base.model.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.MenuAdapter;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;

import java.util.ArrayList;
import java.util.List;

public class CustomMenu implements IMenu {
    /**
     * Created by whichever runs first, init or addOption, and then handed to the adapter in init.
     */
    private List<MenuOptionItem> menuOptionItemList;
    private MenuAdapter menuAdapter;
    private PopupWindow popupWindow;
    @Override
    public void init(Context context) {
        // Options added before init are kept: a new list is made only when none exists yet.
        if (menuOptionItemList == null)
            menuOptionItemList = new ArrayList<>();
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_view_common_menu, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.menu_list);
        // The adapter is built over the option list as it stands now; later changes reach the
        // screen only through notifyDataSetChanged.
        menuAdapter = new MenuAdapter(context, menuOptionItemList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(menuAdapter);
        // The adapter's click callback closes the popup through dismiss.
        menuAdapter.setOnItemClickListener(() -> dismiss());
        // 设置宽高
        popupWindow = new PopupWindow(contentView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可触
        popupWindow.setOutsideTouchable(true);
        // 允许获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimMenuPop);
    }

    @Override
    public void addOption(MenuOptionItem o) {
        if (menuOptionItemList == null)
            menuOptionItemList = new ArrayList<>();
        menuOptionItemList.add(o);
        // Before init there is no adapter, so the option is only stored and appears once init
        // builds the list view.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void switchOptionIcon(int index, boolean b) {
        if (menuOptionItemList != null) {
            // index must lie within the list, or get throws IndexOutOfBoundsException; the item
            // itself decides whether the flag is kept.
            menuOptionItemList.get(index).setShowRedDot(b);
            if (menuAdapter != null)
                menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show(View view) {
        // Calling show before init does nothing.
        if (popupWindow == null) return;
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }
}
