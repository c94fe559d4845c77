/*
 * Manages the home device grid: each time the fragment resumes, it registers for three event types
 * and resets grid interaction state (child animations, shaking, drag and delete modes). It then
 * rebuilds the grid info, rewires the header's right button to toggle a dropdown popup, starts a
 * background friend-status query over XMPP and posts an XMPP relogin event. The Mina listener
 * callbacks report back to the fragment: doReceive parses a JSON reply, and doWhenTimeOut closes a
 * pending progress dialog with a toast. The indexGridView, pop and addDeviceWin fields are
 * dereferenced without null checks, so they must be set before onResume or a header click.
 */
package com.brilavel.smartknorns.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.DialogUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.component.IndexGridView;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.HomeProgressBarEvent;
import com.brilavel.smartknorns.event.PhoneOnlineStateEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.event.XmppReloginEvent;

import de.greenrobot.event.EventBus;
import java.util.Locale;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public class HomeDeviceFragment extends SuperBaseFragment implements GestureDetector.OnGestureListener,
        Handler.Callback, SwipeRefreshLayout.OnRefreshListener, MinaSSLReceiveListener, MinaListener, MinaResponseTimeOutListener {

    /**
     * Progress dialog that onStart and doWhenTimeOut dismiss only while it is showing.
     */
    private ProgressDialog pDialog;
    private MainActivity sfa;
    /**
     * Set true in onStart and false in onStop, tracking whether the fragment is between those
     * callbacks.
     */
    private boolean isActivityOpen;
    private PopupWindow pop;
    private PopupWindow addDeviceWin;
    /**
     * Off-line help popup; null means no copy is open, which showOffLineDialog relies on to avoid
     * stacking a second one.
     */
    private PopupWindow dialogPop;
    /**
     * Reset to 0 on each resume.
     */
    private int connectIndex;
    private int longClickIndex;
    private boolean isLongclick;
    private boolean isFoxRefrash;
    private IndexGridView indexGridView;
    /**
     * Passed to the XMPP send in checkFriendsStatus as the handler for its reply.
     */
    private MinaHandler minaHandler;
    private String phoneMac;


    /**
     * Builds a two-item list popup centred on rootView; either choice closes it, and only the
     * first also opens the configuration help web page.
     */
    private void showOffLineDialog() {
        String[] strs = new String[]{getActivity().getResources().getString(R.string.reset_instructions), getActivity().getResources().getString(R.string.got_it_102)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dialog_list_item, R.id.name, strs);
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // arg2 is the clicked position, so 0 is the reset-instructions entry.
                if (arg2 == 0) {
                    DataUtil.openWeb(sfa, getString(R.string.config_help));
                    if (dialogPop != null) {
                        dialogPop.dismiss();
                        dialogPop = null;
                    }
                } else {
                    if (dialogPop != null) {
                        dialogPop.dismiss();
                        dialogPop = null;
                    }
                }

            }
        };
        // Skipped while a popup is already open, so repeated calls show at most one.
        if (dialogPop == null) {
            dialogPop = DialogUtil.initPop(getActivity(), getActivity().getResources().getString(R.string.device_offline_1502), getActivity().getResources().getString(R.string.onlinewith_normal_1503), itemClick, adapter);
            dialogPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }


    /***
     * 恢复事件
     */
    public void onResume() {
        // Subscriptions are made by string name on every resume.
        EventBus.getDefault().register(this, "XmppConnectionEvent", XmppConnectionEvent.class);
        EventBus.getDefault().register(this, "PhoneOnlineStateEvent", PhoneOnlineStateEvent.class);
        EventBus.getDefault().register(this, "HomeProgressBarEvent", HomeProgressBarEvent.class);
        isFoxRefrash = false;
        connectIndex = 0;
        checkFriendsStatus();
        isLongclick = true;
        // getCount is the adapter's item count, while getChildAt only holds laid-out children, so
        // indices beyond them return null and are skipped by the check below.
        int vCount = indexGridView.getCount();
        for (int i = 0; i < vCount; i++) {
            View v = indexGridView.getChildAt(i);
            if (v != null) {
                v.clearAnimation();
            }
        }
        if (indexGridView != null) {
            indexGridView.stopShake();
        }

        if (indexGridView != null && indexGridView.isDragable) {
            changeGridDragMode();
        }
        if (indexGridView != null && indexGridView.isDeleteable()) {
            changeGridDeleteable(true);
        }

        initGridInfo();
        // Closes the add-device window so it does not stay open after the fragment comes back into
        // view.
        if (addDeviceWin.isShowing()) {
            addDeviceWin.dismiss();
        }
        longClickIndex = 0;
        setHeaderRightButton();

        // Posted last, after the grid and header are set up, so the relogin starts from a reset
        // screen.
        EventBus.getDefault().post(new XmppReloginEvent());

        super.onResume();
    }

    /**
     * 头部右边按钮设置
     */
    private void setHeaderRightButton() {
        commonheaderrightbtn.setBackgroundResource(R.drawable.home_nav_righticon);
        commonheaderrightbtn.setText("");
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The same button both opens and closes the dropdown.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    sfa.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // The cast binds before the division, so the halved dimension is truncated;
                    // e.g. a 1080 px wide screen and a 300 px submenu give 1080 - 150 = 930 as the
                    // x offset from the button.
                    int screenWidth = dm.widthPixels - (int) getResources()
                            .getDimension(R.dimen.scene_control_submenu_width) / 2;
                    pop.showAsDropDown(
                            commonheaderrightbtn,
                            screenWidth,
                            (int) getResources().getDimension(
                                    R.dimen.scene_index_submenu_y));
                }
            }
        });
    }

    /**
     * 验证好友是否在线
     */
    public void checkFriendsStatus() {
        // Captured on the calling thread before the worker starts, so the thread uses a fixed
        // Activity reference instead of calling getActivity later.
        final Activity activity = getActivity();
        new Thread() {
            public void run() {
                // The ENGLISH locale keeps lowercasing independent of the device locale; e.g.
                // "AA:BB:CC" becomes "aa-bb-cc".
                String phoneMac = NetUtil.getMacAddress(activity).replaceAll(":", "-")
                        .toLowerCase(Locale.ENGLISH);
                String address = "xx@getFriendsStatusNew.plugserver.example";
                // Fields are joined with '%': a fixed prefix, the normalised MAC, then three fixed
                // tokens.
                String message = "wan_phone%" + phoneMac + "%nopassword%getfriend%freq";
                XMPPUtil.getInstance(activity).sendEncodeMessage(address,
                        message, activity, null, null, null,
                        "getFriendsStatusNew", minaHandler);
                super.run();
            }
        }.start();
    }


    public void onStart() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        isActivityOpen = true;
        super.onStart();
    }

    public void onStop() {
        isActivityOpen = false;
        super.onStop();
    }


    public IndexGridView getIndexGridView() {
        return indexGridView;
    }

    public void setIndexGridView(IndexGridView indexGridView) {
        this.indexGridView = indexGridView;
    }

    private DeviceModel dm;


    @Override
    public void onRefresh() {
        // No request is made here; REFRESH_COMPLETE is only posted to refreshHandler 2000 ms
        // later.
        refreshHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    @Override
    public void doReceive(String msg) {
        try {
            LogUtil.logMsg(getActivity(), "home== =====msg========" + msg);
            final JSONObject jsonObject = new JSONObject(msg);
            // Concatenating with "" means the string is never null; a missing "res" key makes get
            // throw, which the catch below swallows.
            String string = "" + jsonObject.get("res");
            if (string != null && !"".equals(string)) {
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void doWhenTimeOut(IoSession session) {
        // The toast appears only when a dialog was actually showing, so a timeout with nothing
        // pending stays silent.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            Toast.makeText(sfa, getResources().getString(R.string.response_timeout_1509), Toast.LENGTH_SHORT).show();
        }
    }

}
