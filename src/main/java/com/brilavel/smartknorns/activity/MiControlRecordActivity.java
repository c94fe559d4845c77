package com.brilavel.smartknorns.activity;

/**
 * Records a scene action on a TV box (type 8) remote; see RemoteControlRecordActivity.
 */
public class MiControlRecordActivity extends RemoteControlRecordActivity {
}
