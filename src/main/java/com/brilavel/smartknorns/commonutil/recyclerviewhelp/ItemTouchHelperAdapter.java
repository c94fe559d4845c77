/*
 * Receives the drag events of SimpleItemTouchHelperCallback: a move with source and target
 * holders, selection when a drag starts, and clearing when it ends.
 */
package com.brilavel.smartknorns.commonutil.recyclerviewhelp;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter side of drag reordering (SimpleItemTouchHelperCallback).
 */
public interface ItemTouchHelperAdapter {
	void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

	void onItemDismiss(RecyclerView.ViewHolder srcHolder);

	void onItemSelect(RecyclerView.ViewHolder viewHolder);

	void onItemClear(RecyclerView.ViewHolder viewHolder);
}
