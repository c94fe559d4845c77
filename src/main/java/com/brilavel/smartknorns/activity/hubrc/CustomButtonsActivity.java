/*
 * Shows the learned custom buttons of one remote control as a grid, built from the control's panel
 * entries in the local database and the code row that matches each. A tap emits the button's code
 * through the inherited remote control; a long tap opens a bottom menu to relearn, edit or delete
 * it. Adding and relearning both end in CustomButtonsEditActivity, which receives a panel model
 * from getButton. The grid reloads in onResume and after a delete the server confirms, and
 * selectPosition ties the menu's actions to the long-tapped button.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.hubrc.adapter.CustomButtonAdapter;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.base.model.menu.CustomMenu;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;

import java.util.ArrayList;
import java.util.List;

public class CustomButtonsActivity extends RemoteControlActivity {

    /**
     * onActivityResult checks this request code but not the result code, so the tip can also show
     * after the edit screen is left without saving.
     */
    private static final int REQ_EDIT_BUTTON = 1;

    @InjectView(R.id.main)
    RelativeLayout main;
    @InjectView(R.id.no_button_text)
    TextView no_button_text;

    @InjectView(R.id.buttons_grid)
    GridView buttons_grid;

    /**
     * Cleared and refilled in place by getButtonList, so it stays the same list object that was
     * passed to the adapter; grid positions index it.
     */
    private List<RemoteControlCodeModel> mButtons = new ArrayList<>();

    private CustomButtonAdapter customButtonAdapter;
    private PopupWindow menuPopupWindow;
    private PopupWindow firstPopupWindow;

    private SuperProgressDialog superProgressDialog;

    /**
     * Set on a long tap and read by every menu action and by deleteButton.
     */
    private int selectPosition;

    private int mCode;

    /**
     * Panel rows from the last getButtonList; getButton reads it to decide whether to ask for the
     * highest X.
     */
    private List<MasterRemoteControlPannelModel> pannelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_buttons);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_EDIT_BUTTON) {
            // The key includes the control type, so each type has its own flag; it stays true
            // until the tip's button stores false.
            boolean isFirstCustomButton = LocalInfoUtil.getBooleanValueFromSP(CustomButtonsActivity.this, "hub_rc", "is_first_custom_button"+mControlModel.getType());
            if (isFirstCustomButton) {
                showFirstLearnButtonPop();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and after returning from the edit screen, so the grid reflects rows
        // saved there.
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popups from outliving the activity's window.
        if (null != menuPopupWindow) menuPopupWindow.dismiss();
        if (null != firstPopupWindow) firstPopupWindow.dismiss();
    }

    private void getButtonList() {
        mButtons.clear();
        pannelList = MasterRemoteControlPannelDao.getMasterRemoteControlPannelByCpid(this, mControlId);
        if (pannelList != null && pannelList.size() > 0) {
            for (MasterRemoteControlPannelModel masterRemoteControlPannelModel : pannelList) {
                int id = masterRemoteControlPannelModel.getId();
                //通过cpid,pid查询button
                RemoteControlCodeModel remoteControlCodeModel = RemoteControlCodeDao.getButtonByControlIdAndButtonId(this, mControlId, id);
                if (remoteControlCodeModel != null) {
                    mButtons.add(remoteControlCodeModel);
                }
            }
        }
    }

    private void initTopBar() {
        commonheadertitle.setText(R.string.common_custom);
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderleftbtn.setOnClickListener(v -> finish());
    }

    private void initView() {
        initBottomPopMenu();

        customButtonAdapter = new CustomButtonAdapter(this, mButtons);
        buttons_grid.setAdapter(customButtonAdapter);
        customButtonAdapter.setOnItemClickListener(new CustomButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                doVibrator();
                int code = mButtons.get(position).getCodeNo();
                mRemoteControl.emitCode(code);
            }

            @Override
            public void onItemLongClick(int position) {
                if (null != menuPopupWindow) {
                    doVibrator();
                    // Stored before the menu shows, so its actions work on this row.
                    selectPosition = position;
                    menuPopupWindow.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Dims the screen to 70% while the menu is open; the menu's dismiss listener
                    // sets alpha back to 1.
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                }
            }
        });
    }

    @OnClick(R.id.rc_btn_custom_add)
    public void addButton() {
        // The empty panel id makes getButton create a new panel entry for the learned code.
        startLearn(main, (int code) -> {
            edit(code, "");
        });
    }

    private void showFirstLearnButtonPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_first_custom_button, null);
        view.findViewById(R.id.button_got_it).setOnClickListener(v -> {
            if (firstPopupWindow != null) {
                firstPopupWindow.dismiss();
                LocalInfoUtil.saveValue(CustomButtonsActivity.this, "hub_rc", "is_first_custom_button"+mControlModel.getType(), false);
            }
        });
        firstPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        firstPopupWindow.setOutsideTouchable(false);
        firstPopupWindow.setFocusable(false);
        firstPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
    }


    private void edit(int code, String mpId) {
        mCode = code;
        // runOnUiThread lets the learn callback arrive on any thread; on the UI thread it runs at
        // once.
        runOnUiThread(() -> modifyButton(code, mpId));
    }

    private void modifyButton(int code, String mpId) {
        Intent intent = new Intent(CustomButtonsActivity.this, CustomButtonsEditActivity.class);
        intent.putExtra("controlId", mControlId);
        intent.putExtra("code", code);
        intent.putExtra("button", getButton(code, mpId));
        startActivityForResult(intent, REQ_EDIT_BUTTON);
    }

    private void initBottomPopMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.menu_bottom_pop, null);
        view.findViewById(R.id.btn_re_learn).setOnClickListener(v -> {
            if (null != menuPopupWindow) menuPopupWindow.dismiss();
            // Relearning passes the button's id as the panel id, so getButton updates that
            // existing entry with the new code.
            startRelearn(main, mButtons.get(selectPosition).getCodeNo(), (int code) -> {
                edit(code, mButtons.get(selectPosition).getButtonId() + "");
            });
        });

        view.findViewById(R.id.btn_modify).setOnClickListener(v -> {
            if (null != menuPopupWindow) menuPopupWindow.dismiss();
            modifyButton(mButtons.get(selectPosition).getCodeNo(), mButtons.get(selectPosition).getButtonId() + "");
        });

        view.findViewById(R.id.btn_remove).setOnClickListener(v -> {
            if (null != menuPopupWindow) menuPopupWindow.dismiss();
            AlertUtil.showDialog(this, "", getResources().getString(R.string.rc_plug_delete_button),
                    getResources().getString(R.string.common_sure),
                    getResources().getString(R.string.common_not_sure),
                    (dialog, which) -> {
                        dialog.dismiss();
                        // deleteButton only sends the request, so the refresh right after still
                        // shows the button; the success callback reloads again once local rows are
                        // gone.
                        superProgressDialog = ShowDialogUtil.showLoadingDialog(CustomButtonsActivity.this, CommonMap.TIMEOUT_COMMON);
                        deleteButton();
                        refreshList();
                    }, (dialog, which) -> dialog.dismiss());
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (null != menuPopupWindow) menuPopupWindow.dismiss();
        });

        menuPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a touch outside the menu
        // dismiss it.
        menuPopupWindow.setBackgroundDrawable(new ColorDrawable());
        menuPopupWindow.setOutsideTouchable(true);
        menuPopupWindow.setFocusable(true);
        menuPopupWindow.setAnimationStyle(R.style.popupAnimation);
        menuPopupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        });
    }


    @Override
    protected void initMenu(CustomMenu menu) {

    }

    private MasterRemoteControlPannelModel getButton(int icon, String mpId) {
        MasterRemoteControlPannelModel mb = null;
        // A null or empty panel id, or one not found in the database, leads to a new entry below.
        if (mpId != null && !mpId.isEmpty()) {
            mb = MasterRemoteControlPannelDao.findById(this, Integer.parseInt(mpId));
        }

        if (mb == null) {
            mb = new MasterRemoteControlPannelModel();
            mb.setCpid(mControlId);
            mb.setIcon(icon);
            int X = 1;
            // A new button goes one column past the highest X: with a highest X of 3 it gets 4,
            // and with no panels it gets 1 without a database query.
            if (pannelList != null && pannelList.size() > 0) {
                X = X + MasterRemoteControlPannelDao.getMaxIndexX(this, mControlId);
            }
            mb.setX(X);
            mb.setY(0);
            mb.setId(DeviceSupport.createRemoteControlId());
        } else {
            // An existing entry keeps its id and position; only its icon is replaced by the new
            // code.
            mb.setIcon(icon);
        }
        return mb;
    }


    private void refreshList() {
        getButtonList();
        customButtonAdapter.notifyDataSetChanged();
        if (mButtons.size() == 0) {
            no_button_text.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the text's space in the layout.
            no_button_text.setVisibility(View.INVISIBLE);
        }
    }

    private void deleteButton() {
        // Captured now, so the callback deletes this button even if selectPosition changes before
        // the server answers.
        final RemoteControlCodeModel remoteControlCodeModel = mButtons.get(selectPosition);
        // The server is asked first; local rows and the device's code are removed only in the
        // success callback.
        AccountInfo.getInstance().removeButton(this, mControlId + "", remoteControlCodeModel.getButtonId() + "",
                new AccountInfo.CallBack() {
                    @Override
                    public void onBackSuccess(Object o) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        //如果servers删除失败 数据不用删
                        //从数据库中删除
                        MasterRemoteControlPannelDao.deleteMasterRemoteControlPannelByCpidAndIcon(CustomButtonsActivity.this,
                                remoteControlCodeModel.getRemoteControlId(), remoteControlCodeModel.getCodeNo());
                        RemoteControlCodeDao.deleteByControlIdAndCode(CustomButtonsActivity.this,
                                remoteControlCodeModel.getRemoteControlId(), remoteControlCodeModel.getCodeNo());
                        //delete the code in device
                        mRemoteControl.deleteCode(remoteControlCodeModel.getCodeNo());
                        refreshList();
                    }

                    @Override
                    public void onBackFail(String s) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        // Only code "400035" shows a message; other failures just close the
                        // dialog.
                        if (s.equals("400035")) {
                            ToastUtils.showToast(CustomButtonsActivity.this, getResources().getString(R.string.error_timestamp_not_same));
                        }
                    }
                });
    }
}
