/*
 * Runs a settings screen: row clicks open other screens, three switches mirror shared-preference
 * flags, and two confirmation dialogs start a chained upload or download of device data over MINA
 * connections. Every server reply comes back to doReceive(String), which reads res.method, stores
 * the data or sends the next request, and posts a status text to the static handler. The handler
 * runs on the thread that created it in onCreateView and does the UI work: progress text, toasts,
 * and two extra MINA commands for linkage push settings and friend sync. myDialog is shared
 * between the dialog click handlers and doReceive, so a reply chain expects its progress dialog to
 * have been shown first.
 */
package com.brilavel.smartknorns.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.GestureEditActivity;
import com.brilavel.smartknorns.activity.ThemeSelectActivity;
import com.brilavel.smartknorns.activity.UpdateFirewaresActivity;
import com.brilavel.smartknorns.activity.WornActivity;
import com.brilavel.smartknorns.base.BaseFragment;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.ImageUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.UploadOrDownInfoUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.commonutil.synchronization.RemoteControlUtil;
import com.brilavel.smartknorns.commonutil.synchronization.SceneUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.SceneModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalDb;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONObject;

public class SetinfoFragment extends BaseFragment implements View.OnClickListener,
        MinaSSLReceiveListener,Handler.Callback {
    private FragmentActivity activity;
    /**
     * acc_image and set_acc_img are both bound to R.id.set_acc_img; acc_image is the one that gets
     * the rounded face picture in onResume.
     */
    private ImageView acc_image, fireware_red_point;
    /**
     * Static, and replaced on every onCreateView, so posted messages reach the handler of the most
     * recently created view. Codes handled here are 11111, 1, 2, 22 and 55.
     */
    public static Handler handler;
    /**
     * The handler this instance installed, kept so onDestroy can tell whether the static handler
     * still belongs to this fragment.
     */
    private Handler viewHandler;
    private RelativeLayout set_upload_layout, set_download_layout,
            set_acc_layout, set_theme_layout, set_gj_layout, updateapp,
            worn_layout,shadowlayer;
    /**
     * One MINA handler reused for the no-response friend sync (code 55) and passed to
     * downloadDeivce when a downDevice reply arrives.
     */
    private MinaHandler minaHandler = new MinaHandler();
    /**
     * Created by the upload or download confirmation; doReceive changes its text through code 1
     * and dismisses it at the last step of each chain.
     */
    private SuperProgressDialog myDialog;
    /**
     * Set to true after each non-empty reply is processed in doReceive; the local flag in
     * onCreateView shadows this field and does not touch it.
     */
    private boolean flag = false;
    private ImageView set_acc_img;
    private ImageView update_red_point;


    /**
     * The overlay is clickable, and a click on it hides it again in onClick.
     */
    public void showShadePopWindow() {

        shadowlayer.setVisibility(View.VISIBLE);
    }



    public void hideShadePopWindow() {
        shadowlayer.setVisibility(View.GONE);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View parent = inflater.inflate(R.layout.setinfo, container, false);
        // Both fields get the same new Handler: the static one is what doReceive and other classes
        // post to, the instance copy is what onDestroy compares against.
        handler = viewHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                // Code 11111 tells the server whether a scene linkage should send pushes, and does
                // so only when the scene id exists in the local database.
                if (message.what == 11111) {
                    try {
                        // message.obj carries sceneId, linkageNum and needPush
                        FinalDb db = FinalDb.create(getActivity());
                        JSONObject nObject = (JSONObject) message.obj;
                        String sceneId = nObject.getString("sceneId");
                        SceneModel sceneModel = (SceneModel) db.findById(sceneId, SceneModel.class);
                        if (sceneModel != null) {
                            String phoneMac = NetUtil.getMacAddress(getActivity());
                            String pushState = nObject.getString("needPush");
                            // A MAC such as AA:BB:CC:DD:EE:FF becomes aa-bb-cc-dd-ee-ff.
                            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
                            String ip2 = "wan";
                            // Fields are joined with '%': linkageNum 3, needPush 1, scene name
                            // Hall and MAC aa-bb-cc-dd-ee-ff give
                            // wan%3%1%Hall%aa-bb-cc-dd-ee-ff%linkage_needPush, which is then
                            // Base64-encoded behind the saveIsLinkageNeedPush: prefix.
                            String ip22 = ip2 + "%" + nObject.getString("linkageNum") + "%" + pushState + "%" + sceneModel.getSceneName() + "%" + phoneMac + "%linkage_needPush";
                            ip2 = "saveIsLinkageNeedPush:" + Base64Util.encode(ip22);
                            LogUtil.logMsg(getActivity(), "uuuuuuuuuuu====cmd" + ip2);


                            // The reply and the timeout are only logged; nothing on screen changes
                            // whatever the server answers.
                            MinaUtil.sendMsg(new MinaHandler(new MinaListener() {
                                @Override
                                public void receiveMsg(Object arg0) {
                                    LogUtil.logMsg(getActivity(), "uuuuuuuuuuu====back" + arg0);
                                }

                            }, new MinaResponseTimeOutListener() {
                                @Override
                                public void doWhenTimeOut(IoSession session) {
                                    LogUtil.logMsg(getActivity(), "uuuuuuuuuuu====timeout");

                                }

                            }, false), ip2);
                        }
                    } catch (Exception e) {
                        // A missing JSON key, a failed cast or a send error is printed and
                        // dropped, so one bad message does not stop later ones.
                        e.printStackTrace();
                    }
                } else {
                    // The checks below are separate ifs, but since what holds a single value only
                    // one of them can match.
                    Object obj = message.obj;
                    if (message.what == 1) {
                        // Code 1 sets the progress text and is ignored while no dialog has been
                        // created.
                        if (myDialog != null)
                            myDialog.setMessage(obj.toString());
                    }
                    // Code 22 is passed to handleMessage, which shows the timeout toast.
                    if (message.what == 22) {
                        SetinfoFragment.this.handleMessage(message);
                    }
                    if (message.what == 2) {
                        Toast.makeText(getActivity(), obj.toString(), Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Code 55 sends the phone MAC together with the MACs of the stored shortcut
                    // devices.
                    if (message.what == 55) {
                        String macMd = NetUtil.getMacAddress(getActivity()).replaceAll(":",
                                "-").toLowerCase(Locale.ENGLISH);

                        List<ShortCutModel> deviceList = ShortcutDao.getDeviceAll(getActivity());
                        String macAddressString = "";
                        for (ShortCutModel deviceModel : deviceList) {
                            // A device is listed only when checkMac returns something other than 1
                            // for its MAC.
                            if (DataUtil.checkMac(getContext(), deviceModel.getDeviceMac()) != 1) {
                                macAddressString += ("," + deviceModel.getDeviceMac());

                            }
                        }
                        // Drops the leading comma; with no listed devices the string stays empty
                        // and the payload ends in an underscore.
                        if (!macAddressString.equals("")) {
                            macAddressString = macAddressString.substring(1);
                        }
                        // With phone aa-bb-cc-dd-ee-ff and devices m1 and m2 the list is ",m1,m2",
                        // trimmed to "m1,m2", giving aa-bb-cc-dd-ee-ff_m1,m2 before minaEncode.
                        macAddressString = macMd + "_" + macAddressString;
                        try {
                            MinaUtil.sendMsgWithNoResponse(minaHandler, "synchroFriends:" + EncryptUtil.minaEncode(macAddressString));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        };
        activity = getActivity();
        acc_image = (ImageView) parent.findViewById(R.id.set_acc_img);
        fireware_red_point = (ImageView)parent.findViewById(R.id.fireware_red_point);

        shadowlayer=(RelativeLayout)parent.findViewById(R.id.shadowlayer);
        shadowlayer.setOnClickListener(this);
        worn_layout= (RelativeLayout) parent.findViewById(R.id.worn_layout);
        worn_layout.setOnClickListener(this);

        updateapp = (RelativeLayout) parent.findViewById(R.id.updateapp);
        updateapp.setOnClickListener(this);
        set_upload_layout = (RelativeLayout) parent
                .findViewById(R.id.set_upload_layout);
        set_upload_layout.setOnClickListener(this);
        set_download_layout = (RelativeLayout) parent
                .findViewById(R.id.set_download_layout);
        set_download_layout.setOnClickListener(this);
        set_acc_layout = (RelativeLayout) parent
                .findViewById(R.id.set_acc_layout);
        set_acc_layout.setOnClickListener(this);
        set_gj_layout = (RelativeLayout) parent.findViewById(R.id.set_gj_layout);
        set_gj_layout.setOnClickListener(this);
        update_red_point = (ImageView)parent.findViewById(R.id.update_red_point);

        set_theme_layout = (RelativeLayout) parent.findViewById(R.id.set_theme_select);
        set_theme_layout.setOnClickListener(this);
        set_acc_img = (ImageView) parent
                .findViewById(R.id.set_acc_img);
        set_acc_img.setOnClickListener(this);
        ImageButton menuButton = (ImageButton) parent
                .findViewById(R.id.about_back);
        menuButton.setOnClickListener(this);

        SwitchButton switchButton = (SwitchButton) parent.findViewById(R.id.set_zd_sbt);
        SwitchButton set_pwd_sbt = (SwitchButton) parent.findViewById(R.id.set_pwd_sbt);

        // The vibration switch is stored under key "x" in preference file "x"; it is set checked
        // only when the stored value is true, otherwise it keeps the widget default.
        boolean flag = getActivity().getBaseContext().getSharedPreferences("x", 0).getBoolean("x", false);
        if(flag==true){
            switchButton.setChecked(true);
        }


        // Vibrates for 50 ms only when switched on, but stores every change, on or off,
        // synchronously with commit.
        switchButton.setOnChangedListener(new SwitchButton.OnChangedListener() {

            @Override
            public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
                if (checkState) {
                    Vibrator mVibrator = (Vibrator) getActivity().getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
                    mVibrator.vibrate(50);
                }
                SharedPreferences sp = getActivity().getBaseContext().getSharedPreferences("x", 0);

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("x", checkState);
                editor.commit();
            }
        });

        // The password switch starts from hasPwd in KSmartLoginInfo, false when absent.
        final SharedPreferences pwdSp = getActivity().getSharedPreferences("KSmartLoginInfo", Context.MODE_PRIVATE);

        boolean hasPwd = pwdSp.getBoolean("hasPwd",false);
        set_pwd_sbt.setChecked(hasPwd);
        set_pwd_sbt.setOnChangedListener(new SwitchButton.OnChangedListener() {

            @Override
            public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {

                // Switching on writes nothing here and only opens GestureEditActivity; switching
                // off stores false at once.
                if(set_pwd_sbt.getChecked()){
                    Intent it = new Intent(getActivity(), GestureEditActivity.class);
                    getActivity().startActivity(it);
                }else{
                    pwdSp.edit().putBoolean("hasPwd",checkState).commit();
                }


            }
        });

        SwitchButton set_sound_sbt = (SwitchButton) parent.findViewById(R.id.set_sound_sbt);
        // The sound switch reads hasMusic from user_info, defaulting to true, and writes each
        // change back with commit.
        final SharedPreferences userInfo = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);

        boolean hasMusic = userInfo.getBoolean("hasMusic",true);
        set_sound_sbt.setChecked(hasMusic);
        set_sound_sbt.setOnChangedListener(new SwitchButton.OnChangedListener() {

            @Override
            public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {

                userInfo.edit().putBoolean("hasMusic",checkState).commit();;


            }
        });



        return parent;
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void showSwitch(DeviceModel dm) {

    }

    @Override
    public void onResume() {
        // An empty path means no face picture is saved, and the image keeps its current
        // background.
        String photoPathString = LocalInfoUtil.getValueFromSP(getActivity(),
                "userface", "faceimage");
        // 返回应用时刷新 图片
        if (!photoPathString.equals("")) {
            try {
                Bitmap photo = BitmapFactory.decodeFile(photoPathString);
                photo = ImageUtil.getRoundedCornerBitmap(photo);
                Drawable drawable = new BitmapDrawable(getResources(), photo);
                acc_image.setBackgroundDrawable(drawable);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Only the handler this instance installed is cleared; if a newer view has already
        // replaced the static field, it is left alone.
        if (handler != null && handler == viewHandler) {
            handler.removeCallbacksAndMessages(null);
            // Pending messages are dropped and a plain Handler takes the static slot, so later
            // posts from doReceive or other classes land nowhere instead of on a null field or on
            // this destroyed view.
            handler = new Handler();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Hides the overlay in the same way as hideShadePopWindow.
            case R.id.shadowlayer:
                v.setVisibility(View.GONE);
                break;
            case R.id.set_upload_layout:
                new AlertDialog.Builder(getActivity())
                        .setTitle(
                                getActivity().getResources().getString(
                                        R.string.confirm_upload_969))
                        .setMessage(
                                getActivity().getResources().getString(
                                        R.string.confirm_upload_info_970))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The progress dialog must exist before the chain starts, because
                                // doReceive updates and dismisses myDialog.
                                myDialog = ShowDialogUtil
                                        .showSuperProgressDiaglog(
                                                getActivity(),
                                                getResources().getString(
                                                        R.string.title_alert),
                                                getActivity()
                                                        .getResources()
                                                        .getString(
                                                                R.string.uploading_device_data_1403),
                                                30 * 1000,
                                                new SuperProgressDialog.OnTimeOutListener() {
                                                    // The 30-second timeout only shows a toast; the
                                                    // reply chain itself keeps going.
                                                    @Override
                                                    public void onTimeOut(
                                                            SuperProgressDialog dialog) {
                                                        Toast.makeText(
                                                                        getActivity(),
                                                                        ""
                                                                                + getResources()
                                                                                .getString(
                                                                                        R.string.timeout),
                                                                        Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                });
                                // Starts the upload with this fragment as the receiver of every
                                // reply.
                                UploadOrDownInfoUtil.uploadDevice(getActivity(), SetinfoFragment.this);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null).show();
                break;

            case R.id.set_download_layout:
                new AlertDialog.Builder(getActivity())
                        .setTitle(
                                getActivity().getResources().getString(
                                        R.string.confirm_download_971))
                        .setMessage(
                                getActivity().getResources().getString(
                                        R.string.confirm_download_info_972))
                        .setPositiveButton(
                                getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        // The same progress-dialog setup as the upload, with
                                        // download text.
                                        myDialog = ShowDialogUtil
                                                .showSuperProgressDiaglog(
                                                        getActivity(),
                                                        getResources()
                                                                .getString(
                                                                        R.string.title_alert),
                                                        getActivity()
                                                                .getResources()
                                                                .getString(
                                                                        R.string.downloading_device_data_1404),
                                                        30 * 1000,
                                                        new SuperProgressDialog.OnTimeOutListener() {
                                                            @Override
                                                            public void onTimeOut(
                                                                    SuperProgressDialog dialog) {
                                                                Toast.makeText(
                                                                                getActivity(),
                                                                                ""
                                                                                        + getResources()
                                                                                        .getString(
                                                                                                R.string.timeout),
                                                                                Toast.LENGTH_LONG)
                                                                        .show();
                                                            }
                                                        });
                                        // Starts the download chain; its replies also come back to
                                        // doReceive(String).
                                        UploadOrDownInfoUtil.sendDownDeviceMsg(getActivity(),
                                                SetinfoFragment.this);
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(R.string.cancel), null)
                        .show();
                break;

            // These three rows only open other screens; no data is passed in the intent.
            case R.id.set_theme_select:
                intent = new Intent();
                intent.setClass(getActivity(), ThemeSelectActivity.class);
                startActivity(intent);
                break;

            case R.id.set_gj_layout:
                intent = new Intent();
                intent.setClass(getActivity(), UpdateFirewaresActivity.class);
                startActivity(intent);
                break;

            case R.id.worn_layout:
                intent = new Intent();
                intent.setClass(getActivity(), WornActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void doReceive(String msg) {
        System.out.println("message=======" + msg);
        // A null or empty reply counts as a timeout: code 22 goes through the handler to
        // handleMessage and shows the timeout toast.
        if (msg == null || "".equals(msg)) {
            Message m=Message.obtain();
            m.what = 22;
            handler.sendMessage(m);

        } else {
            // The user id is needed to build the remote-control and scene requests below.
            String userid = LocalInfoUtil.getValueFromSP(getActivity(),
                    "userinfo", "userid");
            String message = "";
            try {
                // Each reply must carry res.method; a missing key throws and drops into the catch
                // block without posting any status.
                JSONObject mjsonObject = new JSONObject(msg);
                String method = mjsonObject.getJSONObject("res")
                        .getString("method");
                // Upload chain: saveDevice sends shortcuts, saveShortcutDevice sends remote
                // controls, uploadRemoteControl sends scenes, uploadScene sends linkages, and
                // uploadLinkage ends the chain.
                if (method.equals("saveDevice")) {
                    UploadOrDownInfoUtil.uploadShortcut(getActivity(), this);
                    message = getActivity()
                            .getResources()
                            .getString(
                                    R.string.upload_main_interface_data_28);
                } else if (method.equals("saveShortcutDevice")) {
                    String jsonString = new RemoteControlUtil().upload(
                            getActivity(), userid);
                    new MinaSSLUtil(getActivity()).sendSSLMsg(jsonString, this);
                    message = getActivity()
                            .getResources()
                            .getString(R.string.upload_dremote_34);
                } else if (method.equals("uploadRemoteControl")) {
                    String jsonString = new SceneUtil().upload(getActivity(),
                            userid);
                    new MinaSSLUtil(getActivity()).sendSSLMsg(jsonString, this);
                    message = getActivity()
                            .getResources()
                            .getString(R.string.upload_scene_35);
                } else if (method.equals("uploadScene")) {
                    UploadOrDownInfoUtil.updateLinkage(getActivity(),
                            this);
                    message = getActivity()
                            .getResources()
                            .getString(
                                    R.string.uploading_scene_linkage_data_1405);
                } else if (method.equals("uploadLinkage")) {
                    // Final upload step: closes the dialog, posts the completed text as a code 2
                    // toast and returns, so no code 1 update follows.
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    message = getActivity().getResources().getString(
                            R.string.upload_completed_1406);
                    Message m = new Message();
                    m.what = 2;
                    m.obj = message;
                    handler.sendMessage(m);
                    return;
                }
                // Download chain, checked separately: a method that matches neither chain leaves
                // message empty, so code 1 sets an empty progress text.
                if (method.equals("downDevice")) {
                    UploadOrDownInfoUtil.downloadDeivce(getActivity(), minaHandler, msg);
                    UploadOrDownInfoUtil.sendDownShortcutMsg(getActivity(), this);
                    // Friend sync (code 55) is queued right after the downloaded devices are
                    // stored and the shortcut request has been sent.
                    handler.sendEmptyMessage(55);
                    message = getActivity()
                            .getResources()
                            .getString(
                                    R.string.downloading_main_interface_973);
                } else if (method.equals("downShortcutDevice")) {
                    UploadOrDownInfoUtil.downloadShortcut(getActivity(), msg);
                    String sendMessage = new RemoteControlUtil()
                            .sendDownload(userid);
                    new MinaSSLUtil(getActivity()).sendSSLMsg(sendMessage, this);
                    message = getActivity()
                            .getResources()
                            .getString(R.string.downloading_remote_979);
                } else if (method.equals("downloadRemoteControl")) {
                    // The datalist value is parsed as a JSON array and passed to the downloader as
                    // text.
                    JSONArray jsonArray = new JSONArray(mjsonObject.get(
                            "datalist").toString());
                    new RemoteControlUtil().download(getActivity(),
                            jsonArray.toString());
                    String sendMessage = new SceneUtil().sendDownload(userid);

                    new MinaSSLUtil(getActivity()).sendSSLMsg(sendMessage, this);
                    message = getActivity()
                            .getResources()
                            .getString(R.string.downloading_scene_980);
                } else if (method.equals("downloadScene")) {
                    JSONArray jsonArray = new JSONArray(mjsonObject.get(
                            "datalist").toString());
                    new SceneUtil().download(getActivity(), jsonArray.toString());
                    UploadOrDownInfoUtil.sendDownLinkageMsg(getActivity(),
                            this);
                    message = getActivity()
                            .getResources()
                            .getString(
                                    R.string.down_scene_link_data_1407);
                } else if (method.equals("downLinkage")) {
                    // Final download step: stores the linkages, closes the dialog and returns
                    // after posting the success toast as code 2.
                    UploadOrDownInfoUtil.downLinkage(getActivity(), msg);
                    myDialog.dismiss();
                    message = getActivity().getResources().getString(
                            R.string.down_success_1408);
                    Message m = new Message();
                    m.what = 2;
                    m.obj = message;
                    handler.sendMessage(m);
                    return;
                }
                // Every step that does not return early posts its progress text as code 1.
                Message m = new Message();
                m.what = 1;
                m.obj = message;
                handler.sendMessage(m);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Reached after any non-empty reply, even one whose parsing failed.
            flag = true;
        }
    }



    /**
     * Handler.Callback entry that the anonymous handler also calls directly for code 22. Code 22
     * shows the timeout text; any other code shows obj as text, so a null obj appears as "null".
     * It returns false in every case.
     */
    public boolean handleMessage(Message message){
        if(message.what==22){
            Toast.makeText(getActivity(), getActivity().getString(R.string.timeout),
                    Toast.LENGTH_LONG).show();
        }else{
            if((message.obj+"").contains("")){

            }
            Toast.makeText(getActivity(), message.obj+"",
                    Toast.LENGTH_LONG).show();
        }
        return false;
    }


}
