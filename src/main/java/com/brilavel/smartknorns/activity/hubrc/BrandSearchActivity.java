/*
 * Lets the user pick a remote-control brand for one device category, or create a custom remote
 * instead. onCreate binds the views and reads the category, MAC and device from the intent. It
 * then starts the brand download and builds the indexed list, the search overlay and the first-use
 * popup. The download callback fills the shared lists and attaches the section headers. Picking a
 * row, either from the indexed list or from the search results, opens the matching TV, DVD or
 * light screen with the brand id, while the header's right button saves a new remote for the
 * passed device and opens its screen.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.google.gson.Gson;
import com.brilavel.smartknorns.activity.config.model.RoomBean;
import com.brilavel.smartknorns.activity.hubrc.adapter.BrandSearchAdapter;
import com.brilavel.smartknorns.activity.hubrc.adapter.BrandSearchResultAdapter;
import com.brilavel.smartknorns.activity.hubrc.model.BrandBean;
import com.brilavel.smartknorns.activity.hubrc.model.BrandInfo;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.HubRCServiceImpl;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.indexbar.suspension.SuspensionDecoration;
import com.brilavel.smartknorns.component.indexbar.widget.IndexBar;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.brilavel.smartknorns.util.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class BrandSearchActivity extends RootActivity {
    @InjectView(R.id.index_bar)
    IndexBar             index_bar;
    @InjectView(R.id.brand_list_view)
    RecyclerView         brand_list_view;
    @InjectView(R.id.index_text)
    TextView             index_text;
    @InjectView(R.id.brand_search_input)
    TextView             brand_search_input;
    @InjectView(R.id.layout_search_view)
    RelativeLayout       layout_search_view;
    @InjectView(R.id.brand_search_edit)
    EditText             brand_search_edit;
    @InjectView(R.id.brand_search_edit_cancel)
    ImageButton          brand_search_edit_cancel;
    @InjectView(R.id.brand_search_no_res)
    TextView             brand_search_no_res;
    @InjectView(R.id.brand_search_list)
    ListView             brand_search_list;

    /**
     * Rows as filled: the common brands reversed and flagged top, then the full brand list, then
     * the common brands again; the index bar then sorts them in place (top rows first, then by
     * index tag and name). Both adapters, the index bar and the decoration keep
     * references to these lists, so they are filled in place and never replaced.
     */
    private List<BrandBean> mBrandList;
    /**
     * Shows mBrandList in the indexed RecyclerView; it is created in initView and notified once
     * the download has filled that list.
     */
    private BrandSearchAdapter mBrandSearchAdapter;
    private LinearLayoutManager mLayoutManager;
    private InputMethodManager mInputMethodManager;
    /**
     * Search source: the full brand list followed by the common list, without the top-flagged
     * copies, so a search never returns those copies.
     */
    private List<BrandBean> mBrandSearchList;
    /**
     * Rows of the search result list. They are cleared and refilled in place on each keystroke,
     * because the result adapter holds this very list.
     */
    private List<BrandBean> mSearchResults;
    private BrandSearchResultAdapter mBrandSearchResultAdapter;
    /**
     * Category from the rc_type extra, 0 when absent. The values 2, 13 and 14 select the TV, DVD
     * and light title and target screen. It is also the download's category and part of the
     * first-use preference key.
     */
    private int mRCType;
    private SuspensionDecoration mDecoration;
    /**
     * Loading dialog for the custom-remote save; progressDialog below covers the brand download.
     */
    SuperProgressDialog superProgressDialog;
    private SuperProgressDialog progressDialog;
    private String mDeviceMac;
    DeviceShortCutVO deviceShortCutVO;
    private DeviceShortCutVO.SaveDeviceCallback saveDeviceCallback;

    @Override
    public void initHongMiHeader() {

    }

    @OnClick(R.id.brand_search_input)
    public void doSearch() {
        layout_search_view.setVisibility(View.VISIBLE);
        brand_search_edit.requestFocus();
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick(R.id.brand_search_edit_cancel)
    public void doClearEditText() {
        brand_search_edit.setText("");
    }

    @OnClick(R.id.brand_search_cancel)
    public void doCancelSearch() {
        // Setting the text also runs the watcher, which clears the results; the clear and notify
        // below leave the result list empty whatever the watcher did.
        brand_search_edit.setText("");
        layout_search_view.setVisibility(View.INVISIBLE);
        mInputMethodManager.hideSoftInputFromWindow(brand_search_edit.getWindowToken(), 0);
        mSearchResults.clear();
        if (mBrandSearchResultAdapter != null) {
            mBrandSearchResultAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. Views must be injected before initTopBar and initView touch them, and
        // initData must run before initView, which reads mRCType for the title and hands
        // mBrandList to the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_search);
        BaseApplication.getInstance().addActivity(this);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();
    }

    private PopupWindow firstPopupWindow;

    @Override
    protected void onDestroy() {
        // Dismissing the popup keeps it from outliving its activity window.
        super.onDestroy();
        if (firstPopupWindow != null) {
            firstPopupWindow.dismiss();
        }
    }

    private void initView() {

        mInputMethodManager = (InputMethodManager) getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
        // Any other category leaves the header title unchanged.
        if (mRCType == 2) {
            commonheadertitle.setText(R.string.rc_plug_brand_search_title_tv);
        } else if (mRCType == 13) {
            commonheadertitle.setText(R.string.rc_plug_brand_search_title_dvd);
        } else if (mRCType == 14) {
            commonheadertitle.setText(R.string.rc_plug_brand_search_title_light);
        }

        mLayoutManager = new LinearLayoutManager(this);
        brand_list_view.setLayoutManager(mLayoutManager);
        // The adapter gets the same list instance that getBrandList fills later, so only a notify
        // is needed once data arrives.
        mBrandSearchAdapter = new BrandSearchAdapter(this, mBrandList);
        brand_list_view.setAdapter(mBrandSearchAdapter);
        mBrandSearchAdapter.setOnItemClickListener(position -> skip2MatchPage(position));

        // The index bar shows the pressed letter in index_text and scrolls through mLayoutManager;
        // its source data is set when the download completes.
        index_bar.setmPressedShowTextView(index_text).setNeedRealIndex(true).setmLayoutManager(mLayoutManager);

        initSearchView();
        initFirstMatchPop();
    }
    /**
     * position indexes mBrandList; search hits are mapped back to that list before they reach
     * here. The target screen is chosen by mRCType and receives the brand id, the device MAC, the
     * match flag and the device object.
     */
    private void skip2MatchPage(int position) {
        Intent intent = new Intent();
        intent.putExtra("brand_id", mBrandList.get(position).getId());
        intent.putExtra("mac", mDeviceMac);
        intent.putExtra("isMatch",true);
        intent.putExtra("device" ,deviceShortCutVO);
        if (mRCType == 2) {
            intent.setClass(BrandSearchActivity.this, RCCloudTVActivity.class);

        } else if (mRCType == 14) {
            intent.setClass(BrandSearchActivity.this, RCLightActivity.class);
        } else if (mRCType == 13) {
            intent.setClass(BrandSearchActivity.this, RCDvdActivity.class);
        }
        startActivity(intent);
    }

    private void initFirstMatchPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_first_select_brand, null);
        // Below API 23 the popup content is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT < 23) {
            view.setPadding(0, StatusBarUtil.INSTANCE.getStatusBarHeight(this), 0, 0);
        }
        Button button = (Button) view.findViewById(R.id.button_got_it);
        // Dismissing stores false under is_first_match plus the category, so later visits for this
        // category skip the guide.
        button.setOnClickListener(v -> {
            if (firstPopupWindow != null) {
                firstPopupWindow.dismiss();
                LocalInfoUtil.saveValue(BrandSearchActivity.this, "hub_rc",
                        "is_first_match" + mRCType, false);
            }
        });

        firstPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The popup takes no focus and is not closed by outside touches. Only its button, or
        // onDestroy, closes it.
        firstPopupWindow.setOutsideTouchable(false);
        firstPopupWindow.setFocusable(false);
        if (LocalInfoUtil.getBooleanValueFromSP(BrandSearchActivity.this,
                "hub_rc", "is_first_match" + mRCType)) {
            // Shown 200 ms later, after onCreate has returned, so the activity window can be
            // attached before the popup is placed over R.id.main.
            new Handler().postDelayed(() ->
                    firstPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0),200);

        }

    }

    private void initSearchView() {
        brand_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button and its companion word view share one visibility, and both are
                // hidden while the field is empty.
                if (brand_search_edit.getText().toString().isEmpty()) {
                    brand_search_edit_cancel.setVisibility(View.INVISIBLE);
                } else {
                    brand_search_edit_cancel.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.brand_search_edit_cancel_word).setVisibility(brand_search_edit_cancel.getVisibility());

                if (mSearchResults == null) {
                    return;
                }
                mSearchResults.clear();
                String content = s.toString();
                // Empty text shows the just-cleared list and hides the no-results hint.
                if (content.isEmpty()) {
                    if (mBrandSearchResultAdapter != null) {
                        mBrandSearchResultAdapter.notifyDataSetChanged();
                    }
                    brand_search_no_res.setVisibility(View.INVISIBLE);
                    return;
                }

                // Case-insensitive substring match: typing "ab" keeps a brand named "Xabc" because
                // both sides are lower-cased. A brand object in both the full and the common list
                // is checked, and can be added, once for each list.
                if (mBrandSearchList != null && !mBrandSearchList.isEmpty()) {
                    for (BrandBean brandBean : mBrandSearchList) {
                        if (brandBean.getBrandname().toLowerCase().contains(content.toLowerCase())) {
                            mSearchResults.add(brandBean);
                        }
                    }
                    if (mSearchResults.isEmpty()) {
                        if (mBrandSearchResultAdapter != null) {
                            mBrandSearchResultAdapter.notifyDataSetChanged();
                        }
                        brand_search_no_res.setVisibility(View.VISIBLE);
                    } else {
                        brand_search_no_res.setVisibility(View.GONE);
                        // The result adapter is created on the first non-empty result and then
                        // kept; later keystrokes only notify it, because it reads mSearchResults
                        // in place.
                        if (mBrandSearchResultAdapter == null) {
                            mBrandSearchResultAdapter = new BrandSearchResultAdapter(BrandSearchActivity.this, mSearchResults);
                            brand_search_list.setAdapter(mBrandSearchResultAdapter);
                        } else {
                            mBrandSearchResultAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Before the brand data has loaded, or when the download gave none, every
                    // query shows the no-results hint.
                    brand_search_no_res.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Results hold the same objects that were added to mBrandList, so indexOf finds a row in
        // the full list even under identity equality. That index is what skip2MatchPage expects.
        brand_search_list.setOnItemClickListener((parent, view, position, id) -> skip2MatchPage(mBrandList.indexOf(mSearchResults.get(position))));

    }

    private void initData() {
        // These lists are created once here and from then on only filled in place, because the
        // adapters and the index bar keep them.
        mBrandList = new ArrayList<>();
        mBrandSearchList = new ArrayList<>();
        mSearchResults = new ArrayList<>();

        mRCType = getIntent().getIntExtra("rc_type", 0);
        mDeviceMac = getIntent().getStringExtra("mac");
        deviceShortCutVO = (DeviceShortCutVO) getIntent().getSerializableExtra("device");
        getBrandList();
    }

    private void initTopBar() {
        // The right header button becomes a plain text button, 16 dp from the edge, at most 50 dp
        // wide and ellipsized to one line.
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setText(getResources().getString(R.string.common_custom));
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) commonheaderrightbtn.getLayoutParams();
        param.rightMargin = ScreenUtil.dip2px(this, 16);
        commonheaderrightbtn.setLayoutParams(param);
        commonheaderrightbtn.setMaxWidth(ScreenUtil.dip2px(this, 50));
        commonheaderrightbtn.setMaxLines(1);
        commonheaderrightbtn.setEllipsize(TextUtils.TruncateAt.END);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superProgressDialog = ShowDialogUtil.showLoadingDialog(BrandSearchActivity.this, CommonMap.TIMEOUT_COMMON);
                // Custom remote: a fresh id names the remote as device prefix plus id and fills
                // both its remote control id and its local data id. For example, prefix "TV" and
                // id 7 give the name "TV7" and the id "7". A room is then assigned and the device
                // saved, which requires the device extra to be a RemoteControlDeviceShortCutVO.
                int idNum = DeviceSupport.createRemoteControlId();
                SuperRemoteControl superRemoteControl=((RemoteControlDeviceShortCutVO)deviceShortCutVO).getSuperRemoteControl();
                superRemoteControl.setRcInfoName(superRemoteControl.getDevicePrefix() + idNum);
                superRemoteControl.setRemoteControlId("" + idNum);
                superRemoteControl.setLocalDataId(idNum);
                RoomBean roomBean = ((RemoteControlDeviceShortCutVO)deviceShortCutVO).assignRoom(BrandSearchActivity.this);
                saveDeviceCallback = new DeviceShortCutVO.SaveDeviceCallback() {
                    @Override
                    public void onSaved(String id) {
                        // After saving, the target screen follows the remote's device type id
                        // rather than mRCType, and this activity stays open beneath it.
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        Intent intent1 = new Intent();
                        if (superRemoteControl.getDeviceTypeId() == 2) {
                            intent1.setClass(BrandSearchActivity.this, RCCloudTVActivity.class);
                        } else if (superRemoteControl.getDeviceTypeId() == 13) {
                            intent1.setClass(BrandSearchActivity.this, RCDvdActivity.class);
                        } else if (superRemoteControl.getDeviceTypeId() == 14) {
                            intent1.setClass(BrandSearchActivity.this, RCLightActivity.class);
                        }
                        intent1.putExtra("device",deviceShortCutVO);
                        startActivity(intent1);
                    }

                    @Override
                    public void onSaveFailed(String s) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        // Error code 500017 gets the id-conflict message; any other code is
                        // reported as a timeout.
                        if(s.equals("500017"))
                        {
                            ToastUtils.showToast(BrandSearchActivity.this,getResources().getString(R.string.error_id_conflict));
                        }
                        else {
                            ToastUtils.showToast(BrandSearchActivity.this,getResources().getString(R.string.common_timeout));
                        }
                    }
                };
                deviceShortCutVO.saveNewDevice(BrandSearchActivity.this, roomBean, "", saveDeviceCallback);
            }
        });
    }

    private void getBrandList() {
        // The loading dialog shows before the request and is hidden first thing in both callbacks.
        showLoadingView();
        HubRCServiceImpl.getInstance().getBrandAllByCategory(mRCType, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingView();
                // A missing response or body ends the load silently, with the lists still empty.
                if (response == null || response.body() == null) {
                    return;
                }
                try {
                    String jsonString = response.body().string();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Brand data sits under the brandAll key; if the key is missing, a
                    // JSONException is thrown and only logged below.
                    String infoString = jsonObject.getJSONObject("brandAll").toString();
                    Gson gson = new Gson();
                    BrandInfo brandInfo = gson.fromJson(infoString, BrandInfo.class);
                    // An empty common list aborts with a toast even when the full list has
                    // entries.
                    if (brandInfo == null || brandInfo.getCommonList().isEmpty()) {
                        ToastUtils.showToast(BrandSearchActivity.this, "no data");
                        return;
                    }


                    List<BrandBean> commonList = brandInfo.getCommonList();
                    // Common brands are copied in reverse and flagged top, then the full list and
                    // the common list are appended. Example: common [A, B, C] and full [D, E] give
                    // [C', B', A', D, E, A, B, C] in mBrandList and [D, E, A, B, C] in
                    // mBrandSearchList.
                    for (int i = commonList.size() - 1; i >= 0; i--) {
                        BrandBean brandBean = new BrandBean();
                        brandBean.setTop(true);
                        BrandBean target = commonList.get(i);
                        brandBean.setId(target.getId());
                        brandBean.setBrandname(target.getBrandname());
                        mBrandList.add(brandBean);
                    }
                    mBrandList.addAll(brandInfo.getBrandList());
                    mBrandList.addAll(commonList);

                    mBrandSearchList.addAll(brandInfo.getBrandList());
                    mBrandSearchList.addAll(commonList);

                    // The index bar receives the filled list and redraws before the section
                    // headers are built from the same list.
                    index_bar.setmSourceDatas(mBrandList).invalidate();
                    initBrandList();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                hideLoadingView();
                // On a network failure only the toast appears; the lists and the index bar stay
                // empty.
                ToastUtils.showToast(BrandSearchActivity.this, getResources().getString(R.string.network_connect_error_1505));
            }
        });

    }

    private void showLoadingView() {
        // The dialog has a 10000 ms limit, and its cancel callback shows a timeout toast. Each
        // call replaces the stored reference.
        progressDialog = ShowDialogUtil.showSuperProgressDiaglog(BrandSearchActivity.this, "", getResources()
                .getString(R.string.common_loading), 10000, new SuperProgressDialog.ProcessCancelEvent() {
            @Override
            public void processCancel(SuperProgressDialog dialog) {
                Toast.makeText(BrandSearchActivity.this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show();
            }
        });
    }


    private void hideLoadingView() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    private void initBrandList() {
        // The decoration draws the floating section headers over mBrandList in the green title
        // color. When the top section changes, the index bar highlights the same tag. This runs
        // once per successful load, so the decoration is added once.
        mDecoration = new SuspensionDecoration(this, mBrandList);
        mDecoration.setColorTitleBg(getResources().getColor(R.color.green_3fb9b7));
        mDecoration.setmDatas(mBrandList);
        mDecoration.setOnIndexChangedListener(tag -> {
            index_bar.updatePressIndexByTag(tag);
        });
        brand_list_view.addItemDecoration(mDecoration);
        // The notify redraws the list with the newly filled rows and the attached headers.
        if (mBrandSearchAdapter != null) {
            mBrandSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty: this screen does nothing on XMPP connection changes.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    /**
     * Left empty: broadcasts delivered here are ignored by this screen.
     */
    @Override
    public void doReceive(Intent intent) {

    }
}
