package com.brilavel.smartknorns.activity;

/**
 * Records a scene action on a curtain remote (type 11) for the older scene screens, which pass
 * "controlId"; hubrc.CurtainControlRecordActivity is the newer scene module's recorder (extra
 * "object"). See RemoteControlRecordActivity.
 */
public class CurtainControlRecordActivity extends RemoteControlRecordActivity {
}
