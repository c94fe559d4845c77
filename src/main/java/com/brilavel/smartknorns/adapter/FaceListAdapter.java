/*
 * Shows the facename of each FaceModel as one row and reports taps to the listener with the tapped
 * view and the holder's position at tap time. The list can be replaced through addData.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavel.smartknorns.activity.kcloselicamera.model.FaceModel;

import java.util.List;

/**
 * Faces known to a camera, one name per row; a tap goes to the listener with the row's position.
 */
public class FaceListAdapter extends RecyclerView.Adapter<FaceListAdapter.ViewHolder> {
    private Context context;
    private List<FaceModel> list;
    private OnItemClickListener listener;

    public FaceListAdapter(Context context, List<FaceModel> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * The rows become the given list.
     */
    public void addData(List<FaceModel> list) {
        // Replaces the whole list rather than appending, and notifies nothing, so the owner calls
        // a notify method afterwards for the rows to change.
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the name is bound; the rest of the FaceModel stays with the caller, who can look it
        // up by position.
        holder.name.setText(list.get(position).facename);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Taken at tap time, so it reflects moves since binding; RecyclerView gives
                // NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the name view once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
