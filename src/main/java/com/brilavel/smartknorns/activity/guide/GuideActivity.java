/*
 * Entry screen that queues a message to its own Handler from onCreate. Handling that message
 * installs the crash handler, opens the login screen and finishes this activity. handleMessage
 * also has a second path that inflates three guide pages into a ViewPager with a row of dots
 * below. In that path, currentIndex is shared by the pager callback, the dot clicks and
 * setVisibility: it keeps the selected dot disabled and decides whether the skip area or the enter
 * button shows. Both of those buttons open the splash screen and close this one.
 */
package com.brilavel.smartknorns.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.SplashActivity;
import com.brilavel.smartknorns.activity.account.LoginActivity;
import com.brilavel.smartknorns.adapter.ViewPagerAdapter;
import com.brilavel.smartknorns.commonutil.CrashHandler;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements Handler.Callback, View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private ViewPager vPager;
    // 用来引导的视图
    private List<View> vList;
    private int currentIndex = 0;// 当前页的下标
    // 底部的小点
    private ImageView[] dots;
    private static final int SWITCH_SPLASHACTIVITY = 1000;
    private static final int SWITCH_GUIDACTIVITY = 1001;
    private Context mContext;
    // 底部小点布局
    private LinearLayout dot_layout;
    private FrameLayout in_main;
    private RelativeLayout past_layout;
    private static final String SHAREDPREFERENCES_NAME = "my_share";
    // 定义的三个布局标识
    private final int[] layouts = {R.layout.pager_guide_01, R.layout.pager_guide_02, R.layout.pager_guide_03};
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    private static final String KEY_APP_VERSION = "app_version";
    private boolean isFirstRun;
    private String oldVersion;
    private String currentVersion;
    private ViewPagerAdapter vAdapter;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this activity is not the root of its task and was started by a launcher MAIN intent,
        // it finishes at once, so the task already running is shown instead of a new start flow.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        mContext = this;
        // The activity is the Handler's callback, so queued messages reach handleMessage on the
        // thread running onCreate.
        mHandler = new Handler(this);
        isFirst();
        // The fullscreen flag is set after isFirst has queued its message; this still applies
        // because the message is only handled after onCreate returns.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏模式
    }

    /**
     * 在oncreate里面调用，直接进入登录界面
     */
    private void isFirst() {
        // The path is chosen through arg1, not what, and handleMessage compares arg1 the same way.
        Message msg = Message.obtain();
        msg.arg1 = SWITCH_SPLASHACTIVITY;
        // 发送msg
        mHandler.sendMessage(msg);
    }

    /**
     * 判断是否是第一次启动APP或者版本升级
     *
     * @param mcontext
     * @return
     */
    private boolean isFirstEnter(Context mcontext) {
        isFirstRun = LocalInfoUtil.getBooleanValueFromSP(mcontext, SHAREDPREFERENCES_NAME, KEY_GUIDE_ACTIVITY);
        oldVersion = LocalInfoUtil.getValueFromSP(mcontext, SHAREDPREFERENCES_NAME, KEY_APP_VERSION);
        currentVersion = getVersion();
        if (!isFirstRun) {
            LocalInfoUtil.saveValue(mcontext, SHAREDPREFERENCES_NAME, KEY_GUIDE_ACTIVITY, false);
            // 保存APP的版本号
            LocalInfoUtil.saveValue(mcontext, SHAREDPREFERENCES_NAME, KEY_APP_VERSION, currentVersion);
            return true;
        } else {
            // 判断版本号是否更新过
            if ("".equals(oldVersion) || oldVersion == null) {
                LocalInfoUtil.saveValue(mcontext, SHAREDPREFERENCES_NAME, KEY_APP_VERSION, currentVersion);
                return true;
            } else if (oldVersion == currentVersion) {
                return false;
            } else {
                if (!currentVersion.equals(oldVersion)) {
                    // 版本号更新，更新保存的版本号
                    LocalInfoUtil.saveValue(mcontext, SHAREDPREFERENCES_NAME, KEY_APP_VERSION, currentVersion);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * 获取版本号
     *
     * @return 现在应用的版本号
     */
    public String getVersion() {
        // Reads versionName of this package and also stores it in currentVersion; on any exception
        // the trace is printed and null is returned.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            currentVersion = info.versionName;
            return currentVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must run after setContentView(guide_activity) and after vList is filled, because the adapter
     * takes vList and findViewById searches that layout.
     */
    private void initView() {
        vPager = (ViewPager) findViewById(R.id.viewpager);
        dot_layout = (LinearLayout) findViewById(R.id.dot_layout);
        past_layout = (RelativeLayout) findViewById(R.id.past_layout);
        in_main = (FrameLayout) findViewById(R.id.in_main);
        vAdapter = new ViewPagerAdapter(vList);
        vPager.setAdapter(vAdapter);
        vPager.addOnPageChangeListener(this);
        past_layout.setOnClickListener(this);
        in_main.setOnClickListener(this);
    }

    /**
     * 底部小点
     */
    private void initDot() {
        // Expects dot_layout to hold an ImageView child for each page, in page order. Each dot's
        // tag is its page index, which onClick reads back to jump to that page. The current page's
        // dot is disabled to mark it as selected, and all others are enabled.
        dots = new ImageView[layouts.length];// 小点的数组
        for (int i = 0; i < layouts.length; i++) {
            // 得到小点的dot_layout,父布局
            dots[i] = (ImageView) dot_layout.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(this);
            dots[i].setTag(Integer.valueOf(i));
        }
        dots[currentIndex].setEnabled(false);
    }

    private void setVisibility() {
        // With three pages, indexes 0 and 1 show the skip area, and the last page, index 2, shows
        // the enter button instead.
        if (currentIndex==0|currentIndex==1){
            past_layout.setVisibility(View.VISIBLE);
            in_main.setVisibility(View.GONE);
        }else {
            past_layout.setVisibility(View.GONE);
            in_main.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置 当前页面
     *
     * @param position
     */
    private void setCurView(int position) {
        // Out-of-range positions are ignored. Because currentIndex is set here, the setCurDot call
        // that follows in onClick with the same position returns at its equality check, and
        // setVisibility then sees the new index.
        if (position < 0 || position >= layouts.length) {
            return;
        }
        vPager.setCurrentItem(position);
        currentIndex = position;
    }

    private void setCurDot(int positon) {
        // Moves the disabled, or selected, state from the dot at currentIndex to the dot at
        // positon and records the new index. For example, going from 0 to 2 enables dot 0 and
        // disables dot 2. Out-of-range values and the current page do nothing.
        if (positon < 0 || positon > layouts.length - 1 || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = positon;
    }

    @Override
    public void onClick(View v) {
        // onclick的中心事件函数
        if (!"".equals(v.getTag()) && v.getTag() != null) {
            int position = (Integer) v.getTag();
            setCurView(position);
            setCurDot(position);
            setVisibility();
        }
        switch (v.getId()) {
            case R.id.past_layout:
            case R.id.in_main:
                // The skip area and the enter button both lead to the splash screen and close the
                // guide.
                Intent intent = new Intent(mContext, SplashActivity.class);
                mContext.startActivity(intent);
                finish();                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Keeps the dots and the button visibility in step when the user swipes between pages.
        setCurDot(pos);
        setVisibility();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 selects the path, and the two values are checked separately.
        if (msg.arg1 == SWITCH_SPLASHACTIVITY) {
            initOtherUtil();
            // The crash handler is installed first; finishing afterwards means Back from the login
            // screen does not return here.
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        if (msg.arg1 == SWITCH_GUIDACTIVITY) {
            // Pages are inflated without a parent, then initView, setVisibility and initDot run in
            // that order, since the last two use views that initView looks up.
            setContentView(R.layout.guide_activity);
            // 初始化view
            vList = new ArrayList<>();
            // 得到布局文件，并且赋值
            for (int i = 0; i < layouts.length; i++) {
                View view = LayoutInflater.from(this).inflate(layouts[i], null);
                vList.add(view);
            }
            initView();
            setVisibility();
            initDot();
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }
    /**
     * 初始化异常捕捉工具
     */
    private void initOtherUtil() {
        CrashHandler crashHandler = CrashHandler.getInstance();// 这里主要是用来捕捉程序的异常使用的
        crashHandler.init(getApplicationContext());
    }
}
