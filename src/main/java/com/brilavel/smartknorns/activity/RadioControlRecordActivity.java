package com.brilavel.smartknorns.activity;

/**
 * Records a scene action on a radio (type 7) remote; see RemoteControlRecordActivity.
 */
public class RadioControlRecordActivity extends RemoteControlRecordActivity {
}
