/*
 * Lets the user pick a brand type for the remote control carried in the "device" extra, or skip
 * brands and save a curtain device of type "0" or "1". On create it asks the hub service for the
 * types of the control's brand, parses each entry of the response's content array into typeBeans,
 * and only then builds the list adapter. Tapping a row writes the type id and the type name's
 * prefix into superRemoteControl and opens a match screen. The header's right button opens a popup
 * whose choices save the device and open the curtain screen.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.google.gson.Gson;
import com.brilavel.smartknorns.activity.config.model.RoomBean;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.activity.hubrc.model.TypeBean;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.HubRCServiceImpl;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrandSelectActivity extends RootActivity {
    @InjectView(R.id.brand_list)
    ListView brand_list;
    private DeviceShortCutVO deviceShortCutVO;
    /**
     * Taken from deviceShortCutVO; row taps and selectType both set its fields before the next
     * screen is started with deviceShortCutVO.
     */
    private SuperRemoteControl superRemoteControl;
    @InjectView(R.id.layout)
    RelativeLayout layout;
    private PopupWindow popupWindow;

    /**
     * Filled once per onCreate from the response; the list rows are built in the same order, so a
     * tapped row's position indexes it directly.
     */
    private List<TypeBean> typeBeans;

    private SuperProgressDialog superProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_select);
        BaseApplication.getInstance().addActivity(this);
        // Runs after setContentView so the brand_list and layout ids can be found in the inflated
        // layout.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        // initData starts the request, so the list has no adapter until the response arrives;
        // initView only sets up the header.
        initData();
        initView();
    }

    private void initData() {
        deviceShortCutVO = (DeviceShortCutVO) getIntent().getSerializableExtra("device");
        // The "device" extra must be a RemoteControlDeviceShortCutVO, or this cast throws
        // ClassCastException.
        superRemoteControl = ((RemoteControlDeviceShortCutVO) deviceShortCutVO).getSuperRemoteControl();
        typeBeans = new ArrayList<>();
        getBrandTypeData();

    }

    private void initAdapter() {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < typeBeans.size(); i++) {
            Map<String, String> map = new HashMap<>();
            String brandName = typeBeans.get(i).getBrandtype();
            // Only the part after the first underscore is shown, e.g. "1_Curtain" shows "Curtain";
            // a name with no underscore is shown unchanged.
            if (brandName.contains("_")) {
                brandName = brandName.split("_")[1];
            }
            map.put("name", brandName);
            list.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.item_control_brand,
                new String[]{"name"}, new int[]{R.id.item_name});
        brand_list.setAdapter(simpleAdapter);

        brand_list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(BrandSelectActivity.this, MatchConfigActivity.class);
            // Concatenating with "" turns a null brand type into the text "null", so the contains
            // check below does not throw.
            String brandName = "" + typeBeans.get(position).getBrandtype();
            String typeId = "" + typeBeans.get(position).getId();
            String extraInfo = "";
            // The part before the first underscore becomes extraInfo: "1_Curtain" gives "1" and
            // opens MatchPrepareActivity, while "0_Curtain" or "Curtain" keeps
            // MatchConfigActivity.
            if (brandName.contains("_")) {
                extraInfo = typeBeans.get(position).getBrandtype().split("_")[0];
            }
            if ("1".equals(extraInfo)) {//需要预备匹配
                intent.setClass(BrandSelectActivity.this, MatchPrepareActivity.class);
            }
            // The brand type is set to the type's id, not its display name.
            superRemoteControl.setBrandType(typeId);
            superRemoteControl.setExtraInfo(extraInfo);
            // Runs after both setters, so the id is generated with the tapped row's type and extra
            // info already set.
            String controlId = superRemoteControl.generateRemoteControlId();
            superRemoteControl.setRemoteControlId(controlId);
            intent.putExtra("device", deviceShortCutVO);
            startActivity(intent);
        });
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent msg) {

    }

    private void initView() {
        commonheadertitle.setText(R.string.rc_plug_rf_curtain);
        // Clearing the background and setting text turns the right button into a text button; its
        // 16 dp right margin is converted to pixels for the current screen.
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setText(R.string.common_custom);
        RelativeLayout.LayoutParams rightBtnLayoutParams = (RelativeLayout.LayoutParams) commonheaderrightbtn.getLayoutParams();
        rightBtnLayoutParams.rightMargin = ScreenUtil.dip2px(this, 16.0F);
        commonheaderrightbtn.setLayoutParams(rightBtnLayoutParams);
        commonheaderrightbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
        commonheaderleftbtn.setOnClickListener(view -> finish());
        commonheaderrightbtn.setOnClickListener(view -> showSelectTypeWindow());
    }

    private void showSelectTypeWindow() {
        // Each call inflates a new popup and replaces popupWindow, so the dismiss calls act on the
        // newest one.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_select_type, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_type_1).setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            selectType("0");
        });
        view.findViewById(R.id.btn_type_2).setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            selectType("1");
        });
        // Full-screen and focusable, so it takes input until one of its buttons dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置单品窗帘类型
     *
     * @param type type : "0" 或 "1"
     */
    private void selectType(final String type) {
        // The room is assigned before any fields are reset, and is passed on to saveNewDevice.
        RoomBean selectRoom = ((RemoteControlDeviceShortCutVO)deviceShortCutVO).assignRoom(this);
        // One new number serves as both the remote control id text and the local data id; the name
        // is the device prefix followed by that id, e.g. id 42 gives the prefix plus "42".
        int extraControlId = DeviceSupport.createRemoteControlId();
        // Brand id and brand type are cleared because this path saves a curtain with no brand.
        superRemoteControl.setBrandId("");
        superRemoteControl.setBrandType("");
        superRemoteControl.setRemoteControlId(extraControlId + "");
        superRemoteControl.setLocalDataId(extraControlId);
        superRemoteControl.setExtraInfo(type);
        superRemoteControl.setRcInfoName(superRemoteControl.getDevicePrefix() + superRemoteControl.getRemoteControlId());
        deviceShortCutVO.saveNewDevice(this, selectRoom, "", new DeviceShortCutVO.SaveDeviceCallback() {

            @Override
            public void onSaved(String mDevicId) {
                Intent intent = new Intent(BrandSelectActivity.this, RCCloudCurtainActivity.class);
                intent.putExtra("device", deviceShortCutVO);
                startActivity(intent);
                // The curtain screen is started before the activity stack is cleared and this
                // screen finishes.
                BaseApplication.getInstance().removeAllActivity();
                finish();
            }

            @Override
            public void onSaveFailed(String error) {
                // Only code "500017" gets the id conflict message; any other error shows the
                // timeout message.
                if (error.equals("500017")) {
                    ToastUtils.showToast(BrandSelectActivity.this, getResources().getString(R.string.error_id_conflict));
                } else {
                    ToastUtils.showToast(BrandSelectActivity.this, getResources().getString(R.string.common_timeout));
                }
            }
        });
    }

    //get data
    private void getBrandTypeData() {
        // This dialog is closed 500 ms after a response with a body, or after a failure, and at once
        // after a response without a body.
        superProgressDialog = ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
        // The brand id is parsed as an int, so a non-numeric brand id throws NumberFormatException
        // here.
        HubRCServiceImpl.getInstance().getTypeNameByBrandId(Integer.parseInt(superRemoteControl.getBrandId()), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A response without a body closes the dialog, shows the timeout message and skips
                // building the list.
                if (response != null && null != response.body()) {
                    try {
                        // The close is posted before the body is read, so it still runs when
                        // reading or parsing throws below.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShowDialogUtil.closeSuperProgressDialog(BrandSelectActivity.this.superProgressDialog);
                            }
                        }, 500L);
                        String rspData = response.body().string();
                        JSONObject json = new JSONObject(rspData);
                        int stateCode = json.getInt("stateCode");
                        // Any other state code leaves typeBeans unchanged but still builds the
                        // adapter, so the list shows no rows.
                        if (stateCode == 200) {
                            JSONArray jsonArray = json.getJSONArray("content");
                            if (null != jsonArray && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each content element is turned back into text and mapped
                                    // onto TypeBean by Gson.
                                    TypeBean typeBean = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), TypeBean.class);
                                    typeBeans.add(typeBean);
                                }
                            }
                        }
                        initAdapter();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ShowDialogUtil.closeSuperProgressDialog(BrandSelectActivity.this.superProgressDialog);
                    ToastUtils.showShort(BrandSelectActivity.this, getResources().getString(R.string.common_timeout));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowDialogUtil.closeSuperProgressDialog(BrandSelectActivity.this.superProgressDialog);
                    }
                }, 500L);
                // The message shows at once, while the dialog closes 500 ms later.
                ToastUtils.showShort(BrandSelectActivity.this, getResources().getString(R.string.common_timeout));
            }
        });
    }

    @Override
    public void initHongMiHeader() {

    }
}
