/*
 * Fills each scene-list row from a map keyed by field name and wires up the row's controls. Manual
 * scenes get a run button that calls back into the owning fragment. Other scenes get a switch that
 * sends a toggle command on a background thread through a Mina handler. Replies come into
 * receiveMsg and go on to doBack. Both doBack and the switch's dialog timeout post message 2121 to
 * the Handler, which reloads the fragment data and redraws the list. Sharing builds a JSON
 * description of a scene from the local database, asks the user for a description, posts it on a
 * worker thread and reports back to the main thread as message 91 or 92.
 */
package com.brilavel.smartknorns.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.LinkageDao;
import com.brilavel.smartknorns.database.dao.SceneDao;
import com.brilavel.smartknorns.database.model.LinkageModel;
import com.brilavel.smartknorns.database.model.LinkageTempModel;
import com.brilavel.smartknorns.database.model.SceneDetailModel;
import com.brilavel.smartknorns.database.model.SceneModel;
import com.brilavel.smartknorns.fragment.HomeSceneFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the Mina reply listener and as the Handler callback, so network replies and
 * worker-thread results both come back through this one instance.
 */
public class SceneListAdapter extends BaseAdapter implements
        MinaResponseTimeOutListener, MinaListener, Handler.Callback {
    private LayoutInflater mInflater;
    private Context context;
    private HomeSceneFragment slFragMent;
    // 数据源
    private ArrayList<HashMap<String, Object>> map;
    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        private TextView scene_title;
        private TextView linkage_title;
        private TextView scene_id;
        private TextView dotype;
        private TextView userId;
        private TextView createDate;
        private ImageView scene_img;
        private SwitchButton scene_do_swb;
        private RelativeLayout scene_do_btn;
        private RelativeLayout user;
        private TextView userText;
        private LinearLayout shareButton;
    }

    /**
     * Keeps the caller's list by reference, so remove and insert also change the list the caller
     * holds.
     */
    public SceneListAdapter(Context con, ArrayList<HashMap<String, Object>> map,
                            HomeSceneFragment sFragMent) {

        mInflater = LayoutInflater.from(con);
        slFragMent = sFragMent;

        context = con;

        this.map = map;
        // Handler(Callback) binds to the Looper of the constructing thread. Build the adapter on
        // the UI thread so that messages sent from worker threads are handled there.
        handler=new Handler(this);
        minahandler=new MinaHandler(this,this);
        // The current user id is read once here, and getView compares each row's owner against
        // this value.
        myuserid = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        photoPathString = LocalInfoUtil.getValueFromSP(context, "userface","faceimage");

        // Database handle used by doShareScene to read scene details and to save the returned
        // share id.
        db = FinalDb.create(context);
    }

    @Override
    public int getCount() {
        return map.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return map.get(position);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; otherwise the list redraws
     * at once.
     */
    public void remove(int from) {
        map.remove(from);
        notifyDataSetChanged();
    }

    /**
     * to may equal the list size, which appends the item.
     */
    public void insert(HashMap<String, Object> item, int to) {
        map.add(to, item);
        notifyDataSetChanged();
    }

    /**
     * The id is just the position, so a row's id changes when remove or insert shifts it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A null convertView means a fresh row: inflate it and cache its children in the tag;
        // otherwise reuse the cached holder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.scene_list_item, null);

            vh.scene_title = (TextView) convertView.findViewById(R.id.scene_title);
            vh.dotype = (TextView) convertView.findViewById(R.id.dotype);
            vh.linkage_title = (TextView) convertView.findViewById(R.id.linkage_title);
            vh.scene_id = (TextView) convertView.findViewById(R.id.scene_id);
            vh.scene_do_swb = (SwitchButton) convertView.findViewById(R.id.scene_do_swb);
            vh.scene_do_btn = (RelativeLayout) convertView.findViewById(R.id.scene_do_btn);
            vh.scene_img = (ImageView) convertView.findViewById(R.id.scene_img);
            vh.userId = (TextView) convertView.findViewById(R.id.userid);
            vh.createDate = (TextView) convertView.findViewById(R.id.scene_create);
            vh.user = (RelativeLayout) convertView.findViewById(R.id.user);
            vh.userText = (TextView) convertView.findViewById(R.id.userText);
            vh.shareButton = (LinearLayout) convertView.findViewById(R.id.sharebutton);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Concatenating with "" turns a missing value into the text "null" instead of throwing.
        final String sceneId = "" + map.get(position).get("scene_id");
        final String dotype = "" + map.get(position).get("dotype");
        vh.dotype.setText(dotype);
        // Only "manually" shows the run button; any other dotype shows the switch and the linkage
        // title with its icon.
        if ("manually".equals(dotype)) {
            vh.scene_do_swb.setVisibility(View.GONE);
            vh.scene_do_btn.setVisibility(View.VISIBLE);
            vh.linkage_title.setVisibility(View.GONE);
        } else {
            vh.scene_do_swb.setVisibility(View.VISIBLE);
            vh.scene_do_btn.setVisibility(View.GONE);
            vh.linkage_title.setVisibility(View.VISIBLE);
            
            Resources res = context.getResources();
            // linkage_img holds a drawable resource id, parsed from its text form; a missing key
            // yields "null" and a NumberFormatException.
            Drawable br_icon = res.getDrawable(Integer.parseInt(""+map.get(position).get("linkage_img")));
            // setCompoundDrawables draws nothing without bounds, so the icon's minimum size is set
            // first.
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());

            vh.linkage_title.setCompoundDrawables(br_icon, null, null, null);
        }

        vh.scene_img.setImageBitmap((Bitmap)map.get(position).get("item_image"));
        vh.scene_title.setText("" + map.get(position).get("scene_title"));
        vh.linkage_title.setText("" + map.get(position).get("linkage_title"));
        
        final String mapUserid = map.get(position).get("userid").toString();
        final String shareSceneId = map.get(position).get("scene_shareid").toString();
        final String canShare = map.get(position).get("canShare").toString();
        // Reset on every bind because a recycled row could otherwise keep the visibility of the
        // row it last showed.
        vh.shareButton.setVisibility(View.GONE);
        // Status "5" takes priority over ownership. The value is compared with the String "5", so
        // an Integer 5 would not match.
        if (map.get(position).get("scene_status").equals("5")) {
            vh.userText.setText(context.getResources().getString(R.string.has_not_been_activated_506));
            vh.userText.setTextColor(context.getResources().getColor(R.color.shareN));
            vh.user.setBackgroundResource(R.drawable.share_no_bg);
        } else if(mapUserid.equals("") || mapUserid.equals(myuserid)) {
            if (canShare.equals("")) {
                vh.shareButton.setVisibility(View.GONE);
            } else {
                vh.shareButton.setVisibility(View.GONE);
            }
            if(shareSceneId == null || shareSceneId.equals("")){//如果分享ID为空 证明未分享
                vh.userText.setText(context.getResources().getString(R.string.not_share_857));
                vh.userText.setTextColor(context.getResources().getColor(R.color.shareN));
                vh.user.setBackgroundResource(R.drawable.share_no_bg);
            } else {
                vh.userText.setText(context.getResources().getString(R.string.shared_875));
                vh.userText.setTextColor(context.getResources().getColor(R.color.shareY));
                vh.user.setBackgroundResource(R.drawable.share_yes_bg);
            }
        } else {
            vh.userText.setText(context.getResources().getString(R.string.activated_874));
            vh.userText.setTextColor(context.getResources().getColor(R.color.shareY));
            vh.user.setBackgroundResource(R.drawable.share_yes_bg);
        }
        
        // The listener is replaced on each bind so that it captures this row's sceneId and not a
        // recycled row's.
        vh.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doShareScene(sceneId);
            }
        });

        vh.userId.setText(map.get(position).get("username").toString());
        // createDate is epoch milliseconds stored as text, shown as yyyy-MM-dd in the device's
        // default time zone.
        long myCreateDate = Long.parseLong(map.get(position).get("createDate").toString());
        vh.createDate.setText(dateFormat.format(new Date(myCreateDate)));
        vh.scene_id.setText(sceneId);
        // Only the exact text "isDo" checks the switch; any other value, including a missing one
        // ("null"), leaves it unchecked.
        final String isDo = "" + map.get(position).get("isDo");
        if ("isDo".equals(isDo)) {
            vh.scene_do_swb.setChecked(true);
        } else {
            vh.scene_do_swb.setChecked(false);
        }
        final ViewHolder holder = vh;
        vh.scene_do_swb.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(final SwitchButton wiperSwitch, boolean checkState) {
                // The linkage is looked up afresh on each toggle, matched by the row's scene id.
                final LinkageModel lm = LinkageDao.getLinkageBySearch(context, "sceneId='" + sceneId + "'");
                // Stored in fields so doBack knows which scene the reply belongs to; a second
                // toggle before the reply overwrites them.
                sceneid=sceneId;
                temp_swb=holder.scene_do_swb;
                // Waits 12000 ms. On timeout it posts 2121 with the linkage's stored state and
                // shows the timeout toast, so the list is redrawn from saved data.
                myDialog= ShowDialogUtil.showSuperProgressDiaglog(context, context.getResources().getString(R.string.title_alert), "loading",
                        12000, new SuperProgressDialog.OnTimeOutListener() {
                            @Override
                            public void onTimeOut(SuperProgressDialog dialog) {
                                String isDo = lm.getIsDo();
                                Message m = new Message();
                                m.what = 2121;
                                m.obj = isDo;
                                handler.sendMessage(m);
                                Toast.makeText(context,""+context.getResources().getString(R.string.timeout),Toast.LENGTH_LONG).show();
                            }
                        });
                // With no linkage set up, nothing is sent: the user is told to set one up, the
                // switch is forced on and the dialog is closed.
                if (LinkageUtil.isNullLinkageInfo(lm)) {
                    Toast.makeText(context,""+context.getResources().getString(R.string.set_up_link_to_extension_1463),
                            Toast.LENGTH_LONG).show();
                    holder.scene_do_swb.setChecked(true);
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                } else {
                    String linkageNum = lm.getLinkageNum();
                    String isDo = lm.getIsDo();
                    // The requested state is the opposite of the stored one: "notDo" becomes
                    // "isDo", while "isDo", null or any other value becomes "notDo".
                    if (isDo != null && isDo.equals("notDo")) {
                        isDo = "isDo";
                    } else {
                        isDo = "notDo";
                    }
                    // For example, linkageNum 7 with stored "notDo" gives
                    // "wan%7%isDo%linkage_isdo"; doBack reads the third %-field of the reply as
                    // the new state.
                    String cmd = "wan%"+linkageNum+"%"+isDo+"%linkage_isdo";
                    String userJID="sjhfj@saveIsLinkageDo.xmpp.example";
                    // Passing minahandler routes the reply to receiveMsg on this adapter.
                    Smart2Thread st2=new Smart2Thread(cmd, userJID, context,null, handler, null, "saveIsLinkageDo",minahandler);
                    st2.start();
                }
            }

        });
        vh.scene_do_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The scene id is parsed to int here, so a non-numeric id throws
                // NumberFormatException.
                slFragMent.doScene(Integer.parseInt(sceneId));
            }
        });
        return convertView;
    }

    @Override
    public void receiveMsg(Object message) {
        // Any message is turned into text, and null becomes "null".
        String bsgMsg = "" + message;
        doBack(bsgMsg);
    }

    /**
     * Takes no action; a missing reply is reported by the 12-second dialog timeout set in getView.
     */
    @Override
    public void doWhenTimeOut(IoSession session) {
    }
    /**
     * SimpleDateFormat is not thread-safe; here it is used only from getView.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private MinaHandler minahandler;
    private Handler handler;
    /**
     * sceneid, temp_swb and myDialog describe the most recent switch toggle.
     */
    private String sceneid;
    private SwitchButton temp_swb;
    private SuperProgressDialog myDialog;
    private String myuserid = "";
    String photoPathString = "";

    /**
     * Refuses scenes owned by another user and scenes with status 5. Otherwise it gathers the
     * scene, its linkage and its steps into JSON, then asks for a description before uploading.
     */
    private void doShareScene(String sceneId) {//上传数据
        JSONObject jsonObject = new JSONObject();
        try {
            String userid = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
            final SceneModel sceneModel = SceneDao.getSceneById(context, Integer.parseInt(sceneId));
            // A null or empty owner id counts as the current user's own scene.
            if (sceneModel.getUserid() != null && !sceneModel.getUserid().equals("")
                    && !sceneModel.getUserid().equals(userid)) {
                Toast.makeText(context, context.getResources().getString(R.string.no_original_scenes_no_shared_1464),
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (sceneModel.getStatus() == 5) {
                Toast.makeText(context, context.getResources().getString(R.string.replace_virtual_scene_task_1465),
                        Toast.LENGTH_LONG).show();
                return;
            }

            jsonObject.put("sceneName", sceneModel.getSceneName());
            jsonObject.put("sceneImage", sceneModel.getSceneImage());
            jsonObject.put("sceneDate", sceneModel.getAddtime());
            jsonObject.put("sceneCount", sceneModel.getCount());
            jsonObject.put("userid", userid);

            // When this is null, no link fields are added, and the upload thread ends in message
            // 92 because it reads the link type from this model.
            final LinkageTempModel tempModel = LinkageUtil.getLinkageInfo(context, sceneId);
            if (tempModel != null) {
                jsonObject.put("linkContent", tempModel.getLinkageInfo());
                jsonObject.put("linkType", tempModel.getType());
            }

            List<SceneDetailModel> detailModels = db.findAllByWhere(SceneDetailModel.class,
                    "sceneId="+sceneId);
            JSONObject jsondM;
            JSONArray array = new JSONArray();
            for (SceneDetailModel dModel : detailModels) {
                jsondM = new JSONObject();
                // Type 1 is a delay sent as total seconds: for example, 1 h 2 m 3 s gives 3600 +
                // 120 + 3 = 3723. Every other type sends its title.
                if (dModel.getType() == 1) {
                    jsondM.put("detailName", dModel.getHour() * 60 * 60 + dModel.getMinute() * 60
                            + dModel.getSecond());
                } else {
                    jsondM.put("detailName", dModel.getTitle());
                }
                jsondM.put("detailType", dModel.getType());
                array.put(jsondM);
            }
            jsonObject.put("details", array);

            // The inflated EditText is used directly as the dialog's content view and read when OK
            // is pressed.
            final EditText descriptionText = (EditText) LayoutInflater.from(context)
                    .inflate(R.layout.mutiline_edittext, null);
            
            
            new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.NiceAlertDialog))
                    .setTitle(context.getResources().getString(R.string.input_scene_description_1466))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setView(descriptionText)
                    .setPositiveButton(context.getResources().getString(R.string.timerset_set_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The HTTP post runs off the main thread, where Android
                                    // forbids network calls. Results return only through handler
                                    // messages 91 and 92.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                String description = descriptionText.getText().toString();
                                                // Used when the description is blank or only
                                                // whitespace; a non-blank description is sent
                                                // untrimmed.
                                                String string = context.getResources()
                                                        .getString(R.string.without_scene_description_839);
                                                List<NameValuePair> pairList;
                                                String result;
                                                // A scene that already has a share id updates that
                                                // share; otherwise a new share is created.
                                                if (sceneModel.getShareSceneId() != null
                                                        && !sceneModel.getShareSceneId().equals("")) {
                                                    
                                                    System.out.println("share update");
                                                    // linktype comes from the linkage type parsed as an
                                                    // int and mapped through getVirtualStr.
                                                    NameValuePair pair1 = new BasicNameValuePair("linktype",
                                                            LinkageUtil.getVirtualStr(Integer.parseInt(tempModel.getType())));
                                                    NameValuePair pair2 = new BasicNameValuePair("userid", userid);
                                                    NameValuePair pair3 = new BasicNameValuePair("scenedes",
                                                            description.trim().equals("") ? string : description);
                                                    NameValuePair pair4 = new BasicNameValuePair("scenename",
                                                            sceneModel.getSceneName());
                                                    // The scene JSON travels as Base64 of its text bytes
                                                    // in the platform default charset.
                                                    NameValuePair pair5 = new BasicNameValuePair("scenemetadata",
                                                            Base64Util.encode(jsonObject.toString().getBytes()));
                                                    // The id tells the server which existing share to
                                                    // update.
                                                    NameValuePair pair6 = new BasicNameValuePair("id",
                                                            ""+sceneModel.getShareSceneId());
                                                    pairList = new ArrayList<NameValuePair>();
                                                    pairList.add(pair1);
                                                    pairList.add(pair2);
                                                    pairList.add(pair3);
                                                    pairList.add(pair4);
                                                    pairList.add(pair5);
                                                    pairList.add(pair6);

                                                    result = HttpUtil
                                                            .post("http://share.example/api/index.php/Home/Scene/updateScene", pairList);
                                                } else {
                                                    System.out.println("share create");
                                                    NameValuePair pair1 = new BasicNameValuePair("linktype",
                                                            LinkageUtil.getVirtualStr(Integer.parseInt(tempModel.getType())));
                                                    NameValuePair pair2 = new BasicNameValuePair("userid", userid);
                                                    NameValuePair pair3 = new BasicNameValuePair("scenedes",
                                                            description.trim().equals("") ? string : description);
                                                    NameValuePair pair4 = new BasicNameValuePair("scenename",
                                                            sceneModel.getSceneName());
                                                    NameValuePair pair5 = new BasicNameValuePair("scenemetadata",
                                                            Base64Util.encode(jsonObject.toString().getBytes()));
                                                    pairList = new ArrayList<NameValuePair>();
                                                    pairList.add(pair1);
                                                    pairList.add(pair2);
                                                    pairList.add(pair3);
                                                    pairList.add(pair4);
                                                    pairList.add(pair5);

                                                    result = HttpUtil
                                                            .post("http://share.example/api/index.php/Home/Scene/createScene", pairList);
                                                }

                                                System.out.println("share result:" + result);
                                                // Success means the response text contains "success"
                                                // anywhere; a null result throws, is caught and
                                                // falls through to message 92.
                                                if (result.contains("success")) {
                                                    // Only a newly created share stores the server's
                                                    // "sceneid". A parse failure here is just logged and
                                                    // still counts as success.
                                                    if (sceneModel.getShareSceneId() == null
                                                            || sceneModel.getShareSceneId().equals("")) {
                                                        try {
                                                            JSONObject returnJSON = new JSONObject(result);
                                                            sceneModel.setShareSceneId(returnJSON.getString("sceneid"));
                                                            db.update(sceneModel);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // canShare is set to "no" and saved before success
                                                    // is reported.
                                                    sceneModel.setCanShare("no");
                                                    db.update(sceneModel);
                                                    handler.sendEmptyMessage(91);
                                                    // Returning here skips the failure message below.
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Reached after any exception or any response without
                                            // "success".
                                            handler.sendEmptyMessage(92);
                                        }
                                    }.start();
                                }
                            }
                            ).setNegativeButton(context.getResources().getString(R.string.cancel), null).show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    FinalDb db;
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what==2121) {
            HomeSceneFragment.loadData();
            notifyDataSetChanged();
        }
        if (msg.what==91) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.share_successfully_867),
                    Toast.LENGTH_SHORT).show();
            slFragMent.changeFragment();
        }
        if (msg.what==92) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.share_failed_868),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    /**
     * Acts only on replies containing "linkage_isdo_ack". For example, "x%7%isDo%linkage_isdo_ack"
     * saves "isDo" to the linkage of the last toggled scene and posts it as 2121. A reply with
     * fewer than three %-fields throws ArrayIndexOutOfBoundsException.
     */
    private void doBack(String bsgMsg) {
            if (bsgMsg.contains("linkage_isdo_ack")) {
                if ( myDialog != null) {
                    myDialog.dismiss();
                }
                LinkageModel lm = LinkageDao.getLinkageBySearch(context, "sceneId='" + sceneid + "'");
                lm.setIsDo(bsgMsg.split("%")[2]);
                LinkageDao.updateLinkage(context,lm);
                String isDo = bsgMsg.split("%")[2];
                Message m = new Message();
                m.what = 2121;
                m.obj = isDo;
                handler.sendMessage(m);
            }
        }
}
