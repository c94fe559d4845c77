package com.brilavel.smartknorns.activity;

/**
 * Records a scene action on a TV box (type 5) remote; see RemoteControlRecordActivity.
 */
public class TmallControlRecordActivity extends RemoteControlRecordActivity {
}
