/*
 * Shows the extra-buttons screen: it inflates its layout, titles the common header and makes the
 * left header button close the activity, while the remaining callbacks do nothing.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class MoreButtonsActivity extends RootActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_buttons);

        initCommonHeader(-1);

        initTopBar();
    }
    private void initTopBar()
    {
        commonheadertitle.setText(R.string.common_more);
        // A resource id of 0 removes the right header button's background rather than setting a
        // new one.
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

}
