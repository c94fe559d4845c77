/*
 * Shows the user's scenes in a list split into manual and automatic groups. A top bar has buttons
 * for the scene log and for adding a scene, the list has pull-to-refresh, and a long press opens a
 * menu to clear, rename or remove a scene. init(View) binds the views and creates
 * HomeScenePresenter, handing it this fragment as its IHomeSceneView. setAdapter, notifyAdapter,
 * the loading dialog, toast and finishRefreshView then update the screen, and user actions go back
 * to the presenter by list position. mListDatas is the fragment's copy of the rows, read by the
 * group headers and the long-press menu.
 */
package com.brilavel.smartknorns.activity.scene.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.presenter.HomeScenePresenter;
import com.brilavel.smartknorns.activity.scene.ui.activity.AddOrEditSceneActivity;
import com.brilavel.smartknorns.activity.scene.ui.activity.SceneLogsActivity;
import com.brilavel.smartknorns.activity.scene.ui.adapter.HomeSceneAdapter;
import com.brilavel.smartknorns.activity.scene.ui.widget.PopupWindowList;
import com.brilavel.smartknorns.activity.scene.ui.widget.SceneItemDecoration;
import com.brilavel.smartknorns.activity.scene.view.IHomeSceneView;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.dialog.DialogUtils;
import com.brilavel.smartknorns.component.dialog.model.CustomEditViewDialog;
import com.brilavel.smartknorns.component.dialog.model.SceneNameEditDialog;
import com.brilavel.smartknorns.event.RefreshSceneEvent;
import com.brilavel.smartknorns.util.StatusBarUtil;
import com.brilavel.smartknorns.widget.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomeSceneFragment extends BaseFragment implements IHomeSceneView {
    private Context mContext;
    private View rootView;
    @InjectView(R.id.list_scene)
    RecyclerView list_scene;
    @InjectView(R.id.refresh_view)
    SwipeRefreshLayout refresh_view;

    /**
     * Null until the first setAdapter and again after onDestroyView; it decides whether setAdapter
     * builds the list or only refreshes it.
     */
    private HomeSceneAdapter mHomeSceneAdapter;
    HomeScenePresenter presenter;
    /**
     * Copy of the last list given to setAdapter. Group headers and the long-press menu index it by
     * adapter position, so it must stay in step with the adapter's rows.
     */
    private List<SceneVO> mListDatas = new ArrayList<>();
    private PopupWindowList mPopupWindowList;
    /**
     * Kept so hideLoadingDialog can close the dialog that the last showLoadingDialog call opened.
     */
    private SuperProgressDialog mLoading;

    public HomeSceneFragment() {
        setLayoutId(R.layout.fragment_home_scene);
    }

    /**
     * Handler registered by name with EventBus in init(View), so the method name must match that
     * string; it asks the presenter to refresh the scene list.
     */
    public void RefreshSceneEvent(RefreshSceneEvent event) {
        presenter.refreshSceneList();
    }

    @Override
    public void init(@NotNull View root) {
        rootView = root;
        // Unregistered in onDestroyView, so each view lifetime registers once.
        EventBus.getDefault().register(this, "RefreshSceneEvent", RefreshSceneEvent.class);
        // Views must be injected before init() below, which uses refresh_view and the top bar. The
        // presenter and mContext must also exist by then, since init() starts loading and
        // setAdapter and toast read mContext.
        ButterKnife.inject(this, rootView);
        presenter = new HomeScenePresenter(getActivity(), this);
        mContext = getActivity();
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next setAdapter, on a newly created view, build a fresh
        // adapter and decoration instead of only notifying the old one.
        mHomeSceneAdapter = null;
        dismissPopWindow();
        // Clears the scene state held by the SceneInfo instance when the view goes away.
        SceneInfo.getInstance(getActivity()).clear();
        EventBus.getDefault().unregister(this);
    }

    private void initTopBar() {
        RelativeLayout topBar = (RelativeLayout) rootView.findViewById(R.id.commen_top_bar);
        topBar.setBackgroundColor(getResources().getColor(R.color.white));
        // Top padding equals the status bar height; the keys and title move to the middle of the part below it.
        topBar.setPadding(0, StatusBarUtil.INSTANCE.getStatusBarHeight(getActivity()), 0, 0);
        ScreenUtil.centreBelowStatusBar(getActivity(), topBar);
        TextView title = (TextView) rootView.findViewById(R.id.commonheadertitle);
        title.setTextColor(Color.BLACK);
        title.setText(R.string.scene_title);
        // The shared header's left and right buttons are reused: left opens the scene log and
        // right adds a scene.
        Button back = (Button) rootView.findViewById(R.id.commonheaderleftbtn);
        Button add = (Button) rootView.findViewById(R.id.commonheaderrightbtn);
        back.setBackgroundResource(R.drawable.scene_ic_log_selector);
        back.setOnClickListener(v -> startActivity(new Intent(getActivity(), SceneLogsActivity.class)));
        add.setBackgroundResource(R.drawable.scene_ic_add_selector);
        add.setOnClickListener(v -> {
            // Adding is refused with a toast once the presenter reports the scene limit; the limit
            // itself is decided in the presenter.
            if (presenter.reachMaxScenes()) {
                toast(getResources().getString(R.string.scene_reach_max));
            } else {
                startActivity(new Intent(getActivity(), AddOrEditSceneActivity.class));
            }
        });

    }


    private void init() {
        initTopBar();
        // Loads the list, then syncs using the phone MAC from BaseApplication. The refresh gesture
        // later reloads all scenes, and finishRefreshView stops its spinner.
        presenter.initSceneList();
        presenter.syncPhone(BaseApplication.getInstance().getPhoneMac(mContext));
        refresh_view.setOnRefreshListener(() -> presenter.getAllScenes());
    }

    @Override
    public void setAdapter(List<SceneVO> list) {
        // The copy is refreshed on every call, before the branch, so headers and menus read the
        // newest rows.
        mListDatas.clear();
        mListDatas.addAll(list);
        if (mHomeSceneAdapter == null) {
            // The adapter is built once with the list passed in; later calls only refresh
            // mListDatas and notify it.
            mHomeSceneAdapter = new HomeSceneAdapter(mContext, list, presenter);
            list_scene.setAdapter(mHomeSceneAdapter);
            //设置布局管理器
            list_scene.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

            SceneItemDecoration sceneItemDecoration = new SceneItemDecoration(mContext, new SceneItemDecoration.DecorationCallback() {
                @Override
                public long getGroupId(int position) {
                    // Manual scenes form group 0 and automatic scenes group 1. A header appears
                    // wherever this id changes between neighbouring rows, so [manual, manual,
                    // auto] gets headers at rows 0 and 2.
                    return mListDatas.get(position).isManual() ? 0 : 1;
                }

                @Override
                public String getGroupFirstLine(int position) {
                    if (mListDatas.get(position).isManual()) {
                        return getResources().getString(R.string.scene_condition_manual);
                    }
                    return getResources().getString(R.string.scene_condition_auto);
                }
            });

            if (list_scene.getItemDecorationCount() == 0) {
                list_scene.addItemDecoration(sceneItemDecoration);
            } else {
                for (int i = 0; i < list_scene.getItemDecorationCount(); i++) {
                    list_scene.removeItemDecorationAt(i);
                }
                list_scene.addItemDecoration(sceneItemDecoration);
            }

            // Clicks and long presses pass the adapter position, and the scene is resolved by that
            // position.
            mHomeSceneAdapter.setOnItemClickListener(position -> presenter.goToEditScene(position));
            mHomeSceneAdapter.setOnItemLongClickListener((position, view) -> {
                SceneVO scene = mListDatas.get(position);
                // No menu is shown for a scene that isSceneExist reports as missing.
                if (!scene.isSceneExist(mContext)) {
                    return;
                }
                showPopWindows(view, position, scene, scene.isDefault());
            });
        } else {
            notifyAdapter();
        }


    }

    /**
     * Menu items by index: for a default scene, item 0 is Clear; otherwise item 0 is Rename and
     * item 1 is Remove.
     */
    private void showPopWindows(View view, int position, final SceneVO vo, boolean isDefault) {
        final List<String> stringList = new ArrayList<>();
        if (isDefault) {
            stringList.add(getResources().getString(R.string.common_clear));
        } else {
            stringList.add(getResources().getString(R.string.common_rename));
            stringList.add(getResources().getString(R.string.common_remove));
        }
        // A new popup is built on each long press; dismissPopWindow hides it and drops the
        // reference before any dialog opens.
        mPopupWindowList = new PopupWindowList(view.getContext());
        mPopupWindowList.setAnchorView(view);
        mPopupWindowList.setItemData(stringList);
        mPopupWindowList.setModal(true);
        mPopupWindowList.show();
        mPopupWindowList.setOnItemClickListener((adapterView, itemView, i, l) -> {
            // Index 0 means Clear for a default scene and Rename otherwise. The else branch is
            // reached only for Remove on a non-default scene, since a default scene has a single
            // item.
            if (i == 0) {//clear and rename
                if (isDefault) {
                    dismissPopWindow();
                    AlertUtil.showDialog(getActivity(), getString(R.string.scene_clear_title),
                            getString(R.string.scene_clear),
                            getString(R.string.common_clear),
                            getString(R.string.common_cancel),
                            (dialogInterface, i1) -> {
                                presenter.clearScene(position);
                                dialogInterface.dismiss();
                            }, null);
                } else {
                    dismissPopWindow();
                    CustomEditViewDialog customEditViewDialog = new SceneNameEditDialog();
                    customEditViewDialog.setTitle(getResources().getString(R.string.scene_rename));
                    customEditViewDialog.setEditText(vo.getSceneTitle());
                    DialogUtils.showEditTextDialog(mContext, customEditViewDialog,
                            1, new DialogUtils.EditTextDialogCallback() {
                                @Override
                                public void onInput(String text, TextView tv, TextView rightView) {
                                    // Checked on each input. A title the presenter reports as
                                    // taken shows the exists message and disables the save button;
                                    // any other text clears the message and enables it.
                                    if (presenter.isSceneTitleExist(text, vo)) {
                                        tv.setText(R.string.scene_rename_exist);
                                        rightView.setEnabled(false);
                                    } else {
                                        tv.setText("");
                                        rightView.setEnabled(true);
                                    }
                                }

                                @Override
                                public void onSave(Dialog dialog, String name) {
                                    dialog.dismiss();
                                    // Saving an unchanged title only closes the dialog, with no
                                    // rename call.
                                    if (!name.equals(vo.getSceneTitle())) {
                                        presenter.renameScene(position, name);
                                    }
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                dismissPopWindow();
                AlertUtil.showDialog(getActivity(), getString(R.string.scene_remove_title),
                        getString(R.string.scene_remove),
                        getString(R.string.common_remove),
                        getString(R.string.common_cancel),
                        (dialogInterface, i1) -> {
                            // Remove is confirmed in a dialog before the presenter deletes the
                            // scene by position.
                            presenter.removeScene(position);
                        }, null);

            }
        });
    }


    private void dismissPopWindow() {
        // The null check makes repeated calls do nothing, as when onDestroyView follows a menu
        // click.
        if (mPopupWindowList != null) {
            mPopupWindowList.hide();
            mPopupWindowList = null;
        }

    }

    @Override
    public void notifyAdapter() {
        // Does nothing before the first setAdapter or after onDestroyView.
        if (mHomeSceneAdapter != null) {
            mHomeSceneAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showLoadingDialog() {
        mLoading = ShowDialogUtil.showLoadingDialog(getActivity(), 6000);
    }

    @Override
    public void hideLoadingDialog() {
        ShowDialogUtil.closeSuperProgressDialog(mLoading);
    }

    @Override
    public void toast(String message) {
        ToastUtils.showToast(mContext, message);
    }

    @Override
    public void finishRefreshView() {
        // Stops the spinner started by the pull-to-refresh gesture.
        refresh_view.setRefreshing(false);
    }
}
