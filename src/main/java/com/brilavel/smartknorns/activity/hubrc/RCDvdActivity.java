/*
 * Drives a DVD-player remote screen on top of RCCloudActivity. It supplies the layout, the
 * button-code resource array, the remote type value and the list of code-sending buttons, and
 * fills in the parent's hooks for menus, mode switches and animation. The seventeen directly bound
 * keys each pass their own button to the inherited sendButtonCode. The eleven number-pad keys live
 * in a PopupWindow built by initNumberButtonPop and share one listener that does the same. That
 * popup dims the window while open and restores it on any dismissal.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.model.menu.CustomMenu;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveRCDevice;
import com.brilavel.smartknorns.base.model.menu.items.ReplaceRCDevice;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.component.CommonHeaderView;

/**
 * Function:DVD机类型智能遥控
 */
public class RCDvdActivity extends RCCloudActivity {

    @InjectView(R.id.rc_panel) LinearLayout rc_panel;// 按钮列表父布局
    @InjectView(R.id.commonheaderview) CommonHeaderView commonheaderview;// 标题
    @InjectView(R.id.main) RelativeLayout main;
    @InjectView(R.id.scene_control_menu) ImageButton scene_control_menu;// 设备控制面板的快捷菜单
    @InjectView(R.id.btn_rc_power_on) ImageButton btn_rc_power_on;// 电源键
    @InjectView(R.id.btn_rc_menu) ImageButton btn_rc_menu;// 主菜单
    @InjectView(R.id.btn_rc_open) ImageButton btn_rc_open;// 弹出
    @InjectView(R.id.btn_rc_mute) ImageButton btn_rc_mute;// 静音
    @InjectView(R.id.btn_rc_down) ImageButton btn_rc_down;// 方向键-下
    @InjectView(R.id.btn_rc_up) ImageButton btn_rc_up;// 方向键-上
    @InjectView(R.id.btn_rc_left) ImageButton btn_rc_left;// 方向键-左
    @InjectView(R.id.btn_rc_right) ImageButton btn_rc_right;// 方向键-右
    @InjectView(R.id.btn_rc_ok) ImageButton btn_rc_ok;// 确认键
    @InjectView(R.id.btn_rc_back) ImageButton btn_rc_back;// 返回
    @InjectView(R.id.btn_rc_media_play) ImageButton btn_rc_media_play;// 播放
    @InjectView(R.id.btn_rc_media_pause) ImageButton btn_rc_media_pause;// 暂停
    @InjectView(R.id.btn_rc_media_stop) ImageButton btn_rc_media_stop;// 停止
    @InjectView(R.id.btn_rc_media_pre) ImageButton btn_rc_media_pre;// 上一曲
    @InjectView(R.id.btn_rc_media_rewind) ImageButton btn_rc_media_rewind;// 倒带
    @InjectView(R.id.btn_rc_media_forward) ImageButton btn_rc_media_forward;// 快进
    @InjectView(R.id.btn_rc_media_next) ImageButton btn_rc_media_next;// 下一曲
    @InjectView(R.id.btn_rc_num) ImageButton btn_rc_num;// 数字键按钮
    @InjectView(R.id.btn_rc_custom) ImageButton btn_rc_custom;//自定义按钮面板
    @InjectView(R.id.btn_rc_more) ImageButton btn_rc_more;// 设备的更多按钮

    // 以下为数字键盘面板的按钮
    private ImageButton btn_rc_num_1, btn_rc_num_2, btn_rc_num_3, btn_rc_num_4, btn_rc_num_5, btn_rc_num_6, btn_rc_num_7, btn_rc_num_8, btn_rc_num_9, btn_rc_num_0, btn_rc_num_comb;

    /**
     * Each handler from here to sendNext forwards its own bound button to the inherited
     * sendButtonCode; the button passed is the only thing that differs between them.
     */
    @OnClick(R.id.btn_rc_power_on)
    public void sendPower() {
        sendButtonCode(btn_rc_power_on);
    }

    @OnClick(R.id.btn_rc_menu)
    public void sendMenu() {
        sendButtonCode(btn_rc_menu);
    }

    @OnClick(R.id.btn_rc_open)
    public void sendOpen() {
        sendButtonCode(btn_rc_open);
    }

    @OnClick(R.id.btn_rc_mute)
    public void sendMute() {
        sendButtonCode(btn_rc_mute);
    }

    @OnClick(R.id.btn_rc_back)
    public void sendBack() {
        sendButtonCode(btn_rc_back);
    }

    @OnClick(R.id.btn_rc_up)
    public void sendUp() {
        sendButtonCode(btn_rc_up);
    }

    @OnClick(R.id.btn_rc_down)
    public void sendDown() {
        sendButtonCode(btn_rc_down);
    }

    @OnClick(R.id.btn_rc_left)
    public void sendLeft() {
        sendButtonCode(btn_rc_left);
    }

    @OnClick(R.id.btn_rc_right)
    public void sendRight() {
        sendButtonCode(btn_rc_right);
    }

    @OnClick(R.id.btn_rc_ok)
    public void sendOK() {
        sendButtonCode(btn_rc_ok);
    }

    @OnClick(R.id.btn_rc_media_play)
    public void sendPlay() {
        sendButtonCode(btn_rc_media_play);
    }

    @OnClick(R.id.btn_rc_media_pause)
    public void sendPause() {
        sendButtonCode(btn_rc_media_pause);
    }

    @OnClick(R.id.btn_rc_media_stop)
    public void sendStop() {
        sendButtonCode(btn_rc_media_stop);
    }

    @OnClick(R.id.btn_rc_media_pre)
    public void sendPre() {
        sendButtonCode(btn_rc_media_pre);
    }

    @OnClick(R.id.btn_rc_media_rewind)
    public void sendRewind() {
        sendButtonCode(btn_rc_media_rewind);
    }

    @OnClick(R.id.btn_rc_media_forward)
    public void sendForward() {
        sendButtonCode(btn_rc_media_forward);
    }

    @OnClick(R.id.btn_rc_media_next)
    public void sendNext() {
        sendButtonCode(btn_rc_media_next);
    }

    @OnClick(R.id.btn_rc_num)
    public void showNumberButtons() {
        // Does nothing until initSubPanelPop has built the popup. The window is dimmed to 0.7
        // opacity before showing, and the popup's dismiss listener sets it back to 1, so every way
        // of closing it undoes the dim.
        if (numberButtonPopupWindow != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            // Centered over the root layout found by id, the same view the main field holds.
            numberButtonPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
        }
    }

    @OnClick(R.id.btn_rc_custom)
    public void showCustomButtons() {
        // While isMatch is true, the custom-button screen is not opened at all.
        if(isMatch){
            return;
        }
        Intent i = new Intent(RCDvdActivity.this,CustomButtonsActivity.class);
        // The next screen receives deviceShortCutVO under the key "device".
        i.putExtra("device", deviceShortCutVO);
        startActivity(i);
    }

    @OnClick(R.id.btn_rc_more)
    public void showMoreButtons() {
        Intent i = new Intent(this, MoreButtonsActivity.class);
        // String concatenation turns mControlId into its text form, so 42 becomes "42" and the
        // extra is always a String, whatever the field's type.
        i.putExtra("controlId", "" + mControlId);
        startActivity(i);
    }

    /**
     * Null until initSubPanelPop runs; each use in this class checks for null first.
     */
    private PopupWindow numberButtonPopupWindow;
    /**
     * Shared by all eleven number-pad keys. The cast assumes it is attached only to ImageButtons,
     * and the clicked button itself is what reaches sendButtonCode.
     */
    private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendButtonCode((ImageButton) v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end this method, so the return is needed to skip header and top-bar
        // setup when mControlModel is missing.
        if (null == mControlModel) {// 如果设备类型没有找到,finish
            finish();
            return;
        }
        initCommonHeader(-1);
        initTopBar();
    }

    /**
     * 自定义标题栏菜单 ,替换遥控器
     */
    @Override
    protected void initMenu(CustomMenu customMenu) {
        // Options are added in this order: rename, then replace only when isCloud is true, then
        // remove. The replace option reuses switchToMatchView.
        customMenu.addOption(new ModifyName(() -> modifyName()));
        if (isCloud) {
            customMenu.addOption(new ReplaceRCDevice(() ->switchToMatchView()));
        }
        customMenu.addOption(new RemoveRCDevice(() -> removeDevice()));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (numberButtonPopupWindow != null) {
            numberButtonPopupWindow.dismiss();
        }
        // Stops any panel animation started by switchTypeAnim.
        rc_panel.clearAnimation();
    }

    @Override protected void initData() {
        super.initData();
        // Assigned after super.initData(), so these values replace anything the parent set there.
        commonCodeArray = getResources().getStringArray(R.array.rc_dvd_button_code);
        mRemoteControlType = 13;// 设置遥控器类型
    }

    @Override protected void switchToControlView() {
        super.switchToControlView();
        // Entering control mode re-activates the custom button and closes the number pad if it is
        // open.
        btn_rc_custom.setActivated(true);
        if (numberButtonPopupWindow != null) {
            numberButtonPopupWindow.dismiss();
        }
    }

    @Override protected void switchToMatchView() {
        super.switchToMatchView();
        // In match mode the custom button loses its activated look, in step with showCustomButtons
        // ignoring clicks while isMatch is true.
        btn_rc_custom.setActivated(false);
    }

    /**
     * Collects the twenty-eight code-sending buttons: nine main keys, eleven number-pad keys, and
     * seven media keys plus back. num, custom and more are left out because their handlers open a
     * panel or a screen. The number-pad entries are non-null only if initSubPanelPop has already
     * run.
     */
    @Override protected void initButtonLists() {
        imageButtons.add(btn_rc_power_on);
        imageButtons.add(btn_rc_menu);
        imageButtons.add(btn_rc_open);
        imageButtons.add(btn_rc_mute);
        imageButtons.add(btn_rc_down);
        imageButtons.add(btn_rc_up);
        imageButtons.add(btn_rc_left);
        imageButtons.add(btn_rc_right);
        imageButtons.add(btn_rc_ok);
        imageButtons.add(btn_rc_num_1);
        imageButtons.add(btn_rc_num_2);
        imageButtons.add(btn_rc_num_3);
        imageButtons.add(btn_rc_num_4);
        imageButtons.add(btn_rc_num_5);
        imageButtons.add(btn_rc_num_6);
        imageButtons.add(btn_rc_num_7);
        imageButtons.add(btn_rc_num_8);
        imageButtons.add(btn_rc_num_9);
        imageButtons.add(btn_rc_num_0);
        imageButtons.add(btn_rc_num_comb);
        imageButtons.add(btn_rc_media_rewind);
        imageButtons.add(btn_rc_media_play);
        imageButtons.add(btn_rc_media_forward);
        imageButtons.add(btn_rc_back);
        imageButtons.add(btn_rc_media_pre);
        imageButtons.add(btn_rc_media_pause);
        imageButtons.add(btn_rc_media_next);
        imageButtons.add(btn_rc_media_stop);
    }

    @Override protected void initSubPanelPop() {
        initNumberButtonPop();
    }

    @Override protected void setContentLayout() {
        // setContentView must come first, because ButterKnife.inject searches the activity's
        // current view hierarchy; injecting earlier would fail on every required view.
        setContentView(R.layout.activity_rcdvd);
        ButterKnife.inject(this);
    }

    @Override protected void initRemoteControlView() {
        // num and more are always shown active; custom is activated only outside match mode,
        // consistent with switchToControlView and switchToMatchView.
        btn_rc_num.setActivated(true);
        btn_rc_more.setActivated(true);
        if(!isMatch){
            btn_rc_custom.setActivated(true);
        }
        // main becomes the parent's rootView.
        rootView = main;
    }

    private void initNumberButtonPop() {
        // Inflated without a parent because its only container is the PopupWindow created below.
        View numberButtonsLayout = LayoutInflater.from(this).inflate(R.layout.rc_number_buttons, null);
        // Each key is found in the popup layout and given a content description from its own
        // string resource. All eleven then share onButtonClickListener.
        btn_rc_num_1 = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_1);
        btn_rc_num_1.setContentDescription(getResources().getString(R.string.dvd_num_1));
        btn_rc_num_2 = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_2);
        btn_rc_num_2.setContentDescription(getResources().getString(R.string.dvd_num_2));
        btn_rc_num_3 = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_3);
        btn_rc_num_3.setContentDescription(getResources().getString(R.string.dvd_num_3));
        btn_rc_num_4 = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_4);
        btn_rc_num_4.setContentDescription(getResources().getString(R.string.dvd_num_4));
        btn_rc_num_5 = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_5);
        btn_rc_num_5.setContentDescription(getResources().getString(R.string.dvd_num_5));
        btn_rc_num_6 = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_6);
        btn_rc_num_6.setContentDescription(getResources().getString(R.string.dvd_num_6));
        btn_rc_num_7 = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_7);
        btn_rc_num_7.setContentDescription(getResources().getString(R.string.dvd_num_7));
        btn_rc_num_8 = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_8);
        btn_rc_num_8.setContentDescription(getResources().getString(R.string.dvd_num_8));
        btn_rc_num_9 = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_9);
        btn_rc_num_9.setContentDescription(getResources().getString(R.string.dvd_num_9));
        btn_rc_num_0 = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_0);
        btn_rc_num_0.setContentDescription(getResources().getString(R.string.dvd_num_0));
        btn_rc_num_comb = (ImageButton) numberButtonsLayout.findViewById(R.id.btn_rc_num_comb);
        btn_rc_num_comb.setContentDescription(getResources().getString(R.string.dvd_num_comb));
        btn_rc_num_1.setOnClickListener(onButtonClickListener);
        btn_rc_num_2.setOnClickListener(onButtonClickListener);
        btn_rc_num_3.setOnClickListener(onButtonClickListener);
        btn_rc_num_4.setOnClickListener(onButtonClickListener);
        btn_rc_num_5.setOnClickListener(onButtonClickListener);
        btn_rc_num_6.setOnClickListener(onButtonClickListener);
        btn_rc_num_7.setOnClickListener(onButtonClickListener);
        btn_rc_num_8.setOnClickListener(onButtonClickListener);
        btn_rc_num_9.setOnClickListener(onButtonClickListener);
        btn_rc_num_0.setOnClickListener(onButtonClickListener);
        btn_rc_num_comb.setOnClickListener(onButtonClickListener);
        // The cancel key only dismisses the popup; the dismiss listener then restores the window's
        // opacity.
        numberButtonsLayout.findViewById(R.id.btn_rc_num_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberButtonPopupWindow != null) {
                    numberButtonPopupWindow.dismiss();
                }
            }
        });
        // Both sizes come from the screen width: on a 1080 px wide screen the popup is 972 by 1188
        // px, with the int casts truncating any fraction.
        double width = ScreenUtil.getScreenWidth(this);
        double height = ScreenUtil.getScreenWidth(this);
        numberButtonPopupWindow = new PopupWindow(numberButtonsLayout, (int) (width * 0.9), (int) (height * 1.1));
        // An empty ColorDrawable gives a transparent background. Together with outside-touchable
        // and focusable, it lets a touch outside the popup or the back key dismiss it.
        numberButtonPopupWindow.setBackgroundDrawable(new ColorDrawable());
        numberButtonPopupWindow.setOutsideTouchable(true);
        numberButtonPopupWindow.setFocusable(true);
        // Runs on every dismissal, whether from cancel, an outside touch, closeButtonsPop,
        // switchToControlView or onDestroy. It undoes the 0.7 alpha set in showNumberButtons.
        numberButtonPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override protected void closeButtonsPop() {
        if (numberButtonPopupWindow != null) {
            numberButtonPopupWindow.dismiss();
        }
    }

    @Override protected void switchTypeAnim(boolean isControll) {
        // When isControll is true the button panel plays anim_left_out; when it is false, that
        // animation is replaced by anim_right_in before use.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_left_out);
        if (!isControll) {
            anim = AnimationUtils.loadAnimation(this, R.anim.anim_right_in);
        }
        // setAnimation attaches the animation and startAnimation starts it at once; onDestroy
        // clears it through clearAnimation.
        rc_panel.setAnimation(anim);
        rc_panel.startAnimation(anim);
    }
}
