/*
 * Lists the gateway's system doorbell ringtones from a string array and lets the user pick one.
 * The MAC and type id arrive as intent extras. Picking a row builds a command from the type id,
 * device model and ringtone id and sends it through the shared DoorbellInfo singleton. The
 * selection is stored in DoorbellInfo and shown as checked straight away, and a failed send shows
 * a timeout toast.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.adapter.RingtoneAdapter;
import com.brilavel.smartknorns.activity.kitpro.model.DoorbellInfo;
import com.brilavel.smartknorns.activity.kitpro.model.GatewaySettingInfo;
import com.brilavel.smartknorns.activity.kitpro.model.Ringtone;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

public class RingtoneActivity extends RootActivity {
    @InjectView(R.id.list_system_ringtone)ListView list_system_ringtone;
    /**
     * Type id passed in as the "type_id" extra; used only to build the ringtone command.
     */
    private String mTypeId;
    private String mDeviceMac;
    private DeviceModel mDeviceModel;

    private List<Ringtone> mRingtoneList;
    private RingtoneAdapter mRingtoneAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initData();
        initView();
    }

    private void initData() {
        mDeviceMac = getIntent().getStringExtra("mac");
        // Device record looked up by the MAC; CommendUtil needs it to build the command.
        mDeviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac);
        mTypeId = getIntent().getStringExtra("type_id");
        mRingtoneList = new ArrayList<>();

        // Stored index of the current ringtone. It is compared against array positions, so it must
        // follow the same order as kitpro_gateway_system_ringtone.
        int currentRintone = DoorbellInfo.getInstance().getRingtone();
        String[] array = getResources().getStringArray(R.array.kitpro_gateway_system_ringtone);
        for(int i = 0; i < array.length; i++){
            Ringtone ringtone = new Ringtone();
            ringtone.setId(i);
            ringtone.setName(array[i]);
            // Example: with three names and a stored ringtone of 1, only the second entry starts
            // checked; a value outside 0..length-1 leaves none checked.
            ringtone.setChecked(currentRintone == i);
            mRingtoneList.add(ringtone);
        }
    }

    private void initView() {
        commonheadertitle.setText(R.string.kit_pro_doorbell_ringtone);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setOnClickListener((v)->finish());
        mRingtoneAdapter = new RingtoneAdapter(this, mRingtoneList);
        list_system_ringtone.setAdapter(mRingtoneAdapter);
        list_system_ringtone.setOnItemClickListener((parent, view, position, id) -> {


            // A ringtone's id equals its array index, set in initData, so the command carries the
            // picked position.
            String command = CommendUtil.getRingtoneSettingCmd(this, mTypeId, mDeviceModel,
                    mRingtoneList.get(position).getId());
            DoorbellInfo.getInstance().setDoorbellRingtone(this, mDeviceMac, command, new GatewaySettingInfo.SettingInfoListener() {
                @Override
                public void onSetSuccess() {

                }

                @Override
                public void onSetFail() {
                    // On failure the user sees a timeout toast; the selection updated below stays
                    // as chosen.
                    ToastUtils.showToast(RingtoneActivity.this, getResources().getString(R.string.common_timeout));
                }

                @Override
                public void onGetSettingInfo(boolean hasTrigger) {

                }
            });
            // Runs without waiting for the reply, so DoorbellInfo and the list show the new choice
            // at once.
            DoorbellInfo.getInstance().setRingtone(position);
            //展示
            for(int i = 0; i < mRingtoneList.size(); i++){
                Ringtone ringtone = mRingtoneList.get(i);
                if(position == i){
                    ringtone.setChecked(true);
                }else{
                    ringtone.setChecked(false);
                }
            }
            // Redraws the rows so the check marks match the updated models.
            mRingtoneAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void doReceive(Intent intent) {
    }

    @Override
    public void initHongMiHeader() {
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    }
}
