/*
 * Screen for creating a scene or editing one, where a scene is a list of triggers, a list of
 * actions and an optional active-duration schedule. The activity mostly passes work to
 * AddOrEditScenePresenter: clicks, back presses, saves and removals go to the presenter, and the
 * presenter calls back through the IAddOrEditSceneView methods to fill lists, toggle buttons and
 * show dialogs. Trigger, action and duration choices happen in child activities. Their results
 * come back through onActivityResult under the "object" extra. editPosition links a tapped list
 * row to the result that later edits it.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.presenter.AddOrEditScenePresenter;
import com.brilavel.smartknorns.activity.scene.ui.adapter.SceneActionAdapter;
import com.brilavel.smartknorns.activity.scene.ui.adapter.SceneTriggerAdapter;
import com.brilavel.smartknorns.activity.scene.ui.widget.DisableScrollLayoutManager;
import com.brilavel.smartknorns.activity.scene.view.IAddOrEditSceneView;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.base.model.timesetting.ScheduleCore;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.CommonHeaderView;
import com.brilavel.smartknorns.component.CommonNewHeaderView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.dialog.DialogUtils;
import com.brilavel.smartknorns.component.dialog.model.CustomEditViewDialog;
import com.brilavel.smartknorns.component.dialog.model.SceneNameEditDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.io.Serializable;
import java.util.List;

/*
*   Scene edit or view information
*/
public class AddOrEditSceneActivity extends RootActivity implements IAddOrEditSceneView {

    @InjectView(R.id.list_triggers)
    RecyclerView list_triggers;
    @InjectView(R.id.btn_add_trigger)
    Button btn_add_trigger;

    @InjectView(R.id.list_actions)
    RecyclerView list_actions;
    @InjectView(R.id.btn_add_action)
    Button btn_add_action;

    @InjectView(R.id.text_duration_setting)
    TextView text_duration_setting;

    @InjectView(R.id.line_1)
    View line_1;

    @InjectView(R.id.commonheaderview)
    CommonHeaderView commonheaderview;

    @InjectView(R.id.commonheaderview_new)
    CommonNewHeaderView commonheaderview_new;

    @InjectView(R.id.btn_active_duration_setting)
    LinearLayout btn_active_duration_setting;

    @InjectView(com.v2.clsdk.R.id.line3)
    View line3;

    /**
     * Dialog opened by showLoadingDialog. hideLoadingDialog and onDestroy both close it.
     */
    private SuperProgressDialog mLoading;
    /**
     * The three request codes tell onActivityResult which result to add or apply. Any other code
     * with an OK result is treated as an edit of an existing row.
     */
    private static final int REQ_CODE_ADD_ACTION=1;
    private static final int REQ_CODE_ADD_TRIGGER=2;
    private static final int REQ_CODE_ADD_DURATION=3;

    private SceneTriggerAdapter sceneTriggerAdapter;
    private SceneActionAdapter sceneActionAdapter;
    /**
     * Row last tapped in either list. It is written before the edit screen opens and read when its
     * result arrives, so triggers and actions share it.
     */
    private int editPosition;
    /**
     * Created in initData. Every click and dialog callback below goes through it.
     */
    private AddOrEditScenePresenter presenter;

    @OnClick(R.id.btn_add_trigger)
    public void addTrigger() {
        Intent intent = new Intent(AddOrEditSceneActivity.this, SelectTriggerActivity.class);
        startActivityForResult(intent, REQ_CODE_ADD_TRIGGER);
    }

    @OnClick(R.id.btn_add_action)
    public void addAction() {
        Intent intent = new Intent(AddOrEditSceneActivity.this, SelectActionActivity.class);
        startActivityForResult(intent, REQ_CODE_ADD_ACTION);
    }

    /**
     * Passes the presenter's current schedule under "object". The result comes back under the same
     * key and goes to updateDuration.
     */
    @OnClick(R.id.btn_active_duration_setting)
    public void setActiveDuration() {
        Intent intent = new Intent(AddOrEditSceneActivity.this, TimerActiveSettingActivity.class);
        intent.putExtra("object", presenter.getScheduleCore());
        startActivityForResult(intent, REQ_CODE_ADD_DURATION);
    }

    /**
     * ButterKnife.inject must come after setContentView because it looks up views in the inflated
     * layout. initTopBar sets the save and back handlers, and initData then creates the presenter
     * those handlers call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
    }

    /**
     * Closes the loading dialog so it does not stay attached to a finished activity.
     */
    @Override
    protected void onDestroy() {
        ShowDialogUtil.closeSuperProgressDialog(mLoading);
        super.onDestroy();
    }

    /**
     * Only RESULT_OK results are handled. Cancelled child screens change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_ADD_ACTION) {
                presenter.addNewSceneAction((SceneActionVO) data.getSerializableExtra("object"));
            } else if (requestCode == REQ_CODE_ADD_TRIGGER) {
                presenter.addNewSceneTrigger((SceneTriggerVO) data.getSerializableExtra("object"));
            } else if (requestCode == REQ_CODE_ADD_DURATION) {
                presenter.updateDuration((ScheduleCore) data.getSerializableExtra("object"));
            } else {
                // Edit results are told apart by the runtime type of the extra, not by request
                // code. A SceneActionVO replaces the action at editPosition, a SceneTriggerVO
                // replaces the trigger there, and any other type is ignored.
                Serializable object = data.getSerializableExtra("object");
                if (object instanceof SceneActionVO) {
                    presenter.setSceneAction((SceneActionVO) object, editPosition);
                } else if (object instanceof SceneTriggerVO) {
                    presenter.setSceneTrigger((SceneTriggerVO) object, editPosition);
                }
            }
        }
    }

    /**
     * The "position" extra indexes the shared scene list in SceneInfo. It defaults to -1 when
     * absent, and then sceneVO stays null, so the presenter gets no existing scene. For example,
     * position 2 loads the third saved scene for editing.
     */
    private void initData() {
        SceneVO sceneVO = null;
        int position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            sceneVO = SceneInfo.getInstance(this).getSceneVOList().get(position);
        }
        presenter = new AddOrEditScenePresenter(this, this, sceneVO);
    }

    /*
    *   Set title bar data
    */
    private void initTopBar() {
        commonheadertitle.setText(R.string.scene_list_add);
        // Setting background resource 0 removes the button's background, so it shows as a text
        // button.
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setText(R.string.common_save);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commonheaderrightbtn.getLayoutParams();
        // The 16 dp right margin is turned into pixels for this screen's density.
        layoutParams.rightMargin = ScreenUtil.dip2px(this, 16);
        commonheaderrightbtn.setLayoutParams(layoutParams);
        commonheaderrightbtn.setOnClickListener(v -> presenter.doSave());
        // The save text starts gray. setSaveButtonEnable later picks its color and enabled state.
        commonheaderrightbtn.setTextColor(getResources().getColor(R.color.gray));
        commonheaderleftbtn.setOnClickListener(v -> presenter.doBack());
    }

    @Override
    public void setTriggerAdapter(List<SceneTriggerVO> triggers) {
        if (sceneTriggerAdapter == null) {
            sceneTriggerAdapter = new SceneTriggerAdapter(this, triggers, presenter);
            list_triggers.setAdapter(sceneTriggerAdapter);
            list_triggers.setLayoutManager(new DisableScrollLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            sceneTriggerAdapter.setOnItemClickListener(position -> {
                // editPosition is set before the trigger opens its selection screen, so the edit
                // result is applied to this row.
                editPosition = position;
                triggers.get(position).selectSceneTrigger(AddOrEditSceneActivity.this);
            });
            sceneTriggerAdapter.setOnItemLongClickListener(position -> {
                // The presenter decides whether this trigger may be removed. If it may not, a long
                // press does nothing.
                boolean isSceneTriggerCanBeRemoved = presenter.isSceneTriggerCanBeRemoved(position);
                if (isSceneTriggerCanBeRemoved) {
                    showRemoveItemDialog(position, "trigger");
                }
            });
        } else {
            sceneTriggerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAddTriggerButtonVisibility(boolean visible) {
        btn_add_trigger.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAddActionButtonVisibility(boolean visible) {
        btn_add_action.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViewTitle(String title) {
        commonheadertitle.setText(title);
    }

    @Override
    public void setActionAdapter(List<SceneActionVO> actions) {
        if (sceneActionAdapter == null) {
            sceneActionAdapter = new SceneActionAdapter(this, actions, presenter);
            list_actions.setAdapter(sceneActionAdapter);
            list_actions.setLayoutManager(new DisableScrollLayoutManager(AddOrEditSceneActivity.this, LinearLayoutManager.VERTICAL, false));
            sceneActionAdapter.setOnItemClickListener(position -> {
                SceneActionVO actionVO = actions.get(position);
                if (actionVO.isSuggestion()) {
                    // do nothing
                } else {
                    editPosition = position;
                    actionVO.selectSceneAction(AddOrEditSceneActivity.this);
                }
            });
            sceneActionAdapter.setOnItemLongClickListener(position -> {
                if (actions.get(position).isSuggestion()) {
                    // do nothing
                } else {
                    showRemoveItemDialog(position, "action");
                }
            });
        } else {
            sceneActionAdapter.notifyDataSetChanged();
        }
    }

    /*
    *   type : trigger || action
    */
    private void showRemoveItemDialog(int position, String type) {
        // type is "trigger" or "action". Any other value shows the trigger message, but confirming
        // it removes nothing.
        String content = "action".equals(type) ?
                getResources().getString(R.string.scene_remove_item_action)
                : getResources().getString(R.string.scene_remove_item_trigger);
        // Only the positive button acts. The negative listener is null.
        AlertUtil.showDialog(this, getResources().getString(R.string.common_remove), content, getResources().getString(R.string.common_remove), getResources().getString(R.string.common_cancel), (dialog, which) -> {
            if ("trigger".equals(type)) {
                presenter.removeSceneTrigger(position);
            } else if ("action".equals(type)) {
                presenter.removeSceneAction(position);
            }
        }, null);
    }

    @Override
    public void setSaveButtonEnable(SceneVO vo, List<SceneTriggerVO> triggers, List<SceneActionVO> actions) {
        // The save button is disabled when the scene or either list is missing or empty, or when
        // every action is a suggestion. Example: actions [suggestion, suggestion] gives gray and
        // disabled. Actions [suggestion, real] makes isAllSuggestions false, so the button is
        // enabled and colored by the scene.
        if(vo == null || triggers == null || actions == null || triggers.size() == 0 || actions.size() == 0) {
            commonheaderrightbtn.setEnabled(false);
            commonheaderrightbtn.setTextColor(getResources().getColor(R.color.gray));
        } else {
            boolean isAllSuggestions = true;
            for (SceneActionVO actionVO : actions) {
                if (!actionVO.isSuggestion()) {
                    isAllSuggestions = false;
                }
            }
            if (isAllSuggestions) {
                commonheaderrightbtn.setEnabled(false);
                commonheaderrightbtn.setTextColor(getResources().getColor(R.color.gray));
            } else {
                commonheaderrightbtn.setEnabled(true);
                commonheaderrightbtn.setTextColor(getResources().getColor(vo.getSaveButtonColor()));
            }
        }
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void showLoadingDialog() {
        // Keeps the dialog so it can be closed later. The loop above sets no break, so every
        // action is checked.
        mLoading = ShowDialogUtil.showLoadingDialog(this, 6000);
    }

    @Override
    public void hideLoadingDialog() {
        ShowDialogUtil.closeSuperProgressDialog(mLoading);
    }


    /**
     * Both inherited callbacks are left empty on this screen.
     */
    @Override
    public void doReceive(Intent intent) {
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {
    }

    @Override
    public void showSetNewNameDialog(SceneVO sceneVO, SceneTriggerVO sceneTriggerVO, SceneActionVO sceneActionVO) {
        String saveButtonText = getResources().getString(R.string.scene_rename_save);
        showEditDialog(sceneVO, sceneVO.getDefaultSceneName(this, sceneTriggerVO, sceneActionVO), saveButtonText, false);
    }

    @Override
    public void showModifyNameDialog(SceneVO sceneVO, String oldName) {
        String renameText = getResources().getString(R.string.scene_rename);
        showEditDialog(sceneVO, oldName, renameText, true);
    }

    @Override
    public void initDefaultSceneTopBar(String topLeft, String smallTopLeft, int backgroundDrawableRes) {
        commonheaderview.setVisibility(View.GONE);
        initNewCommonHeader();
        commonheaderleftbtn.setOnClickListener(view -> presenter.doBack());
        commonheaderrightbtn.setOnClickListener(view -> presenter.doSave());
        text_title.setText(topLeft);
        text_sub_title.setText(smallTopLeft);
        layout_new_header.setBackgroundResource(backgroundDrawableRes);
        commonheaderview_new.setVisibility(View.VISIBLE);
        line_1.setVisibility(View.GONE);
    }

    @Override
    public void initHongMiHeader() {
    }

    @Override
    public void setEnableSaveButton(boolean isEnable) {
        // Posted to the UI thread so the presenter can call it from any thread.
        runOnUiThread(() -> commonheaderrightbtn.setEnabled(isEnable));
    }

    @Override
    public void showRefreshDialog() {
        // Refresh dismisses the dialog and asks the presenter to reload the scene data. Exit
        // closes the screen.
        AlertUtil.showDialog(this,
                getResources().getString(R.string.dialog_scene_edit_save_failed_title),
                getResources().getString(R.string.dialog_scene_edit_save_failed_content),
                getResources().getString(R.string.common_refresh),
                getResources().getString(R.string.common_exit),
                (dialog, which) -> {
                    dialog.dismiss();
                    presenter.refreshNewSceneData();
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }
        );
    }

    @Override
    public void updateDurationView(String title, boolean isShow) {
        if (isShow) {
            btn_active_duration_setting.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        } else {
            btn_active_duration_setting.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            text_duration_setting.setText(title);
        }
    }

    @Override
    public void showBackSaveDialog() {
        // Exit finishes without saving. Save goes through doSave, which decides what happens next.
        AlertUtil.showExitDialog(this, getString(R.string.dialog_msg_scene_edit_no_save_tips), getResources().getString(R.string.common_exit), getResources().getString(R.string.common_save), (dialog, which) -> finish(), (dialog, which) -> presenter.doSave());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to the presenter, which decides between leaving and asking to save.
        // Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
            presenter.doBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * judgeName chooses between updating a scene that exists and saving a new one once the name is
     * confirmed. oldName both prefills the field and goes to the duplicate-name check.
     */
    private void showEditDialog(SceneVO sceneVO, String oldName, String menuName, boolean judgeName) {
        CustomEditViewDialog dialog = new SceneNameEditDialog();
        dialog.setTitle(menuName);
        dialog.setEditText(oldName);

        DialogUtils.showEditTextDialog(this, dialog, 1, new DialogUtils.EditTextDialogCallback() {
            @Override
            public void onInput(String editContent, TextView title, TextView rightButton) {
                // Runs on each edit. While the text matches another scene's title, as judged by
                // the presenter with oldName, the dialog shows a warning and save is disabled.
                if (presenter.isSceneTitleExist(editContent, oldName)) {
                    title.setText(R.string.scene_rename_exist);
                    rightButton.setEnabled(false);
                } else {
                    title.setText("");
                    rightButton.setEnabled(true);
                }
            }

            @Override
            public void onSave(Dialog dialog, String text) {
                dialog.dismiss();
                // The title is written into sceneVO before the presenter call, so the save or
                // update sends the new name.
                sceneVO.setSceneTitle(text);
                if (judgeName) {
                    presenter.updateSceneToServe();
                } else {
                    presenter.saveSceneToServe();
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

}
