/*
 * Lets the user record a remote-control button tap as a scene action, replay it, set a delay and
 * hand the edited RemoteControlActionVO back to the caller. The VO arrives in the "object" intent
 * extra. initView rebuilds any saved sequence into mRecordList. The record button, the four
 * control buttons (onClick then addRecordButton) and PlayThread all read or change that list,
 * whose entries are maps wrapped by "begin" and "end" markers. Saving turns the list into a button
 * code, a display description and an emit command, and returns the VO with RESULT_OK only when
 * checkIsEdit sees a change. Playback runs on a worker thread that posts each entry to mHandler,
 * which clicks the matching view on the main thread.
 */
package com.brilavel.smartknorns.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.widget.RecordHelpDialog;
import com.brilavel.smartknorns.widget.WheelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarageControlRecordActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "GarageControlRecordActivity";

    private ImageView mRecordOrStopIV;
    private TextView mPlayTV;
    private TextView mDelayTimeTV;
    private ImageView mSaveIV;
    private ImageView mBackIV;
    private TextView mClickStepTV;

    private WheelDialog mDelayTimeDialog;

    /**
     * Each entry holds "buttonName" (a content description, or the markers "begin" and "end"),
     * "buttonId" (the view to click on playback) and "time". A finished recording reads begin,
     * keys, end.
     */
    private List<Map<String, Object>> mRecordList = new ArrayList<>();
    /**
     * True between the tap that starts recording and the tap that stops it. Button taps are only
     * added to mRecordList while this is set.
     */
    private boolean isRecord = false;
    /**
     * Delay in total minutes, computed as hour * 60 + minute. It is compared with
     * mDefaultDelayTime to detect an edit.
     */
    private int mDelayTime = 0;

    /**
     * Name handed to the next addRecordButton call. It is set by loadButtonName for control
     * buttons, and to "begin" or "end" by the record button.
     */
    private String mButtonEncodeName;
    /**
     * Saved button code the screen opened with. It is kept non-null so checkIsEdit can call equals
     * on it.
     */
    private String mDefaultRecordButtons = "";
    private int mDefaultDelayTime = 0;

    private RecordHelpDialog mHelpDialog;

    private RemoteControlActionVO mRemoteControlActionVO;

    /**
     * Set while playback runs, so the taps that playback simulates do not show the "tap record
     * first" tip.
     */
    private boolean mIsPlay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Android M the layout extends under a light status bar; older versions just paint
        // the status bar white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            StatusBarUtil.setColor(GarageControlRecordActivity.this, getResources().getColor(R.color.white));
        }

        setContentView(R.layout.garage_control_record);

        mRemoteControlActionVO = (RemoteControlActionVO) getIntent().getSerializableExtra("object");
        // Without the action object there is nothing to edit, so the screen closes before any view
        // refers to it.
        if(mRemoteControlActionVO == null){
            finish();
            return;
        }
        mDelayTime = mRemoteControlActionVO.getDelay();

        initView();
    }

    @SuppressLint("NewApi")
    private void initView(){
        ImageButton openButton = findViewById(R.id.openButton);
        openButton.setOnClickListener(this);
        ImageButton closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        ImageButton stopButton = findViewById(R.id.stopButton);
        stopButton.setOnClickListener(this);
        ImageButton learnButton = findViewById(R.id.modelButton);
        learnButton.setOnClickListener(this);

        TextView remoteControlName = findViewById(R.id.titleTV);
        remoteControlName.setText(mRemoteControlActionVO.getRemoteControlName(this));

        List<ImageButton> buttons = new ArrayList<>();
        buttons.add(openButton);
        buttons.add(closeButton);
        buttons.add(stopButton);
        buttons.add(learnButton);
        for (ImageButton btn : buttons) {
            // For a custom remote, only buttons that isButtonOccupied reports for their content
            // description are shown as active. Otherwise all four are active.
            if (mRemoteControlActionVO.isCustom(this)) {
                btn.setActivated(mRemoteControlActionVO.isButtonOccupied(
                        this,
                        btn.getContentDescription().toString()
                ));
            }else {
                btn.setActivated(true);
            }
        }

        mHelpDialog = new RecordHelpDialog(this);
        mHelpDialog.setRecordType(2);
        mHelpDialog.showAsDeal();
        // Registered as a lifecycle observer so the help dialog can react to this activity's
        // lifecycle.
        getLifecycle().addObserver(mHelpDialog);

        findViewById(R.id.helpIV).setOnClickListener(v -> {
            mHelpDialog.showAsClick();
        });

        mBackIV = findViewById(R.id.backIV);

        mRecordOrStopIV = findViewById(R.id.recordOrStopIV);

        mPlayTV = findViewById(R.id.playOrPauseTV);

        mDelayTimeTV = findViewById(R.id.delayTimeTV);

        mSaveIV = findViewById(R.id.saveIV);

        mClickStepTV = findViewById(R.id.clickStepTV);

        // Both the working and the baseline delay start from the saved value; a later change to
        // mDelayTime makes checkIsEdit report an edit.
        mDefaultDelayTime = mDelayTime = mRemoteControlActionVO.getDelay();
        if(mDelayTime == 0){
            mDelayTimeTV.setText(getString(R.string.scene_action_delay_time));
        }else {
            // The stored minutes are shown as hours and minutes, so 135 is shown as 2 and 15.
            mDelayTimeTV.setText(String.format(getResources().getString(R.string.scene_control_delay_time), (mDelayTime / 60), (mDelayTime % 60)));
        }
        mDelayTimeDialog = new WheelDialog(this);
        mDelayTimeDialog.initAsDelay(
                getString(R.string.scene_action_delay_time),
                mDefaultDelayTime + "",
                (hour, minute) -> {
                    // Example: picking 1 hour and 30 minutes gives mDelayTime = 90. Save only
                    // becomes enabled if a recording of more than two entries exists and the keys
                    // or delay differ from the saved ones.
                    mDelayTime = hour * 60 + minute;
                    mDelayTimeTV.setText(String.format(getResources().getString(R.string.scene_control_delay_time), hour, minute));
                    if(checkIsEdit()){
                        mSaveIV.setSelected(true);
                        mSaveIV.setEnabled(true);
                    }else {
                        mSaveIV.setSelected(false);
                        mSaveIV.setEnabled(false);
                    }
                }
        );

        setListener();

        // Candidate views for matching saved keys by content description.
        View[] views = {openButton, closeButton, stopButton, learnButton};

        String defaultRecordButtons = mRemoteControlActionVO.getRecordButtonCode();

        mDefaultRecordButtons = defaultRecordButtons;
        // A null saved code leaves the list empty and is replaced by "" in the else branch.
        if(null != defaultRecordButtons){
            String[] keys = defaultRecordButtons.split(",");
            // split(",") gives an empty array for a string of only commas. In that case nothing is
            // rebuilt.
            if(keys.length > 0){
                for(String key : keys){
                    for(View v : views){
                        if(getButtonDescriptionById(v.getId()).equals(key)){
                            Map<String, Object> map = new HashMap<>();
                            map.put("buttonName", key);
                            map.put("buttonId", v.getId());
                            map.put("time", 0);
                            mRecordList.add(map);
                            // Each key maps to the first view whose content description equals it;
                            // keys that match no view are dropped.
                            break;
                        }
                    }
                }

                if(mRecordList.size() > 0){
                    Map<String, Object> beginMap = new HashMap<>();
                    beginMap.put("buttonName","begin");
                    beginMap.put("buttonId",mRecordOrStopIV.getId());
                    beginMap.put("time",0);
                    // Saved keys are wrapped in begin and end markers, the same shape a live
                    // recording produces, so playback and checkIsEdit treat both alike.
                    mRecordList.add(0,beginMap);

                    Map<String, Object> endMap = new HashMap<>();
                    endMap.put("buttonName","end");
                    endMap.put("buttonId",mRecordOrStopIV.getId());
                    endMap.put("time",0);
                    mRecordList.add(mRecordList.size(),endMap);

                    //设置步骤
                    mClickStepTV.setText(getShowTitle());
                    mSaveIV.setSelected(true);
                    mSaveIV.setEnabled(true);
                }else {
                    mSaveIV.setSelected(false);
                    mSaveIV.setEnabled(false);
                }
            }else{
                mSaveIV.setSelected(false);
                mSaveIV.setEnabled(false);
            }
        }else{
            mDefaultRecordButtons = "";
            mSaveIV.setSelected(false);
            mSaveIV.setEnabled(false);
        }
    }

    @SuppressLint("NewApi")
    private void setListener() {
        // One button toggles between starting and stopping a recording, depending on isRecord.
        mRecordOrStopIV.setOnClickListener(v -> {
            mButtonEncodeName = "begin";
            if (!isRecord) {
                isRecord = true;

                //每次录制填入的第一条记录
                mRecordList.clear();
                // mButtonEncodeName was just set to "begin", so this adds the start marker as the
                // only entry.
                addRecordButton(mRecordOrStopIV);
                //点击录制之时，改变图标和状态
                mRecordOrStopIV.setImageDrawable(getDrawable(R.drawable.scene_control_record));

                mPlayTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null);
                mPlayTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                mPlayTV.setEnabled(false);

                mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null);
                mDelayTimeTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                mDelayTimeTV.setEnabled(false);

                mSaveIV.setSelected(false);
                mSaveIV.setEnabled(false);
                // While recording, both back paths are blocked: the back arrow is disabled, and
                // onBackPressed checks it.
                mBackIV.setEnabled(false);

                Toast.makeText(GarageControlRecordActivity.this, getResources().getString(R.string.scene_control_record_start),
                        Toast.LENGTH_SHORT).show();
            } else {
                mButtonEncodeName = "end";
                // When addRecordButton stops the recording itself, it has already appended "end".
                // This check prevents a second end marker.
                if(!"end".equals(mRecordList.get(mRecordList.size() - 1).get("buttonName"))){
                    addRecordButton(mRecordOrStopIV);
                }
                isRecord = false;

                //停止录制后，改变录制为停止模式
                mRecordOrStopIV.setImageDrawable(getDrawable(R.drawable.scene_control_stop));

                mPlayTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null);
                mPlayTV.setTextColor(getResources().getColor(R.color.white));
                mPlayTV.setEnabled(true);

                mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null);
                mDelayTimeTV.setTextColor(getResources().getColor(R.color.white));
                mDelayTimeTV.setEnabled(true);
                mBackIV.setEnabled(true);
                if(checkIsEdit()){
                    mSaveIV.setSelected(true);
                    mSaveIV.setEnabled(true);
                }else {
                    mSaveIV.setSelected(false);
                    mSaveIV.setEnabled(false);
                }

                // Two entries means only begin and end, so no button was tapped. The list is
                // emptied, which also disables playback.
                if(mRecordList.size() == 2){

                    mRecordList.clear();
                    Toast.makeText(GarageControlRecordActivity.this, getString(R.string.scene_control_record_failed),
                            Toast.LENGTH_SHORT).show();
                }

                // Reached after the failure case only if a key was recorded, so the two toasts
                // never both appear.
                if(mRecordList.size() > 0){
                    Toast.makeText(GarageControlRecordActivity.this, getString(R.string.scene_control_record_successful_title),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        mPlayTV.setOnClickListener(v -> {
            // Playback needs a recorded or restored sequence; an empty list ignores the tap.
            if(mRecordList.size() > 0){

                mIsPlay = true;

                PlayThread thread = new PlayThread();
                thread.start();

                mRecordOrStopIV.setImageDrawable(getDrawable(R.drawable.scene_control_record_gray));
                // Recording, delay, save and back stay disabled until the handler processes the
                // "end" entry.
                mRecordOrStopIV.setEnabled(false);

                mPlayTV.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.drawable.scene_control_play_gray),null, null);
                mPlayTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                mPlayTV.setEnabled(false);

                mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null,getDrawable(R.drawable.scene_control_delay_gray),null, null);
                mDelayTimeTV.setTextColor(getResources().getColor(R.color.scene_control_un_enable));
                mDelayTimeTV.setEnabled(false);

                mSaveIV.setSelected(false);
                mSaveIV.setEnabled(false);
                mBackIV.setEnabled(false);

                Toast.makeText(GarageControlRecordActivity.this, getResources().getString(R.string.scene_control_start_playing),
                        Toast.LENGTH_SHORT).show();
            }
        });

        mDelayTimeTV.setOnClickListener(v -> {
            if(!mDelayTimeDialog.isShowing()){
                mDelayTimeDialog.show();
            }
        });

        mSaveIV.setOnClickListener(v -> {
            Log.INSTANCE.d(TAG,"mDelayTime = "+ mDelayTime + " CMD = " + getRecordIdx());
            // Without an edit the screen closes with no result set, so the caller gets the default
            // cancelled result.
            if(checkIsEdit()){
                mRemoteControlActionVO.setDelay(mDelayTime);
                mRemoteControlActionVO.setRecordCmd(getRecordIdx());
                mRemoteControlActionVO.setRecordButtonCode(getKeyCode());
                mRemoteControlActionVO.setRecordDescription(getKeyDescription());

                Intent intent = new Intent();
                intent.putExtra("object", mRemoteControlActionVO);
                setResult(RESULT_OK, intent);
            }
            finish();
        });

        mBackIV.setOnClickListener(v -> {
            // If there are unsaved changes, the user is asked whether to leave or save. Otherwise
            // the screen simply closes.
            if(checkIsEdit())
                showNoSaveDialog();
            else
                finish();
        });
    }

    public void addRecordButton(View view){
        Map<String, Object> map = new HashMap<>();
        map.put("buttonName",mButtonEncodeName);
        map.put("buttonId", view.getId());
        // The timestamp is stored, but playback paces entries with a fixed one-second sleep rather
        // than these times.
        map.put("time",System.currentTimeMillis());
        mRecordList.add(map);

        // This caps a live recording at one key. Trace: start adds begin (size 1), the first tap
        // adds its key (size 2), then end is added (size 3) and the record button is clicked,
        // which runs the stop branch synchronously.
        if(mRecordList.size() == 2 && !mButtonEncodeName.equals("end")){
            Map<String, Object> endMap = new HashMap<>();
            endMap.put("buttonName","end");
            endMap.put("buttonId",mRecordOrStopIV.getId());
            endMap.put("time",System.currentTimeMillis());
            mRecordList.add(endMap);

            mRecordOrStopIV .performClick();
        }

        //设置步骤
        mClickStepTV.setText(getShowTitle());
    }

    @Override
    public void onClick(View view) {
        // Vibrates for 50 ms when the boolean "x" in the private preferences file "x" is true.
        // This also fires for clicks simulated during playback.
        if(getSharedPreferences("x", MODE_PRIVATE).getBoolean("x",false)){
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
        loadButtonName(view.getId());
        // Buttons not reported as occupied by the action object are rejected before any recording
        // check.
        if(!mRemoteControlActionVO.isButtonOccupied(this,mButtonEncodeName)){
            Toast.makeText(this, getResources().getString(R.string.button_is_not_earned_1194), Toast.LENGTH_SHORT).show();
            return;
        }

        if(!isRecord) {
            // Playback clicks arrive here with isRecord false. mIsPlay keeps them from showing the
            // tip and from being recorded.
            if(!mIsPlay){
                Toast.makeText(this, getString(R.string.scene_record_no_click_record_tips), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        addRecordButton(view);
    }

    @Override
    public void onBackPressed() {
        // While recording or playing, the back arrow is disabled and the system back press is
        // ignored.
        if(mBackIV.isEnabled()){
            if(checkIsEdit())
                showNoSaveDialog();
            else
                finish();
        }
    }

    private void showNoSaveDialog() {

        AlertUtil.showExitDialog(this, getString(R.string.dialog_message_record_no_save), getResources().getString(R.string.common_exit), getResources().getString(R.string.common_save),
                (dialog, which) -> {
                    finish();
                },(dialog, which) -> {
                    // Saving from the dialog reuses the save button's handler, which writes the
                    // result and finishes.
                    mSaveIV.performClick();
                });
    }

    private void loadButtonName(int resId) {

        View view = findViewById(resId);

        if (null == view || null == view.getContentDescription() ) {
            // A missing view or content description yields an empty name.
            mButtonEncodeName = "";
        } else {
            mButtonEncodeName = view.getContentDescription().toString();
        }
    }

    /**
     * Joins the recorded content descriptions, skipping markers. For example, begin, A, end gives
     * "A", and begin, A, B, end gives "A,B".
     */
    private String getKeyCode() {
        StringBuilder encodeName = new StringBuilder();
        String key;
        for(int i = 0; i < mRecordList.size(); i++){
            key = (String) mRecordList.get(i).get("buttonName");
            if(null != key && !key.equals("begin") && !key.equals("end")){
                encodeName.append(key).append(",");
            }
        }

        if(!encodeName.toString().equals("")){
            // Drops the trailing comma the loop leaves after the last key.
            return encodeName.substring(0, encodeName.length() - 1);
        }
        return "";
    }

    /**
     * Same walk as getKeyCode, but each key is mapped to its display name through getRCButtonName.
     */
    private String getKeyDescription(){
        StringBuilder encodeName = new StringBuilder();
        String key;
        for(int i = 0; i < mRecordList.size(); i++){
            key = (String) mRecordList.get(i).get("buttonName");
            if(null != key && !key.equals("begin") && !key.equals("end")){
                encodeName.append(mRemoteControlActionVO.getRCButtonName(this, key)).append(",");
            }
        }

        if(!encodeName.toString().equals("")){
            return encodeName.substring(0, encodeName.length() - 1);
        }
        return "";
    }

    /**
     * Builds the comma-separated display names shown as the recorded steps.
     */
    private String getShowTitle(){
        StringBuilder encodeName = new StringBuilder();
        String key;
        for(int i = 0; i < mRecordList.size(); i++){
            key = (String) mRecordList.get(i).get("buttonName");
            if(null != key && !key.equals("begin") && !key.equals("end")){
                encodeName.append(mRemoteControlActionVO.getRCButtonName(this, key)).append(",");
            }
        }

        if(!encodeName.toString().equals("")){
            return encodeName.substring(0, encodeName.length() - 1);
        }
        return "";
    }

    /**
     * Used when rebuilding a saved sequence to compare a view's content description with a saved
     * key. Returns "" if the view or description is missing.
     */
    private String getButtonDescriptionById(int id) {

        View view = findViewById(id);

        if (null == view || null == view.getContentDescription()) {
            return "";
        } else {
            return view.getContentDescription().toString();
        }
    }

    /**
     * Joins each recorded key's emit code with commas and prefixes the result with the action's
     * record emit command. With no keys it returns "" and no prefix.
     */
    private String getRecordIdx(){
        StringBuilder sb = new StringBuilder();
        String buttonName;

        for(int i = 0; i < mRecordList.size(); i++){
            buttonName = (String) mRecordList.get(i).get("buttonName");

            if(null == buttonName || "begin".equals(buttonName) || "end".equals(buttonName)){
                continue;
            }

            sb.append(mRemoteControlActionVO.getButtonEmitCode(this, buttonName)).append(",");
        }

        if(sb.length() == 0)return "";

        return mRemoteControlActionVO.getButtonRecordEmitCmd(this) + sb.substring(0, sb.length() - 1);
    }

    private boolean checkIsEdit(){
        // Two or fewer entries means nothing was recorded (begin and end at most), so there is
        // nothing to save.
        if(mRecordList.size() <= 2){
            return false;
        }

        // An edit means the recorded keys differ from the saved code, or the delay differs from
        // the saved delay.
        return !(mDefaultRecordButtons.equals(getKeyCode())
                & mDelayTime == mDefaultDelayTime);
    }

    /**
     * 单独开线程进行模拟，来达到模拟录制操作的方式
     */
    private class PlayThread extends Thread{

        @Override
        public void run() {
            String buttonName;
            int buttonId;

            // This runs off the main thread and plays a copy of mRecordList: the "end" entry
            // enables the record button again, whose tap clears the list while this loop may not
            // have ended.
            for(Map<String, Object> map : new ArrayList<>(mRecordList)){
                buttonName = (String) map.get("buttonName");
                // Markers carry the record button's id, and the handler never clicks that id,
                // because "begin" and "end" have their own cases.
                buttonId = (int) map.get("buttonId");

                if(buttonName == null){
                    continue;
                }

                // Waits one second before every entry, markers included. For begin, key, end, the
                // key is clicked at about 2 s and the UI is restored at about 3 s.
                SystemClock.sleep(1000);

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("buttonName", buttonName);
                bundle.putInt("buttonId", buttonId);
                message.setData(bundle);
                // Views may only be touched on the main thread, so each step is handed to mHandler
                // rather than clicked here.
                mHandler.sendMessage(message);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            String buttonName = (String) msg.getData().get("buttonName");

            int buttonId = msg.getData().getInt("buttonId");

            if(buttonName == null){
                return;
            }

            View view = null;
            switch (buttonName){
                case "begin":
                    break;
                case "end":
                    // The end marker restores the controls that the play tap disabled and enables
                    // save.
                    mRecordOrStopIV.setImageDrawable(getDrawable(R.drawable.scene_control_stop));
                    mRecordOrStopIV.setEnabled(true);

                    mPlayTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null);
                    mPlayTV.setTextColor(getResources().getColor(R.color.white));
                    mPlayTV.setEnabled(true);

                    mDelayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null);
                    mDelayTimeTV.setTextColor(getResources().getColor(R.color.white));
                    mDelayTimeTV.setEnabled(true);
                    mBackIV.setEnabled(true);
                    mSaveIV.setSelected(true);
                    mSaveIV.setEnabled(true);

                    Toast.makeText(GarageControlRecordActivity.this, getResources().getString(R.string.scene_control_playing_end),
                            Toast.LENGTH_SHORT).show();
                    mIsPlay = false;
                    break;
                    default:
                        // Any key entry is replayed by clicking the view whose id was recorded.
                        view = findViewById(buttonId);
                        break;
            }

            if(view != null){

                // performClick runs onClick, which may vibrate but records nothing, because
                // isRecord is false during playback.
                view.performClick();

                view.setPressed(true);
                View finalView = view;
                // The pressed state is shown for 100 ms so the replayed tap is visible.
                mHandler.postDelayed(() -> finalView.setPressed(false),100);
            }

            super.handleMessage(msg);
        }
    };
}
