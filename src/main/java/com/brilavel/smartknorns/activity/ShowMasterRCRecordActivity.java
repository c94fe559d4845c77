/*
 * Builds one button per custom panel entry of the action's remote, and each press of a learned
 * button appends that entry's id to the recording, which is shown as names. A previous recording
 * and delay from the action are loaded at start, the record button clears the recording, and the
 * wheel dialog sets the delay. On save the ids are mapped to emit codes. The codes, with the
 * action's record command prefix, the names and the delay, are written back into the same action
 * object.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.widget.WheelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the buttons a scene presses on a universal (learned) IR/RF remote. It is started with the
 * RemoteControlActionVO under "object" and returns it under the same key with the record command,
 * the button codes (panel ids), their names and the delay (hour * 60 + minute), as
 * GarageControlRecordActivity does.
 */
public class ShowMasterRCRecordActivity extends AppCompatActivity {

    private RemoteControlActionVO mRemoteControlActionVO;
    /**
     * Panel ids in press order, where the same id may appear several times, once per press.
     */
    private final List<String> mRecordCodes = new ArrayList<>();
    /**
     * Delay in minutes, split into hours and minutes only for display.
     */
    private int mDelayTime;
    private TextView mClickStepTV;
    private TextView mDelayTimeTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showmasterrc_record);
        mRemoteControlActionVO = (RemoteControlActionVO) getIntent().getSerializableExtra("object");
        // Opened with the old "controlId" extra there is nothing to record.
        if (mRemoteControlActionVO == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.titleTV)).setText(mRemoteControlActionVO.getRemoteControlName(this));
        mClickStepTV = (TextView) findViewById(R.id.clickStepTV);
        mDelayTimeTV = (TextView) findViewById(R.id.delayTimeTV);

        ViewGroup buttonLayout = (ViewGroup) findViewById(R.id.rc_button_layout);
        List<MasterRemoteControlPannelModel> buttons = mRemoteControlActionVO.getCustomButtonsInfo(this);
        if (buttons != null) {
            for (MasterRemoteControlPannelModel model : buttons) {
                Button button = new Button(this);
                button.setText(model.getTitle());
                // The panel entry's id is the code stored in the recording and later mapped to
                // names and emit codes.
                String code = String.valueOf(model.getId());
                button.setOnClickListener(v -> addRecordButton(code));
                buttonLayout.addView(button);
            }
        }
        // A comma-separated earlier recording is loaded so the screen starts from it, and its ids
        // are not checked for being learned.
        String defaultCodes = mRemoteControlActionVO.getRecordButtonCode();
        if (!TextUtils.isEmpty(defaultCodes)) {
            for (String code : defaultCodes.split(",")) {
                mRecordCodes.add(code);
            }
        }
        mClickStepTV.setText(getDescription());

        mDelayTime = mRemoteControlActionVO.getDelay();
        // Example: a stored delay of 90 shows as 1 hour 30 minutes, and 0 shows the plain delay
        // label.
        showDelay(mDelayTime / 60, mDelayTime % 60);
        WheelDialog delayTimeDialog = new WheelDialog(this);
        delayTimeDialog.initAsDelay(getString(R.string.scene_action_delay_time), mDelayTime + "", (hour, minute) -> {
            // The dialog hands back hours and minutes, which are stored again as total minutes, so
            // 2 and 5 become 125.
            mDelayTime = hour * 60 + minute;
            showDelay(hour, minute);
        });
        mDelayTimeTV.setOnClickListener(v -> delayTimeDialog.show());

        // The record button starts a new recording.
        findViewById(R.id.recordOrStopIV).setOnClickListener(v -> {
            // Only the recording is cleared, and the delay stays as it is.
            mRecordCodes.clear();
            mClickStepTV.setText("");
            Toast.makeText(this, getString(R.string.scene_control_record_start), Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.backIV).setOnClickListener(v -> finish());
        findViewById(R.id.saveIV).setOnClickListener(v -> save());
    }

    private void showDelay(int hour, int minute) {
        if (hour == 0 && minute == 0) {
            mDelayTimeTV.setText(getString(R.string.scene_action_delay_time));
        } else {
            mDelayTimeTV.setText(String.format(getResources().getString(R.string.scene_control_delay_time), hour, minute));
        }
    }

    private void addRecordButton(String code) {
        // Only learned buttons can be sent.
        if (!mRemoteControlActionVO.isButtonOccupied(this, code)) {
            Toast.makeText(this, getResources().getString(R.string.button_is_not_earned_1194), Toast.LENGTH_SHORT).show();
            return;
        }
        mRecordCodes.add(code);
        mClickStepTV.setText(getDescription());
    }

    private String getDescription() {
        List<String> names = new ArrayList<>();
        for (String code : mRecordCodes) {
            // Names follow mRecordCodes, so a button pressed twice is listed twice.
            names.add(mRemoteControlActionVO.getRCButtonName(this, code));
        }
        return TextUtils.join(",", names);
    }

    private void save() {
        // Nothing recorded: the caller gets no result.
        if (!mRecordCodes.isEmpty()) {
            // Each panel id is mapped to its emit code in the same order, and the command is the
            // action's record prefix followed by those codes joined by commas.
            List<String> emitCodes = new ArrayList<>();
            for (String code : mRecordCodes) {
                emitCodes.add(String.valueOf(mRemoteControlActionVO.getButtonEmitCode(this, code)));
            }
            // The delay is written only here, so a delay change with nothing recorded is not
            // returned.
            mRemoteControlActionVO.setDelay(mDelayTime);
            mRemoteControlActionVO.setRecordCmd(mRemoteControlActionVO.getButtonRecordEmitCmd(this) + TextUtils.join(",", emitCodes));
            mRemoteControlActionVO.setRecordButtonCode(TextUtils.join(",", mRecordCodes));
            mRemoteControlActionVO.setRecordDescription(getDescription());
            Intent intent = new Intent();
            intent.putExtra("object", mRemoteControlActionVO);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
