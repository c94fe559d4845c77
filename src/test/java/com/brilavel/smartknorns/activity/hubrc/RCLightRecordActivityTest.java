/*
 * Checks the light record screen through the shared Hub helper, giving two of its keys with the
 * code each should send on playback.
 */
package com.brilavel.smartknorns.activity.hubrc;

import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCLightRecordActivityTest {

    @Test
    public void aRecordedSequencePlayedBackSendsEachKey() throws Exception {
        Hub.recordsAndPlaysBack(14, RCLightRecordActivity.class, R.id.btn_rc_on, "on", R.id.btn_rc_num_2, "num_2");
    }
}
