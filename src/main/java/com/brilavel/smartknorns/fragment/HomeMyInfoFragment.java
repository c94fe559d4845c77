/*
 * Shows the user's profile panel (nickname, gender icon, rounded avatar, message badge) and its
 * rows, which open other screens, share a promotional page, query a linked service, or run a cloud
 * upload or download of device data. Upload and download run as chains: each server reply reaching
 * doReceive names a method, the fragment sends the next request, and it posts a Message to
 * handler. handleMessage then updates the progress dialog, shows a toast or refreshes the profile
 * on the handler's thread. Share content is fetched on a background thread and returned through
 * the same handler with what 1. Shared state includes userid, userModel, myDialog and the views
 * found in initView.
 */
package com.brilavel.smartknorns.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.AboutActivity;
import com.brilavel.smartknorns.activity.DeviceListAcitivty;
import com.brilavel.smartknorns.activity.ProfileDetailActivity;
import com.brilavel.smartknorns.activity.SettingActivity;
import com.brilavel.smartknorns.activity.WebActivity;
import com.brilavel.smartknorns.activity.WeixinLinkOpenActivity;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.ImageUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.SelectPicPopupWindow;
import com.brilavel.smartknorns.commonutil.ShareUtil;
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
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.database.model.UserModel;
import com.brilavel.smartknorns.event.BadgeEvent;
import com.brilavel.smartknorns.event.ChangeGenderEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the handler built in onCreateView dispatches to handleMessage.
 * The Mina interfaces deliver socket replies to receiveMsg, doWhenTimeOut and doReceive.
 */
public class HomeMyInfoFragment extends SuperBaseFragment implements Handler.Callback,
        MinaListener,
        MinaResponseTimeOutListener,
        MinaSSLReceiveListener {
    /**
     * Created in onCreateView. doReceive builds its own local MinaSSLUtil instances for each SSL
     * send and does not use this field.
     */
    private MinaSSLUtil minaSSLUtil;

    private RelativeLayout msgLayout;
    private ImageButton avatar_btn;
    private TextView mobile_text;
    /**
     * Read from shared preferences file "userinfo", key "userid". Several methods re-read it
     * before use, so it follows the latest stored login.
     */
    private String userid;
    private RelativeLayout set_upload_layout;
    private RelativeLayout set_download_layout;
    /**
     * Built with this fragment as callback. Messages posted from the share thread or from
     * doReceive therefore run handleMessage on the thread that created it in onCreateView.
     */
    private Handler handler;
    /**
     * Constructed with this fragment for both arguments. Used for the link-service query, the
     * device download and the friends sync send.
     */
    private MinaHandler minaHandler;

    /**
     * The progress dialog currently shown; each click that starts a request replaces it. doReceive
     * updates its text through what 11 and dismisses it when a chain ends.
     */
    private SuperProgressDialog myDialog;
    private RelativeLayout weixin_link_layout;
    private RelativeLayout devicelist_layout;
    private RelativeLayout about_layout;
    private RelativeLayout shareLayout;


    private ImageView gendericon;
    /**
     * Loaded in onCreateView and reloaded by handleMessage after a download. onResume and
     * ChangeGenderEvent use local copies instead.
     */
    private UserModel userModel;


    private ImageView settingbtn;

    /**
     * Kept as a field so the popup's own click listener can dismiss it; a new instance is built
     * for each share response.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * The host must be MainActivity; the cast in onCreateView throws ClassCastException otherwise.
     */
    private MainActivity ma;

    /**
     * 视图初始化
     */
    private void initView() {
        gendericon = (ImageView) rootView.findViewById(R.id.gendericon);
        // getSex() is concatenated with "" so numeric and string values compare alike: 1 gives "1"
        // and the male icon, while 2, or null (which becomes "null"), gives the female icon.
        if((userModel.getSex()+"").equals("1")){
            gendericon.setImageResource(R.drawable.man_little_icon);
        }else{
            gendericon.setImageResource(R.drawable.women_little_icon);
        }
        about_layout = (RelativeLayout) rootView.findViewById(R.id.about_layout);
        about_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ma, AboutActivity.class);
                ma.startActivity(intent);
            }
        });
        mobile_text = (TextView) rootView.findViewById(R.id.mobile_text);
        mobile_text.setText(userModel.getNickname());
        avatar_btn = (ImageButton) rootView
                .findViewById(R.id.avatar_btn);
        avatar_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ma ,
                        ProfileDetailActivity.class);
                ma.startActivity(intent);
            }
        });
        settingbtn=(ImageView)rootView.findViewById(R.id.settingbtn);
        settingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(ma, SettingActivity.class);
            	ma.startActivity(intent);
            }
        });

        shareLayout=(RelativeLayout)rootView.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag starts false, so a click before any doReceive reply disables the row.
                // handleMessage's finally block re-enables it once the share content arrives.
                shareLayout.setEnabled(flag);
                getShareContent();
            }
        });

        msgLayout=(RelativeLayout)rootView.findViewById(R.id.msg_layout);
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the message as clicked and hides the badge. After launching, both message
                // and found keys are overwritten with "0", and checkMsg shows the badge only for
                // "new".
                LocalInfoUtil.saveValue(ma, "hasNewMessage", "hasNewMessageClick", "alreadyClick");
                ImageView badge = (ImageView)rootView.findViewById(R.id.badge);
                badge.setVisibility(View.GONE);
                Intent intent = new Intent(ma, WebActivity.class);
                // The query parameter takes the activity's own userid field, not this fragment's
                // userid.
                intent.putExtra("url", "http://points.example/KCredit/index.php/Home/Message/index?userid="+ma.userid);
                ma.startActivity(intent);
                LocalInfoUtil.saveValue(ma, "hasNewFound", "hasNewFoundClick", "0");
                LocalInfoUtil.saveValue(ma, "hasNewMessage", "hasNewMessageClick", "0");
            }
        });


        devicelist_layout = (RelativeLayout) rootView.findViewById(R.id.devicelist_layout);
        // The row is hidden, but its listener stays attached in case it is shown later.
        devicelist_layout.setVisibility(View.GONE);
        devicelist_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ma, DeviceListAcitivty.class);
                ma.startActivity(intent);
            }
        });


        weixin_link_layout = (RelativeLayout) rootView.findViewById(R.id.weixin_link_layout);
        weixin_link_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created with timeout value 12000 and toasts on timeout. receiveMsg
                // dismisses it when the matching reply arrives.
                myDialog = ShowDialogUtil.showSuperProgressDiaglog(ma, getResources().getString(R.string.title_alert), "loading", 12000, new SuperProgressDialog.OnTimeOutListener() {
                            @Override
                            public void onTimeOut(SuperProgressDialog dialog) {
                                Toast.makeText(ma, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                            }
                        }
                );
                try {

                    // Before encoding, for userid 42 the body is
                    // "wan_phone%42%check%subscribeWeixinService_req". The prefix stays readable
                    // ahead of the encoded body, and receiveMsg matches the reply by its "_rsp"
                    // suffix.
                    String requestMsg = "subscribeWeixinService:" + EncryptUtil.minaEncode("wan_phone%" + userid + "%" + "check" + "%subscribeWeixinService_req");
                    MinaUtil.sendMsg(minaHandler, requestMsg);
                } catch (Exception e) {
                    // A failed send is only logged; the progress dialog then stays up until its
                    // timeout fires.
                    e.printStackTrace();
                }
            }
        });

        set_upload_layout = (RelativeLayout) rootView
                .findViewById(R.id.set_upload_layout);
        set_upload_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload starts only after confirmation. The negative button has a null listener,
                // so cancelling just closes the dialog.
                new AlertDialog.Builder(new ContextThemeWrapper(HomeMyInfoFragment.this.getActivity(), R.style.NiceAlertDialog))
                        .setTitle(HomeMyInfoFragment.this.getActivity().getResources().getString(R.string.confirm_upload_969))
                        .setMessage(HomeMyInfoFragment.this.getActivity().getResources().getString(R.string.confirm_upload_info_970))
                        .setPositiveButton(HomeMyInfoFragment.this.getResources().getString(R.string.auto_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                myDialog = ShowDialogUtil.showSuperProgressDiaglog(HomeMyInfoFragment.this.getActivity(),
                                        HomeMyInfoFragment.this.getResources().getString(R.string.title_alert),
                                        HomeMyInfoFragment.this.getActivity().getResources().getString(R.string.uploading_device_data_1403), 30000, new SuperProgressDialog.OnTimeOutListener() {
                                            @Override
                                            public void onTimeOut(SuperProgressDialog dialog) {
                                                Toast.makeText(HomeMyInfoFragment.this.getActivity(), "" + HomeMyInfoFragment.this.getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                                            }}
                                );
                                // Sends the first upload request. Its reply, method saveDevice,
                                // drives the rest of the chain in doReceive.
                                UploadOrDownInfoUtil.uploadDevice(HomeMyInfoFragment.this.getActivity(), HomeMyInfoFragment.this);
                            }})
                        .setNegativeButton(HomeMyInfoFragment.this.getResources().getString(R.string.cancel), null)
                        .show();
        }});
        set_download_layout = (RelativeLayout) rootView
                .findViewById(R.id.set_download_layout);
        set_download_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(new ContextThemeWrapper(HomeMyInfoFragment.this.getActivity(), R.style.NiceAlertDialog))
                        .setTitle(HomeMyInfoFragment.this.getActivity().getResources().getString(R.string.confirm_download_971))
                        .setMessage(HomeMyInfoFragment.this.getActivity().getResources().getString(R.string.confirm_download_info_972))
                        .setPositiveButton(HomeMyInfoFragment.this.getResources().getString(R.string.auto_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                myDialog = ShowDialogUtil.showSuperProgressDiaglog(HomeMyInfoFragment.this.getActivity(),
                                        HomeMyInfoFragment.this.getResources().getString(R.string.title_alert),
                                        HomeMyInfoFragment.this.getActivity().getResources().getString(R.string.downloading_device_data_1404), 30000,
                                        new SuperProgressDialog.OnTimeOutListener() {
                                            @Override
                                            public void onTimeOut(SuperProgressDialog dialog) {
                                                Toast.makeText(HomeMyInfoFragment.this.getActivity(), "" + HomeMyInfoFragment.this.getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                );
                                // Sends the first download request. Its reply, method downDevice,
                                // continues the chain in doReceive.
                                UploadOrDownInfoUtil.sendDownDeviceMsg(HomeMyInfoFragment.this.getActivity(), HomeMyInfoFragment.this);
                            }})
                        .setNegativeButton(HomeMyInfoFragment.this.getResources().getString(R.string.cancel), null)
                        .show();
            }
        });

        // An empty stored path means no custom avatar, so the layout's default background stays.
        // Decode or rounding errors are caught and logged.
        String photoPathString = LocalInfoUtil.getValueFromSP(getActivity(),
                "userface", "faceimage");
        if (!photoPathString.equals("")) {
            try {

                Bitmap photo = BitmapFactory.decodeFile(photoPathString);
                photo = ImageUtil.getRoundedCornerBitmap(photo);
                Drawable drawable = new BitmapDrawable(getResources(), photo);
                avatar_btn.setBackgroundDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration made in initEvent, so events stop touching this view once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initEvent() {
        // This EventBus register overload delivers events to the method named by the string.
        // BadgeEvent and ChangeGenderEvent must keep exactly these names, or delivery stops.
        EventBus.getDefault().register(this,"BadgeEvent", BadgeEvent.class);
        EventBus.getDefault().register(this,"ChangeGenderEvent", ChangeGenderEvent.class);
    }
    /**
     * Ignores the event's contents: it re-reads userid and the user row from the database and
     * updates only the gender icon.
     */
    public void ChangeGenderEvent(ChangeGenderEvent e){
        gendericon = (ImageView) rootView.findViewById(R.id.gendericon);
        userid = LocalInfoUtil
                .getValueFromSP(ma, "userinfo", "userid");
        UserModel userModel = UserDao.getUserByUserId(ma, userid);
        if((userModel.getSex()+"").equals("1")){
            gendericon.setImageResource(R.drawable.man_little_icon);
        }else{
            gendericon.setImageResource(R.drawable.women_little_icon);
        }

    }
    /**
     * Only ever shows the badge; the msg_layout click is what hides it.
     */
    public void BadgeEvent(BadgeEvent e){
        ImageView badge = (ImageView)rootView.findViewById(R.id.badge);
        badge.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the badge only when the stored click state is "new". Values such as "alreadyClick" or
     * "0" leave its current visibility unchanged.
     */
    private void checkMsg(){
        String hasNewMessage = LocalInfoUtil.getValueFromSP(ma, "hasNewMessage", "hasNewMessageClick");
        if("new".equals(hasNewMessage)){
            ImageView badge = (ImageView)rootView.findViewById(R.id.badge);
            badge.setVisibility(View.VISIBLE);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything below that needs a context uses ma, so this assignment must come first.
        ma = (MainActivity) getActivity();
        userid = LocalInfoUtil
                .getValueFromSP(ma, "userinfo", "userid");
        // The Handler binds to the calling thread's looper; onCreateView runs on the main thread,
        // so handleMessage does too.
        handler = new Handler(this);
        minaHandler = new MinaHandler(this, this);
        minaSSLUtil = new MinaSSLUtil(ma);
        userModel= UserDao.getUserByUserId(ma, userid);
        // rootView survives view recreation, so inflation, listeners and event registration happen
        // only on the first call; later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.myprofile_pannel, container, false);
            initView();
            initEvent();
        }
        // A View can have only one parent. The kept rootView is detached from its previous
        // container, otherwise attaching it again would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The badge and gender icon are refreshed on every call, including when the cached
        // rootView is reused.
        checkMsg();
        gendericon = (ImageView) rootView.findViewById(R.id.gendericon);
        if((userModel.getSex()+"").equals("1")){
            gendericon.setImageResource(R.drawable.man_little_icon);
        }else{
            gendericon.setImageResource(R.drawable.women_little_icon);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes nickname, gender and avatar each time the fragment resumes, picking up changes
        // other screens saved to preferences or the user table.
        String photoPathString = LocalInfoUtil.getValueFromSP(getActivity(),
                "userface", "faceimage");
        userid = LocalInfoUtil
                .getValueFromSP(ma, "userinfo", "userid");
        // This local shadows the userModel field, which keeps its old value.
        UserModel userModel = UserDao.getUserByUserId(ma, userid);
        mobile_text.setText(userModel.getNickname());
        if((userModel.getSex()+"").equals("1")){
            gendericon.setImageResource(R.drawable.man_little_icon);
        }else{
            gendericon.setImageResource(R.drawable.women_little_icon);
        }
        if (!photoPathString.equals("")) {
            try {

                Bitmap photo = BitmapFactory.decodeFile(photoPathString);
                photo = ImageUtil.getRoundedCornerBitmap(photo );
                Drawable drawable = new BitmapDrawable(getResources(), photo);


                avatar_btn.setBackgroundDrawable(drawable);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Set true by doReceive after any non-empty reply that does not end its chain; read by the
     * share click.
     */
    private boolean flag=false;

    private void getShareContent(){
        // The HTTP GET runs off the main thread. Its result is handed back as what 1 because the
        // popup must be built on the handler's thread.
        new Thread(){
            @Override
            public void run() {
                super.run();

                String res = HttpUtil.doGet("http://points.example/KCredit/index.php/Home/Share/getShareContent", "");//得到分享的内容
                android.os.Message message = android.os.Message.obtain();
                message.what=1;
                message.obj=res;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 处理消息
     */
    @Override
    public boolean handleMessage(final android.os.Message message) {
        // what 1 carries the share response. It returns early, so the codes below are never
        // checked for it.
        if(message.what==1){
            try{
                // A null result becomes the text "null", and a non-JSON body makes this
                // constructor throw. Both are caught below, and the share row is still re-enabled.
                final JSONObject shareContentJO = new JSONObject(""+message.obj);

                menuWindow = new SelectPicPopupWindow(ma, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuWindow.dismiss();
                        // Every target shares the same coupon page, built from userid with
                        // isBonus=no. Its title and content come from the fetched JSON, and a
                        // missing key only skips that share. The final true or false picks the
                        // timeline target versus the chat target.
                        switch (v.getId()) {
                            case R.id.sharetotimeline://分享到朋友圈
                                try {
                                    ShareUtil.getInstance(ma).shareWeChatWeb(ma, "http://points.example/KCredit/index.php/Home/Coupon?userid="+userid+"&isBonus=no", shareContentJO.getString("title"), shareContentJO.getString("content"), true);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            case R.id.sharetowechat://分享到微信
                                try {
                                    ShareUtil.getInstance(ma).shareWeChatWeb(ma, "http://points.example/KCredit/index.php/Home/Coupon?userid="+userid+"&isBonus=no", shareContentJO.getString("title"), shareContentJO.getString("content"), false);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            case R.id.sharetoweibo://分享到微博
                                try {
                                    ShareUtil.getInstance(ma).shareWebWeibo(ma, "http://points.example/KCredit/index.php/Home/Coupon?userid="+userid+"&isBonus=no", shareContentJO.getString("title"), shareContentJO.getString("content"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.sharetoqq://分享到QQ
                                try {
                                    ShareUtil.getInstance(ma).shareToQQ(ma, "http://points.example/KCredit/index.php/Home/Coupon?userid="+userid+"&isBonus=no", shareContentJO.getString("title"), shareContentJO.getString("content"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The popup is anchored to the activity's mainview at bottom centre.
                menuWindow.showAtLocation((View) ma.findViewById(R.id.mainview),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs whether or not the popup was shown, so a failed fetch never leaves the
                // share row disabled.
                shareLayout.setEnabled(true);
            }
            return true;
        }
        // The remaining codes: 11 updates progress text, 2 shows a final toast, 55 sends the
        // friends sync, 22 reports a timeout.
        final Object string=message.obj;
        // The null check skips updates when no progress dialog has been opened yet.
        if (message.what == 11 && myDialog != null) {
            myDialog.setMessage(string.toString());
        }
        if (message.what == 2) {
            Toast.makeText(getActivity(), string.toString(), Toast.LENGTH_SHORT).show();
            // Only a toast whose text contains 下载 (download) reloads the user row, nickname,
            // gender icon and avatar.
            if(string.toString().contains("下载")){
                userid = LocalInfoUtil
                        .getValueFromSP(ma, "userinfo", "userid");
                userModel = UserDao.getUserByUserId(ma, userid);
                mobile_text.setText(userModel.getNickname());
                if((userModel.getSex()+"").equals("1")){
                    gendericon.setImageResource(R.drawable.man_little_icon);
                }else{
                    gendericon.setImageResource(R.drawable.women_little_icon);
                }

                String photoPathString = LocalInfoUtil.getValueFromSP(getActivity(),
                        "userface", "faceimage");

                if(!photoPathString.equals("")){
                    try {

                        Bitmap photo = BitmapFactory.decodeFile(photoPathString);
                        photo = ImageUtil.getRoundedCornerBitmap(photo );
                        Drawable drawable = new BitmapDrawable(getResources(), photo);
                        avatar_btn.setBackgroundDrawable(drawable);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        if (message.what == 55) {
            // For example, phone MAC "AA:BB" becomes "aa-bb". With devices d1 and d2 both passing
            // checkMac != 1, msg grows to ",d1,d2", is trimmed to "d1,d2" and is sent as
            // "aa-bb_d1,d2". With no devices passing, it is "aa-bb_".
            String phoneMac = NetUtil.getMacAddress(getActivity()).replaceAll(":", "-").toLowerCase(Locale.ENGLISH);
            List<ShortCutModel> list = ShortcutDao.getDeviceAll(getActivity());
            String msg = "";
            for (ShortCutModel deviceModel : list) {
                if(DataUtil.checkMac(getContext(),deviceModel.getDeviceMac())!=1) {
                    msg = msg + "," + deviceModel.getDeviceMac();
                }
            }
            // Strips the leading comma that the loop adds before each MAC.
            if(!msg.equals("")){
                msg=msg.substring(1);
            }
            msg=phoneMac+"_"+msg;
            try {
                // Sent without waiting for a response; a failure is only logged.
                MinaUtil.sendMsgWithNoResponse(minaHandler, "synchroFriends:" + EncryptUtil.minaEncode(msg));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (message.what == 22) {
            // Posted by doReceive when a reply is null or empty.
            Toast.makeText(getActivity(), getActivity().getString(R.string.timeout), Toast.LENGTH_LONG).show();
        }
        return  true;
    }
    /**
     * 微信连接服务
     * @param message
     */
    @Override
    public void receiveMsg(Object message) {
        // Handles replies arriving on minaHandler. Only the link-service response is acted on, and
        // all others are just logged.
        final String backMsg = message + "";
        LogUtil.logMsg(ma, "=========WeixinLinkOpen=BackMsg====" + backMsg);
        if (backMsg.endsWith("subscribeWeixinService_rsp")) {
            if (myDialog != null)
                myDialog.dismiss();
            // The third %-separated field holds the open state; for
            // "a%b%open%subscribeWeixinService_rsp" it is "open". The reply needs at least three
            // fields for this index.
            final String openState = backMsg.split("%")[2];
            Intent intent = new Intent(ma, WeixinLinkOpenActivity.class);
            intent.putExtra("openState", openState);
            ma.startActivity(intent);
        }
    }

    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    @Override
    public void doReceive(String msg) {
        LogUtil.logMsg(getActivity(),"atata====hortcut=="+msg);
        // A null or empty reply skips the chain and posts what 22, which shows a timeout toast.
        if (msg != null && !"".equals(msg)) {
            // This local shadows the field and is used for the scene and remote-control requests
            // below.
            String userid = LocalInfoUtil.getValueFromSP(getActivity(), "userinfo", "userid");
            String message = "";
            try {
                JSONObject mjsonObject = new JSONObject(msg);
                // A reply without res or res.method throws JSONException. The catch then logs it,
                // and no progress message is posted.
                String method = mjsonObject.getJSONObject("res").getString("method");
                if (method.equals("saveDevice")) {
                    UploadOrDownInfoUtil.uploadShortcut(getActivity(), this);
                    message = getResources().getString(R.string.upload_main_interface_data_28);
                } else if (method.equals("saveShortcutDevice")) {
                    String jsonString = new SceneUtil().upload(getActivity(), userid);
                    MinaSSLUtil minaSSLUtil = new MinaSSLUtil(getActivity());
                    minaSSLUtil.sendSSLMsg(jsonString, this);
                    message = getResources().getString(R.string.upload_scene_35);
                } else if (method.equals("uploadScene")) {
                    UploadOrDownInfoUtil.updateLinkage(getActivity(), this);
                    message = getResources().getString(R.string.uploading_scene_linkage_data_1405);
                } else if (method.equals("uploadLinkage")) {
                    String des=mjsonObject.getJSONObject("res").getString("des");
                    // The server's des value is stored as the new server time once the upload
                    // chain finishes.
                    LocalInfoUtil.saveValue(getContext(), "new_server_time", "new_server_time", des);
                    // Dismissing here expects myDialog to have been set by the upload click that
                    // started the chain.
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    message = getResources().getString(R.string.upload_completed_1406);
                    android.os.Message m = new android.os.Message();
                    m.what = 2;
                    m.obj = message;
                    handler.sendMessage(m);
                    // Returning here skips the what 11 progress post and the flag update below.
                    return;
                }
                // Download methods are tested in a second if chain. An upload method that did not
                // return falls through it without a match.
                if (method.equals("downDevice")) {
                    UploadOrDownInfoUtil.downloadDeivce(getActivity(), minaHandler, msg);
                    UploadOrDownInfoUtil.sendDownShortcutMsg(getActivity(), this);
                    // Posts what 55 so the friends sync message is built and sent from
                    // handleMessage.
                    handler.sendEmptyMessage(55);
                    message = getResources().getString(R.string.downloading_main_interface_973);
                } else if (method.equals("downShortcutDevice")) {
                    UploadOrDownInfoUtil.downloadShortcut(getActivity(), msg);
                    String sendMessage = new RemoteControlUtil().sendDownload(userid);
                    MinaSSLUtil minaSSLUtil = new MinaSSLUtil(getActivity());
                    minaSSLUtil.sendSSLMsg(sendMessage, this);
                    message = getResources().getString(R.string.downloading_remote_979);
                } else if (method.equals("downloadRemoteControl")) {
                    // datalist is read from the top level of the reply, not from res.
                    org.json.JSONArray jsonArray = new org.json.JSONArray(mjsonObject.get("datalist").toString());
                    new RemoteControlUtil().download(getActivity(), jsonArray.toString());
                    String sendMessage = new SceneUtil().sendDownload(userid);
                    MinaSSLUtil minaSSLUtil = new MinaSSLUtil(getActivity());
                    minaSSLUtil.sendSSLMsg(sendMessage, this);
                    message = getResources().getString(R.string.downloading_scene_980);
                } else if (method.equals("downloadScene")) {
                    org.json.JSONArray jsonArray = new org.json.JSONArray(mjsonObject.get("datalist").toString());
                    new SceneUtil().download(getActivity(), jsonArray.toString());
                    UploadOrDownInfoUtil.sendDownLinkageMsg(getActivity(), this);
                    message = getResources().getString(R.string.down_scene_link_data_1407);
                } else if (method.equals("downLinkage")) {
                    UploadOrDownInfoUtil.downLinkage(getActivity(), msg);
                    UploadOrDownInfoUtil.sendGetUserInfo(getActivity(), this);
                    message = getResources().getString(R.string.down_user_data);
                } else if (method.equals("getUserInfo")) {
                    String des=mjsonObject.getJSONObject("res").getString("des");
                    LocalInfoUtil.saveValue(getContext(), "new_server_time", "new_server_time", des);
                    UploadOrDownInfoUtil.downUserInfo(getActivity(), msg);
                    myDialog.dismiss();
                    message = getResources().getString(R.string.down_success_1408);
                    android.os.Message m = new android.os.Message();
                    m.what = 2;
                    m.obj = message;
                    handler.sendMessage(m);
                    return;
                }
                // Intermediate steps post what 11 so the dialog shows the next stage. An unmatched
                // method posts an empty string.
                android.os.Message m = new android.os.Message();
                m.what = 11;
                m.obj = message;
                handler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also set after a caught exception, since the catch block does not return.
            flag=true;
        } else {
            android.os.Message m = android.os.Message.obtain();
            m.what = 22;
            handler.sendMessage(m);
        }
    }

}
