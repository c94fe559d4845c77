/*
 * Edits one custom remote-control button. It reads the control id, button code and panel model
 * from the launching intent, loads any stored button record, and lets the user change the name and
 * pick an icon through IconsSelectActivity. Saving, or backing out when no record exists, sends a
 * one-element button array to the cloud through AccountInfo.saveButtons. On success the local
 * button record and panel entry are saved or updated and the screen closes. A failure with code
 * 400035 reloads cloud data, may move the button to a new X index and resends with the same
 * callback; other failures show a timeout toast.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.StringUtils;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.List;

public class CustomButtonsEditActivity extends RootActivity {

    @InjectView(R.id.button_name_edit)
    EditText button_name_edit;

    @InjectView(R.id.btn_icon_img)
    ImageView btn_icon_img;

    /**
     * Remote control id from the "controlId" extra, 0 when absent. It is used for every DAO lookup
     * and is sent as rcid.
     */
    private int mControlId;

    /**
     * Button code from the "code" extra. It is sent as a string in the timestamp field and stored
     * as the local record's code number.
     */
    private int mButtonCode;
    /**
     * Icon key for the button. It starts from the stored record's English name, or the custom_home
     * string when there is no record, and is replaced by the icon picker's result. It is sent as
     * rcbuttonuname and stored as the record's English name.
     */
    private String buttonInfoName;

    /**
     * Panel entry from the "button" extra. It supplies the button id, position and icon type, and
     * doBack, updateButtonData and the callbacks dereference it without a null check, so the extra
     * must be present.
     */
    private MasterRemoteControlPannelModel pannelModel;

    /**
     * Stored record for this control and code, or null when the button was never saved. A null
     * value is what makes doBack save a default button instead of just closing.
     */
    private RemoteControlCodeModel mButton;
    /**
     * Loading dialog for a pending save; each new save closes the previous one before opening its
     * own.
     */
    private SuperProgressDialog superProgressDialog;
    /**
     * Kept in a field so that refresh can resend with the same success and failure handling.
     */
    private AccountInfo.CallBack callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_buttons_edit);
        ButterKnife.inject(this);
        // The header must be set up before initTopBar configures its views, and initData must run
        // before intiView, which reads mButton.
        initCommonHeader(-1);
        initTopBar();
        initData();
        intiView();
    }

    @OnClick(R.id.btn_icon)
    public void selectIcon() {
        Intent intent = new Intent(this, IconsSelectActivity.class);
        // Request code 111 is matched in onActivityResult to take the chosen icon name.
        startActivityForResult(intent, 111);
    }

    private void intiView() {
        btn_icon_img.setActivated(true);
        if (mButton != null) {
            if (mButton.getButtonName() != null) {
                button_name_edit.setText(mButton.getButtonName());
                // Puts the cursor after the existing name.
                button_name_edit.setSelection(button_name_edit.getText().toString().length());
            }
            btn_icon_img.setImageResource(DataUtil.getCustomButtonImage(this, mButton.getButtonEName()));
        }
        button_name_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When StringUtils.length of the text exceeds 11 (for example 12), the save button
                // is disabled and shown in gray. At 11 or fewer it is enabled again and shown in
                // green.
                if (StringUtils.length(s.toString()) > 11) {
                    commonheaderrightbtn.setEnabled(false);
                    commonheaderrightbtn.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    commonheaderrightbtn.setEnabled(true);
                    commonheaderrightbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the icon picker changes the icon; a cancel keeps the
        // previous buttonInfoName.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            buttonInfoName = data.getStringExtra("button_info_name");
            btn_icon_img.setImageResource(DataUtil.getCustomButtonImage(this, buttonInfoName));
        }
    }

    private void initData() {
        mControlId = getIntent().getIntExtra("controlId", 0);
        mButtonCode = getIntent().getIntExtra("code", 0);
        pannelModel = (MasterRemoteControlPannelModel) getIntent().getSerializableExtra("button");
        // A null result marks a button that has no local record yet.
        mButton = RemoteControlCodeDao.getButtonByControlIdAndCode(this, mControlId, mButtonCode);
        if (mButton != null) {
            buttonInfoName = mButton.getButtonEName();
        } else {
            buttonInfoName = getResources().getString(R.string.custom_home);
        }
    }

    private void initTopBar() {
        commonheadertitle.setText(R.string.common_custom);
        // Removes the header button's background so it shows as a text Save button with a 16dp
        // right margin.
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setText(R.string.common_save);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) commonheaderrightbtn.getLayoutParams();
        mParams.rightMargin = ScreenUtil.dip2px(this, 16.0F);
        commonheaderrightbtn.setLayoutParams(mParams);
        commonheaderleftbtn.setOnClickListener(view -> doBack());
        commonheaderrightbtn.setOnClickListener(view -> {
            String nameStr = button_name_edit.getText().toString();
            // Names containing emoji are rejected with a toast and not sent. Any other text, even
            // an empty one, goes to updateButtonData, which substitutes a default name.
            if (StringUtils.containsEmoji(nameStr)) {
                ToastUtils.showToast(this, getResources().getString(R.string.dh_rename_rule_emotion));
            } else {
                updateButtonData(nameStr);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs doBack on key down and is consumed there; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            doBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doBack() {
        // With no stored record, leaving still saves a default button. A new model gets the
        // control id, a default name and the panel id, and the icon resets to custom_home. The
        // screen closes only when the save callback succeeds; if the save fails, mButton is
        // already set, so a second Back just finishes.
        if (mButton == null) {
            mButton = new RemoteControlCodeModel();
            mButton.setRemoteControlId(mControlId);
            mButton.setDefaultName(this);
            mButton.setButtonId(pannelModel.getId());
            buttonInfoName = getResources().getString(R.string.custom_home);
            // updateButtonData closes this dialog at its start and then opens its own.
            superProgressDialog = ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
            updateButtonData(mButton.getButtonName());
        } else {
            finish();
        }
    }

    private void updateButtonData(String nameStr) {
        final RemoteControlButtonDTO buttonInfo = new RemoteControlButtonDTO();
        // The button id comes from the stored record when there is one, otherwise from the panel
        // entry.
        buttonInfo.setRcbuttonid(mButton != null ? mButton.getButtonId() : pannelModel.getId());
        // The code travels as a decimal string, so code 5 becomes "5".
        buttonInfo.setRcbuttontimestamp(mButtonCode + "");
        buttonInfo.setX(pannelModel.getX());
        buttonInfo.setY(pannelModel.getY());
        buttonInfo.setRcid(mControlId);
        buttonInfo.setIcontype(pannelModel.getIcon());
        buttonInfo.setRcbuttonname(nameStr);

        // A null or blank name is replaced by the default name a fresh model gives for this
        // control, so blank text is not sent as is.
        if (nameStr == null || nameStr.trim().isEmpty()) {
            RemoteControlCodeModel remoteControlCode = new RemoteControlCodeModel();
            remoteControlCode.setRemoteControlId(mControlId);
            remoteControlCode.setDefaultName(this);
            nameStr = remoteControlCode.getButtonName();
        }
        // Set again because nameStr may have been replaced above.
        buttonInfo.setRcbuttonname(nameStr);
        buttonInfo.setRcbuttonuname(buttonInfoName);

        // A one-element array lets updateButtonIndex change X on the same DTO that a retry
        // resends.
        final RemoteControlButtonDTO[] buttons = {buttonInfo};
        callBack = new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object obj) {
                ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                // The local record is matched by control id and panel id, not by button code. If
                // none exists it is created with every field; otherwise its English name, code and
                // name are updated.
                RemoteControlCodeModel localModel = RemoteControlCodeDao.getButtonByControlIdAndButtonId(CustomButtonsEditActivity.this, mControlId, pannelModel.getId());
                if (localModel == null) {
                    localModel = new RemoteControlCodeModel();
                    localModel.setButtonId(pannelModel.getId());
                    localModel.setButtonEName(buttonInfoName);
                    localModel.setCodeNo(mButtonCode);
                    localModel.setRemoteControlId(mControlId);
                    localModel.setButtonName(buttonInfo.getRcbuttonname());
                    RemoteControlCodeDao.save(CustomButtonsEditActivity.this, localModel);
                } else {
                    localModel.setButtonEName(buttonInfoName);
                    localModel.setCodeNo(mButtonCode);
                    localModel.setButtonName(buttonInfo.getRcbuttonname());
                    RemoteControlCodeDao.updateRemoteControlCode(CustomButtonsEditActivity.this, localModel);
                }

                // The panel entry is updated when its id already exists locally and is otherwise
                // saved with that id. It may carry an X that updateButtonIndex changed.
                if (MasterRemoteControlPannelDao.findById(CustomButtonsEditActivity.this, pannelModel.getId()) != null) {
                    MasterRemoteControlPannelDao.updateOrSaveMasterRemoteControlPannel(CustomButtonsEditActivity.this, pannelModel);
                } else {
                    MasterRemoteControlPannelDao.saveMasterRemoteControlPannelWithId(CustomButtonsEditActivity.this, pannelModel);
                }
                finish();
            }

            @Override
            public void onBackFail(String errCodeStr) {
                // this error code triggers a cloud refresh and a retry
                if (errCodeStr.equals("400035")) {
                    refresh(buttons);
                } else {
                    // Any other code closes the dialog and shows the timeout text, and the screen
                    // stays open.
                    ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                    ToastUtils.showToast(CustomButtonsEditActivity.this, getResources().getString(R.string.common_timeout));
                }
            }
        };
        // Closes a dialog left open by doBack before opening the one for this request.
        if (superProgressDialog != null) {
            ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
        }
        superProgressDialog = ShowDialogUtil.showLoadingDialog(CustomButtonsEditActivity.this, CommonMap.TIMEOUT_COMMON);
        AccountInfo.getInstance().saveButtons(this, buttons, callBack);
    }

    /**
     * Reloads devices, rooms and controls from the cloud. Each of the four data callbacks,
     * including onGetNone, recomputes the X index and resends the same array with the same
     * callback. Only onGetFailed stops, with the timeout toast.
     */
    private void refresh(final RemoteControlButtonDTO[] buttons) {
        AccountInfo.getInstance().getDeviceAndRoomAllFromCloud(this, new AccountInfo.OnGetDeviceAllListener() {
            @Override
            public void onGetShortcutDevices(DeviceInfoDTO[] deviceInfos, RoomDTO[] rooms) {
                updateButtonIndex(buttons);
                AccountInfo.getInstance().saveButtons(CustomButtonsEditActivity.this, buttons, callBack);
            }

            @Override
            public void onGetRemoteControls(RemoteControlDTO[] controls) {
                updateButtonIndex(buttons);
                AccountInfo.getInstance().saveButtons(CustomButtonsEditActivity.this, buttons, callBack);
            }

            @Override
            public void onGetAllDevice(DeviceInfoDTO[] deviceInfoDTOS, RoomDTO[] roomDTOS, RemoteControlDTO[] remoteControlDTOS) {
                updateButtonIndex(buttons);
                AccountInfo.getInstance().saveButtons(CustomButtonsEditActivity.this, buttons, callBack);
            }

            @Override
            public void onGetNone() {
                updateButtonIndex(buttons);
                AccountInfo.getInstance().saveButtons(CustomButtonsEditActivity.this, buttons, callBack);
            }

            @Override
            public void onGetFailed() {
                ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                ToastUtils.showToast(CustomButtonsEditActivity.this, getResources().getString(R.string.common_timeout));
            }
        });
    }

    /**
     * This applies only to a button with no local record. If the control already has panel
     * entries, the DTO and the panel model both move to one past the largest X (for example, a max
     * X of 3 gives 4). Otherwise X is left unchanged.
     */
    private void updateButtonIndex(RemoteControlButtonDTO[] buttons) {
        if (RemoteControlCodeDao.getButtonByControlIdAndButtonId(CustomButtonsEditActivity.this, mControlId, pannelModel.getId()) == null) {
            List<MasterRemoteControlPannelModel> list = MasterRemoteControlPannelDao.getMasterRemoteControlPannelByCpid(CustomButtonsEditActivity.this, mControlId);
            if (list != null) {
                if (list.size() > 0) {
                    buttons[0].setX(MasterRemoteControlPannelDao.getMaxIndexX(CustomButtonsEditActivity.this, mControlId) + 1);
                    pannelModel.setX(MasterRemoteControlPannelDao.getMaxIndexX(CustomButtonsEditActivity.this, mControlId) + 1);
                }
            }
        }
    }

    /**
     * This screen does not handle these three callbacks.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }
}
