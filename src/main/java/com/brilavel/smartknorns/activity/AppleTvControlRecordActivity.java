package com.brilavel.smartknorns.activity;

/**
 * Records a scene action on a TV box (type 9) remote; see RemoteControlRecordActivity.
 */
public class AppleTvControlRecordActivity extends RemoteControlRecordActivity {
}
