package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.SceneRecordModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the older scene recorders of one remote control (extra "controlId"). The remote's
 * own panel (DataUtil.getControlXml of its type) is shown; each press of a button that carries a
 * content description (its button name) is stored as a SceneRecordModel between a "begin" and an
 * "end" row, the way HomeSceneFragment replays them. The result carries title, controlId and
 * recordIdx (the record row ids, comma separated).
 */
public abstract class RemoteControlRecordActivity extends RootActivity implements View.OnClickListener {

    private RemoteControlModel controlModel;
    private FinalDb db;
    private final List<String> recordIds = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private TextView clickStepTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_control_record);
        String controlId = getIntent().getStringExtra("controlId");
        controlModel = RemoteControlDao.getControlById(this, Integer.parseInt(controlId));
        if (controlModel == null) {
            finish();
            return;
        }
        db = FinalDb.create(this);
        initCommonHeader(controlModel.getName());
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setText(R.string.save);
        commonheaderrightbtn.setOnClickListener(v -> save());
        clickStepTV = (TextView) findViewById(R.id.clickStepTV);
        ViewGroup panel = (ViewGroup) findViewById(R.id.rc_button_layout);
        LayoutInflater.from(this).inflate(DataUtil.getControlXml(controlModel.getType()), panel, true);
        bindButtons(panel);
    }

    private void bindButtons(View view) {
        if (view.getContentDescription() != null) {
            view.setOnClickListener(this);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindButtons(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (recordIds.isEmpty()) {
            record("begin");
        }
        String name = v.getContentDescription().toString();
        record(name);
        names.add(name);
        clickStepTV.setText(TextUtils.join(",", names));
    }

    private void record(String name) {
        long time = System.currentTimeMillis();
        SceneRecordModel recordModel = new SceneRecordModel();
        recordModel.setButtonName(name);
        recordModel.setButtonEname(name);
        recordModel.setPressTime(time);
        db.save(recordModel);
        // FinalDb's save does not hand back the new id, so the row is read back by its press time.
        List<SceneRecordModel> saved = db.findAllByWhere(SceneRecordModel.class, "pressTime=?", "id desc", time);
        recordIds.add("" + saved.get(0).getId());
    }

    private void save() {
        // Nothing pressed: no result.
        if (!names.isEmpty()) {
            record("end");
            Intent i = new Intent();
            i.putExtra("title", controlModel.getName());
            i.putExtra("controlId", "" + controlModel.getId());
            i.putExtra("recordIdx", TextUtils.join(",", recordIds));
            setResult(RESULT_OK, i);
        }
        finish();
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {
    }

    @Override
    public void doReceive(Intent paramIntent) {
    }

    @Override
    public void initHongMiHeader() {
    }
}
