/*
 * Last setup step after a device is configured: the user names the device and picks a room, then
 * both are saved. onCreate binds views and sets the header, then fills the name field and two room
 * lists before initView attaches 4-column grid adapters. A tap on either list selects one entry
 * and clears every other entry in both lists. Creating a room runs addNewRoom, then
 * saveRoom2Cloud, then notifyRoomListNewItem, with a cloud refetch and retry for one return code.
 * The save button reads the selection through getCurrentSelected, posts refresh events on the
 * EventBus and finishes.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO;
import com.brilavel.smartknorns.activity.config.model.RoomBean;
import com.brilavel.smartknorns.activity.config.ui.adapter.RoomLabelAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.StringUtils;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.dialog.DialogUtils;
import com.brilavel.smartknorns.component.dialog.model.CustomEditViewDialog;
import com.brilavel.smartknorns.component.dialog.model.RoomNameEditDialog;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.brilavel.smartknorns.database.model.RoomModel;
import com.brilavel.smartknorns.event.DeleteDeviceAuthEvent;
import com.brilavel.smartknorns.event.DeviceConfigSuccessEvent;
import com.brilavel.smartknorns.event.HomeDeviceFragmentEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.util.NormalUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfigSuccessActivity extends RootActivity {
    @InjectView(R.id.edit_device_name)
    EditText edit_device_name;
    @InjectView(R.id.select_room_list)
    RecyclerView select_room_list;
    @InjectView(R.id.recommend_room_list)
    RecyclerView recommend_room_list;
    @InjectView(R.id.btn_clear)
    ImageButton btn_clear;

    /**
     * Device being saved, read from the "device" extra; its saveNewDevice call stores the chosen
     * name and room.
     */
    private DeviceShortCutVO deviceShortCutVO;
    /**
     * Set from the "isBackDisable" extra; when true the header back button is hidden and onKeyDown
     * swallows the back key.
     */
    private boolean isBackDisable = false;
    /**
     * Ordered as the default "kk01" room first, then stored rooms, then the "+" add entry last.
     * The click handler and notifyRoomListNewItem both depend on "+" sitting at size()-1.
     */
    private List<RoomBean> myRoomList;
    /**
     * Names from the recommend_room array, each renamed where needed so it differs from every name
     * in myRoomList at build time. Positions match the array's indices, which updateList relies on
     * when renaming.
     */
    private List<RoomBean> recommendRoomList;
    private RoomLabelAdapter myRoomAdapter;
    private RoomLabelAdapter recommendRoomAdapter;
    /**
     * Loading dialog shared by the room-creation and device-save flows; each flow stores its own
     * dialog here and closes it in its callbacks.
     */
    SuperProgressDialog superProgressDialog;


    @OnTextChanged(value = R.id.edit_device_name  ,callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onDeviceNameChanged(CharSequence text) {
        if(text.toString().trim().isEmpty()){
            commonheaderrightbtn.setEnabled(false);
        }else{
            commonheaderrightbtn.setEnabled(true);
        }
        if(text.toString().isEmpty()){
            btn_clear.setVisibility(View.INVISIBLE);
        }else{
            btn_clear.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_clear_word).setVisibility(btn_clear.getVisibility());

        // Text longer than 24 by StringUtils.length is cut with getSelectStr. The setText
        // re-enters this method with the shorter text, and the caret is then moved to its end.
        if (StringUtils.length(text.toString()) > 24) {
            final String restrict = StringUtils.getSelectStr(text.toString(), 24);
            edit_device_name.setText(restrict);
            edit_device_name.setSelection(restrict.length());
        }
    }

    @OnClick(R.id.btn_clear)
    public void clearText() {
        // Setting empty text runs onDeviceNameChanged, which hides both clear buttons and disables
        // the save button.
        edit_device_name.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_success);
        // Injection must come before initData, because its setText fires onDeviceNameChanged,
        // which uses the injected btn_clear. initData must also precede initView, since the
        // adapters are built on the lists it creates.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();

    }

    private void initView(){
        GridLayoutManager selectRoomManager = new GridLayoutManager(this, 4);
        select_room_list.setLayoutManager(selectRoomManager);
        GridLayoutManager recommendRoomMManager = new GridLayoutManager(this, 4);
        recommend_room_list.setLayoutManager(recommendRoomMManager);
        recommendRoomAdapter = new RoomLabelAdapter(this,recommendRoomList);
        // Selecting a recommended room clears every selection in myRoomList, because position -1
        // matches no index.
        recommendRoomAdapter.setOnItemClickListener(position -> {
            updateList(recommendRoomList,position,"");
            updateList(myRoomList,-1,"");
            recommendRoomAdapter.notifyDataSetChanged();
            myRoomAdapter.notifyDataSetChanged();
        });

        myRoomAdapter = new RoomLabelAdapter(this,myRoomList);
        myRoomAdapter.setOnItemClickListener(position -> {
            //最后一位是“添加按钮”
            if(position == myRoomList.size()-1){
                // The default and "+" entries are counted too: default plus ten stored rooms plus
                // "+" is 12 entries, so the dialog is refused. Because of this check, this path
                // never grows the list past 12.
                if(myRoomList.size() > 11){
                    ToastUtils.showToast(ConfigSuccessActivity.this, getResources().getString(R.string.error_limit_room));
                    return;
                }
                CustomEditViewDialog roomEditDialog = new RoomNameEditDialog();
                roomEditDialog.setTitle(getResources().getString(R.string.room_management_create_room_title));
                roomEditDialog.setEditText("");
                DialogUtils.showEditTextDialog(ConfigSuccessActivity.this, roomEditDialog, new DialogUtils.EditTextDialogCallback() {
                    @Override
                    public void onInput(String input, TextView errorMsg, TextView saveBtn) {
                        // isRoomExist treats blank input as new, so blank text re-enables the save
                        // button here.
                        if (isRoomExist(input)) {
                            errorMsg.setText(R.string.home_name_exists);
                            saveBtn.setEnabled(false);
                        } else {
                            errorMsg.setText("");
                            saveBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSave(Dialog editDialog, String input) {
                        editDialog.dismiss();
                        addNewRoom(input);
                    }

                    @Override
                    public void onCancel(Dialog editDialog) {
                        editDialog.dismiss();
                    }
                });

            }else{
                // Tapping an existing room clears the recommended list's selection and selects
                // only this entry.
                updateList(recommendRoomList,-1,"");
                updateList(myRoomList,position,"");
                recommendRoomAdapter.notifyDataSetChanged();
                myRoomAdapter.notifyDataSetChanged();
            }
        });
        select_room_list.setAdapter(myRoomAdapter);
        recommend_room_list.setAdapter(recommendRoomAdapter);



    }

    final void addNewRoom(String input) {
        // This dialog is closed only inside saveRoom2Cloud's callbacks.
        superProgressDialog = ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
        //1、构建房间model，创建请求DTO
        final RoomBean roomBean = new RoomBean("" + System.currentTimeMillis() / 1000 + "", input.trim(), true,true);
        // The room id is the creation time in whole seconds as text. The same RoomBean and RoomDTO
        // are passed to every retry, so each retry keeps that id.
        final RoomDTO roomDTO = new RoomDTO(this, roomBean);
        //2、保存房间到云端
        saveRoom2Cloud(input,roomBean,roomDTO);

    }

    /**
     * 执行保存房间到云端
     */
    private void saveRoom2Cloud(final String input,final RoomBean roomBean,final RoomDTO roomDTO) {
        //保存房间到云端
        AccountInfo.getInstance().createRoom(this, roomDTO, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object obj) {
                //1、房间创建成功，执行后续操作
                ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                // The trimmed name is passed so that a recommended room with the same name gets
                // renamed.
                notifyRoomListNewItem(roomBean,input.trim());
                //2、保存房间到本地
                roomDTO.save2Local(ConfigSuccessActivity.this);
                EventBus.getDefault().post(new HomeDeviceFragmentEvent(3));
            }
            @Override
            public void onBackFail(String returnCode) {
                //1、错误码为400035时重新获取云端数据后重试，否则弹出"请求超时"
                if (returnCode.equals("400035")) {
                    //1.2重新从云端获取设备和房间数据
                    AccountInfo.getInstance().getDeviceAndRoomAllFromCloud(ConfigSuccessActivity.this, new AccountInfo.OnGetDeviceAllListener() {
                        // Whichever of these three callbacks fires, the whole save is sent again
                        // with the same room data. A retry that fails with the same code goes
                        // through this refetch again.
                        @Override
                        public void onGetShortcutDevices(DeviceInfoDTO[] deviceInfoDTOs, RoomDTO[] roomDTOs) {
                            //1.4请求成功，执行数据获取后续操作(保存房间数据到云端)
                            saveRoom2Cloud(input,roomBean,roomDTO);
                        }

                        @Override
                        public void onGetRemoteControls(RemoteControlDTO[] remoteControlDTOs) {
                            saveRoom2Cloud(input,roomBean,roomDTO);
                        }

                        @Override
                        public void onGetAllDevice(DeviceInfoDTO[] deviceInfoDTOs, RoomDTO[] roomDTOs, RemoteControlDTO[] remoteControlDTOs) {
                            saveRoom2Cloud(input,roomBean,roomDTO);
                        }

                        @Override
                        public void onGetFailed() {
                            //1.6请求失败，停止本次异常，弹出"请求超时"
                            ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                            ToastUtils.showToast(ConfigSuccessActivity.this, getResources().getString(R.string.common_timeout));
                        }

                        @Override
                        public void onGetNone() {
                        }
                    });
                } else {
                    //2.1保存失败，停止本次异常，则弹出"请求超时"
                    ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                    ToastUtils.showToast(ConfigSuccessActivity.this, getResources().getString(R.string.common_timeout));
                }
            }
        });
    }

    private void notifyRoomListNewItem(RoomBean roomBean,String label){
        //1.取消选中所有列表项
        updateList(myRoomList,-1,"");
        //2.将新建项添加到剩余列表最后一项（"添加标签"按钮前）
        roomBean.setNew(false);
        // Inserting at size()-1 keeps "+" last, e.g. [default, Bedroom, +] becomes [default,
        // Bedroom, Study, +]. Together with the clearing above and below, this leaves no entry
        // selected in either list.
        myRoomList.add(myRoomList.size()-1,roomBean);
        //3.取消推荐列表的选中，并重命名与新房间同名的推荐项
        updateList(recommendRoomList,-1,label);
        recommendRoomAdapter.notifyDataSetChanged();
        myRoomAdapter.notifyDataSetChanged();
    }

    /**
     * Compares exact, case-sensitive names against myRoomList only, after trimming the input;
     * blank input is never reported as existing. The "+" entry is in that list, so typing "+"
     * counts as a duplicate.
     */
    final boolean isRoomExist(String roomName) {
        if (myRoomList != null && myRoomList.size() > 0) {
            for (RoomBean roomBean : myRoomList) {
                if (!roomName.trim().isEmpty() && roomBean.getRoomName().equals(roomName.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Selects the entry whose index equals position and deselects the rest, so -1 deselects all. A
     * non-empty label also renames every entry with that name, using the recommend_room name at
     * the same index as the base. A label should therefore only be given with recommendRoomList,
     * whose order matches that array.
     */
    private void updateList(List<RoomBean> list,int position,String label){
        if(list!=null && list.size()>0){
            for(RoomBean roomBean:list){
                if(position == list.indexOf(roomBean)){
                    roomBean.setSelected(true);
                }else{
                    roomBean.setSelected(false);
                }
                if(!label.isEmpty()){
                    if(roomBean.getRoomName().equals(label)){
                        updateLabelName(roomBean, getResources().getStringArray(R.array.recommend_room)[list.indexOf(roomBean)]);
                    }
                }
            }
        }
    }

    //更新新建马甲房间名称，防止重名覆盖
    private void updateLabelName(RoomBean roomBean,String label) {
        // Appends a growing number to the base until the name matches nothing in myRoomList:
        // "Bedroom" taken gives "Bedroom2", then "Bedroom3" if that is taken as well. Each match
        // restarts the scan from the start of the list.
        boolean isFind = true;
        int i = 2;
        String baseLabel = label;
        while (isFind) {
            isFind = false;
            for (RoomBean bean:myRoomList) {
                if (bean.getRoomName().equals(label)) {
                    isFind = true;
                    label = baseLabel + i;
                    i++;
                    break;
                }
            }
        }
        roomBean.setRoomName(label);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The "device" extra must be present. Filling the field fires onDeviceNameChanged, which
        // sets the save and clear buttons' state.
        deviceShortCutVO = (DeviceShortCutVO) getIntent().getSerializableExtra("device");
        String initName = deviceShortCutVO.getDeviceInitName(this);
        edit_device_name.setText(initName);
        // the text may have been cut to 24 by onDeviceNameChanged
        edit_device_name.setSelection(edit_device_name.getText().length());

        // Own rooms are built first because initRecommendRoomList renames against them.
        initMyRoomList();
        initRecommendRoomList();

    }


    private void initMyRoomList(){
        myRoomList = new ArrayList<RoomBean>();
        // The default room comes first and starts selected, so saving works without any tap. The
        // "kk01" check in the loop keeps the stored copy from being listed twice.
        RoomBean defaultRoomBean = new RoomBean("kk01",getResources().getString(R.string.room_management_room_name_default), true,false);
        myRoomList.add(defaultRoomBean);
        List<RoomModel> roomModelList = RoomDao.findAll(this);
        if (roomModelList != null && roomModelList.size() > 0) {
            for (RoomModel roomModel : roomModelList) {
                //跳过默认房间
                if (roomModel.getRoomId().equals("kk01")) {
                    continue;
                }
                RoomBean roomBean = new RoomBean(roomModel.getRoomId(),roomModel.getName(), false,false);
                myRoomList.add(roomBean);
            }
        }
        // This entry, with an empty id, is what the click handler treats as the add button at the
        // last position.
        RoomBean newRoomBean = new RoomBean("", "+", false,false);
        myRoomList.add(newRoomBean);
    }

    private void initRecommendRoomList(){
        recommendRoomList = new ArrayList<RoomBean>();
        String[] recommendRooms = getResources().getStringArray(R.array.recommend_room);
        if(recommendRooms!=null && recommendRooms.length>0){
            RoomBean roomBean = null;
            for(int i=0;i<recommendRooms.length;i++){
                roomBean = new RoomBean();
                roomBean.setRoomName(recommendRooms[i]);
                // No id is set here: getCurrentSelected gives a recommended room a time-based id
                // only when it is picked. isNew is what the save button checks to apply the room
                // limit.
                roomBean.setNew(true);
                updateLabelName(roomBean,recommendRooms[i]);
                recommendRoomList.add(roomBean);
            }
        }
    }


    private void initTopBar() {
        commonheadertitle.setText(R.string.config_add_device_title);
        isBackDisable = getIntent().getBooleanExtra("isBackDisable", false);
        if (isBackDisable) {
            commonheaderleftbtn.setVisibility(View.INVISIBLE);
        } else {
            commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        commonheaderrightbtn.setBackgroundResource(R.drawable.selector_common_save_enable);
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //1、判断马甲信息设置是否符合规范
                String checkResult = NormalUtil.INSTANCE.checkDeviceName(ConfigSuccessActivity.this, edit_device_name.getText().toString());
                if (!"".equals(checkResult)) {
                    ToastUtils.showToast(ConfigSuccessActivity.this, checkResult);
                    return;
                }
                RoomBean selectedRoom = getCurrentSelected();
                // A recommended pick would be a new room, so once myRoomList has 12 entries the
                // same limit as the add dialog refuses it.
                if(selectedRoom.isNew() && myRoomList.size() > 11){
                    ToastUtils.showToast(ConfigSuccessActivity.this, getResources().getString(R.string.error_limit_room));
                    return;
                }

                //2、保存马甲信息
                superProgressDialog = ShowDialogUtil.showLoadingDialog(ConfigSuccessActivity.this, CommonMap.TIMEOUT_COMMON);
                // The name is trimmed before saving, while the check above saw the untrimmed text.
                deviceShortCutVO.saveNewDevice(ConfigSuccessActivity.this, selectedRoom,edit_device_name.getText().toString().trim(), new DeviceShortCutVO.SaveDeviceCallback() {
                    @Override
                    public void onSaved(String macAddress) {
                       //2.1设备与马甲都保存成功，销毁该界面，返回"首页"
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        EventBus.getDefault().post(new DeleteDeviceAuthEvent());
                        EventBus.getDefault().post(new HomeDeviceFragmentEvent(3));
                        EventBus.getDefault().post(new DeviceConfigSuccessEvent());
                        finish();
                    }

                    @Override
                    public void onSaveFailed(String returnCode) {
                        //2.2设备与马甲保存失败，关闭加载框
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        //错误码为400002时不弹出"请求超时"
                        if(!returnCode.equals("400002")){
                            ToastUtils.showToast(ConfigSuccessActivity.this, getResources().getString(R.string.common_timeout));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the first selected entry, searching own rooms first, and null when nothing is
     * selected. A selected recommended room gets a fresh id from the current time in seconds each
     * time it is returned.
     */
    private RoomBean getCurrentSelected(){
        if(myRoomList!=null && myRoomList.size()>0){
            for(RoomBean roomBean : myRoomList){
                if(roomBean.isSelected()){
                    return roomBean;
                }
            }
        }

        if(recommendRoomList!=null && recommendRoomList.size()>0){
            for(RoomBean roomBean:recommendRoomList){
                if(roomBean.isSelected()){
                    roomBean.setRoomId("" + System.currentTimeMillis() / 1000 + "");
                    return roomBean;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is swallowed while back is disabled; skipping super stops
        // the framework's default back handling from starting. All other keys pass through to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isBackDisable) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * These overrides have no work to do on this screen.
     */
    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

}
