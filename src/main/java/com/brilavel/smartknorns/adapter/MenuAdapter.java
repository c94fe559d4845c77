/*
 * Shows a list of MenuOptionItem entries in a RecyclerView, where each entry supplies its own
 * icon, text resource and click action. A tap is delayed by 200 ms. After the delay the entry's
 * own doClick runs first, and then the optional adapter-wide OnItemClickListener runs.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MenuOptionItem> mData;

    /**
     * The listener can be set or replaced at any time, because it is read only when a delayed
     * click fires. While it is null, only the item's own action runs.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the view to the RecyclerView.
        return new ViewHolder(mInflater.inflate(R.layout.menu_item, parent, false));
    }

    public MenuAdapter(Context context, List<MenuOptionItem> data) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MenuOptionItem menuOptionItem = mData.get(position);
        // When isShowRedDot is true, the red-dot variant of the icon is shown in place of the
        // plain icon.
        holder.ic_menu.setImageResource(menuOptionItem.isShowRedDot()?menuOptionItem.getMenuIconWithRedDot():menuOptionItem.getMenuIcon());
        holder.text_menu.setText(menuOptionItem.getMenuTextRes());
        holder.itemView.setOnClickListener(view -> {
            // The delay runs on the item view's message queue. The lambda keeps the MenuOptionItem
            // captured at bind time, so a row rebound within the 200 ms still fires its old item's
            // action.
            holder.itemView.postDelayed(() -> {
                menuOptionItem.doClick();
                if (onItemClickListener != null) onItemClickListener.onItemClick();
            },200);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are shown instead of an exception being
        // thrown.
        return mData == null ? 0 : mData.size();
    }


    public interface OnItemClickListener {
        void onItemClick();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ic_menu;
        private TextView text_menu;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ic_menu = itemView.findViewById(R.id.ic_menu);
            text_menu = itemView.findViewById(R.id.text_menu);
        }
    }
}
