/*
 * Runs the upload and download synchronization of device, shortcut, remote-control, scene, klight
 * group, linkage and user data with a server, and shows progress on the UI thread. upload() and
 * download() each raise a static in-progress flag, may open a progress dialog with a one-minute
 * timeout, and send the first request with the shared listener mr. Each server reply names its
 * method under res. mr handles that reply and sends the next request through the same listener, so
 * the steps run one after another until uploadLinkage or getLastUploadTime ends the chain.
 * Progress and result text reach the UI through a Handler bound to the main looper, while
 * isNeedUpload and isNeedDownload decide from preferences and database rows whether a sync is due.
 */
package com.brilavel.smartknorns.commonutil.synchronization;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.ProfileDetailActivity;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.UploadOrDownInfoUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadUtil {
    /**
     * When true, upload shows a progress dialog, the dialog text follows each step, and completion
     * shows a toast; when false, upload runs without a dialog and download's dialog keeps one
     * fixed sync message.
     */
    private boolean isAuto;
    private Context context;
    private Handler handler;
    /**
     * Progress dialog of the running operation; null until upload or download opens one, and
     * replaced by each later call. The finishing steps dismiss it only if it is still showing.
     */
    private SuperProgressDialog myDialog;

    /**
     * Static, so shared by every instance: each flag is set true when its operation starts and set
     * false when its chain finishes or its one-minute timeout path runs.
     */
    public static boolean isUpdateLoad = false;
    public static boolean isDownLoad = false;
    public UploadUtil(Context ctx, boolean isAutoUpdate) {
        this.context = ctx;
        this.isAuto = isAutoUpdate;
        // Bound to the main looper so dialog and toast updates run on the UI thread, whichever
        // thread posts the messages. what 1 carries a step's progress text and what 2 carries the
        // final result text.
        handler = new Handler(ctx.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                Object message=msg.obj;
                if(msg.what==1){
                    if(myDialog!=null&&myDialog.isShowing()){
                        // Only an automatic run shows per-step text; otherwise every step shows
                        // the same sync message.
                        if(isAuto){
                            myDialog.setMessage(message.toString());
                        }else{
                            myDialog.setMessage(context.getString(R.string.synchronous_cloud_data));
                        }
                    }
                }
                if(msg.what==2){
                    // isAutoUpdate holds the same value as the isAuto field, so only automatic
                    // runs show the completion toast.
                    if(isAutoUpdate){
                        Toast.makeText(ctx,message.toString(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Starts the upload chain. With isAuto, the dialog times out after 1*60*1000 = 60000 ms, shows
     * a timeout toast and clears isUpdateLoad. Without isAuto, a delayed task clears the flag
     * after the same 60000 ms, even if the chain has already finished.
     */
    public void upload() {
        isUpdateLoad = true;
        Log.d("isAutoUpdate", "isAutoUpdate== isAuto = " + isAuto);
        if(isAuto){
            myDialog = ShowDialogUtil.showSuperProgressDiaglog(context, context.getString(R.string.title_alert),
                   MainActivity.ma.getResources().getString(R.string.uploading_device_data_1403), 1*60*1000, new SuperProgressDialog.OnTimeOutListener() {
                       @Override
                       public void onTimeOut(SuperProgressDialog progressDialog) {
                           Toast.makeText(context, ""+context.getString(R.string.timeout),Toast.LENGTH_LONG).show();
                           isUpdateLoad = false;
                       }
                   });
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isUpdateLoad = false;
                }
            },1*60*1000);
        }

        // Sends the first upload request with mr as its listener, so every reply and each
        // follow-up request goes through mr.
        UploadOrDownInfoUtil.uploadDevice(context,mr);
    }

    /**
     * Starts the download chain. A dialog is shown in both modes, only its text depends on isAuto.
     * On a 60000 ms timeout it shows a toast, sends 121 to MainActivity.mHandler and clears
     * isDownLoad.
     */
    public void download() {
        isDownLoad = true;
        if(isAuto){
            myDialog = ShowDialogUtil.showSuperProgressDiaglog(context, context.getString(R.string.title_alert),
                    MainActivity.ma.getResources().getString(R.string.downloading_device_data_1404), 1*60*1000, new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog progressDialog) {
                            Toast.makeText(context, ""+context.getString(R.string.timeout),Toast.LENGTH_LONG).show();
                            MainActivity.mHandler.sendEmptyMessage(121);
                            isDownLoad = false;
                        }
                    });
        }else {
            myDialog = ShowDialogUtil.showSuperProgressDiaglog(context, context.getString(R.string.title_alert),
                    context.getString(R.string.synchronous_cloud_data), 1*60*1000, new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog progressDialog) {
                            Toast.makeText(context, ""+context.getString(R.string.timeout),Toast.LENGTH_LONG).show();
                            MainActivity.mHandler.sendEmptyMessage(121);
                            isDownLoad = false;
                        }
                    });
        }
        UploadOrDownInfoUtil.sendDownDeviceMsg(context,mr);
    }



    /**
     * Listener shared by every request of both chains. It reads res.method from each reply, acts
     * on it, sends the next request with itself as the listener and posts the step's text. The
     * branches form two chains: saveDevice, saveShortcutDevice, uploadRemoteControl, uploadScene,
     * saveShortcutGroup, uploadLinkage for upload; downDevice, downloadRemoteControl,
     * downShortcutDevice, downShortcutGroup, downloadScene, downLinkage, getUserInfo,
     * getLastUploadTime for download.
     */
    MinaSSLReceiveListener mr = new MinaSSLReceiveListener() {
        @Override
        public void doReceive(String msg) {
            Log.d("isAutoUpdate", "isAutoUpdate== UploadUtil = " + msg);
            if (msg != null && !"".equals(msg)) {
                String userid = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
                String message="";
                try {
                    JSONObject mjsonObject = new JSONObject(msg);
                    // A parse failure or a missing res or method lands in the catch below, which
                    // only prints the stack trace. No next request is sent, so the chain stops and
                    // the in-progress flag is left to the one-minute timeout path.
                    String method = mjsonObject.getJSONObject("res").getString("method");// 接收到哪种服务器返回信息
                    JSONArray datalist;
                    // Upload steps. Each non-final branch only sends the next request and picks
                    // the progress text; nothing from the reply is stored until the last step.
                    if (method.equals("saveDevice")) {
                        // 保存设备
                        UploadOrDownInfoUtil.uploadShortcut(context,mr);
                        message=context.getResources().getString(R.string.upload_main_interface_data_28);
                    } else if (method.equals("saveShortcutDevice")) {
                        // 保存主页设备
                        String jsonString = new RemoteControlUtil()
                                .upload(context, userid);
                        new MinaSSLUtil(context)
                                .sendSSLMsg(jsonString, mr);
                        message=context.getResources().getString(R.string.upload_dremote_34);
                    } else if (method.equals("uploadRemoteControl")) {
                        // 保存红外模块
                        String jsonString = new SceneUtil()
                                .upload(context, userid);
                        new MinaSSLUtil(context)
                                .sendSSLMsg(jsonString, mr);
                        message=context.getResources().getString(R.string.upload_scene_35);
                    } else if (method.equals("uploadScene")) {
                        // 保存情景
                        UploadOrDownInfoUtil
                                .updateKlightGroup(context,mr);
                        message=context.getResources().getString(R.string.uploading_scene_klightgroup_data);
                    } else if (method.equals("saveShortcutGroup")) {
                        // 保存主页情景
                        UploadOrDownInfoUtil.updateLinkage(context,mr);
                        message=context.getResources().getString(R.string.uploading_scene_linkage_data_1405);
                    } else if (method.equals("uploadLinkage")) {
                        // 保存联动
                        String des=mjsonObject.getJSONObject("res").getString("des");
                        LocalInfoUtil.saveValue(context,"new_server_time","new_server_time",des);
                        isUpdateLoad = false;
                        if(myDialog!=null&&myDialog.isShowing()){
                            myDialog.dismiss();
                        }
                        // Records that user data has been uploaded at least once; it is only ever
                        // set to true here.
                        boolean user_date_update = LocalInfoUtil.getBooleanValueFromSP(context,"user_date_update","user_date_update");
                        if(!user_date_update){
                            Log.e("user_date_update","user_date_update===user_date_update==true");
                            LocalInfoUtil.saveValue(context,"user_date_update","user_date_update",true);
                        }
                        message=MainActivity.ma.getResources().getString(R.string.upload_completed_1406);
                        Message m = new Message();
                        m.what = 2;// 下载上传方法执行完
                        m.obj = message;
                        handler.sendMessage(m);
                        if(!BaseApplication.isQuit){
                            ProfileDetailActivity.quitHandler.sendEmptyMessage(5);
                        }
                        // Returning skips the generic what 1 message below, so completion text
                        // reaches the UI only as what 2.
                        return;
                    }
                    // Download steps. Each one first stores the reply's data locally and then
                    // requests the next data set.
                    if (method.equals("downDevice")) {
                        UploadOrDownInfoUtil.downloadDeivce(context,null,msg);
                        String sendMessage = new RemoteControlUtil().sendDownload(userid);
                        new MinaSSLUtil(context).sendSSLMsg(sendMessage, mr);
                        message=context.getResources().getString(R.string.downloading_remote_979);
                    } else if (method.equals("downloadRemoteControl")) {
                        // datalist is read from the top level of the reply, not from res; a
                        // missing key throws and ends the chain in the catch.
                        datalist = new JSONArray(mjsonObject.get("datalist")
                                .toString());
                        new RemoteControlUtil().download(context,
                                datalist.toString());
                        UploadOrDownInfoUtil.sendDownShortcutMsg(context,mr);
                        handler.sendEmptyMessage(55);
                        message=context.getResources().getString(R.string.downloading_main_interface_973);
                    } else if (method.equals("downShortcutDevice")) {
                        UploadOrDownInfoUtil
                                .downloadShortcut(context,msg);
                        UploadOrDownInfoUtil
                                .sendDownKlightgroupMsg(context,mr);
                        message=context.getResources().getString(R.string.down_scene_klightgroup_data);
                    } else if (method.equals("downShortcutGroup")) {
                        UploadOrDownInfoUtil
                                .downloadKlight(context,msg);
                        String sendMessage = new SceneUtil().sendDownload(userid);
                        new MinaSSLUtil(context).sendSSLMsg(sendMessage, mr);
                        message=context.getResources().getString(R.string.downloading_scene_980);
                    } else if (method.equals("downloadScene")) {
                        datalist = new JSONArray(mjsonObject.get("datalist")
                                .toString());
                        new SceneUtil().download(context,
                                datalist.toString());
                        UploadOrDownInfoUtil.sendDownLinkageMsg(context,mr);
                        message=context.getResources().getString(R.string.down_scene_link_data_1407);
                    } else if (method.equals("downLinkage")) {
                        UploadOrDownInfoUtil.downLinkage(context,msg);
                        UploadOrDownInfoUtil.sendGetUserInfo(context,mr);
                        message=context.getResources().getString(R.string.down_user_data);
                    }else if (method.equals("getUserInfo")) {
                        // userinfo save into database.
                        UploadOrDownInfoUtil.downUserInfo(context,msg);
                        UploadOrDownInfoUtil.getLastUploadTime(context, mr,userid);
                        message= context.getString(R.string.upload_time_last);
                    }else if(method.equals("getLastUploadTime")){
                        // Final download step: it dismisses the dialog, posts the result, then
                        // sends 121 to MainActivity, the same message sent on a download timeout.
                        if (myDialog != null
                                && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        String des=mjsonObject.getJSONObject("res").getString("des");
                        LocalInfoUtil.saveValue(context,"new_server_time","new_server_time",des);
                        isDownLoad = false;
                        message=MainActivity.ma.getResources().getString(R.string.down_success_1408);
                        Message m = new Message();
                        m.what = 2;// 下载返回方法执行完
                        m.obj = message;
                        handler.sendMessage(m);
                        MainActivity.mHandler.sendEmptyMessage(121);
                        return;

                    }
                    // Reached by every non-final step, and by an unrecognized method with empty
                    // text, to update the dialog's progress text.
                    Message m = new Message();
                    m.what = 1;
                    m.obj = message;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // A null or empty reply posts message 22 with no text, and no next request is
                // sent.
                Message m = Message.obtain();
                m.what = 22;
                handler.sendMessage(m);
            }
        }

    };

    /**
     * 判斷是否需要上傳數據的方法 return ： true 需要上傳資料 ，false 不需要上傳資料
     *
     * @return
     */
    public boolean isNeedUpload() {
        // Date without time, so the day comparisons below can change at most once per calendar
        // day.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        boolean needupdate=false;
        // The id fingerprint saved by an earlier call; empty means none has been saved yet.
        String value = LocalInfoUtil.getValueFromSP(context, "userdata", "data");
        SharedPreferences sp = context.getSharedPreferences("userdata", context.MODE_PRIVATE);
        // Read directly from SharedPreferences; false when it was never set.
        boolean mneedupdate = sp.getBoolean("needupdate", needupdate);
        // A detected change is reported on a later day. Example: the ids change on day 1, so that
        // call saves needupdate true with day 1 and returns false, and later calls on day 1 also
        // return false. The first call on day 2 saves day 2, clears the flag and returns true.
        if(mneedupdate){
            String updatetime = LocalInfoUtil.getValueFromSP(context, "userdata", "updatetime");
            if(!updatetime.equals(sDateFormat.format(new java.util.Date()))){
                LocalInfoUtil.saveValue(context, "userdata", "updatetime",sDateFormat.format(new java.util.Date()));
                LocalInfoUtil.saveValue(context, "userdata", "needupdate",false);
                needupdate = true;
                return needupdate;
            }
        }
        // The fingerprint is the device ids and then the remote-control ids, each followed by a
        // comma. For example, ids 3 and 15 give "3,15,".
        List<ShortCutModel> list = ShortcutDao.getDeviceAll(context);
        list.addAll(ShortcutDao.getShortRemoteControlList(context));
        String data = "";
        for (ShortCutModel info : list) {
            data = data + info.getId() + ",";
        }
        // The first run only records the fingerprint and does not ask for an upload.
        if (value.equals("")) {
            LocalInfoUtil.saveValue(context, "userdata", "data", data);
            needupdate = false;
        } else if (!value.equals(data)) {
            LocalInfoUtil.saveValue(context, "userdata", "data", data);
            LocalInfoUtil.saveValue(context, "userdata", "needupdate",true);
            LocalInfoUtil.saveValue(context, "userdata", "updatetime",sDateFormat.format(new java.util.Date()));
            needupdate = false;
        } else {
            needupdate = false;
        }
        return needupdate;
    }

    /**
     * 判斷是否需要下載數據的方法 return ： true 需要下載資料 ，false 不需要下載資料
     *
     * @return
     */
    public boolean isNeedDownload() {
        boolean needdown;
        // Download is due when getDeviceAllWhereFriend gives no rows, whether it returns null or
        // an empty list.
        List<ShortCutModel> list = ShortcutDao.getDeviceAllWhereFriend(context);
        if (list == null)
            needdown = true;
        else
        if (list.size() == 0) {
            needdown = true;
        } else {
            needdown = false;
        }
        return needdown;
    }
}
