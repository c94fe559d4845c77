package com.brilavel.smartknorns.activity.kcloselicamera.utils;

import android.app.Activity;
import android.content.Context;

import com.brilavel.smartknorns.commonutil.kcloseliutil.SDKInstance;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clsdk.model.CameraInfo;
import com.v2.settings.bean.Profile;

import java.util.ArrayList;

/**
 * Loads the settings (Profile) of a camera from the camera cloud for the setting screens.
 */
public class SettingInfoUtils {

    /** Gets the profile (null when the camera gave none) on the UI thread. */
    public interface ClickListener {
        void clickItem(Profile params, ArrayList<SettingInfo> settingInfoList);
    }

    /** One item of a setting list. */
    public static class SettingInfo {
    }

    private final Context mContext;
    private final CameraInfo mCameraInfo;

    public SettingInfoUtils(Context context, CameraInfo cameraInfo) {
        this.mContext = context;
        this.mCameraInfo = cameraInfo;
    }

    public void loadCameraSettings(final Activity activity, final ClickListener listener) {
        SDKInstance.getInstance().getCurrentSetting(mCameraInfo.getSrcId(), mCameraInfo.getDid(), -1, new CLCallback<Profile>() {
            @Override
            public void onResponse(final Profile profile) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            listener.clickItem(profile, new ArrayList<SettingInfo>());
                        }
                    }
                });
            }
        });
    }
}
