/*
 * Abstract remote-control screen that either matches a cloud code set against an appliance or
 * drives a remote that is already saved. In match mode it fetches the code-set types for mBrandId
 * and lets the user step through them with previous and next in a bottom popup. For each type it
 * activates only the buttons whose key names appear in that type's code list, and it caches each
 * fetched code list per type in shared preferences. After three distinct button presses the bottom
 * popup appears; confirming saves a new or updated remote, reports the chosen brand and type, and
 * switches to control mode. In control mode a tap sends a stored learned code when one exists and
 * the cloud code otherwise, while inactive buttons start learning.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.eques.plug.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brilavel.smartknorns.activity.config.model.RoomBean;
import com.brilavel.smartknorns.activity.hubrc.model.CodeInfo;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.TypeBean;
import com.brilavel.smartknorns.activity.hubrc.model.TypeInfo;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.HubRCServiceImpl;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Nothing in this class adds to imageButtons or assigns commonCodeArray, so subclasses fill both.
 * Each button's content description serves as its key name for database lookups and for cloud code
 * emission.
 */
public  abstract class RCCloudActivity extends RemoteControlActivity {
    /**
     * Hint popup anchored below the top bar in match mode; each type switch shows it again.
     */
    private PopupWindow topPopupWindow;
    /**
     * Holds the previous, next and OK buttons; showBottomPop opens it only once three distinct
     * buttons have been pressed.
     */
    private PopupWindow bottomPopupWindow;
    private PopupWindow popMenu;
    /**
     * Code-set types for the current brand as returned by the server; typeIndex points into it.
     */
    private List<TypeBean> mBrandTypeList;
    private List<String> mCodeList;
    /**
     * Position in mBrandTypeList of the type being tried. switchToMatchView resets it to 0, and
     * the next and previous handlers move it by one.
     */
    private int typeIndex;
    /**
     * Used only to decide whether next starts disabled, which happens when the brand has exactly
     * one type.
     */
    private int totalTypeCount;
    private Button btn_next;
    private Button btn_previous;
    private SuperProgressDialog superProgressDialog;
    /**
     * Key names checked against each type's code list; any name missing from the list marks its
     * button as unsupported in updateButtonView.
     */
    protected String[] commonCodeArray;
    private PopupWindow matchSuggestionPop;
    /**
     * Persisted under "hubrc"/"match_suggestion"; when true, the tips popup opens on its own on
     * entering match mode.
     */
    private boolean isShowMatchSuggestPop;
    protected List<ImageButton> imageButtons=new ArrayList<ImageButton>();
    /**
     * Distinct buttons pressed in match mode for the current type. Switching type or leaving match
     * mode clears it, so the count toward three starts over.
     */
    private List<ImageButton> clickedButtons = new ArrayList<ImageButton>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        // initView and its callees read and write mControlModel, so the screen is left
        // uninitialised when the subclass layout step produced no model.
        if(mControlModel==null){
            return;
        }
        // Read before initView because both the delayed auto-show and the preset state of the
        // "don't mention" toggle depend on it.
        isShowMatchSuggestPop= LocalInfoUtil.getBooleanValueFromSP(this,"hubrc","match_suggestion");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Popups are dismissed here so none of their windows outlives the destroyed activity.
        if (topPopupWindow != null) {
            topPopupWindow.dismiss();
        }
        if (bottomPopupWindow != null) {
            bottomPopupWindow.dismiss();
        }
        if(matchSuggestionPop!=null){
            matchSuggestionPop.dismiss();
        }
        if(popMenu!=null){
            popMenu.dismiss();
        }
        // Dismissed directly: closeSuperProgressDialog skips a dialog whose activity is finishing.
        if(superProgressDialog!=null&&superProgressDialog.isShowing()){
            superProgressDialog.dismiss();
        }
    }
    /**
     * In match mode, loading the brand's types also loads the first type's codes; the load is
     * skipped when mBrandId is -1. Otherwise the saved brand type is parsed as an int, which
     * throws NumberFormatException if it is not numeric.
     */
    protected void initCloudButtonView(){
        if (this.isMatch) {
            if(mBrandId!=-1){
                getAllTypes();
            }
        } else {
            if (mControlModel != null) {
                getAllButtonCode(Integer.parseInt(mControlModel.getBrandType()));
            }
        }
    }
    /**
     * For non-cloud remotes a button is active only when at least one learned code is stored under
     * its key name, and only active buttons get the long-click listener. Every button gets the
     * click listener, so inactive ones can still start learning through sendButtonCode.
     */
    protected void initNormalButtonView(){
        for(ImageButton imageButton: imageButtons){
            String keyName=imageButton.getContentDescription().toString();
            List<RemoteControlCodeModel> remoteControlCodeModels= RemoteControlCodeDao.getListByControlIdAndButtonEName(this,mControlId,keyName);
            if(remoteControlCodeModels!=null&&remoteControlCodeModels.size()>0){
                imageButton.setActivated(true);
                imageButton.setOnLongClickListener(mOnLongClickListener);
            }else{
                imageButton.setActivated(false);
            }
            imageButton.setOnClickListener(mOnClickListener);
        }
    }
    /**
     * initBottomPop must run before disablePreButton because it assigns btn_previous.
     * initButtonLists runs before the code load so that imageButtons is ready when
     * updateButtonView walks it.
     */
    private void initView(){
        initRemoteControlView();
        if(isMatch){
            initTopPop();
            initBottomPop();
            initMatchSuggestionPop();
            disablePreButton();
        }
        if(isShowMatchSuggestPop&&isMatch){
            // The 500 ms delay gives the anchor view time to attach to a window; showAtLocation
            // cannot show a popup against a view that has no window token yet.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMatchSuggestionPop();
                }
            },500);
        }
        initSubPanelPop();
        initButtonLists();
        if(isCloud){
            initCloudButtonView();
        }else{
            initNormalButtonView();
        }
    }
    /**
     * Creates the tips popup on first use and centres it over the view with id main.
     */
    private void showMatchSuggestionPop(){
        if(matchSuggestionPop==null){
            initMatchSuggestionPop();
        }
        matchSuggestionPop.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER,
                0, 0);
    }
    /**
     * Builds a full-screen tips popup. While selected, its toggle means "don't show again", so it
     * starts as the inverse of isShowMatchSuggestPop.
     */
    private void initMatchSuggestionPop(){
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_match_rc_tips, null);
        matchSuggestionPop = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,false);
        View btn_not_mention=contentView.findViewById(R.id.btn_not_mention);
        btn_not_mention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_not_mention.setSelected(!btn_not_mention.isSelected());
            }
        });
        if(isShowMatchSuggestPop){
            btn_not_mention.setSelected(false);
        }else{
            btn_not_mention.setSelected(true);
        }

        View btn_cancel=contentView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save
                LocalInfoUtil.saveValue(RCCloudActivity.this,"hubrc","match_suggestion",!btn_not_mention.isSelected());
                isShowMatchSuggestPop=!btn_not_mention.isSelected();
                if(matchSuggestionPop!=null){
                    matchSuggestionPop.dismiss();
                }
            }
        });
        // A background drawable is what lets outside touches and the back key dismiss a
        // PopupWindow on older Android versions.
        matchSuggestionPop.setBackgroundDrawable(new ColorDrawable());
        matchSuggestionPop.setOutsideTouchable(true);
        matchSuggestionPop.setFocusable(true);
        matchSuggestionPop.setAnimationStyle(R.style.popupAnimation);
    }
    /**
     * In match mode, back goes through doBack's confirmation and the right button reopens the
     * tips. In control mode, back simply finishes and the right button opens iMenu.
     */
    protected void initTopBar(){
        if (isMatch) {
            String title = getString(R.string.rc_cloud_match) + " " +DataUtil.getRCNameByType(this,mRemoteControlType);
            commonheadertitle.setText(title);
            commonheaderleftbtn.setOnClickListener(view -> doBack());

            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_question_mark_selector);
            commonheaderrightbtn.setText(R.string.common_help);
            commonheaderrightbtn.setOnClickListener(view -> showMatchSuggestionPop());
        } else {
            commonheadertitle.setText(deviceShortCutVO.getDeviceNameFromDB(this));
            commonheaderleftbtn.setOnClickListener(view -> finish());

            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
            commonheaderrightbtn.setText(R.string.common_more);
            commonheaderrightbtn.setOnClickListener(view -> iMenu.show(commonheaderrightbtn));

        }
    }

    /**
     * Each call inflates a new hint popup and replaces the field. It is neither focusable nor
     * outside-touchable, so it stays until its cancel button, a mode switch or onDestroy dismisses
     * it.
     */
    protected void initTopPop() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_learn_cloud_rc, null);
        ImageButton imageButton= (ImageButton) contentView.findViewById(R.id.btn_pop_cancel);
        imageButton.setOnClickListener(view -> {
            if (topPopupWindow != null) {
                topPopupWindow.dismiss();
            }
        });
        topPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topPopupWindow.setOutsideTouchable(false);
        topPopupWindow.setFocusable(false);

        // Delayed 300 ms so commen_top_bar is laid out and attached before it is used as the
        // anchor.
        new Handler().postDelayed(() -> topPopupWindow.showAsDropDown(commen_top_bar), 300);
    }

    /**
     * Each call replaces btn_next and btn_previous with the new popup's buttons, so the enable and
     * disable helpers always act on the latest popup.
     */
    private void initBottomPop() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_learn_cloud_rc_bottom, null);
        this.btn_next = (Button) contentView.findViewById(R.id.btn_next);
        this.btn_previous = (Button) contentView.findViewById(R.id.btn_previous);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(view -> saveNewRemoteControl());

        btn_next.setOnClickListener(view -> {
            // Next is disabled once the new index reaches the last type. With 3 types, index 0
            // goes to 1, which is not 2, so next stays enabled; the next press reaches 2 and next
            // is disabled. Previous is always re-enabled.
            typeIndex++;
            if(mBrandTypeList != null && typeIndex !=mBrandTypeList.size()-1){
                enableNextButton();
            } else {
                disableNextButton();
            }
            enablePreButton();

            closeButtonsPop();

            switchTypeAnim(true);

            // switchBrandType clears clickedButtons and hides this popup, so the user must press
            // three buttons again for the new type.
            switchBrandType(mBrandTypeList.get(typeIndex).getId());
            topPopupWindow.showAsDropDown(commen_top_bar);

        });

        btn_previous.setOnClickListener(view -> {
            // Previous is disabled on reaching index 0 and next is always re-enabled. With 3
            // types, 2 goes to 1 with previous still enabled, then 1 goes to 0 and previous is
            // disabled.
            typeIndex--;

            if(typeIndex == 0){
                disablePreButton();
            } else {
                enablePreButton();
            }
            enableNextButton();
            closeButtonsPop();

            switchTypeAnim(false);

            switchBrandType(mBrandTypeList.get(typeIndex).getId());
            topPopupWindow.showAsDropDown(commen_top_bar);


        });

        bottomPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomPopupWindow.setOutsideTouchable(false);
        bottomPopupWindow.setFocusable(false);
    }

    /**
     * Leaves match mode: it drops the click count, hides both match popups, rebuilds the top bar
     * for control mode and reloads codes for the model's brand type. The reload is skipped when
     * that type is null or empty.
     */
    protected void switchToControlView() {
        isMatch = false;
        if (bottomPopupWindow != null) {
            bottomPopupWindow.dismiss();
        }
        if (topPopupWindow != null) {
            topPopupWindow.dismiss();
        }
        initTopBar();

        clickedButtons.clear();

        switchTypeAnim(false);

        String brandType = mRemoteControl.getControlModelBrandType();
        if(brandType != null && !brandType.isEmpty())
            getAllButtonCode(Integer.parseInt(mRemoteControl.getControlModelBrandType()));

    }

    /**
     * Rebuilds both match popups, so btn_next and btn_previous refer to new buttons. getAllTypes
     * answers asynchronously and later sets the next button's look on those new buttons.
     */
    protected void switchToMatchView() {
        isMatch = true;
        typeIndex = 0;

        getAllTypes();
        initTopBar();
        initTopPop();
        initBottomPop();
        disablePreButton();

        switchTypeAnim(true);
        if(isShowMatchSuggestPop){
            showMatchSuggestionPop();
        }
    }


    /**
     * true when moving to a later type or entering match mode, false when moving back or leaving
     * match mode.
     */
    protected abstract void switchTypeAnim(boolean forward);

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so each helper sets
     * bounds to the drawable's minimum size. The previous icon sits on the left and the next icon
     * on the right.
     */
    private void disablePreButton() {
        btn_previous.setEnabled(false);
        Drawable drawable= getResources().getDrawable(R.drawable.rc_btn_pre_d);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        btn_previous.setCompoundDrawables(drawable,null,null,null);
    }
    private void enablePreButton() {
        btn_previous.setEnabled(true);
        Drawable drawable= getResources().getDrawable(R.drawable.rc_btn_pre_n);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        btn_previous.setCompoundDrawables(drawable,null,null,null);
    }

    private void disableNextButton() {
        btn_next.setEnabled(false);
        Drawable drawable= getResources().getDrawable(R.drawable.rc_btn_next_d);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        btn_next.setCompoundDrawables(null,null,drawable,null);
    }
    private void enableNextButton() {
        btn_next.setEnabled(true);
        Drawable drawable= getResources().getDrawable(R.drawable.rc_btn_next_n);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        btn_next.setCompoundDrawables(null,null,drawable,null);
    }

    private void saveNewRemoteControl() {
        // Brand id and the current type, which switchBrandType or getAllTypes wrote into
        // mControlModel, are copied to iDevice so that both save paths store the matched pair.
        iDevice.setBrandId(mBrandId+"");
        iDevice.setBrandType(mControlModel.getBrandType());
        RemoteControlModel remoteControlModel=RemoteControlDao.getControlById(this,mControlId);
        ShortCutModel shortCutModel= ShortcutDao.getShortCutModelByControlId(this,mControlId);

        // The remote counts as new unless both a remote-control row and a shortcut exist for
        // mControlId.
        if (remoteControlModel==null||shortCutModel==null) {
            RoomBean room=((RemoteControlDeviceShortCutVO)deviceShortCutVO).assignRoom(this);
            // One generated number serves as both the remote-control id string and the local data
            // id, and is appended to the device prefix to form the info name.
            String rcid = DeviceSupport.createRemoteControlId()+"";
            iDevice.setRemoteControlId(rcid);
            iDevice.setLocalDataId(Integer.parseInt(rcid));
            iDevice.setRcInfoName(iDevice.getDevicePrefix()+ iDevice.getRemoteControlId());
            superProgressDialog= ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
            deviceShortCutVO.saveNewDevice(this,room,"", new DeviceShortCutVO.SaveDeviceCallback() {
                @Override
                public void onSaved(String deviceId) {
                    // The saved model is reloaded by its local data id, and a new RemoteControl is
                    // built around it before reporting brand and type and leaving match mode.
                    mControlModel=RemoteControlDao.getControlById(RCCloudActivity.this,iDevice.getLocalDataId());
                    mControlId=mControlModel.getId();
                    mRemoteControl = new RemoteControl(RCCloudActivity.this,handler, phoneMac, mControlModel);
                    uploadBrandAndType();
                    ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                    switchToControlView();
                    BaseApplication.getInstance().removeAllActivity();
                    ToastUtils.showToast(RCCloudActivity.this, DataUtil.getRCNameByType(RCCloudActivity.this,mControlModel.getType())+" "+RCCloudActivity.this.getResources().getString(R.string.rc_plug_added_toast));
                }

                @Override
                public void onSaveFailed(String error) {
                    ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                    // Server error "500017" gets the id-conflict message; any other error is shown
                    // as a timeout.
                    if(error.equals("500017")){
                        ToastUtils.showToast(RCCloudActivity.this, getResources().getString(R.string.error_id_conflict));
                    }else {
                        ToastUtils.showToast(RCCloudActivity.this, getResources().getString(R.string.common_timeout));
                    }
                }
            });
        }else{
            // The remote-control id is the text after the first underscore in dname; a dname
            // without an underscore makes split(...)[1] throw.
            iDevice.setRemoteControlId(remoteControlModel.getDname().split("_")[1]);
            iDevice.setLocalDataId(remoteControlModel.getId());
            iDevice.setRcInfoName(remoteControlModel.getDname());
            String deviceNmae=shortCutModel.getTitle();
            superProgressDialog= ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
            deviceShortCutVO.updateDevice(this, shortCutModel, deviceNmae, new DeviceShortCutVO.SaveDeviceCallback() {
                @Override
                public void onSaved(String deviceId) {
                    // Stored learned codes and master panel rows for this control are deleted
                    // before the model is updated. sendButtonCode then finds no stored code and
                    // falls back to cloud codes for the matched type.
                    RemoteControlCodeDao.deleteByControlId(RCCloudActivity.this,mControlModel.getId());
                    MasterRemoteControlPannelDao.deleteMasterRemoteControlPannelByCpid(RCCloudActivity.this,mControlModel.getId());
                    RemoteControlDao.updateRemoteControl(RCCloudActivity.this,mControlModel);
                    mControlModel = RemoteControlDao.getControlById(RCCloudActivity.this,mControlId);
                    mRemoteControl.switchControlModel(mControlModel);
                    uploadBrandAndType();
                    ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                    switchToControlView();
                    BaseApplication.getInstance().removeAllActivity();
                    ToastUtils.showToast(RCCloudActivity.this,DataUtil.getRCNameByType(RCCloudActivity.this,mControlModel.getType())+" "+RCCloudActivity.this.getResources().getString(R.string.rc_plug_added_toast));
                }

                @Override
                public void onSaveFailed(String error) {
                    ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                }
            });
        };
    }
    /**
     * Reports the brand and the type at typeIndex; both response and failure are ignored. Nothing
     * is sent when no types were loaded, for example when the remote was never matched in this
     * session.
     */
    private void uploadBrandAndType(){
        if(mBrandTypeList!=null&&mBrandTypeList.size()>0) {
            HubRCServiceImpl.getInstance().upload(mBrandId, mBrandTypeList.get(typeIndex).getId(), new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }
    /**
     * The loading dialog opened here is closed by updateButtonView once codes are applied, or on
     * the error paths below.
     */
    private void getAllTypes() {
        superProgressDialog= ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
        HubRCServiceImpl.getInstance().getTypeByBrandId(mBrandId, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response != null&&response.body()!=null){
                    try {
                        String s = response.body().string();
                        TypeInfo typeInfo = new Gson().fromJson(s, TypeInfo.class);
                        // When the response carries no list, the previous mBrandTypeList stays in
                        // place.
                        if (typeInfo != null && typeInfo.getBrandTypeList() != null) {
                            mBrandTypeList=typeInfo.getBrandTypeList();
                        }
                        if (mBrandTypeList != null && !mBrandTypeList.isEmpty()) {
                            totalTypeCount = mBrandTypeList.size();
                            // A single type disables next; otherwise only the next icon is set to
                            // its normal look.
                            if (totalTypeCount == 1) {
                                disableNextButton();
                            }else {
                                Drawable drawable= getResources().getDrawable(R.drawable.rc_btn_next_n);
                                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                                btn_next.setCompoundDrawables(null,null,drawable,null);
                            }
                            // The first type is tried by default: its id is stored as the model's
                            // brand type string and its codes are loaded.
                            int typeId = mBrandTypeList.get(0).getId();
                            mControlModel.setBrandType(typeId+"");
                            getAllButtonCode(typeId);

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        ToastUtils.showToast(RCCloudActivity.this, getResources().getString(R.string.common_timeout));
                    }
                }else{
                    ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                    ToastUtils.showToast(RCCloudActivity.this, getResources().getString(R.string.common_timeout));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
            }
        });

    }

    private void getAllButtonCodeFromSever(final int typeId){
        HubRCServiceImpl.getInstance().getButtonCodeByType(typeId, new Callback<ResponseBody>() {


            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response != null&&response.body()!=null){
                    try {
                        String s = response.body().string();
                        // The raw JSON is cached per type, for example under "rc_code_12" for type
                        // 12, once it parses. getAllButtonCode then reuses it without a request.
                        CodeInfo codeInfo = new Gson().fromJson(s, CodeInfo.class);
                        LocalInfoUtil.saveValue(RCCloudActivity.this,"hub_rc","rc_code_"+typeId,s);
                        if (codeInfo != null && codeInfo.getCode() != null) {
                            mCodeList = codeInfo.getCode();
                            // An empty code list leaves the buttons as they were, without running
                            // updateButtonView.
                            if (mCodeList.isEmpty()) return;
                            updateButtonView();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }


            }

            // Network failures are silent here; mCodeList and the buttons keep their previous
            // state.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Cache-first: once a type's codes are stored under "rc_code_<typeId>", that type is never
     * fetched from the server again.
     */
    private void getAllButtonCode(int typeId) {
        String s= LocalInfoUtil.getValueFromSP(this,"hub_rc","rc_code_"+typeId);
        if(s!=null&&!s.isEmpty()){
            //update
            CodeInfo codeInfo = new Gson().fromJson(s, CodeInfo.class);
            if (codeInfo != null && codeInfo.getCode() != null) {
                mCodeList = codeInfo.getCode();
                if (mCodeList.isEmpty()) return;
                updateButtonView();
            }
        }else {
            //get
            getAllButtonCodeFromSever(typeId);
        }
    }

    /**
     * Records the selected type id as the model's brand type, so saveNewRemoteControl later stores
     * it, and then loads that type's codes.
     */
    private void switchBrandType(int id){
        clickedButtons.clear();
        if (bottomPopupWindow != null) {
            bottomPopupWindow.dismiss();
        }
        mControlModel.setBrandType(id+"");
        getAllButtonCode(id);

    }

    /**
     * Collects the common key names the current code list lacks. With commonCodeArray
     * {"power","mute"} and mCodeList ["power"], only "mute" is collected. In match mode a
     * collected button is deactivated; in control mode it stays active only if a learned code is
     * stored for it. Every other button, including names outside commonCodeArray, is activated.
     */
    private void updateButtonView() {
        List<String> commonButtonArray = new ArrayList<String>();
        for (int i = 0; i< commonCodeArray.length; i++){
            if(!mCodeList.contains(commonCodeArray[i]))
                commonButtonArray.add(commonCodeArray[i]);

        }

        for(ImageButton imageButton: imageButtons){
            if(commonButtonArray.contains(imageButton.getContentDescription().toString())){
                if(!isMatch){
                    List<RemoteControlCodeModel> list = RemoteControlCodeDao.getListByControlIdAndButtonEName(RCCloudActivity.this,
                            mControlId, imageButton.getContentDescription().toString());
                    if (list != null && list.size() > 0) {
                        imageButton.setActivated(true);
                    } else {
                        imageButton.setActivated(false);
                    }
                }else{
                    imageButton.setActivated(false);
                }

            }else{
                imageButton.setActivated(true);
            }
        }
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
    }

    private void showBottomPop() {
        // Because the test is ==, the popup shows when the third distinct button is pressed and
        // again on repeat presses while the count is three. A fourth distinct button raises the
        // count to 4, after which this never shows it.
        if (clickedButtons.size() == 3) {
            bottomPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM,
                    0, 0);
        }
    }
    /**
     * In match mode the user confirms whether to keep the match. Yes starts the asynchronous save
     * and immediately finishes or returns to control mode; the save callback switches to control
     * mode again when it completes. No just leaves without saving.
     */
    private void doBack(){
        if (isMatch) {
            // True when the remote has no saved row yet, meaning the user came straight from
            // choosing a brand, so leaving finishes the screen instead of returning to control
            // mode.
            final boolean finalIsFromSelectBrand = (mControlModel==null||RemoteControlDao.getControlById(this,mControlModel.getId())==null)?true:false;
           AlertUtil.showDialog(this, "", getResources().getString(R.string.rc_plug_learn_cloud_exit_tips), getResources().getString(R.string.common_yes),
                   getResources().getString(R.string.rc_plug_learn_cloud_exit_no),
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                           saveNewRemoteControl();
                           if(finalIsFromSelectBrand) {
                               finish();
                           }else{
                               switchToControlView();
                           }
                       }
                   }, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                           if(finalIsFromSelectBrand) {
                               finish();
                           }else{
                               switchToControlView();
                           }

                       }
                   });
        } else {
            finish();
        }
    }
    /**
     * A back key press goes to doBack. The method returns false for every key, back included,
     * without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            doBack();
        }
        return false;
    }
    /**
     * An active button vibrates and sends a code. In match mode that is the cloud code for its key
     * name, and the press counts toward the three distinct clicks. In control mode the first
     * stored learned code is used if any, else the cloud code. An inactive button shows a
     * not-available toast in match mode and starts learning in control mode.
     */
    protected void sendButtonCode(ImageButton v){
        if (v.isActivated()) {
            doVibrator();
            if (isMatch) {
                mRemoteControl.emitCloudCode(v.getContentDescription().toString());

                if (!clickedButtons.contains(v)) {
                    clickedButtons.add(v);
                }
                showBottomPop();
            } else {
                List<RemoteControlCodeModel> list = RemoteControlCodeDao.getListByControlIdAndButtonEName(RCCloudActivity.this,
                        mControlId, v.getContentDescription().toString());
                if (list != null && list.size() > 0) {
                    RemoteControlCodeModel model = list.get(0);
                    mRemoteControl.emitCode(model.getCodeNo());
                } else {
                    mRemoteControl.emitCloudCode(v.getContentDescription().toString());
                }
            }

        } else {
            if (isMatch) {
                ToastUtils.showToast(this, getResources().getString(R.string.rc_plug_learn_cloud_not_exist));

            } else {
                startLearnButton(v);

            }
        }
    }
    /**
     * Called first in onCreate, before the mControlModel check.
     */
    protected abstract void setContentLayout();
    /**
     * Runs first in initView, before any popup is built.
     */
    protected abstract void initRemoteControlView();
    protected abstract void initSubPanelPop();
    /**
     * Runs before the button codes are applied, which read imageButtons.
     */
    protected abstract void initButtonLists();
    /**
     * Called on every type switch, before the new type's codes load.
     */
    protected abstract void closeButtonsPop();
}
