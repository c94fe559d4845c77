/*
 * Drives the control screen for one device: it decodes status frames from the device into a set of
 * decimal fields, shows one of five fragments chosen through a looping gallery, and sends command
 * frames back. Commands leave through Smart2Thread when the network is up, or otherwise through
 * Smart1Thread to the device IP. Replies arrive through receiveMsg or XmppConnectionEvent into
 * doBack, which posts trans_rsp frames to handleMessage; handleMessage decodes them with initData
 * and updates the ring of the fragment that matches the reported mode. A timer started in onResume
 * and stopped in onPause posts message 323 every 30 seconds to poll for status. initData must run
 * before initView, because initView parses th and tm, and initView must run before the header
 * button is used, because it builds the popup.
 */
package com.brilavel.smartknorns.activity.snj;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.AuthDeviceListActivity;
import com.brilavel.smartknorns.activity.DeviceDetailInfoActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.activity.snj.fragment.SNJMJFragment;
import com.brilavel.smartknorns.activity.snj.fragment.SNJNDFragment;
import com.brilavel.smartknorns.activity.snj.fragment.SNJPCFragment;
import com.brilavel.smartknorns.activity.snj.fragment.SNJSNJFragment;
import com.brilavel.smartknorns.activity.snj.fragment.SNJZDYFragment;
import com.brilavel.smartknorns.activity.snj.view.CircleSeekBar;
import com.brilavel.smartknorns.activity.snj.view.MyGallery;
import com.brilavel.smartknorns.activity.healthpot.view.HealthPotImageAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

public class SNJMainActivity extends RootActivity implements Handler.Callback, OnClickListener, OnTimeChangedListener, MinaListener, MinaResponseTimeOutListener {
    /**
     * Bundle key under which onSaveInstanceState stores selindex and initView reads it back on a
     * restore.
     */
    private static final String PRV_SELINDEX = "PREV_SELINDEX";
    /**
     * Fragment tags, indexed like the fragments list and the images array: gallery page i uses tag
     * i, so a restore finds each fragment again by the same index.
     */
    private static final String[] FRAGMENT_TAG = {"snj", "mj", "nd", "pc", "zdy"};
    /**
     * Scale used in initView when widening the gallery: each side adds the bitmap width times this
     * value.
     */
    public static final float SCALESIZE = 0.5f;
    /**
     * Gallery spacing passed to setSpacing in initView.
     */
    public static final int SPACE = 43;

    /**
     * Gallery drawables, one per fragment in FRAGMENT_TAG order; imageLength holds its length (5),
     * and every gallery position is reduced modulo that length to find the page.
     */
    public static int[] images = new int[]{R.drawable.snj_snj, R.drawable.snj_mj,
            R.drawable.snj_nd, R.drawable.snj_pc,
            R.drawable.snj_zdy};
    private boolean isDirect = false;
    private Context mContext = null;

    private Handler handler;
    private MinaHandler minaHandler;
    /**
     * Poll timer. onResume creates it only when it is null, and onPause cancels it and sets it to
     * null, so at most one runs while the screen is in front.
     */
    private Timer checkStatusTimer = null;
    private TimerTask checkStatusTask;
    private String softV;
    private String hardV;
    private boolean isGetVersionOk;
    /**
     * Ring of the fragment that matches the device's reported mode, picked in handleMessage;
     * sendSwitch also stores the ring that sent a command here.
     */
    private CircleSeekBar circle_seekbar;
    /**
     * True while the time picker layout is shown; setTimePacketVisibility keeps it in step with
     * the layout.
     */
    public boolean isOnclick = false;
    private LinearLayout timer_layout;
    private TextView snj_time_cancel_tv, snj_time_ok_tv;
    public NumberPicker hourpicker;
    private NumberPicker minuteicker;

    private MyGallery galleryFlow;
    private View after_histroy;
    private boolean isBengin;
    private boolean isShowText;
    private SuperProgressDialog myDialog;
    private TextView device_histroy, device_share;
    private ImageButton scene_control_menu;

    private TextView scene_control_menu_edit, scene_control_menu_info;
    private String mac;
    private String phoneMac;
    private String pwd;
    private DeviceModel model;
    private Timer timer;
    private int littleTime;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment checkedFragment;
    private SNJSNJFragment snj_snjFragment;
    private SNJMJFragment snj_mjFragment;
    private SNJNDFragment snj_ndFragment;
    private SNJPCFragment snj_pcFragment;
    private SNJZDYFragment snj_zdyFragment;
    /**
     * Zero-based page index. switchContent sets it to position minus one, and onSaveInstanceState
     * stores it for the restore path in initView.
     */
    private int selindex = 0;
    private PopupWindow pop;
    /**
     * Last status frame that handleMessage accepted, or the one passed in the intent;
     * onSaveInstanceState copies it to shared preferences.
     */
    private String backMsg;
    private int imageLength;
    /**
     * False while a finger is on the gallery; handleMessage skips status frames while it is false.
     */
    private boolean isGalleryStop = true;
    /**
     * One-based page from the last switchContent call; the cancel button passes nowmod - 1 to
     * initTimePacket to restore that page's default time.
     */
    private int nowmod;
    private boolean isRestoreInstanceState = false;
    /**
     * Decimal strings filled by initData, each from one byte of the status frame; th*60+tm and
     * hh*60+mm give the ring's maximum and progress in minutes, and md drives getDefMode.
     */
    private String th, tm, hh, mm, ct, cf, tt, ff, md, xx;

    public boolean isBengin() {
        return isBengin;
    }

    public void setBengin(boolean bengin) {
        isBengin = bengin;
    }

    public boolean isShowText() {
        return isShowText;
    }

    public void setShowText(boolean showText) {
        isShowText = showText;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed first because it decides below whether backMsg comes from the intent or from
        // shared preferences.
        isRestoreInstanceState = savedInstanceState != null;
        setContentView(R.layout.snj_main_activity);
        mContext = this;
        handler = new Handler(this);
        minaHandler = new MinaHandler(this, this);

        // The launching intent must carry extras with "mac"; its "backMsg" is read only on a fresh
        // start.
        Bundle bundle = this.getIntent().getExtras();
        mac = bundle.getString("mac");

        // The "snj_msg" copy in shared preferences is written by onSaveInstanceState.
        if (!isRestoreInstanceState) {
            backMsg = bundle.getString("backMsg");
        } else {
            backMsg = LocalInfoUtil.getValueFromSP(this, "snj_msg", "snj_msg");
        }
        LogUtil.logMsg(mContext, "snj== onCreate backMsg = " + backMsg);

        // initData fills th, tm and the other fields; initView parses th and tm, so this has to
        // happen before initView.
        if (backMsg != null && !"".equals(backMsg)) {
            initData(backMsg);
        }

        // A device row must exist for this mac: the password, name and IP are read from the model
        // later.
        model = DeviceDao.getDeviceByMac(this, mac);
        phoneMac = NetUtil.getMacAddress(this);
        // For example "AA:BB:CC:DD:EE:FF" becomes "aa-bb-cc-dd-ee-ff"; this form goes into the
        // network commands and to Smart2Thread.
        phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
        pwd = model.getPassword();
        imageLength = images.length;

        // initView ends with initPop, which creates the popup that the header's right button
        // toggles in initTopBar.
        initView(savedInstanceState);
        initCommonHeader();

        initTopBar();

        // Version request at start-up; the reply sets softV and hardV in doBack and enables the
        // device info menu entry.
        checkDevcieVerison();

    }

    /**
     * Requests fresh status. Both branches send the same status-request payload; only the address
     * inside the command and the transport differ. The reply comes back through receiveMsg or
     * XmppConnectionEvent to doBack.
     */
    private void checkData() {
        if (NetUtil.isNetConnect() && !isDirect) {
            // Network path: the command carries the phone MAC and the stored password, and goes to
            // a JID made from the device mac and the server address.
            String cmd_text = "wan_phone%" + phoneMac + "%" + model.getPassword()
                    + "%F1D101E2A5FA%trans_req";
            String userJID = model.getMac() + "@" + CommonMap.XMPPSERVERADDRESS;
            String plugName = "";
            Smart2Thread st = new Smart2Thread(cmd_text, userJID, this,
                    phoneMac, handler, model, plugName, minaHandler);
            st.start();

        } else {
            // When there is no network, or the device is direct, the command carries the device
            // mac, and it goes through Smart1Thread to model.getIp().
            String cmd_text = "wan_phone%" + mac + "%" + pwd + "%"
                    + "F1D101E2A5FA%trans_req";
            String confirmBeforeCmd = "";
            String confirmAfterCmd = "";
            Smart1Thread st = new Smart1Thread(cmd_text, confirmBeforeCmd,
                    confirmAfterCmd, handler, 45398, isDirect, this,
                    model.getIp());
            st.start();

        }

    }

    @Override
    public boolean handleMessage(Message msg) {

        // String concatenation turns a null obj into the text "null", so timer (323) and version
        // (1) messages, which carry no obj, match no frame branch below.
        String backMsg = "" + msg.obj;
        if (backMsg == null) {
            return false;
        }

        // 323 is posted by the periodic status timer
        if (msg.what == 323) {
            checkData();
        }

        LogUtil.logMsg(mContext, "snj== handleMessage backMsg ================" + backMsg);


        // Status-frame branch: what 2 comes from doBack, and the endsWith test accepts frames
        // posted with other codes. Frames that arrive while the gallery is being touched are
        // dropped, not queued; the next poll brings a new one.
        if ((msg.what == 2 || backMsg.endsWith("trans_rsp"))
                && isGalleryStop) {
            // Messages with three or fewer %-fields keep the previously decoded values; if
            // initData rejects a short data field, the frame is dropped without being stored.
            if (backMsg.split("%").length > 3) {
                boolean isOk = initData(backMsg);
                if (!isOk) {
                    return false;
                }
            }

            // Stored only after a frame passed the checks above, so onSaveInstanceState saves the
            // last usable frame.
            this.backMsg = backMsg;
            // Picks the ring of the page for the device's mode; when getDefMode returns -1 (md
            // null, 0 or 6) circle_seekbar keeps its previous value.
            if (getDefMode() == 0
                    && snj_snjFragment != null) {
                circle_seekbar = snj_snjFragment.getCircle_seekbar();
            } else if (getDefMode() == 1
                    && snj_mjFragment != null) {
                circle_seekbar = snj_mjFragment.getCircle_seekbar();
            } else if (getDefMode() == 2
                    && snj_ndFragment != null) {
                circle_seekbar = snj_ndFragment.getCircle_seekbar();
            } else if (getDefMode() == 3
                    && snj_pcFragment != null) {
                circle_seekbar = snj_pcFragment.getCircle_seekbar();
            } else if (getDefMode() == 4
                    && snj_zdyFragment != null) {
                circle_seekbar = snj_zdyFragment.getCircle_seekbar();
            }

            // Turns off progress text on every existing ring; the ring picked above gets it back
            // below when md shows the device running. This relies on initView having set all five
            // fragment fields.
            if (snj_snjFragment.getCircle_seekbar() != null) {
                isBengin = false;
                snj_snjFragment.getCircle_seekbar().setIsShowProgressText(
                        false);
                snj_snjFragment.getCircle_seekbar().invalidate();

            }

            if (snj_mjFragment.getCircle_seekbar() != null) {
                isBengin = false;
                snj_mjFragment.getCircle_seekbar().setIsShowProgressText(
                        false);
                snj_mjFragment.getCircle_seekbar().invalidate();
            }

            if (snj_ndFragment.getCircle_seekbar() != null) {
                isBengin = false;
                snj_ndFragment.getCircle_seekbar().setIsShowProgressText(
                        false);
                snj_ndFragment.getCircle_seekbar().invalidate();
            }

            if (snj_pcFragment.getCircle_seekbar() != null) {
                isBengin = false;
                snj_pcFragment.getCircle_seekbar().setIsShowProgressText(
                        false);
                snj_pcFragment.getCircle_seekbar().invalidate();
            }

            if (snj_zdyFragment.getCircle_seekbar() != null) {
                isBengin = false;
                snj_zdyFragment.getCircle_seekbar().setIsShowProgressText(
                        false);
                snj_zdyFragment.getCircle_seekbar().invalidate();
            }

            if (circle_seekbar != null) {


                // Example: th 1, tm 30, hh 0, mm 45 give a maximum of 90 minutes and progress 45.
                int hour = Integer.parseInt(SNJMainActivity.this.th);
                int minute = Integer.parseInt(SNJMainActivity.this.tm);
                int syhour = Integer.parseInt(SNJMainActivity.this.hh);
                int syminute = Integer.parseInt(SNJMainActivity.this.mm);

                // md 0 or 6 is treated as not running: isBengin false and no progress text; any
                // other value turns both on.
                if (Integer.parseInt(SNJMainActivity.this.md) == 0
                        || Integer.parseInt(SNJMainActivity.this.md) == 6) {
                    isBengin = false;
                    circle_seekbar.setIsShowProgressText(false);

                } else {
                    isBengin = true;
                    circle_seekbar.setIsShowProgressText(true);
                }

                circle_seekbar.setProgressMax(hour * 60 + minute);
                circle_seekbar.setProgress(syhour * 60 + syminute);
                circle_seekbar.invalidate();

                // The hour picker follows th and tm from the frame, applied within whatever range
                // the picker currently has.
                setTimePacketTime(
                        Integer.parseInt(SNJMainActivity.this.th),
                        Integer.parseInt(SNJMainActivity.this.tm));

                doCountDown(SNJMainActivity.this.circle_seekbar.getProgressMax(),
                        SNJMainActivity.this.circle_seekbar);

            }
        }

        // Returning false lets Handler.handleMessage run as well; the plain Handler built in
        // onCreate adds nothing there.
        return false;
    }

    /**
     * Reads byte i of a hex string: characters i*2 and i*2+1 parsed in base 16 and returned as
     * decimal text. For example i = 3 reads characters 6 and 7, and "0A" yields "10"; non-hex
     * characters throw NumberFormatException.
     */
    private String getValue(String mainStr, int i) {

        return ""
                + Integer.valueOf(mainStr.substring(i * 2, i * 2 + 2), 16);

    }

    public synchronized void doCountDown(int countDownNum, CircleSeekBar circle_seekbar) {
    }

    private void initTopBar() {

        commen_top_bar.setBackgroundResource(R.color.bamboo_green);
        commonheadertitle.setText(model.getName());

        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SNJMainActivity.this.finish();
            }
        });

        commonheaderrightbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The right header button toggles the popup built by initPop.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // The x offset is the screen width minus half the submenu width, with the cast
                    // applied before dividing; e.g. 1080 px and a 300 px submenu give 1080 - 150 =
                    // 930, measured from scene_control_menu.
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels
                            - ((int) getResources().getDimension(
                            R.dimen.scene_control_submenu_width) / 2);
                    pop.showAsDropDown(scene_control_menu, screenWidth, (int) getResources().getDimension(R.dimen.scene_control_submenu_y));
                }
            }
        });

    }

    private void initView(Bundle savedInstanceState) {

        timer_layout = (LinearLayout) findViewById(R.id.timer_layout);
        snj_time_cancel_tv = (TextView) findViewById(R.id.snj_time_cancel_tv);
        snj_time_cancel_tv.setOnClickListener(this);
        snj_time_ok_tv = (TextView) findViewById(R.id.snj_time_ok_tv);
        snj_time_ok_tv.setOnClickListener(this);
        hourpicker = (NumberPicker) findViewById(R.id.hourpicker);
        minuteicker = (NumberPicker) findViewById(R.id.minuteicker);
        // Only hours are picked; the hidden minute picker is still written by setTimePacketTime
        // and read by getTimePacketMinute.
        minuteicker.setVisibility(View.GONE);

        // Parses th and tm, so initData must already have filled them.
        setTimePacketTime(Integer.parseInt(th), Integer.parseInt(tm));

        final HealthPotImageAdapter adapter = new HealthPotImageAdapter(this, images);
        // Restore path: fragments re-created by the framework are found by tag, removed, and
        // replaced by new instances added under the same tags, so the fields and the fragments
        // list point at the fragments actually shown.
        if(savedInstanceState!=null){

            selindex=savedInstanceState.getInt(PRV_SELINDEX,selindex);
            snj_snjFragment = (SNJSNJFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG[0]);
            snj_mjFragment = (SNJMJFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG[1]);
            snj_ndFragment = (SNJNDFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG[2]);
            snj_pcFragment = (SNJPCFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG[3]);
            snj_zdyFragment = (SNJZDYFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG[4]);


            fragments.add(snj_snjFragment);
            fragments.add(snj_mjFragment);
            fragments.add(snj_ndFragment);
            fragments.add(snj_pcFragment);
            fragments.add(snj_zdyFragment);

            // Each removal is its own transaction; commits are queued and run in order, before the
            // adds queued further down.
            for(int i=0;i<5;i++){
                getFragmentManager().beginTransaction().remove(fragments.get(i)).commit();
            }

            snj_snjFragment=SNJSNJFragment.getInstanceFragment();
            snj_mjFragment=SNJMJFragment.getInstanceFragment();
            snj_ndFragment=SNJNDFragment.getInstanceFragment();
            snj_pcFragment=SNJPCFragment.getInstanceFragment();
            snj_zdyFragment=SNJZDYFragment.getInstanceFragment();


            if(fragments!=null){
                fragments.clear();
            }

            fragments.add(snj_snjFragment);
            fragments.add(snj_mjFragment);
            fragments.add(snj_ndFragment);
            fragments.add(snj_pcFragment);
            fragments.add(snj_zdyFragment);

            galleryFlow = (MyGallery) findViewById(R.id.Gallery01);

            galleryFlow.setAdapter(adapter);
            // The imageLength*50 offset puts the selection far from position 0; e.g. 5 images and
            // selindex 2 give 252, and 252 % 5 = 2, the same mapping the item listener uses.
            galleryFlow.setSelection(selindex + imageLength * 50);

            checkedFragment = fragments.get(selindex);

            isShowText = true;
            // All five fragments go into one container, all are hidden, then only the selected one
            // is shown; later page changes in switchContent just hide and show.
            getFragmentManager().beginTransaction().add(R.id.snj_main_fragment, fragments.get(0), FRAGMENT_TAG[0]).commit();
            getFragmentManager().beginTransaction().add(R.id.snj_main_fragment, fragments.get(1), FRAGMENT_TAG[1]).commit();
            getFragmentManager().beginTransaction().add(R.id.snj_main_fragment, fragments.get(2), FRAGMENT_TAG[2]).commit();
            getFragmentManager().beginTransaction().add(R.id.snj_main_fragment, fragments.get(3), FRAGMENT_TAG[3]).commit();
            getFragmentManager().beginTransaction().add(R.id.snj_main_fragment, fragments.get(4), FRAGMENT_TAG[4]).commit();
            getFragmentManager().beginTransaction().hide(fragments.get(0)).commit();
            getFragmentManager().beginTransaction().hide(fragments.get(1)).commit();
            getFragmentManager().beginTransaction().hide(fragments.get(2)).commit();
            getFragmentManager().beginTransaction().hide(fragments.get(3)).commit();
            getFragmentManager().beginTransaction().hide(fragments.get(4)).commit();
            getFragmentManager().beginTransaction().show(checkedFragment).commit();
        }else{

            snj_snjFragment=SNJSNJFragment.getInstanceFragment();
            snj_mjFragment=SNJMJFragment.getInstanceFragment();
            snj_ndFragment=SNJNDFragment.getInstanceFragment();
            snj_pcFragment=SNJPCFragment.getInstanceFragment();
            snj_zdyFragment=SNJZDYFragment.getInstanceFragment();



            fragments.add(snj_snjFragment);
            fragments.add(snj_mjFragment);
            fragments.add(snj_ndFragment);
            fragments.add(snj_pcFragment);
            fragments.add(snj_zdyFragment);

            galleryFlow = (MyGallery) findViewById(R.id.Gallery01);

            galleryFlow.setAdapter(adapter);
            int model;
            // With no running mode reported (getDefMode -1) the first page is selected.
            if (getDefMode() == -1) {
                model = 0;
            } else {
                model = getDefMode();
            }

            selindex = model;
            galleryFlow.setSelection(imageLength * 50 + model);

            checkedFragment = fragments.get(model);

            isShowText = true;

            getFragmentManager().beginTransaction().add(R.id.snj_main_fragment,fragments.get(0),FRAGMENT_TAG[0]).commit();
            getFragmentManager().beginTransaction().add(R.id.snj_main_fragment,fragments.get(1),FRAGMENT_TAG[1]).commit();
            getFragmentManager().beginTransaction().add(R.id.snj_main_fragment,fragments.get(2),FRAGMENT_TAG[2]).commit();
            getFragmentManager().beginTransaction().add(R.id.snj_main_fragment,fragments.get(3),FRAGMENT_TAG[3]).commit();
            getFragmentManager().beginTransaction().add(R.id.snj_main_fragment,fragments.get(4),FRAGMENT_TAG[4]).commit();
            getFragmentManager().beginTransaction().hide(fragments.get(0)).commit();
            getFragmentManager().beginTransaction().hide(fragments.get(1)).commit();
            getFragmentManager().beginTransaction().hide(fragments.get(2)).commit();
            getFragmentManager().beginTransaction().hide(fragments.get(3)).commit();
            getFragmentManager().beginTransaction().hide(fragments.get(4)).commit();
            getFragmentManager().beginTransaction().show(checkedFragment).commit();

        }

        galleryFlow.setSpacing(SPACE);

        Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.snj_snj);


        LinearLayout.LayoutParams para;
        para = (LinearLayout.LayoutParams) galleryFlow.getLayoutParams();

        // With SCALESIZE 0.5 the middle term equals the bitmap width, so a 200 px bitmap gives 200
        // + 200 + 86 = 486 px.
        para.width = bm.getWidth() + (int) (bm.getWidth() * SCALESIZE * 2) + 86;
        galleryFlow.setLayoutParams(para);

        // Selecting a gallery item reduces its position modulo imageLength to pick the highlighted
        // image and the fragment; switchContent receives that index plus one.
        galleryFlow.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {
                try {
                    LogUtil.logMsg(SNJMainActivity.this, "snj== index====" + index + "index % = "
                            + index % imageLength);
                    adapter.setSelectItem(index % imageLength);
                    switchContent(
                            fragments.get(index % imageLength),
                            (index % imageLength) + 1);

                } catch (Exception e) {
                    // Exceptions from switching are printed and not rethrown, so the gallery keeps
                    // handling selections.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Tracks whether a finger is on the gallery for handleMessage; returning false leaves the
        // event to the gallery so it still scrolls.
        galleryFlow.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isGalleryStop = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isGalleryStop = true;

                        break;

                }
                return false;
            }
        });

        // Anchor for the popup's showAsDropDown in initTopBar.
        scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);

        initPop();
    }

    /**
     * Maps md to a page index: null, "0" or "6" give -1, any other value gives md - 1, e.g. "3"
     * gives 2, the third tag.
     */
    public int getDefMode() {
        LogUtil.logMsg(mContext, "snj== getDefMode md = " + md);
        if (md == null) {
            return -1;
        } else {
            if (Integer.valueOf(md) == 6 || Integer.valueOf(md) == 0) {
                return -1;
            } else {
                return Integer.valueOf(md) - 1;
            }
        }
    }

    /**
     * th*60+tm in minutes, or 0 when either is null; e.g. "2" and "15" give 135.
     */
    public int getMaxTime() {
        int max = 0;
        if (th != null && tm != null) {
            int hour = Integer.parseInt(th) * 60;
            int minute = Integer.parseInt(tm);
            max = hour + minute;
        }
        return max;
    }

    /**
     * Same calculation for hh and mm, giving the remaining minutes, or 0 when either is null.
     */
    public int getLittleTiem() {
        int max = 0;
        if (hh != null && mm != null) {
            int hour = Integer.parseInt(hh) * 60;
            int minute = Integer.parseInt(mm);
            max = hour + minute;
        }
        return max;
    }

    /**
     * position is one-based, as sent by the gallery listener; the picker and the rings are reset
     * before the visible fragment is swapped.
     */
    private synchronized void switchContent(Fragment to, int position) {

        LogUtil.logMsg(SNJMainActivity.this, "snj== i1============" + position);

        nowmod = position;

        selindex = position - 1;

        // Closes the picker and loads the new page's default hour and range before the page is
        // shown.
        setTimePacketVisibility(View.GONE);
        initTimePacket(position - 1);
        // Every ring except the one for the device's reported mode is reset to a full 1/1 circle
        // without text; when getDefMode returns -1 all five are reset.
        if (snj_snjFragment.getCircle_seekbar() != null) {

            if (getDefMode() != 0) {
                snj_snjFragment.getCircle_seekbar().setProgressMax(1);
                snj_snjFragment.getCircle_seekbar().setProgress(1);
                snj_snjFragment.getCircle_seekbar().setIsShowProgressText(false);
                snj_snjFragment.getCircle_seekbar().invalidate();

            }
        }
        if (snj_mjFragment.getCircle_seekbar() != null) {

            if (getDefMode() != 1) {
                snj_mjFragment.getCircle_seekbar().setProgressMax(1);
                snj_mjFragment.getCircle_seekbar().setProgress(1);
                snj_mjFragment.getCircle_seekbar().setIsShowProgressText(false);
                snj_mjFragment.getCircle_seekbar().invalidate();

            }

        }
        if (snj_ndFragment.getCircle_seekbar() != null) {

            if (getDefMode() != 2) {
                snj_ndFragment.getCircle_seekbar().setProgressMax(1);
                snj_ndFragment.getCircle_seekbar().setProgress(1);
                snj_ndFragment.getCircle_seekbar().setIsShowProgressText(false);
                snj_ndFragment.getCircle_seekbar().invalidate();

            }

        }
        if (snj_pcFragment.getCircle_seekbar() != null) {

            if (getDefMode() != 3) {

                snj_pcFragment.getCircle_seekbar().setProgressMax(1);
                snj_pcFragment.getCircle_seekbar().setProgress(1);
                snj_pcFragment.getCircle_seekbar().setIsShowProgressText(false);
                snj_pcFragment.getCircle_seekbar().invalidate();
            }
        }
        if (snj_zdyFragment.getCircle_seekbar() != null) {

            if (getDefMode() != 4) {
                snj_zdyFragment.getCircle_seekbar().setProgressMax(1);
                snj_zdyFragment.getCircle_seekbar().setProgress(1);
                snj_zdyFragment.getCircle_seekbar().setIsShowProgressText(false);
                snj_zdyFragment.getCircle_seekbar().invalidate();
            }
        }

        // Swaps only when the page changed; the add branch covers a fragment that is not yet in
        // the container, using the tag for its position.
        if (checkedFragment != to) {

            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            if (!to.isAdded()) {

                transaction.hide(checkedFragment).add(R.id.snj_main_fragment, to,FRAGMENT_TAG[position - 1]).commit();

            } else {

                transaction.hide(checkedFragment).show(to).commit();

            }

            // The next switch hides this fragment, so it must always name the fragment being
            // shown.
            checkedFragment = to;

        }

    }

    /**
     * Default hour and range for the first page's click index: 0 gives 8 within 6 to 8, 1 gives 10
     * within 9 to 11, 2 gives 14 within 12 to 15; any other index leaves the picker unchanged.
     */
    public void setInitTime(int index) {
        if (index == 0) {
            setTimePacketTime(8, 0);
            hourpicker.setMaxValue(8);
            hourpicker.setMinValue(6);

        } else if (index == 1) {
            setTimePacketTime(10, 0);
            hourpicker.setMaxValue(11);
            hourpicker.setMinValue(9);
            // The first call ran against the picker's old range; repeating it after the new range
            // is set makes 10 stick.
            setTimePacketTime(10, 0);
        } else if (index == 2) {
            setTimePacketTime(14, 0);
            hourpicker.setMaxValue(15);
            hourpicker.setMinValue(12);
            setTimePacketTime(14, 0);
        }

    }

    /**
     * position is zero-based. Page 0 defers to the first fragment's click index; pages 1 to 3 use
     * fixed values, e.g. page 3 gets range 24 to 72 and value 24; page 4 and any other value leave
     * the picker as it was.
     */
    public void initTimePacket(int position) {
        LogUtil.logMsg(SNJMainActivity.this, "snj== i4============" + position);
        switch (position) {
            case 0:

                if (snj_snjFragment != null) {
                    int index = snj_snjFragment.getClickIndex();
                    setInitTime(index);

                    // Marks the same index as checked in the fragment, so the fragment and the
                    // picker agree.
                    snj_snjFragment.setCheckState(index);
                }

                break;

            case 1:

                setTimePacketTime(36, 0);

                hourpicker.setMaxValue(60);
                hourpicker.setMinValue(36);

                setTimePacketTime(36, 0);

                break;

            case 2:

                setTimePacketTime(16, 0);

                hourpicker.setMaxValue(24);
                hourpicker.setMinValue(16);

                setTimePacketTime(16, 0);

                break;

            case 3:

                setTimePacketTime(24, 0);

                hourpicker.setMaxValue(72);
                hourpicker.setMinValue(24);

                setTimePacketTime(24, 0);

                break;

        }
    }

    /**
     * Builds the drop-down menu once. The click handlers read pop only when clicked, after it has
     * been created at the end of this method.
     */
    private void initPop() {
        View view = this.getLayoutInflater()
                .inflate(R.layout.scene_control_menu, null);
        scene_control_menu_edit = (TextView) view
                .findViewById(R.id.scene_control_menu_edit);

        scene_control_menu_edit.setText(this.getResources().getString(
                R.string.ddinfo_menu_update));
        scene_control_menu_edit.setClickable(true);
        scene_control_menu_edit.setFocusable(true);
        scene_control_menu_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                // Opens the name editor with the current name and the device mac as the title.
                Bundle bundle = new Bundle();
                bundle.putString("name", model.getName());
                bundle.putString("title", mac);
                bundle.putString("type", "deviceInfo");
                bundle.putString("relayType", "");
                Intent intent = new Intent();
                intent.setClass(SNJMainActivity.this,
                        UpdateTitleActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        scene_control_menu_info = (TextView) view
                .findViewById(R.id.scene_control_menu_update);
        scene_control_menu_info.setText(this.getResources().getString(
                R.string.ddinfo_name_title));
        scene_control_menu_info.setClickable(true);
        scene_control_menu_info.setFocusable(true);
        scene_control_menu_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }

                // softV and hardV arrive later through doBack; until then the request is sent
                // again and an alert is shown instead of opening the detail screen.
                if (!isGetVersionOk) {
                    checkDevcieVerison();
                    AlertUtil.nomalAlert(getResources().getString(
                            R.string.title_alert), getResources().getString(
                            R.string.ddinfo_get_wait), SNJMainActivity.this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("hardV", hardV);
                    bundle.putString("softV", softV);
                    bundle.putString("mac", mac);
                    bundle.putString("pwd", pwd);
                    String ddinfo_name = MulDeviceUtil.getMulDeviceTitle(
                            SNJMainActivity.this.model, "");
                    bundle.putString("ddinfo_name", ddinfo_name);
                    bundle.putBoolean("isDirect", false);

                    Intent intent = new Intent();
                    intent.setClass(SNJMainActivity.this,
                            DeviceDetailInfoActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                }
            }
        });
        device_share = (TextView) view.findViewById(R.id.device_share);

        device_share.setClickable(true);
        device_share.setFocusable(true);
        // Share and history are made visible only when DataUtil.isDirect returns false; otherwise
        // they keep the visibility set in the layout.
        if (!DataUtil.isDirect(this, mac)) {
            device_share.setVisibility(View.VISIBLE);
        }

        device_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("devicemac", mac);
                bundle.putString("flag", model.getVersion() + "");
                Intent intent = new Intent();
                intent.setClass(SNJMainActivity.this,
                        AuthDeviceListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        device_histroy = (TextView) view.findViewById(R.id.device_histroy);
        after_histroy = (View) view.findViewById(R.id.after_histroy);

        device_histroy.setClickable(true);
        device_histroy.setFocusable(true);
        if (!DataUtil.isDirect(this, mac)) {
            device_histroy.setVisibility(View.VISIBLE);
            after_histroy.setVisibility(View.VISIBLE);
        }
        device_histroy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("devicemac", mac);
                bundle.putString("pwd", pwd);

                Intent intent = new Intent();
                intent.setClass(SNJMainActivity.this, SnjHistoryActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        // setCompoundDrawables draws with each drawable's own bounds, so the bounds are set to the
        // intrinsic minimum size first.
        Drawable br_icon = this.getResources().getDrawable(
                R.drawable.ddinfo_ico);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                br_icon.getMinimumHeight());
        scene_control_menu_info.setCompoundDrawables(br_icon, null, null, null);

        br_icon = this.getResources().getDrawable(
                R.drawable.scene_control_menu_update_icon);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                br_icon.getMinimumHeight());
        scene_control_menu_edit.setCompoundDrawables(br_icon, null, null, null);

        br_icon = this.getResources().getDrawable(R.drawable.pop_add_home);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                br_icon.getMinimumHeight());

        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for width and height; the last argument makes
        // the popup focusable.
        pop = new PopupWindow(view, -2, -2, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

    }

    @Override
    public void onClick(View v) {
        // Cancel hides the picker and restores the current page's default via nowmod - 1; OK only
        // hides it, leaving the chosen hour for getTimePacketHour.
        switch (v.getId()) {
            case R.id.snj_time_cancel_tv:
                setTimePacketVisibility(View.GONE);
                initTimePacket(nowmod - 1);
                break;

            case R.id.snj_time_ok_tv:
                setTimePacketVisibility(View.GONE);

                break;

        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }

    private void checkDevcieVerison() {
        // The version request goes out only when checkMac returns something other than 1 and the
        // network is up; the reply is handled in doBack under "version_ack".
        if (DataUtil.checkMac(SNJMainActivity.this, mac) != 1 && NetUtil.isNetConnect()) {
            String cmd_text = "wan_phone%" + mac + "%" + pwd
                    + "%check#version%request";
            String userJID = mac + "@getDeviceInfo." + CommonMap.XMPPSERVERADDRESS;
            Smart2Thread s = new Smart2Thread(cmd_text, userJID,
                    SNJMainActivity.this, phoneMac, handler, model,
                    "getDeviceInfo", minaHandler);
            s.start();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("hardV", hardV);
            bundle.putString("softV", softV);
            bundle.putString("mac", mac);
        }
    }

    /**
     * Builds a command frame from the given values: each value becomes two uppercase hex digits,
     * e.g. 10 becomes "a", then "0a", then "0A", and 255 gives "FF"; values of 256 or more give
     * three digits and lengthen the frame. mode is inserted as given, so it must already be hex
     * text.
     */
    public void sendSwitch(CircleSeekBar circle_seekbar, long checkTimeHour,
                           long checkTimeMinute, long checkTemp, long checkTempPoint,
                           String mode, long total) {

        String cmd_th = Long.toHexString(checkTimeHour).length() < 2 ? "0"
                + Long.toHexString(checkTimeHour) : Long
                .toHexString(checkTimeHour);
        cmd_th = cmd_th.toUpperCase();

        String cmd_tm = Long.toHexString(checkTimeMinute).length() < 2 ? "0"
                + Long.toHexString(checkTimeMinute) : Long
                .toHexString(checkTimeMinute);
        cmd_tm = cmd_tm.toUpperCase();

        String cmd_tt = Long.toHexString(checkTemp).length() < 2 ? "0"
                + Long.toHexString(checkTemp) : Long.toHexString(checkTemp);
        cmd_tt = cmd_tt.toUpperCase();

        String cmd_ff = Long.toHexString(checkTempPoint).length() < 2 ? "0"
                + Long.toHexString(checkTempPoint) : Long
                .toHexString(checkTempPoint);
        cmd_ff = cmd_ff.toUpperCase();

        // Keeps the last two hex digits of total; e.g. 499 becomes "1f3", then "f3", then "F3".
        String cmd_total = (Long.toHexString(total)).substring(Long
                .toHexString(total).length() - 2);
        cmd_total = cmd_total.toUpperCase();

        // Kept so handleMessage starts from this ring; the next status frame with a running mode
        // replaces it.
        this.circle_seekbar = circle_seekbar;
        // Same transport choice as checkData: Smart2Thread with the phone MAC when the network is
        // up, otherwise Smart1Thread with the device mac to the stored IP.
        if (NetUtil.isNetConnect() && !isDirect) {
            String cmd_text = "wan_phone%" + phoneMac + "%" + pwd
                    + "%F1D101E0" + cmd_th + cmd_tm + cmd_tt + cmd_ff + mode
                    + "00" + cmd_total + "FA%trans_req";

            LogUtil.logMsg(mContext, "snj== sendSwitch cmd = F1D101E0" + cmd_th + cmd_tm + cmd_tt + cmd_ff + mode
                    + "00" + cmd_total + "FA");

            String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
            Smart2Thread s = new Smart2Thread(cmd_text, userJID, this,
                    phoneMac, handler, model,"", minaHandler);
            s.start();

        } else {
            String cmd_text = "wan_phone%" + mac + "%" + pwd + "%F1D101E0"
                    + cmd_th + cmd_tm + cmd_tt + cmd_ff + mode + "00"
                    + cmd_total + "FA%trans_req";
            String confirmBeforeCmd = "";
            String confirmAfterCmd = "";
            Smart1Thread st = new Smart1Thread(cmd_text, confirmBeforeCmd,
                    confirmAfterCmd, handler, 45398, isDirect, this,
                    model.getIp());
            st.start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the model so the header shows the name stored in the database each time the
        // screen returns.
        model = DeviceDao.getDeviceByMac(mContext, mac);
        setTitle(model.getName());
        commonheadertitle.setText(model.getName());

        // A new TimerTask every time, because a TimerTask cannot be scheduled again once it has
        // been scheduled.
        checkStatusTask = new TimerTask() {
            @Override
            public void run() {

                Message message = new Message();
                message.what = 323;
                handler.sendMessage(message);
            }

        };

        if (checkStatusTimer == null) {

            checkStatusTimer = new Timer();

            // First poll after 30 s, then every 30 s; the timer thread only posts 323, and
            // checkData runs on the handler's thread.
            checkStatusTimer.schedule(checkStatusTask, 30000, 30000);
        }
    }

    /**
     * VISIBLE sets isOnclick and GONE clears it; INVISIBLE leaves it unchanged.
     */
    public void setTimePacketVisibility(int visibility) {
        timer_layout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            isOnclick = true;
        } else if (visibility == View.GONE) {
            isOnclick = false;
        }
    }

    /**
     * Both pickers are set; a value outside a picker's current range is adjusted by NumberPicker.
     */
    public void setTimePacketTime(int hour, int minitue) {
        hourpicker.setValue(hour);
        minuteicker.setValue(minitue);
    }

    public int getTimePacketHour() {
        return hourpicker.getValue();
    }

    public int getTimePacketMinute() {
        return minuteicker.getValue();
    }

    // Decodes the hex status field; longer frames also carry the remaining time (hh/mm)
    private boolean initData(String backMsg) {
        // The data field is the fourth %-field; handleMessage checks for more than three fields
        // before calling.
        String mainStr = backMsg.split("%")[3];
        // Data fields under 14 characters are rejected and all decoded values keep their previous
        // contents.
        if (mainStr.length() < 14) {
            return false;
        }

        // Long layout: bytes 3 to 12 (characters 6 to 25) fill th through xx. The short layout
        // reads bytes 3 to 8 (characters 6 to 17), leaves tt and ff untouched, and copies th and
        // tm into hh and mm so progress equals the maximum.
        if (mainStr.length() > 20) {
            th = getValue(mainStr, 3);
            tm = getValue(mainStr, 4);

            hh = getValue(mainStr, 5);
            mm = getValue(mainStr, 6);

            ct = getValue(mainStr, 7);

            cf = getValue(mainStr, 8);
            tt = getValue(mainStr, 9);

            ff = getValue(mainStr, 10);
            md = getValue(mainStr, 11);
            xx = getValue(mainStr, 12);
        } else {
            th = getValue(mainStr, 3);
            tm = getValue(mainStr, 4);

            ct = getValue(mainStr, 5);

            cf = getValue(mainStr, 6);
            md = getValue(mainStr, 7);
            xx = getValue(mainStr, 8);

            hh = th;
            mm = tm;
        }
        return true;

    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        // Event messages take the same path as receiveMsg.
        doBack(event.msg + "");

    }

    public String getTh() {
        return th;
    }

    public String getTm() {
        return tm;
    }

    public String getHh() {
        return hh;
    }

    public String getMm() {
        return mm;
    }

    public String getCt() {
        return ct;
    }

    public String getCf() {
        return cf;
    }

    public String getTt() {
        return tt;
    }

    public String getFf() {
        return ff;
    }

    /**
     * Prefixes a zero to md's integer value: "3" gives "03", while "12" gives "012"; md must be
     * set, or parseInt throws.
     */
    public String getMd() {
        return "0" + Integer.parseInt(md);
    }

    public String getXx() {
        return xx;
    }

    @Override
    public void receiveMsg(Object message) {
        doBack(message + "");

    }

    /**
     * Routes replies: frames ending in trans_rsp go to the handler as what 2 so the view updates
     * run in handleMessage on the handler's thread; version_ack frames with an empty "%#%" field
     * post what 1; other version_ack frames are parsed here, e.g. field "1.2-b#3.0" gives softV
     * "1.2" and hardV "3.0". Anything else is only logged.
     */
    private void doBack(String backMsg) {

        LogUtil.logMsg(mContext, "snj== doBack===========backMsg = " + backMsg);

        if (backMsg.endsWith("trans_rsp")) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = backMsg;
            handler.sendMessage(msg);
        } else if (backMsg.endsWith("version_ack")) {

            if (backMsg.contains("%#%")) {

                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);

            } else {
                softV = backMsg.split("%")[3].split("#")[0].split("-")[0];
                hardV = backMsg.split("%")[3].split("#")[1];
                isGetVersionOk = true;

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the model before teardown; the timer is cancelled here too when onPause has not
        // already set it to null.
        DeviceDao.updateDevice(mContext, model);
        super.onDestroy();
        if (checkStatusTimer != null)
            checkStatusTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (checkStatusTimer != null) {
            checkStatusTimer.cancel();
            // Set to null so the next onResume creates and schedules a new timer.
            checkStatusTimer = null;
        }
    }

    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    /**
     * Parses hex text, e.g. "1F" gives 31; non-hex text throws NumberFormatException.
     */
    public int str_16to10(String resourStr) {
        return Integer.valueOf(resourStr, 16);

    }

    /**
     * Formats as lowercase hex without padding, e.g. 31 gives "1f" and 5 gives "5".
     */
    public String str_10to16(int resourNum) {

        return Integer.toHexString(resourNum);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // selindex goes into the bundle, while backMsg goes to shared preferences under "snj_msg"
        // for onCreate to read; a null backMsg is stored as the text "null".
        outState.putInt(PRV_SELINDEX, selindex);
        super.onSaveInstanceState(outState);
        LocalInfoUtil.saveValue(this, "snj_msg", "snj_msg", "" + backMsg);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate already set this from the bundle; this callback runs later, after onStart.
        isRestoreInstanceState=true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if(snj_snjFragment==null&&fragment instanceof SNJSNJFragment){
            snj_snjFragment = (SNJSNJFragment) fragment;
        }else if(snj_mjFragment==null&&fragment instanceof SNJMJFragment){
            snj_mjFragment = (SNJMJFragment) fragment;
        }else if(snj_ndFragment==null&&fragment instanceof SNJNDFragment){
            snj_ndFragment = (SNJNDFragment) fragment;
        }else if(snj_pcFragment==null&&fragment instanceof SNJPCFragment){
            snj_pcFragment = (SNJPCFragment) fragment;
        }else if (snj_zdyFragment==null&&fragment instanceof SNJZDYFragment){
            snj_zdyFragment = (SNJZDYFragment) fragment;
        }
    }
}
