/*
 * Checks a drawn gesture against the stored MD5 hash. On a match, it puts the saved username back
 * into AccountInfo and opens MainActivity. Points are collected in tap order into pattern, the
 * same way GestureEditActivity collects them, so the same sequence gives the same hash. A wrong or
 * empty drawing shows an error and clears the grid for another try.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * Unlock after an automatic login when a gesture password is set ("hasPwd" in KSmartLoginInfo).
 * The gesture is the order in which the nine points are touched; GestureEditActivity stores its MD5.
 */
public class GestureVerifyActivity extends RootActivity implements View.OnClickListener {

    private final StringBuilder pattern = new StringBuilder();
    private ViewGroup grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_verify);
        initCommonHeader(getResources().getString(R.string.gesture_verify_title));
        // The back button is removed, so the header offers no way to leave without drawing the
        // gesture.
        commonheaderleftbtn.setVisibility(View.GONE);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        grid = (ViewGroup) findViewById(R.id.gesture_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).setTag(i + 1);
            grid.getChildAt(i).setOnClickListener(this);
        }
        findViewById(R.id.gesture_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.gesture_ok) {
            // A point counts once.
            if (!v.isSelected()) {
                v.setSelected(true);
                pattern.append(v.getTag());
            }
            return;
        }
        String saved = LocalInfoUtil.getValueFromSP(this, "KSmartLoginInfo", "gesturePwd");
        // An empty drawing is rejected before hashing; otherwise the MD5 of a sequence such as
        // "1235" must equal the stored value exactly.
        if (pattern.length() > 0 && MD5Util.MD5(pattern.toString()).equals(saved)) {
            // The username comes from the "userinfo" preferences, so the account is known without
            // going through the login screen.
            AccountInfo.getInstance().setUsername(LocalInfoUtil.getValueFromSP(this, "userinfo", "username"));
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes the activities above an existing MainActivity in the task instead
            // of stacking another one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            showToast(R.string.gesture_error);
            // Both the pattern and the selection are cleared so the next try starts from nothing.
            pattern.setLength(0);
            for (int i = 0; i < grid.getChildCount(); i++) {
                grid.getChildAt(i).setSelected(false);
            }
        }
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
