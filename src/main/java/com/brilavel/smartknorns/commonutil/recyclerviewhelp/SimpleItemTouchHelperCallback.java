/*
 * ItemTouchHelper calls this class, and it passes each drag step to the adapter. Grid layouts may
 * drag in all four directions, other layouts only up and down, and swipe stays off in every case.
 */
package com.brilavel.smartknorns.commonutil.recyclerviewhelp;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag reordering in any direction (no swipe), handed to an ItemTouchHelperAdapter;
 * setEnable turns the drag on and off.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
	private final ItemTouchHelperAdapter adapter;
	private boolean enable = true;

	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
		this.adapter = adapter;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		// Read by ItemTouchHelper on each long press, so setEnable takes effect from the next
		// press.
		return enable;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
				? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
				: ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		// The swipe flags are 0, so onSwiped and onItemDismiss are never triggered by a gesture.
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		adapter.onItemMove(source, target);
		// Returning true tells ItemTouchHelper the move was done, so it continues from the target
		// position; the adapter has to move the item itself.
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		adapter.onItemDismiss(viewHolder);
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// When the drag ends, ItemTouchHelper reports the idle state with a null holder; that call
		// is filtered out here.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			adapter.onItemSelect(viewHolder);
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// The helper restores the item view first, then the adapter is told the drag has ended.
		super.clearView(recyclerView, viewHolder);
		adapter.onItemClear(viewHolder);
	}
}
