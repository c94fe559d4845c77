/*
 * Lets the user reorder RecyclerView rows by long-press dragging up or down, with swiping turned
 * off. Dragging works only after setEnable(true), and onMove moves the entry in the list given to
 * setData, then tells the adapter so the row animates to its new place. While a row is held it
 * gets a raised, shaped background, which clearView removes once the drag ends.
 */
package com.brilavel.smartknorns.home.interefaces;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.ui.adapter.MyRoomListAdapter;
import com.brilavel.smartknorns.commonutil.ScreenUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private RecyclerView.Adapter mAdapter;
    private List mDatas;
    /**
     * Starts false, so long-press dragging stays off until setEnable(true) is called.
     */
    private boolean mIsEnable = false;

    public ItemMoveCallback(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    public void setData(List datas) {
        mDatas = datas;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    @Override
    public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {

        // Only vertical dragging is allowed; the swipe flags passed below are 0, so rows cannot be
        // swiped away.
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        return makeMovementFlags(dragFlag, 0);
    }

    @SuppressLint("NewApi")
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper passes a null holder when the drag ends, so this styles only the row
        // being picked up.
        if (viewHolder != null) {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_elevation_bg);
            viewHolder.itemView.setElevation(ScreenUtil.dip2px(viewHolder.itemView.getContext(), 2));
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the styling from onSelectedChanged: colour 0 is fully transparent and the
        // elevation goes back to 0.
        viewHolder.itemView.setBackgroundColor(0);
        viewHolder.itemView.setElevation(ScreenUtil.dip2px(viewHolder.itemView.getContext(), 0));
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        //侧滑
    }

    @Override
    public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder1, @NotNull RecyclerView.ViewHolder viewHolder2) {

        // Rows of different view types never swap places; returning false leaves both where they
        // are.
        if (viewHolder1.getItemViewType() != viewHolder2.getItemViewType()) {

            return false;
        }

        int fromPosition = viewHolder1.getAdapterPosition();
        int toPosition = viewHolder2.getAdapterPosition();
        // mDatas must be set with setData before any drag, and it must be the list the adapter
        // shows; moving the entry first means rows rebound after the move read the new order.
        mDatas.add(toPosition, mDatas.remove(fromPosition));
        mAdapter.notifyItemMoved(fromPosition, toPosition);
        // A MyRoomListAdapter is also handed the reordered list through its own setter, after the
        // notify call.
        if (mAdapter instanceof MyRoomListAdapter) {
            ((MyRoomListAdapter) mAdapter).setDataByMoveCallback(mDatas);
        }
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mIsEnable;
    }
}
