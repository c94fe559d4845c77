/*
 * Binds each SceneVO of the given list to a card showing its title, an image only for a
 * DefaultSceneVO, and either a run button or an enable switch chosen by isManual. Button taps and
 * switch changes go straight to HomeScenePresenter (runScene, doSwitchSceneEnable). Taps and long
 * presses on the whole card go to the optional item listeners with the holder's current position.
 * The list is kept as passed in, so whoever owns it changes it and then notifies the adapter for
 * rows to update.
 */
package com.brilavel.smartknorns.activity.scene.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.scenevo.DefaultSceneVO;
import com.brilavel.smartknorns.activity.scene.presenter.HomeScenePresenter;
import com.brilavel.smartknorns.component.SwitchButton;

import java.util.List;

/**
 * Binds the scene cards of the scene tab. Manual scenes get a run button, automatic scenes an
 * enable switch; both go through the presenter.
 */
public class HomeSceneAdapter extends RecyclerView.Adapter<HomeSceneAdapter.ViewHolder> {
    /**
     * The list passed to the constructor, read directly by getItemCount and onBindViewHolder, so
     * its size and order are what the RecyclerView shows.
     */
    private List<SceneVO> data;
    private Context context;
    private HomeScenePresenter presenter;
    private HomeSceneAdapter.OnItemClickListener onItemClickListener;
    private HomeSceneAdapter.OnItemLongClickListener onItemLongClickListener;

    public HomeSceneAdapter(Context context, List<SceneVO> data, HomeScenePresenter presenter) {
        this.context = context;
        this.data = data;
        this.presenter = presenter;
    }

    public void setOnItemClickListener(HomeSceneAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(HomeSceneAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @NonNull
    @Override
    public HomeSceneAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, while false leaves adding the view to the
        // RecyclerView itself, as the adapter contract requires.
        View view = LayoutInflater.from(context).inflate(R.layout.scene_list_item, parent, false);
        return new HomeSceneAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeSceneAdapter.ViewHolder holder, int position) {
        SceneVO sceneVO = data.get(position);
        holder.scene_title.setText(sceneVO.getSceneTitle());
        // Visibility is set in both branches because holders are reused: a card first bound to a
        // DefaultSceneVO and later to another scene would otherwise keep the old image.
        if (sceneVO instanceof DefaultSceneVO) {
            holder.scene_img.setImageResource(((DefaultSceneVO) sceneVO).getSceneDefaultImg());
            holder.scene_img.setVisibility(View.VISIBLE);
        } else {
            holder.scene_img.setVisibility(View.GONE);
        }
        // Each branch hides the other control for the same reason: a recycled card may have been a
        // manual scene before and now be an automatic one, or the reverse.
        if (sceneVO.isManual()) {
            //手动场景：执行按钮
            holder.scene_do_swb.setVisibility(View.GONE);
            holder.scene_do_btn.setVisibility(View.VISIBLE);
            // The lambda captures the sceneVO of this bind, and each rebind replaces it, so a
            // recycled card runs the scene it now shows.
            holder.scene_do_btn.setOnClickListener(v -> presenter.runScene(sceneVO));
        } else {
            //自动场景：开关
            holder.scene_do_btn.setVisibility(View.GONE);
            holder.scene_do_swb.setVisibility(View.VISIBLE);
            // The listener is cleared first, so setting the state of a recycled switch does not
            // reach the server.
            holder.scene_do_swb.setOnChangedListener(null);
            holder.scene_do_swb.setChecked(sceneVO.isSceneEnable());
            // Attached only after setChecked, so just user changes reach the presenter, which gets
            // the scene, the switch itself and the new state.
            holder.scene_do_swb.setOnChangedListener((wiperSwitch, checkState) ->
                    presenter.doSwitchSceneEnable(sceneVO, wiperSwitch, checkState));
        }
        // The position is read when the tap happens rather than captured at bind time, so it stays
        // right if items move without a rebind; a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getLayoutPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(holder.getLayoutPosition(), v);
            }
            // Returning true consumes the long press even when no listener is set, so the card's
            // click does not also fire afterwards.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four views of a card once when it is inflated, so binding only sets their
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView scene_img;
        TextView scene_title;
        RelativeLayout scene_do_btn;
        SwitchButton scene_do_swb;

        public ViewHolder(View view) {
            super(view);
            scene_img = view.findViewById(R.id.scene_img);
            scene_title = view.findViewById(R.id.scene_title);
            scene_do_btn = view.findViewById(R.id.scene_do_btn);
            scene_do_swb = view.findViewById(R.id.scene_do_swb);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }
}
