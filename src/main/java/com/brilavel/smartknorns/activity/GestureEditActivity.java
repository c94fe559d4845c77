/*
 * Records a gesture as the sequence of grid points tapped, then asks for it a second time. When
 * both sequences agree, it stores the MD5 hash and the flag that a password exists, then closes.
 * The field first holds the first drawing between the two passes, and pattern collects the points
 * of the current pass.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * Sets the gesture password: the same order of points twice. It stores the MD5 under "gesturePwd"
 * and turns "hasPwd" on in KSmartLoginInfo, which GestureVerifyActivity then checks.
 */
public class GestureEditActivity extends RootActivity implements View.OnClickListener {

    /**
     * Holds the tags of touched points in touch order; touching the first, fifth and ninth child
     * gives "159".
     */
    private final StringBuilder pattern = new StringBuilder();
    /**
     * Stays null until the first drawing is confirmed, and is reset to null when the second
     * drawing differs.
     */
    private String first;
    private ViewGroup grid;
    private TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_verify);
        initCommonHeader(getResources().getString(R.string.gesture_edit_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        tips = (TextView) findViewById(R.id.gesture_tips);
        grid = (ViewGroup) findViewById(R.id.gesture_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each point's tag is its 1-based position among the grid's children, and pattern
            // records that tag.
            grid.getChildAt(i).setTag(i + 1);
            grid.getChildAt(i).setOnClickListener(this);
        }
        findViewById(R.id.gesture_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.gesture_ok) {
            // A point that is already selected is skipped, so each point enters the sequence at
            // most once per drawing.
            if (!v.isSelected()) {
                v.setSelected(true);
                pattern.append(v.getTag());
            }
            return;
        }
        // Pressing OK with nothing drawn is ignored and does not use up a pass.
        if (pattern.length() == 0) {
            return;
        }
        if (first == null) {
            first = pattern.toString();
            tips.setText(R.string.gesture_draw_again);
        } else if (first.equals(pattern.toString())) {
            LocalInfoUtil.saveValue(this, "KSmartLoginInfo", "gesturePwd", MD5Util.MD5(first));
            LocalInfoUtil.saveValue(this, "KSmartLoginInfo", "hasPwd", true);
            // No reset of the grid is needed here because the screen closes.
            finish();
            return;
        } else {
            // The second drawing differs: start over.
            first = null;
            tips.setText(R.string.gesture_not_match);
        }
        pattern.setLength(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).setSelected(false);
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
