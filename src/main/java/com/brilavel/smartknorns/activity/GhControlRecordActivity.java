package com.brilavel.smartknorns.activity;

/**
 * Records a scene action on a set-top box (type 13) remote; see RemoteControlRecordActivity.
 */
public class GhControlRecordActivity extends RemoteControlRecordActivity {
}
