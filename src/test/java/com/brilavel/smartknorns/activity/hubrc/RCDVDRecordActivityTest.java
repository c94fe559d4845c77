/*
 * Checks the DVD record screen through the shared Hub helper, giving two of its keys with the code
 * each should send on playback.
 */
package com.brilavel.smartknorns.activity.hubrc;

import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCDVDRecordActivityTest {

    @Test
    public void aRecordedSequencePlayedBackSendsEachKey() throws Exception {
        Hub.recordsAndPlaysBack(13, RCDVDRecordActivity.class, R.id.btn_rc_ok, "ok", R.id.btn_rc_media_play, "media_play");
    }
}
