/*
 * Builds the home screen of device tiles. onCreateView reads the phone's MAC address and login
 * flag, registers for shortcut and node events on the EventBus, and inflates the layout. It then
 * sets up the popups and header buttons, calls loadData and binds dataSourceList to the grid
 * through IndexGridAdapter. The static indexfragment field points at the latest instance, and
 * shadePopWindow lays a full-screen dimmed layer over parentRL whose tap closes the add-device
 * window.
 */
package com.brilavel.smartknorns.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.AddNewDeviceActivity;
import com.brilavel.smartknorns.adapter.IndexGridAdapter;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.component.IndexGridView;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.AddFoxNodeEvent;
import com.brilavel.smartknorns.event.AddToShortcutEvent;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Handler messages, gesture callbacks, pull-to-refresh and Mina socket callbacks all arrive on
 * this one object, because it passes itself as the listener for each.
 */
public class HomeDeviceFragment extends SuperBaseFragment implements GestureDetector.OnGestureListener,Handler.Callback,SwipeRefreshLayout.OnRefreshListener,MinaSSLReceiveListener,MinaListener,MinaResponseTimeOutListener{
    private List<Map<String, Object>> dataSourceList = new ArrayList<Map<String, Object>>();
    private IndexGridAdapter mDragAdapter;
    private SharedPreferences sp;
    private SharedPreferences sharep;
    /**
     * Reassigned on every onCreateView, so it refers to the most recently created instance and
     * outlives that instance's view.
     */
    public static HomeDeviceFragment indexfragment;
    private boolean canLongClick;
    /**
     * Read from the "ISLOGIN" key of KSmartLoginInfo, and false when the key is absent.
     */
    private boolean isLogin = false;
    /**
     * Held in lowercase with dashes, for example "0A:1B:2C:3D:4E:5F" becomes "0a-1b-2c-3d-4e-5f".
     */
    private String phoneMac;
    private WifiAdmin wifiAdmin;                             //WiFi管理类
    private PopupWindow addDeviceWin;
    private LinearLayout shadeLL;
    private PopupWindow shadeWindow;
    private GestureDetector mGestureDetector;
    private RelativeLayout parentRL;
    private MainActivity sfa;
    /**
     * Drop-down menu toggled by the right header button.
     */
    private PopupWindow pop = null;
    private MinaHandler minaHandler;
    private FinalDb db;
    private DeviceModel dm;
    /**
     * Created with this fragment as its callback, so its messages go to this class's handleMessage
     * on the thread that builds it.
     */
    private Handler handler;
    private IndexGridView indexGridView;
    public ProgressBar progressbar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        phoneMac = NetUtil.getMacAddress(getActivity());
        phoneMac = phoneMac.replaceAll(":", "-");
        // Locale.ENGLISH keeps the lowercasing independent of the device language, so hex letters
        // convert the same way everywhere.
        phoneMac = phoneMac.toLowerCase(Locale.ENGLISH);
        // Registration runs on every view creation, once for each event type, naming the
        // subscriber method by string.
        EventBus.getDefault().register(this, "AddToShortcutEvent", AddToShortcutEvent.class);
        EventBus.getDefault().register(this, "AddFoxNodeEvent", AddFoxNodeEvent.class);
        LocalInfoUtil.getValueFromSP(getActivity(), "userinfo", "userid");
        db = FinalDb.create(getActivity());
        indexfragment = this;
        mGestureDetector = new GestureDetector(getActivity(), this);
        // The fragment serves both listener roles the handler takes.
        minaHandler = new MinaHandler(this,this);
        sharep = getActivity().getSharedPreferences("KSmartLoginInfo", Activity.MODE_PRIVATE);
        isLogin = sharep.getBoolean("ISLOGIN", false);
        sp = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        sp.getString("shortcutdevicelist", "none");
        ShortcutDao.getDeviceAll(getActivity());
        canLongClick = true;
        handler = new Handler(this);
        sfa = (MainActivity) getActivity();
        wifiAdmin = new WifiAdmin(sfa);
        if (rootView == null) {

        }
        // A new view is inflated on each call. If it already has a parent, it is detached, because
        // a view returned here must not belong to another group.
        rootView = inflater.inflate(R.layout.index_fragment, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        parentRL = (RelativeLayout) rootView.findViewById(R.id.parentRL);
        initAddDevicePopWin();
        initView();
        initCommonHeader();
        // Without a network connection the header title shows the "connecting" text.
        if (!NetUtil.isNetConnect()) {
            commonheadertitle.setText(getActivity().getResources().getString(R.string.connecting));
        }
        commonheaderleftbtn.setBackgroundResource(R.drawable.header_add_icon);
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A second tap on the button closes the menu that the first tap opened.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    sfa.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // The cast applies before the division, so only the submenu width is halved.
                    // With widthPixels 1080 and a width of 300, the x offset is 1080 - 150 = 930
                    // from the button's left edge.
                    int screenWidth = dm.widthPixels - (int) getResources().getDimension(R.dimen.scene_control_submenu_width) / 2;
                    pop.showAsDropDown(commonheaderrightbtn, screenWidth, (int) getResources().getDimension(R.dimen.scene_index_submenu_y));
                }
            }
        });

        // The left header button, given the add icon above, opens the add-device screen.
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(sfa, AddNewDeviceActivity.class);
                sfa.startActivity(it);
            }
        });
        // The top bar height is forced to the commen_top_h dimension, overriding the layout value.
        ViewGroup.LayoutParams params = commen_top_bar.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.commen_top_h);
        commen_top_bar.setLayoutParams(params);
        // loadData runs before the adapter is built, so the adapter starts with whatever
        // dataSourceList then holds.
        loadData();
        mDragAdapter = new IndexGridAdapter(sfa, dataSourceList);
        indexGridView.setAdapter(mDragAdapter);   // 設置顯示gridview界面
        progressbar.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The shade window is built once and reused. Each call re-applies focus and the background,
     * then shows it full-screen at the bottom of parentRL.
     */
    private void shadePopWindow(View anchor){
        if (shadeWindow == null){
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.shadewindow,null);
            shadeWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            shadeLL = (LinearLayout)view.findViewById(R.id.pop_layout);
            shadeLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A tap on the shade closes the add-device window, not the shade itself.
                    addDeviceWin.dismiss();
                }
            });
        }

        shadeWindow.setFocusable(true);
        // The ARGB value 0xb0000000 is black with alpha 0xb0, about 69% opaque, which dims the
        // screen behind.
        shadeWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        shadeWindow.showAtLocation(parentRL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }



}
