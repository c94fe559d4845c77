package com.brilavel.smartknorns.activity;

/**
 * Records a scene action on a TV (type 4) remote; see RemoteControlRecordActivity.
 */
public class TvControlRecordActivity extends RemoteControlRecordActivity {
}
