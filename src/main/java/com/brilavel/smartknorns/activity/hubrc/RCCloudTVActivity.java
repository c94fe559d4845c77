/*
 * Drives a TV remote-control screen on top of RCCloudActivity. It supplies the layout, the button
 * set, the TV code strings and the menu options, while sending and mode switching come from the
 * parent through sendButtonCode and the super calls. Fixed buttons pass their own ImageButton to
 * sendButtonCode on click. Number and media keys live in two popup windows built by
 * initSubPanelPop, and they share one listener that makes the same call. The popups dim the
 * activity window while shown, restore it on dismissal, and are closed when returning to the
 * control view and on destroy.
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
 * Reads and sets inherited state: mControlModel, mControlId, isMatch, isCloud, deviceShortCutVO,
 * rootView, imageButtons, commonCodeArray and mRemoteControlType are not declared in this class.
 */
public class RCCloudTVActivity extends RCCloudActivity {
    /**
     * The annotated fields are filled by ButterKnife.inject in setContentLayout and are null
     * before it runs.
     */
    @InjectView(R.id.commonheaderview)
    CommonHeaderView commonheaderview;
    @InjectView(R.id.main)
    RelativeLayout main;
    @InjectView(R.id.scene_control_menu)
    ImageButton scene_control_menu;
    @InjectView(R.id.btn_rc_power_on)
    ImageButton btn_rc_power_on;
    @InjectView(R.id.btn_rc_signal)
    ImageButton btn_rc_signal;
    @InjectView(R.id.btn_rc_menu)
    ImageButton btn_rc_menu;
    @InjectView(R.id.btn_rc_mute)
    ImageButton btn_rc_mute;
    @InjectView(R.id.btn_rc_plus_vol)
    ImageButton btn_rc_plus_vol;
    @InjectView(R.id.btn_rc_minus_vol)
    ImageButton btn_rc_minus_vol;
    @InjectView(R.id.btn_rc_home)
    ImageButton btn_rc_home;
    @InjectView(R.id.btn_rc_back)
    ImageButton btn_rc_back;
    @InjectView(R.id.btn_rc_plus_ch)
    ImageButton btn_rc_plus_ch;
    @InjectView(R.id.btn_rc_minus_ch)
    ImageButton btn_rc_minus_ch;
    @InjectView(R.id.btn_rc_down)
    ImageButton btn_rc_down;
    @InjectView(R.id.btn_rc_up)
    ImageButton btn_rc_up;
    @InjectView(R.id.btn_rc_left)
    ImageButton btn_rc_left;
    @InjectView(R.id.btn_rc_right)
    ImageButton btn_rc_right;
    @InjectView(R.id.btn_rc_ok)
    ImageButton btn_rc_ok;

    /**
     * These four buttons open popups or other screens instead of sending a code.
     * initRemoteControlView and the two switch methods toggle their activated state.
     */
    @InjectView(R.id.btn_rc_num)
    ImageButton btn_rc_num;
    @InjectView(R.id.btn_rc_media)
    ImageButton btn_rc_media;
    @InjectView(R.id.btn_rc_custom)
    ImageButton btn_rc_custom;
    @InjectView(R.id.btn_rc_more)
    ImageButton btn_rc_more;

    /**
     * Number-pad buttons from the popup layout. They are assigned only in initNumberButtonPop and
     * are null until then.
     */
    private ImageButton btn_rc_num_1;
    private ImageButton btn_rc_num_2;
    private ImageButton btn_rc_num_3;
    private ImageButton btn_rc_num_4;
    private ImageButton btn_rc_num_5;
    private ImageButton btn_rc_num_6;
    private ImageButton btn_rc_num_7;
    private ImageButton btn_rc_num_8;
    private ImageButton btn_rc_num_9;
    private ImageButton btn_rc_num_0;
    private ImageButton btn_rc_num_comb;

    /**
     * Media buttons from the second popup, assigned only in initMediaButtonPop.
     */
    private ImageButton btn_rc_media_rewind;
    private ImageButton btn_rc_media_play;
    private ImageButton btn_rc_media_forward;
    private ImageButton btn_rc_media_pre;
    private ImageButton btn_rc_media_pause;
    private ImageButton btn_rc_media_next;
    private ImageButton btn_rc_media_stop;



    @InjectView(R.id.rc_panel)
    LinearLayout rc_panel;

    /**
     * Both stay null until initSubPanelPop runs. Every method that shows or dismisses them checks
     * for null first.
     */
    private PopupWindow numberButtonPopupWindow;
    private PopupWindow mediaButtonPopupWindow;

    // Shared by the popup buttons: sends the code bound to the clicked button
    private View.OnClickListener onButtonClickListener = view -> sendButtonCode((ImageButton) view);

    /**
     * Each send method passes its own button, not a code, to the inherited sendButtonCode. The
     * popup buttons reach the same call through onButtonClickListener.
     */
    @OnClick(R.id.btn_rc_power_on)
    public void sendPower() {
        sendButtonCode((ImageButton) btn_rc_power_on);
    }

    @OnClick(R.id.btn_rc_signal)
    public void sendSignal() {
        sendButtonCode((ImageButton) btn_rc_signal);
    }

    @OnClick(R.id.btn_rc_menu)
    public void sendMenu() {
        sendButtonCode((ImageButton) btn_rc_menu);
    }

    @OnClick(R.id.btn_rc_mute)
    public void sendMute() {
        sendButtonCode((ImageButton) btn_rc_mute);
    }

    @OnClick(R.id.btn_rc_plus_vol)
    public void sendVolP() {
        sendButtonCode((ImageButton) btn_rc_plus_vol);
    }

    @OnClick(R.id.btn_rc_minus_vol)
    public void sendVolM() {
        sendButtonCode((ImageButton) btn_rc_minus_vol);
    }

    @OnClick(R.id.btn_rc_home)
    public void sendHome() {
        sendButtonCode((ImageButton) btn_rc_home);
    }

    @OnClick(R.id.btn_rc_back)
    public void sendBack() {
        sendButtonCode((ImageButton) btn_rc_back);
    }

    @OnClick(R.id.btn_rc_plus_ch)
    public void sendCHP() {
        sendButtonCode((ImageButton) btn_rc_plus_ch);
    }

    @OnClick(R.id.btn_rc_minus_ch)
    public void sendCHM() {
        sendButtonCode((ImageButton) btn_rc_minus_ch);
    }

    @OnClick(R.id.btn_rc_up)
    public void sendUp() {
        sendButtonCode((ImageButton) btn_rc_up);
    }

    @OnClick(R.id.btn_rc_down)
    public void sendDown() {
        sendButtonCode((ImageButton) btn_rc_down);
    }

    @OnClick(R.id.btn_rc_left)
    public void sendLeft() {
        sendButtonCode((ImageButton) btn_rc_left);
    }

    @OnClick(R.id.btn_rc_right)
    public void sendRight() {
        sendButtonCode((ImageButton) btn_rc_right);
    }

    @OnClick(R.id.btn_rc_ok)
    public void sendOK() {
        sendButtonCode((ImageButton) btn_rc_ok);
    }



    /**
     * Does nothing if the popup has not been built. Otherwise it lowers the whole window's alpha
     * to 0.7 before showing the popup centred over main. Only the popup's dismiss listener sets
     * alpha back to 1, so any way of hiding the popup must go through dismiss to undo the dimming.
     */
    @OnClick(R.id.btn_rc_num)
    public void showNumberButtons() {
        if (numberButtonPopupWindow != null) {
            WindowManager.LayoutParams lp = RCCloudTVActivity.this.getWindow().getAttributes();//获得当前窗体对象
            lp.alpha = 0.7f;//设置透明度
            RCCloudTVActivity.this.getWindow().setAttributes(lp);
            numberButtonPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);

        }
    }

    @OnClick(R.id.btn_rc_media)
    public void showMediaButtons() {
        if (mediaButtonPopupWindow != null) {
            WindowManager.LayoutParams lp = RCCloudTVActivity.this.getWindow().getAttributes();//获得当前窗体对象
            lp.alpha = 0.7f;//设置透明度
            RCCloudTVActivity.this.getWindow().setAttributes(lp);
            mediaButtonPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Opens MoreButtonsActivity even in match mode. Concatenating with an empty string makes the
     * controlId extra a String, whatever the type of mControlId.
     */
    @OnClick(R.id.btn_rc_more)
    public void showMoreButtons() {
        Intent intent = new Intent(this, MoreButtonsActivity.class);
        intent.putExtra("controlId", "" + this.mControlId);
        startActivity(intent);
    }

    /**
     * In match mode the click is ignored, which agrees with initRemoteControlView leaving this
     * button unactivated in that mode. Otherwise the whole device object is passed under the key
     * device.
     */
    @OnClick(R.id.btn_rc_custom)
    public void showCustomButtons() {
        if (this.isMatch) {
            return;
        }

        Intent intent1 = new Intent(this, CustomButtonsActivity.class);
        intent1.putExtra("device", this.deviceShortCutVO);

        startActivity(intent1);
    }


    /**
     * inject must follow setContentView, because its lookups need the activity_rccloud_tv views to
     * exist. This is the only place the annotated fields are assigned.
     */
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_rccloud_tv);
        ButterKnife.inject(this);
    }

    /**
     * Marks the popup and screen-opening buttons active and hands main to the parent as rootView.
     * The custom button stays inactive while matching, and the switch methods below keep that
     * state in step.
     */
    @Override
    protected void initRemoteControlView() {
        btn_rc_num.setActivated(true);
        btn_rc_media.setActivated(true);
        btn_rc_more.setActivated(true);
        if (!this.isMatch) {
            btn_rc_custom.setActivated(true);
        }
        this.rootView = main;
    }

    /**
     * The parent's onCreate runs first. If mControlModel is still null after it, the screen closes
     * at once and the header and top bar are never set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mControlModel == null) {
            finish();
            return;
        }
        initCommonHeader(-1);
        initTopBar();
    }


    /**
     * Options are added as rename, replace, remove. Replace, which switches to the match view, is
     * offered only when isCloud is true.
     */
    @Override
    protected void initMenu(CustomMenu menu) {
        menu.addOption(new ModifyName(this::modifyName));
        if(isCloud){
            menu.addOption(new ReplaceRCDevice(this::switchToMatchView));
        }
        menu.addOption(new RemoveRCDevice(this::removeDevice));
    }

    /**
     * The TV code strings and type value 2 are assigned after the parent's setup, so they are the
     * values that stand once initData returns.
     */
    @Override
    protected void initData() {
        super.initData();
        commonCodeArray = getResources().getStringArray(R.array.rc_tv_button_code);
        mRemoteControlType = 2;
    }

    /**
     * Dismisses the popups so their windows are not left attached to the finished activity, and
     * stops any pending switch animation on rc_panel.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (numberButtonPopupWindow != null) {
            numberButtonPopupWindow.dismiss();
        }
        if (mediaButtonPopupWindow != null) {
            mediaButtonPopupWindow.dismiss();
        }
        rc_panel.clearAnimation();
    }

    /**
     * Builds the number popup from rc_number_buttons. The ten digits and comb share the send
     * listener, while cancel only dismisses the popup.
     */
    private void initNumberButtonPop() {
        View pop_number_buttons = LayoutInflater.from(RCCloudTVActivity.this).inflate(R.layout.rc_number_buttons, null);
        btn_rc_num_1 = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_1);
        btn_rc_num_2 = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_2);
        btn_rc_num_3 = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_3);
        btn_rc_num_4 = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_4);
        btn_rc_num_5 = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_5);
        btn_rc_num_6 = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_6);
        btn_rc_num_7 = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_7);
        btn_rc_num_8 = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_8);
        btn_rc_num_9 = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_9);
        btn_rc_num_0 = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_0);
        btn_rc_num_comb = (ImageButton) pop_number_buttons.findViewById(R.id.btn_rc_num_comb);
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
        View cancel_view = pop_number_buttons.findViewById(R.id.btn_rc_num_cancel);

        cancel_view.setOnClickListener(v -> {
            if (numberButtonPopupWindow != null) {
                numberButtonPopupWindow.dismiss();
            }
        });
        // The size is derived from screen width alone: width times 0.9 and height times 1.1,
        // truncated to int. For example, a 1080-pixel-wide screen gives 972 by 1188.
        numberButtonPopupWindow = new PopupWindow(pop_number_buttons, (int) ((double) ScreenUtil.getScreenWidth(RCCloudTVActivity.this) * 0.9), (int) ((double) ScreenUtil.getScreenWidth(RCCloudTVActivity.this) * 1.1));
        //给popupWiondow设置背景颜色
        numberButtonPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //点击外部是否能消失
        numberButtonPopupWindow.setOutsideTouchable(true);
        //获得焦点
        numberButtonPopupWindow.setFocusable(true);
        // Restoring alpha here covers every way the popup closes: cancel, an outside touch, the
        // back key, and the dismiss calls elsewhere in this class.
        numberButtonPopupWindow.setOnDismissListener(() -> {
            //在dismis的时候把背景透明度改回来
            WindowManager.LayoutParams lp = RCCloudTVActivity.this.getWindow().getAttributes();//获得当前窗体对象
            lp.alpha = 1f;//设置透明度
            RCCloudTVActivity.this.getWindow().setAttributes(lp);
        });
    }

    /**
     * Built the same way as the number popup, but from rc_media_buttons with seven media buttons;
     * its cancel view is looked up under btn_rc_num_cancel.
     */
    private void initMediaButtonPop() {
        View pop_media_buttons = LayoutInflater.from(RCCloudTVActivity.this).inflate(R.layout.rc_media_buttons, null);
        btn_rc_media_rewind = (ImageButton) pop_media_buttons.findViewById(R.id.btn_rc_media_rewind);
        btn_rc_media_play = (ImageButton) pop_media_buttons.findViewById(R.id.btn_rc_media_play);
        btn_rc_media_forward = (ImageButton) pop_media_buttons.findViewById(R.id.btn_rc_media_forward);
        btn_rc_media_pre = (ImageButton) pop_media_buttons.findViewById(R.id.btn_rc_media_pre);
        btn_rc_media_pause = (ImageButton) pop_media_buttons.findViewById(R.id.btn_rc_media_pause);
        btn_rc_media_next = (ImageButton) pop_media_buttons.findViewById(R.id.btn_rc_media_next);
        btn_rc_media_stop = (ImageButton) pop_media_buttons.findViewById(R.id.btn_rc_media_stop);

        btn_rc_media_rewind.setOnClickListener(onButtonClickListener);
        btn_rc_media_play.setOnClickListener(onButtonClickListener);
        btn_rc_media_forward.setOnClickListener(onButtonClickListener);
        btn_rc_media_pre.setOnClickListener(onButtonClickListener);
        btn_rc_media_pause.setOnClickListener(onButtonClickListener);
        btn_rc_media_next.setOnClickListener(onButtonClickListener);
        btn_rc_media_stop.setOnClickListener(onButtonClickListener);

        View cancel_view = pop_media_buttons.findViewById(R.id.btn_rc_num_cancel);
        cancel_view.setOnClickListener(v -> {
           if(mediaButtonPopupWindow!=null){
               mediaButtonPopupWindow.dismiss();
           }
        });

        // Uses the same 0.9 and 1.1 screen-width factors, so both popups open at the same size.
        mediaButtonPopupWindow = new PopupWindow(pop_media_buttons, (int) ((double) ScreenUtil.getScreenWidth(RCCloudTVActivity.this) * 0.9), (int) ((double) ScreenUtil.getScreenWidth(RCCloudTVActivity.this) * 1.1));
        //给popupWiondow设置背景颜色
        mediaButtonPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //点击外部是否能消失
        mediaButtonPopupWindow.setOutsideTouchable(true);
        //获得焦点
        mediaButtonPopupWindow.setFocusable(true);
        mediaButtonPopupWindow.setOnDismissListener(() -> {
            //在dismis的时候把背景透明度改回来
            WindowManager.LayoutParams lp = RCCloudTVActivity.this.getWindow().getAttributes();//获得当前窗体对象
            lp.alpha = 1f;//设置透明度
            RCCloudTVActivity.this.getWindow().setAttributes(lp);
        });
    }

    /**
     * After the parent switches back, this re-activates custom and closes both popups, which also
     * restores window alpha through their dismiss listeners.
     */
    @Override
    protected void switchToControlView() {
        super.switchToControlView();
        btn_rc_custom.setActivated(true);
        if(numberButtonPopupWindow!=null){
            numberButtonPopupWindow.dismiss();
        }
        if(mediaButtonPopupWindow!=null){
            mediaButtonPopupWindow.dismiss();
        }
    }

    /**
     * Only deactivates custom. Unlike switchToControlView, it leaves the popups as they are.
     */
    @Override
    protected void switchToMatchView() {
        super.switchToMatchView();
        btn_rc_custom.setActivated(false);
    }

    /**
     * Fills the inherited imageButtons in a fixed order: top keys, volume, navigation, digits,
     * then media. The popup buttons are added as they are at this moment, so they are non-null
     * only if initSubPanelPop has already run. Reordering the adds shifts every later button's
     * position in the list.
     */
    @Override
    protected void initButtonLists() {

        imageButtons.add(btn_rc_power_on);
        imageButtons.add(btn_rc_signal);
        imageButtons.add(btn_rc_menu);

        imageButtons.add(btn_rc_mute);
        imageButtons.add(btn_rc_plus_vol);
        imageButtons.add(btn_rc_minus_vol);

        imageButtons.add(btn_rc_home);
        imageButtons.add(btn_rc_back);
        imageButtons.add(btn_rc_plus_ch);
        imageButtons.add(btn_rc_minus_ch);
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
        imageButtons.add(btn_rc_media_pre);
        imageButtons.add(btn_rc_media_pause);
        imageButtons.add(btn_rc_media_next);
        imageButtons.add(btn_rc_media_stop);
    }

    /**
     * Builds both popups. Until this runs, the popup fields and their button fields stay null.
     */
    @Override
    protected void initSubPanelPop() {
        initNumberButtonPop();
        initMediaButtonPop();
    }

    /**
     * A popup that is not showing ignores dismiss, so this can be called whatever is currently
     * open.
     */
    @Override
    protected void closeButtonsPop() {
        if(numberButtonPopupWindow!=null){
            numberButtonPopupWindow.dismiss();
        }
        if(mediaButtonPopupWindow!=null){
            mediaButtonPopupWindow.dismiss();
        }
    }

    /**
     * isLeft true plays anim_left_out, and false replaces it with anim_right_in. setAnimation
     * followed by startAnimation starts the chosen animation on rc_panel at once.
     */
    @Override
    protected void switchTypeAnim(boolean isLeft) {
        Animation switchAnim = AnimationUtils.loadAnimation(this, R.anim.anim_left_out);
        if (!isLeft) {
            switchAnim = AnimationUtils.loadAnimation(this, R.anim.anim_right_in);
        }
        rc_panel.setAnimation(switchAnim);
        rc_panel.startAnimation(switchAnim);
    }
}
