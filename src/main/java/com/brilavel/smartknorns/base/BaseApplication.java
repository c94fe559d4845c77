/*
 * Sets up process-wide state when the app starts and exposes it through a singleton. onCreate
 * first fills the static server addresses in CommonMap and reads config.json from the assets into
 * a BaseConfig, then sets a StrictMode VM policy, then the AVOSCloud push client, then the
 * KCloseliSupprot helper. setServerUrlByRegion later overwrites the same CommonMap addresses for a
 * chosen region, so whichever call ran last wins. A static stack of activities lets callers finish
 * every screen, or every screen except login and main. Most state here is static, so it is shared
 * by every instance that getInstance or Android hands out.
 */
package com.brilavel.smartknorns.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.account.LoginActivity;
import com.brilavel.smartknorns.base.model.BaseConfig;
import com.brilavel.smartknorns.commonutil.AppUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MsgParseUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.util.Log;
import com.v2.clsdk.model.CameraInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends MultiDexApplication {

    public static final int EVN_TYPE_KONKE_TEST = 0;
    public static final int EVN_TYPE_KONKE_RELEASE = 1;
    public static final int EVN_TYPE_KONKE_NEUTRAL = 2;
    public static final int EVN_TYPE_KONKE_IMAGIC = 3;
    public static final int EVN_TYPE_KONKE_CNCT = 4;
    public static final int EVN_TYPE_KONKE_EQUES = 5;
    private static final String TAG = "BaseApplication";
    private static BaseApplication instance = null;
    private static BaseConfig mConfig;
    /**
     * Filled from the temperature_list string array during onCreate, so it is null before then.
     */
    public static String[] mTemperatureArray;
    /**
     * Holds the region stored by initSeverUrl or setTimeRegion; getTimeRegion hides it while
     * CommonMap.ISTEST is true.
     */
    private static String mServerRegion;
    /**
     * Created only on the first getInstance call. Until then addActivity and both remove methods
     * do nothing, because each checks for null first.
     */
    private static Stack<Activity> mActivityStack = null;
    private static List<CameraInfo> oldCameraList;

    /**
     * The backing field is static, so every instance reads and writes the same list.
     */
    public List<CameraInfo> getOldCameraList() {
        return oldCameraList;
    }

    public void setOldCameraList(List<CameraInfo> oldCameraList) {
        this.oldCameraList = oldCameraList;

    }

    /**
     * Reformats the MAC address from NetUtil into lower-case, dash-separated form. For example,
     * AA:BB:CC:01:02:03 becomes aa-bb-cc-01-02-03. The English locale keeps the lower-casing the
     * same whatever the device language.
     */
    public String getPhoneMac(Context context) {
        String addressMac;
        addressMac = NetUtil.getMacAddress(context);
        String userName = addressMac.replace(":", "-").toLowerCase(Locale.ENGLISH);
        return userName;
    }

    /**
     * Creates the shared instance and the activity stack together under the class lock, so
     * concurrent first calls cannot create two of either.
     */
    public static synchronized BaseApplication getInstance() {
        if (instance == null) {
            mActivityStack = new Stack<Activity>();
            instance = new BaseApplication();
        }

        return instance;
    }

    /**
     * Domestic builds always get product type kk12, and other builds get the vendor_id string
     * resource. The result is written to the global CommonMap.APP_PRODUCT_TYPE rather than
     * returned.
     */
    private void setVendorId(Context context) {
        String resourceProductType = context.getResources().getString(R.string.vendor_id);
        CommonMap.APP_PRODUCT_TYPE = AppUtil.isDomesticVersion(context) ? "kk12" : resourceProductType;
    }

    /**
     * A vendor_id resource of kk10 overrides whatever setVendorId stored. Otherwise the stored
     * CommonMap value is returned, so this relies on setVendorId having run, which onCreate does
     * through initSeverUrl.
     */
    public String getVendorId(Context context) {
        String resourceProductType = context.getResources().getString(R.string.vendor_id);
        String typeId;
        typeId = resourceProductType.equals("kk10") ? "kk10" : CommonMap.APP_PRODUCT_TYPE;

        return typeId;
    }

    /**
     * Duplicates are ignored, so registering the same activity twice keeps a single entry.
     */
    public void addActivity(Activity activity) {
        if (mActivityStack != null && !mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    /**
     * Finishes every tracked activity and only then empties the stack, because removing entries
     * inside a for-each loop would throw ConcurrentModificationException.
     */
    public void removeAllActivity() {
        if (mActivityStack != null && mActivityStack.size() > 0) {
            for (Activity activity : mActivityStack) {
                activity.finish();
            }
            mActivityStack.clear();
        }
    }

    /**
     * Keeps LoginActivity and MainActivity instances and finishes the rest. Removal goes through
     * the iterator so the stack can shrink during the loop.
     */
    public void removeNoLoginActivity() {
        if (mActivityStack != null && mActivityStack.size() > 0) {
            for (Iterator<Activity> it = mActivityStack.iterator(); it.hasNext(); ) {
                Activity activity = it.next();
                if (!(activity instanceof LoginActivity)
                    && !(activity instanceof MainActivity)) {
                    activity.finish();
                    it.remove();
                }
            }
        }
    }

    public BaseConfig getConfig() {

        return mConfig;
    }

    public void setConfig(BaseConfig config) {
        mConfig = config;
    }

    /**
     * In test mode the region is reported as empty, whatever was stored.
     */
    public String getTimeRegion()
    {
        if (CommonMap.ISTEST) {
            return "";
        }

        return mServerRegion;
    }

    private void initPhotoError() {
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            StrictMode.VmPolicy.Builder builder2 = builder;
            builder2.detectFileUriExposure();
        }
    }

    /**
     * In test mode the new value is dropped, so the getter keeps returning empty.
     */
    public void setTimeRegion(String region)
    {
        if (CommonMap.ISTEST) {
            return ;
        }
        mServerRegion = region;
    }

    /**
     * Starts from the US addresses, switches to the European set for Europe or Atlantic and to the
     * Chinese set for China, and keeps the US set for any other region, including null. For
     * example, "Atlantic" gives url_sever_oversea for both XMPP and MINA plus the _eu cloud, scene
     * and kuser URLs. Only China uses a separate resource for the MINA host.
     */
    public void setServerUrlByRegion(Context context, String region)
    {
        String xmppServer = context.getResources().getString(R.string.url_sever_us);
        String minaServer = context.getResources().getString(R.string.url_sever_us);
        String cloudServer = context.getResources().getString(R.string.url_cloud_code_sever_us);
        String sceneServer = context.getResources().getString(R.string.url_scene_sever_us);
        String kuserServer = context.getResources().getString(R.string.url_kuser_sever_us);

        if ("Europe".equals(region) || "Atlantic".equals(region)) {
            xmppServer = context.getResources().getString(R.string.url_sever_oversea);
            minaServer = context.getResources().getString(R.string.url_sever_oversea);
            cloudServer = context.getResources().getString(R.string.url_cloud_code_sever_eu);
            sceneServer = context.getResources().getString(R.string.url_scene_sever_eu);
            kuserServer = context.getResources().getString(R.string.url_kuser_sever_eu);

        } else if ("China".equals(region)) {
            xmppServer = context.getResources().getString(R.string.url_sever_cn);
            minaServer = context.getResources().getString(R.string.url_sever_cn_mina);
            cloudServer = context.getResources().getString(R.string.url_cloud_code_sever_cn);
            sceneServer = context.getResources().getString(R.string.url_scene_sever_cn);

            kuserServer = context.getResources().getString(R.string.url_kuser_sever_cn);
        }

        CommonMap.XMPPSERVERADDRESS = xmppServer;
        CommonMap.MINAHOST = minaServer;
        CommonMap.URL_CLOUD_CODE = cloudServer;
        CommonMap.URL_CLOUD_SCENE = sceneServer;
        CommonMap.URL_CLOUD_KUSER = kuserServer;
        // The product type is recomputed on every region change from the domestic check and the
        // vendor_id resource; the region does not affect it.
        setVendorId(context);
    }

    /**
     * Environment setup runs first, so the CommonMap addresses and mConfig are set before the
     * later steps start.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initEnv();
        initPhotoError();;
        initPush();

        KCloseliSupprot.getInstance().init(this.getApplicationContext());
    }

    /**
     * Chooses the CN or US cloud endpoint and its matching app id and key by the domestic-version
     * check. It then sets the default notification channel, turns on the last-modify option and
     * sets a 60000 ms (60 s) network timeout. Any exception is only printed, so app startup
     * carries on without push.
     */
    private void initPush() {
        try {

            if (AppUtil.isDomesticVersion(this)) {
                AVOSCloud.useAVCloudCN();

                AVOSCloud.initialize(this,getResources().getString(R.string.avos_cloud_app_id_cn),getResources().getString(R.string.avos_cloud_key_cn));

            }else {
                AVOSCloud.useAVCloudUS();

                AVOSCloud.initialize(this,getResources().getString(R.string.avos_cloud_app_id),getResources().getString(R.string.avos_cloud_key));
            }

            PushService.setDefaultChannelId(this,getResources().getString(R.string.avos_cloud_default_notification_channel_id));

            AVOSCloud.setLastModifyEnabled(true);
            AVOSCloud.setNetworkTimeout(60000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEnv() {
        initSeverUrl();
        initBaseConfig();
    }

    /**
     * An IOException or JSONException is printed and mConfig keeps its previous value, which is
     * null on a first start. The config is logged only after a successful parse.
     */
    private void initBaseConfig() {
        try {
            mConfig = MsgParseUtil.parseConfigInstance(getConfigJSONStr().trim());
            LogUtil.logMsg(this, mConfig.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Loaded even when config parsing failed, since those exceptions are caught above.
        mTemperatureArray = getTemperatureFromArrays();

        Log.INSTANCE.d(TAG, "temperature = " + Arrays.toString(mTemperatureArray));
    }

    private void initSeverUrl() {
        // ISTEST is set to false just before it is tested, so this path picks the US resources.
        CommonMap.ISTEST = false;

        String url;
        String urlCloudCode;
        String urlCloudScene;
        String urlKuser;

        if (CommonMap.ISTEST) {
            url = getResources().getString(R.string.url_test);
            urlCloudCode = getResources().getString(R.string.url_cloud_code_sever_test);
            urlCloudScene = getResources().getString(R.string.url_scene_sever_test);
            urlKuser = getResources().getString(R.string.url_kuser_sever_test);
        } else {
            url = getResources().getString(R.string.url_sever_us);
            urlCloudCode = getResources().getString(R.string.url_cloud_code_sever_us);
            urlCloudScene = getResources().getString(R.string.url_scene_sever_us);
            urlKuser = getResources().getString(R.string.url_kuser_sever_us);
        }
        // The XMPP and MINA hosts get the same address here.
        CommonMap.XMPPSERVERADDRESS = url;
        CommonMap.MINAHOST = url;
        CommonMap.URL_CLOUD_CODE = urlCloudCode;
        CommonMap.URL_CLOUD_SCENE = urlCloudScene;
        CommonMap.URL_CLOUD_KUSER = urlKuser;
        CommonMap.URL_WEATHER = getResources().getString(R.string.url_weather);
        CommonMap.LAN_BROADCAST = getResources().getString(R.string.lan_broadcast_ip);
        CommonMap.DEVICE_DIRECT_IP = getResources().getString(R.string.device_direct_ip);
        CommonMap.DEVICE_AP_IP = getResources().getString(R.string.device_ap_ip);

        setVendorId(this.getApplicationContext());

        // The default region is US, matching the addresses chosen above; setTimeRegion can replace
        // it later.
        mServerRegion = getResources().getString(R.string.register_server_region_us);
    }

    /**
     * Reads the whole config.json asset in one read into a buffer sized by available(), decodes it
     * as UTF-8 and returns only the nested "config" object as a string. The finally block closes
     * the stream even if the read throws. A missing "config" key throws JSONException.
     */
    private String getConfigJSONStr() throws IOException, JSONException {
        InputStream input = getAssets().open("config.json");
        byte[] buffer;
        try {
            buffer = new byte[input.available()];
            input.read(buffer);
        } finally {
            input.close();
        }

        String json = new String(buffer, "utf8");
        JSONObject root = new JSONObject(json);
        JSONObject config = root.getJSONObject("config");

        return config.toString();
    }

    private String[] getTemperatureFromArrays() {
        return getResources().getStringArray(R.array.temperature_list);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
