/*
 * Shows a list of switch statuses as a row of image buttons in a RecyclerView, one button per
 * entry. Each bound button takes its image from its status entry and forwards clicks to a listener
 * set from outside, passing the bound position and the button view. With no listener set, clicks
 * do nothing. The list given to the constructor is held by reference, and a null list shows no
 * items.
 */
package com.brilavel.smartknorns.home.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

import java.util.List;

public class ShortcutItemButtonsAdapter extends RecyclerView.Adapter<ShortcutItemButtonsAdapter.ViewHolder> {
    private List<SwitchStatus> buttons;
    private LayoutInflater mInflater;
    private OnSubButtonClickListener onSubButtonClickListener;

    public void setOnSubButtonClickListener(OnSubButtonClickListener onSubButtonClickListener) {
        this.onSubButtonClickListener = onSubButtonClickListener;
    }

    public ShortcutItemButtonsAdapter(Context context, List<SwitchStatus> buttons) {
        this.buttons = buttons;
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent to get its layout params but is not attached,
        // since RecyclerView adds item views itself.
        View itemView = mInflater.inflate(R.layout.item_button, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SwitchStatus button = buttons.get(position);
        holder.btn_switch.setImageResource(button.getShortCutImageButtonRes());
        holder.btn_switch.setOnClickListener(view -> {
            // The listener field is read when the click happens, so a listener set after binding
            // still receives clicks.
            if (onSubButtonClickListener != null) {
                onSubButtonClickListener.onClick(position, holder.btn_switch);
            }
        });
    }

    @Override
    public int getItemCount() {
        return buttons == null ? 0 : buttons.size();
    }

    public interface OnSubButtonClickListener {
        void onClick(int position, View btn);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.btn_switch)
        ImageButton btn_switch;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
