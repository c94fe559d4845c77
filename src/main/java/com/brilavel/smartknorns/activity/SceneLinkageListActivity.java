/*
 * Shows the list of ways a scene can be triggered and sends the user on to the screen that sets up
 * the chosen trigger. onCreate fills the list from getData, which also reads the scene id from the
 * launching intent, and then installs a click handler that branches on the tapped row index.
 * Picking manual start returns a result straight to whoever opened this screen and closes it.
 * Every other branch launches its setup screen from
 * SceneDetailNewActivity.SceneDetailNewActivity_2 with request code 111, so those results go to
 * that activity. A public static field exposes the live instance until it is destroyed.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.LinkageAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ChoiceOnClickListener;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.HMTitleUtil;
import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.database.dao.SceneDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.SceneModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绑定触发条件列表界面
 */
public class SceneLinkageListActivity extends RootActivity {

    /**
     * List view whose rows come from getData through LinkageAdapter; the row index drives the
     * switch in the item click handler.
     */
    private ListView scene_linkage_list;
    /**
     * Holds the choice made in the environment-condition dialog; the same object is handed to the
     * dialog builder and later read when the dialog is confirmed.
     */
    private ChoiceOnClickListener chooseListener;

    private PopupWindow dialogPop;
    /**
     * Filled by getData while onCreate builds the adapter, so it is set before any row can be
     * tapped and each click handler copies it into the bundle it sends on.
     */
    private String sceneId;
    public static SceneLinkageListActivity sceneLinkageListActivity = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Cleared only when the static still points at this instance, so a newer instance that has
        // replaced it is not wiped out by an older one being destroyed.
        if (sceneLinkageListActivity == this) {
            sceneLinkageListActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This exposes the running instance through a static field. It is cleared in onDestroy.
        sceneLinkageListActivity = this;
        // Created before the list handlers are attached because the case 3 dialog both writes to
        // it and reads it back.
        chooseListener = new ChoiceOnClickListener();
        setContentView(R.layout.scene_linkage_list);
        super.initCommonHeader();
        commonheadertitle.setText(getResources().getString(
                R.string.set_trigger_conditions_651));
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn
                .setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        scene_linkage_list = (ListView) this.findViewById(R.id.scene_linkage_list);
        // Calling getData here also sets sceneId as a side effect, which the click handler relies
        // on.
        LinkageAdapter la = new LinkageAdapter(SceneLinkageListActivity.this, getData());
        scene_linkage_list.setAdapter(la);

        scene_linkage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // A fresh bundle carrying sceneId is built for every tap, so extras from one
                // branch never leak into the next.
                Bundle bd = new Bundle();
                bd.putString("sceneId", sceneId);

                switch (index) {
                    case 0:
                        /** 手动触发 */
                        bd.putString("dotype", "manually");
                        // The manual choice needs no setup screen: the result carries dotype
                        // "manually" and the scene id back to this activity's caller.
                        Intent intent = new Intent();
                        intent.putExtras(bd);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 1:
                        /** 定时触发 */
                        Intent it = new Intent(SceneDetailNewActivity.SceneDetailNewActivity_2,
                                SceneLinkageTimerActivity.class);
                        // Started from SceneDetailNewActivity_2 rather than from this activity, so
                        // the result for request code 111 is delivered there; this list is not
                        // finished and stays on the stack.
                        it.putExtras(bd);
                        SceneDetailNewActivity.SceneDetailNewActivity_2.startActivityForResult(it, 111);
                        break;
                    case 2:
                        /** 绑定一次性安防 */
                        Intent it1 = new Intent(SceneDetailNewActivity.SceneDetailNewActivity_2,
                                SceneLinkageSetActivity.class);
                        it1.putExtras(bd);
                        SceneDetailNewActivity.SceneDetailNewActivity_2.startActivityForResult(it1, 111);
                        break;
                    case 3:
                        /** 绑定温湿度和光强 */
                        List<ShortCutModel> plugs = ShortcutDao
                                .getShortcutForLinkage(SceneLinkageListActivity.this);
                        // With no shortcut returned for linkage (null or empty), the user gets a
                        // prompt instead of the condition dialog, and the branch returns early.
                        if (plugs == null || plugs.size() <= 0) {
                            DialogInterface.OnClickListener doOK = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {}
                            };
                            DialogInterface.OnClickListener doBuy = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    DataUtil
                                            .openWeb(
                                                    SceneLinkageListActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.purchase_url));
                                }
                            };
                            // The first button's listener does nothing and only dismisses; the
                            // second opens the purchase page through DataUtil.openWeb.
                            AlertUtil
                                    .showDialog(
                                            SceneLinkageListActivity.this,
                                            getResources().getString(R.string.prompt),
                                            getResources().getString(
                                                    R.string.device_not_found_1357),
                                            getResources().getString(R.string.auto_ok),
                                            getResources().getString(
                                                    R.string.buy_it_now_785), doOK,
                                            doBuy);
                            return;
                        }

                        // Runs when the condition dialog is confirmed and reads the stored choice:
                        // 0 opens the temperature screen, 1 the humidity screen, 2 the luminance
                        // screen; any other value starts nothing.
                        DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Bundle bd = new Bundle();
                                bd.putString("sceneId", sceneId);
                                if (chooseListener.getWhich() == 0) {
                                    Intent it = new Intent(SceneDetailNewActivity.SceneDetailNewActivity_2,
                                            SceneLinkageTempSetActivity.class);
                                    it.putExtras(bd);
                                    SceneDetailNewActivity.SceneDetailNewActivity_2.startActivityForResult(it, 111);
                                } else if (chooseListener.getWhich() == 1) {
                                    Intent it = new Intent(SceneDetailNewActivity.SceneDetailNewActivity_2,
                                            SceneLinkageHumSetActivity.class);
                                    it.putExtras(bd);
                                    SceneDetailNewActivity.SceneDetailNewActivity_2.startActivityForResult(it, 111);
                                } else if (chooseListener.getWhich() == 2) {
                                    Intent it = new Intent(SceneDetailNewActivity.SceneDetailNewActivity_2,
                                            SceneLinkageLumSetActivity.class);
                                    it.putExtras(bd);
                                    SceneDetailNewActivity.SceneDetailNewActivity_2.startActivityForResult(it, 111);
                                }
                            }
                        };

                        // Option order must match the indices tested in btnListener: position 0 is
                        // temperature and position 1 is humidity.
                        String[] deviceName = {
                                getResources().getString(R.string.temperature_conditions_593),
                                getResources().getString(R.string.humidity_conditions_594)
                        };
                        // The listener's current getWhich() value is passed as the initially
                        // selected option.
                        LinkageUtil.getBuilder(SceneLinkageListActivity.this,
                                getResources().getString(R.string.select_environmental_plugin_1363),
                                deviceName, btnListener, chooseListener,
                                chooseListener.getWhich());
                        break;
                    case 4:
                        /** 绑定磁力感应 */
                        Intent it4 = new Intent(SceneDetailNewActivity.SceneDetailNewActivity_2,
                                SceneLinkageMagnetometerSetActivity.class);
                        it4.putExtras(bd);
                        SceneDetailNewActivity.SceneDetailNewActivity_2.startActivityForResult(it4, 111);
                        break;
                    case 5:
                        /** 绑定单品触发动作 */
                        Intent it5 = new Intent(SceneDetailNewActivity.SceneDetailNewActivity_2,
                                SceneLinkageDeviceActivity.class);
                        it5.putExtras(bd);
                        SceneDetailNewActivity.SceneDetailNewActivity_2.startActivityForResult(it5, 111);
                        break;
                    case 7:
                        /** 绑定PLC载波 */
                        ArrayList<String> plcMacs = new ArrayList<>();

                        // Scans every stored device and keeps the MAC of each one whose icon is
                        // the PLC drawable.
                        List<ShortCutModel> scms = ShortcutDao.getDeviceAll(SceneLinkageListActivity.this);

                        if (scms != null && scms.size() > 0) {
                            for (int i = 0; i < scms.size(); i++) {
                                int plcIcon = scms.get(i).getIcon();
                                // PLC devices are told apart only by their icon resource. For
                                // example, with three devices of which one uses home_plc, plcMacs
                                // ends up with that one MAC.
                                if (plcIcon == R.drawable.home_plc) {
                                    plcMacs.add(scms.get(i).getDeviceMac());
                                }
                            }

                            // Devices exist but none has the PLC icon, so an empty list is still
                            // passed on and the PLC screen opens.
                            bd.putStringArrayList("plcMacs", plcMacs);
                            Intent it7 = new Intent(SceneDetailNewActivity.SceneDetailNewActivity_2, SceneLinkagePLCActivity.class);
                            it7.putExtras(bd);
                            SceneDetailNewActivity.SceneDetailNewActivity_2.startActivityForResult(it7, 111);

                        } else {
                            // No devices at all: the same prompt as case 3 is shown, with a no-op
                            // OK and a buy button that opens the purchase page.
                            DialogInterface.OnClickListener doOK = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {}
                            };
                            DialogInterface.OnClickListener doBuy = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    DataUtil.openWeb(SceneLinkageListActivity.this,
                                                    getResources().getString(R.string.purchase_url)
                                            );
                                }
                            };
                            AlertUtil.showDialog(SceneLinkageListActivity.this,
                                    getResources().getString(R.string.prompt),
                                    getResources().getString(R.string.device_not_found_1357),
                                    getResources().getString(R.string.auto_ok),
                                    getResources().getString(R.string.buy_it_now_785),
                                    doOK, doBuy
                            );
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds the adapter rows, one map per row with keys title, img, linkageDetail, dotype and
     * index, and stores the incoming scene id in sceneId.
     */
    private ArrayList<HashMap<String, Object>> getData() {
        new Bundle();
        // Expects the launching intent to carry extras. The title, detail and dotype read below
        // describe the trigger currently bound to the scene.
        Bundle bd = getIntent().getExtras();
        String linkageTitle = bd.getString("linkage_title");
        String linkageDetail = bd.getString("linkage_detail");
        String dotype = bd.getString("dotype");
        sceneId = bd.getString("sceneId");

        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The manual row keeps the same title either way; only its icon switches to the pressed
        // variant when the current dotype is "manually".
        if ("manually".equals(dotype)) {
            map.put("title", getResources().getString(R.string.manual_start_652));
            map.put("img", R.drawable.linkage_list_manually_pressed);
        } else {
            map.put("title", getResources().getString(R.string.manual_start_652));
            map.put("img", R.drawable.linkage_list_manually);
        }//手动触发
        map.put("linkageDetail", "");
        map.put("dotype", "manually");
        // Index values are strings numbered from 1, while the click handler switches on the
        // 0-based list position.
        map.put("index", "1");
        list.add(map);


        map = new HashMap<String, Object>();
        // When the current trigger is a timer, the row shows the passed-in linkage title in place
        // of the default schedule text.
        if ("timer".equals(dotype)) {
            map.put("title", linkageTitle);
            map.put("img", R.drawable.linkage_list_clock_pressed);
        } else {
            map.put("title", getResources().getString(R.string.schedule_start_653));
            map.put("img", R.drawable.linkage_list_clock);
        }//"定时触发"
        SceneModel sm = null;
        // sceneId must hold an integer string when it is non-empty, because Integer.parseInt
        // throws on anything else; a null or empty id skips the lookup.
        if (sceneId != null && !"".equals(sceneId))
            sm = SceneDao.getSceneById(this, Integer.parseInt(sceneId));

        // The stored detail is shown only when the scene exists and its status is not 5; otherwise
        // the detail is blanked, but dotype is copied through in both branches.
        if (sm != null && sm.getStatus() != 5) {
            map.put("linkageDetail", linkageDetail);
            map.put("dotype", dotype);
        } else {
            map.put("linkageDetail", "");
            map.put("dotype", dotype);
        }
        map.put("index", "2");

        list.add(map);

        return list;
    }

    /**
     * No broadcast handling is needed here, so the hook required by RootActivity is left empty.
     */
    @Override
    public void doReceive(Intent intent) {

    }

    /**
     * Connection state changes do not affect this list, so the event hook is empty.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    }

    @Override
    public void initHongMiHeader() {
        // Sets the alternate header's title to the linkage title string, with no extra header
        // values and this activity as the context.
        HMTitleUtil.setTitle(getResources().getString(R.string.linkage_title), null,null, this);
    }
}
