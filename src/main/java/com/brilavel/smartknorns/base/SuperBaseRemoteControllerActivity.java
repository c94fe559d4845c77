/*
 * Abstract activity that inherits RootActivity's lifecycle, event and header handling unchanged.
 */
package com.brilavel.smartknorns.base;

import com.eques.plug.R;

public abstract class SuperBaseRemoteControllerActivity extends RootActivity {

    public void getAllRMBtn() {
        findViewById(R.id.mainview);
        for (int i = 0; i < 10; i++) {
        }
    }
}
