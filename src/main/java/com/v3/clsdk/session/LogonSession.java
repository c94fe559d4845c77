/*
 * Keeps one process-wide session that starts a native P2P stack, logs in to an XMPP server through
 * it and sends JSON setting requests to cameras over it. Start, login, logout and server-address
 * changes are posted as messages to one background HandlerThread created in init, so they run one
 * at a time in posting order. init must therefore run before connect, reconnect or disconnect can
 * do anything. Per-camera methods build a request with XmppManager and pass it to sendXmppRequest,
 * which hands it to a SendCmdMessageTask whose send callback routes back into sendMessage; each
 * method then reads its result from the returned response. The wrapper, server host and port and
 * the connected flag are shared fields, written on the handler thread and read by the public
 * getters.
 */
package com.v3.clsdk.session;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.p2p.P2PWrapperCallback;
import com.v2.clsdk.common.CLLog;
import com.v2.clsdk.common.utils.CLXSoLoader;
import com.v3.clsdk.CLMessageManager;
import com.v3.clsdk.CLXPTZType;
import com.v3.clsdk.SendCmdMessageTask;
import com.v3.clsdk.XmppManager;
import com.v3.clsdk.constants.SessionDef;
import com.v3.clsdk.model.CLXDeviceWifiInfo;
import com.v3.clsdk.model.CLXMsgParam;
import com.v3.clsdk.model.GetCameraWiFiListResult;
import com.v3.clsdk.model.IXmppResponse;
import com.v3.clsdk.model.LogonIPAndPort;
import com.v3.clsdk.model.LogonParam;
import com.v3.clsdk.model.LogonPrivsInfo;
import com.v3.clsdk.model.PtzPositionInfo;
import com.v3.clsdk.model.XmppPtzResponse;
import com.v3.clsdk.model.XmppResponse;
import com.v3.clsdk.model.XmppSettingsRequest;
import com.v3.clsdk.model.XmppSettingsResponse;
import com.v3.clsdk.model.XmppUpdateRequest;
import com.v3.clsdk.protocol.CLCmdSession;
import com.v3.clsdk.protocol.IXmppRequest;
import com.v3.clsdk.protocol.OnCameraMessageListener;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类相当于一个Manager，管理着登录的状态、与服务器的交互。
 */
public class LogonSession implements CLCmdSession {
    private final static String TAG = "LogonSession";

    /**
     * Holds the singleton; it is volatile so the double-checked locking in getInstance publishes a
     * fully built object. uninit clears it, so the next getInstance builds a new session that
     * needs init again.
     */
    private volatile static LogonSession instance;

    /**
     * Command codes for the handler thread. MSG_LOGIN and MSG_LOGIN_RETRY are handled the same
     * way, but a logout removes only MSG_LOGIN_RETRY, so a scheduled retry cannot log back in
     * after a logout.
     */
    private static final int MSG_START_P2P = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_LOGOUT = 3;
    private static final int MSG_LOGIN_RETRY = 4;
    private static final int MSG_SET_XMPP_ADDR = 5;

    private Context context;
    /**
     * Set only when StartP2P returns 0. While it is null, doLogin returns -1 and getHandle,
     * getP2pConnectType, getP2pId and getSDKVersion return 0, -1, null and an empty string.
     */
    private P2PWrapper p2pWrapper;
    private P2PWrapperCallback wrapperCallback;
    private LogonParam logonParam;

    private HandlerThread handlerThread = null;
    /**
     * Created in init and set to null in uninit; both post helpers drop their message while it is
     * null.
     */
    private Handler handler = null;
    /**
     * Copied from LogonParam.androidSrcId in init. It is passed as the self id to every login call
     * and compared with the last 18 characters of resource ids.
     */
    private String selfSrcId;

    /**
     * Set to true on login result 0 or -2, and to false by logoutP2p and uninit.
     */
    private boolean connected = false;

    /**
     * Holds the XMPP server host and port: null and 5222 until resolveServerAddr gets values from
     * the LogonParam callback. Each resolve keeps the old host when the callback gives an empty
     * ip, and keeps the old port when it gives a port of 0 or less.
     */
    private String serverHost = null;
    private int serverPort = 5222;

    static {
        // These libraries load in this order when the class is first used, so they are in place
        // before any P2PWrapper native method runs.
        CLXSoLoader.loadLibrary("crypto.so");
        CLXSoLoader.loadLibrary("ssl.so");
        CLXSoLoader.loadLibrary("expat");
        CLXSoLoader.loadLibrary("p2p");
        CLXSoLoader.loadLibrary("P2PWrapper");
    }

    private LogonSession() {
    }

    /**
     * 和p2p交互的交易回调。
     */
    private OnCameraMessageListener cameraMessageListener = new OnCameraMessageListener() {
        // Online and offline events are ignored; only onCameraMessage acts.
        @Override
        public void onCameraOnline(String srcId, String fullId, Object params) {

        }

        @Override
        public void onCameraOffline(String srcId, String fullId, Object params) {

        }

        @Override
        public void onCameraMessage(MessageType type, Object params, Map<String, String> customParams) {
            // Only a P2PError whose parameter is the Integer 1 triggers a new push of the XMPP
            // address, and that work is posted to the handler thread instead of running on the
            // callback's thread. A parameter that is not an Integer throws, and the catch below
            // absorbs it.
            if (type == OnCameraMessageListener.MessageType.P2PError) {
                try {
                    int errorCode = (Integer) params;
                    if (errorCode == 1) {
                        CLLog.d(TAG,"receive p2p error, start set xmppIp to p2p");
                        postEmptyMessage(MSG_SET_XMPP_ADDR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Logs in through AccessToken with mode 2, the unified account, the token and the self id. It
     * returns -20 if the native call throws, and the handler treats -20 as a login error rather
     * than something to retry.
     */
    private int loginByToken(String account, String strUnifiedAccount, String strPass, String token) {
        int nRet = -20;
        boolean isTokenEmpty;

        try {
            isTokenEmpty = TextUtils.isEmpty(token);
            CLLog.d(TAG, String.format("access token start:self=[%s], unified=[%s], token is empty:[%s]",
                    selfSrcId, strUnifiedAccount, isTokenEmpty));
            nRet = p2pWrapper.AccessToken(2, strUnifiedAccount, token, selfSrcId);
            CLLog.d(TAG,"access token end");
        } catch (Exception e) {
            CLLog.info(TAG, e, "login via token occur unexpected error");
        } finally {
            CLLog.d(TAG, "login via token end, result: " + nRet);
        }

        return nRet;
    }

    /**
     * Runs on the handler thread for MSG_START_P2P. It registers the camera listener and resolves
     * the server address so StartP2P gets the current host and port. The new wrapper is kept only
     * when StartP2P returns 0. On any other result that wrapper is stopped and p2pWrapper keeps
     * its earlier value, so a first failed start makes the queued MSG_LOGIN return -1.
     */
    private void startP2p() {
        CLMessageManager.getInstance().addMessageListener(cameraMessageListener);
        P2PWrapper tmpWrapper = P2PWrapper.getInstance(wrapperCallback);

        tmpWrapper.SetLogMode(false, false);
        resolveServerAddr();
        int startRet = tmpWrapper.StartP2P(logonParam.iniFilePath,
                logonParam.certFilePath, logonParam.productKey,
                context, 1, false, serverHost, serverPort);

        String log;
        // Product key info is applied to the new wrapper whether StartP2P succeeded or not.
        setProductKeyInfo(tmpWrapper);

        if (startRet == 0) {
            p2pWrapper = tmpWrapper;
            // 参数 true 表示隐藏
            p2pWrapper.HideOtherProductNode(true);
            CLLog.d(TAG, "LogOn version: " + getSDKVersion());
            log = "Init P2P successfully";
        } else {
            tmpWrapper.StopP2P();
            log = String.format("Start p2p failed, ret=[%s]", startRet);
        }
        CLLog.d(TAG, log);
    }

    private void postEmptyMessage(int code) {
        if (handler != null) {
            handler.sendEmptyMessage(code);
        }
    }

    private void postEmptyMessageDelayed(int code, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(code, delay);
        }
    }

    /**
     * Sends the OEM name, software id, status and interface level from the LogonParam callback. It
     * does nothing when there is no callback, when the callback returns null, or when the wrapper
     * is null.
     */
    private void setProductKeyInfo(P2PWrapper p2pWrapper) {
        LogonPrivsInfo privsInfo = null;
        if (logonParam.iGetLogonServerInfo != null) {
            privsInfo = logonParam.iGetLogonServerInfo.getLogonPrivsInfo();
        }
        if (privsInfo != null && p2pWrapper != null) {
            boolean setRet = p2pWrapper.SetProductKeyInfo(privsInfo.getOemName(),
                    privsInfo.getSoftwareId(), privsInfo.isStatus(), privsInfo.getInterfaceLevel());
            CLLog.d(TAG, String.format("SetProductKeyInfo result = %s ", setRet));
        }
    }

    /**
     * Runs on the handler thread for MSG_LOGIN and MSG_LOGIN_RETRY. It resolves and pushes the
     * server address before each attempt, so retries pick up an address that the callback has
     * changed. A non-empty token selects loginByToken; otherwise loginByAccount is used.
     */
    private int doLogin() {
        if (p2pWrapper == null) {
            CLLog.e(TAG, "wrapper is null");
            return -1;
        }
        resolveServerAddr();

        p2pWrapper.SetXmppServerAddr(serverHost, serverPort);
        p2pWrapper.SetLogMode(false, false);

        int result;
        if (!TextUtils.isEmpty(logonParam.token)) {
            result = loginByToken(logonParam.account, logonParam.unifiedId, logonParam.password, logonParam.token);
        } else {
            result = loginByAccount(logonParam.account, logonParam.unifiedId, logonParam.password, logonParam.token);
        }

        return result;
    }

    /**
     * Chooses the Login mode from the identifiers: 2 when the unified account is non-empty,
     * otherwise 1 when the account contains '@' and 0 when it does not. The self id fills the last
     * three arguments. Example: an empty unified id and the account "a@b" lead to Login(1, "a@b",
     * ...). A null account with an empty unified id throws inside the try, which yields -20.
     */
    private int loginByAccount(String account, String strUnifiedAccount, String strPass, String token) {
        int nRet = -20;
        boolean isPasswordEmpty;

        try {
            isPasswordEmpty = TextUtils.isEmpty(strPass);
            CLLog.d(TAG, String.format("login start: self=[%s], account=[%s], unified=[%s], password is empty:[%s]",
                    selfSrcId, account, strUnifiedAccount, isPasswordEmpty));
            if (!TextUtils.isEmpty(strUnifiedAccount)) {
                nRet = p2pWrapper.Login(2, strUnifiedAccount, strPass, selfSrcId, selfSrcId, selfSrcId);
            } else {
                if (account.contains("@")) {
                    nRet = p2pWrapper.Login(1, account, strPass, selfSrcId, selfSrcId, selfSrcId);
                } else {
                    nRet = p2pWrapper.Login(0, account, strPass, selfSrcId, selfSrcId, selfSrcId);
                }
            }

            CLLog.d(TAG,"login end");
        } catch (Exception e) {
            CLLog.info(TAG, e, "login via accout occur unexpected error");
        } finally {
            CLLog.d(TAG, "login via account end, result: " + nRet);
        }

        return nRet;
    }

    /**
     * Handler step for MSG_SET_XMPP_ADDR, which is posted after P2P error code 1. It resolves the
     * address again and pushes it to the running wrapper without a new login.
     */
    private void applyXmppServerAddr() {
        resolveServerAddr();
        if (p2pWrapper != null) {
            p2pWrapper.SetXmppServerAddr(serverHost, serverPort);
        }
    }

    /**
     * Asks the LogonParam callback for an ip and port, then resolves the ip through
     * InetAddress.getByName and stores the numeric address. If resolution fails, the raw ip string
     * is stored instead. getByName may block on a DNS lookup; every caller in this class runs on
     * the handler thread.
     */
    private void resolveServerAddr() {
        LogonIPAndPort ipAndPort = null;
        if (logonParam.iGetLogonServerInfo != null) {
            ipAndPort = logonParam.iGetLogonServerInfo.getLogonServerInfo();
        }
        if (ipAndPort != null) {
            if (!TextUtils.isEmpty(ipAndPort.ip)) {
                try {
                    serverHost = InetAddress.getByName(ipAndPort.ip).getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    serverHost = ipAndPort.ip;
                }
            }
            if (ipAndPort.port > 0) {
                serverPort = ipAndPort.port;
            }
        }
        CLLog.d(TAG, "Use XMPP ip :" + serverHost + ", port:" + serverPort);
    }

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads from each creating a session.
     */
    public static LogonSession getInstance() {
        if (instance == null) {
            synchronized (LogonSession.class) {
                if (instance == null) {
                    instance = new LogonSession();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps the request in a SendCmdMessageTask whose send callback calls sendMessage with the
     * same param and request. The method returns whatever task.start() produces, and that is the
     * response each per-camera method inspects.
     */
    IXmppResponse sendXmppRequest(CLXMsgParam param, IXmppRequest request) {
        SendCmdMessageTask task = new SendCmdMessageTask(param,
                1, null, new SendCmdMessageTask.ISendCmdCallback() {

            @Override
            public int sendMsg(String msg, IXmppRequest request) {
                return sendMessage(param, request);
            }
        }, request);
        return task.start();
    }

    /**
     * CLXMsgParam derives the device id and channel number from cameraId; the result is the
     * response code of the bind request.
     */
    @Override
    public int bindGateway(String cameraId, String gatewayId) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = XmppManager.bindGateway(param.getDeviceId(), gatewayId, param.getChannelNo());
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        return response.getResponse();
    }

    /**
     * This session does not handle log capture; the method always returns null.
     */
    @Override
    public IXmppResponse captureDeviceLog(String cameraId, int logOpt) {
        return null;
    }

    /**
     * Stores the credentials in the LogonParam given to init, then queues a start and a login. The
     * single handler thread finishes MSG_START_P2P before it runs MSG_LOGIN, so the login sees the
     * wrapper that the start produced.
     */
    @Override
    public void connect(String account, String password, String unifiedId, String token, String productKey) {
        this.logonParam.account = account;
        this.logonParam.password = password;
        this.logonParam.unifiedId = unifiedId;
        this.logonParam.token = token;
        this.logonParam.productKey = productKey;
        if(p2pWrapper != null)
            p2pWrapper.SetLogMode(false, false);
        postEmptyMessage(MSG_START_P2P);
        postEmptyMessage(MSG_LOGIN);
    }

    /**
     * Looks up the full peer id for a short source id and creates a native app object for it. It
     * returns 0 when no full id is known or no wrapper exists, and destroySession ignores that 0.
     */
    public long createSession(String srcId) {
        String fullId = CLMessageManager.getInstance().getFullPeerId(srcId);
        CLLog.d(TAG, "createSession fullPeerId: " + fullId);
        if (!TextUtils.isEmpty(fullId) && p2pWrapper != null) {
            return p2pWrapper.CreateAppObjByFullId(fullId, false);
        }
        return 0;
    }

    /**
     * Handles of 0 or less are skipped, which matches the 0 that createSession returns on failure.
     */
    public void destroySession(long handle) {
        if (p2pWrapper != null && handle > 0) {
            p2pWrapper.DestroyAppObj(handle);
        }
    }

    /**
     * The logout is queued, so it runs after any start or login already posted.
     */
    @Override
    public void disconnect() {
        postEmptyMessage(MSG_LOGOUT);
    }

    @Override
    public int formatSDCard(String cameraId) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = XmppManager.formatSDCard(param.getDeviceId(), param.getChannelNo());
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        return response.getResponse();
    }

    @Override
    public int gbMediaCtrl(String cameraId, double immediateSpeed, String mediaParam) {
        return 0;
    }

    @Override
    public int gbPTZCtrl(String cameraId, int ptzCmd, int horizentalSpeed, String caller) {
        return 0;
    }

    @Override
    public int gbSendStartPlay(String cameraId, String ssrc) {
        return 0;
    }

    /**
     * Unlike most requests here, this one is built from the raw cameraId instead of the parsed
     * device id and channel.
     */
    @Override
    public long get4GSIMFlowBytesCurMonth(String cameraId) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = XmppManager.get4GFlowBytesCurMonth(cameraId);
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        // The result stays -1 when there is no response, when the result is non-zero or when there
        // are no response params; otherwise it is the params value.
        long flowBytes = -1;

        if (response != null && response.getResponse() == 0) {
            XmppResponse.MessageContent.ResponseParams responseParams = ((XmppResponse) response).getResponseParams();
            if (responseParams != null) {
                flowBytes = responseParams.getValue();
            }
        }

        return flowBytes;
    }

    @Override
    public long get4GSignalStrength(String cameraId) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = XmppManager.get4GSignalStrength(cameraId);

        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        // Uses the same -1 fallback as the monthly flow query: no response, a non-zero result or
        // missing params.
        long strength = -1;

        if (response != null && response.getResponse() == 0) {
            XmppResponse.MessageContent.ResponseParams response4GParams = ((XmppResponse) response).getResponseParams();
            if (response4GParams != null) {
                strength = response4GParams.getValue();
            }
        }

        return strength;
    }

    @Override
    public GetCameraWiFiListResult getCameraWiFiList(String cameraId) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = XmppManager.getCameraWiFiList(param.getDeviceId(), param.getChannelNo());
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        return GetCameraWiFiListResult.parse(response);
    }

    @Override
    public String getDeviceLiveCount(String srcId) {
        return null;
    }

    @Override
    public String getDoorbellPowerStatus(String srcId) {
        CLXMsgParam param = new CLXMsgParam(srcId);
        XmppSettingsRequest xmppRequest = XmppManager.getDoorbellPowerStatus(param.getDeviceId(), param.getChannelNo());
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        String message = null;
        // Returns null when there is no response, when the result equals this specific code, or
        // when the response is not an XmppSettingsResponse.
        if (response != null && response.getResponse() != -1879048194 && response instanceof XmppSettingsResponse) {
            try {
                XmppSettingsResponse xmppSettingsResponse = (XmppSettingsResponse) response;
                message = xmppSettingsResponse.getMessage();
            } catch (Exception e) {
                message = null;
            }
        }

        return message;
    }

    @Override
    public long getHandle() {
        return p2pWrapper != null ? p2pWrapper.GetNativeP2PHandle() : 0;
    }

    public int getP2pConnectType(String strP2pId) {
        return p2pWrapper != null ? p2pWrapper.GetP2pConnectType(strP2pId) : -1;
    }

    public String getP2pId() {
        return p2pWrapper != null ? p2pWrapper.Getp2pId() : null;
    }

    public P2PWrapper getP2pWrapper() {
        return p2pWrapper;
    }

    /**
     * Writes pan to index 0 and tilt to index 1. It returns null on a non-zero result or missing
     * PTZ info, and it expects a zero-result response to be an XmppPtzResponse.
     */
    @Override
    public int[] getPtzPosition(String deviceId) {
        CLXMsgParam param = new CLXMsgParam(deviceId);
        XmppSettingsRequest xmppRequest = XmppManager.getPtzPosition(param.getDeviceId(), param.getChannelNo());
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        int[] ptzPosition = new int[2];

        if (response.getResponse() == 0) {
            XmppPtzResponse xmppPtzResponse = (XmppPtzResponse) response;
            if (xmppPtzResponse != null && xmppPtzResponse.getPtzInfo() != null) {
                ptzPosition[0] = xmppPtzResponse.getPtzInfo().getPan();
                ptzPosition[1] = xmppPtzResponse.getPtzInfo().getTilt();
            } else {
                return null;
            }
        } else {
            return null;
        }

        return ptzPosition;
    }

    /**
     * Expects the message to be a JSON array whose first object has string fields "total" and
     * "remain", and stores them in usage as longs. Example: [{"total":"1024","remain":"512"}] sets
     * totalsize to 1024 and freesize to 512 and returns 0. An empty array, invalid JSON, or a
     * missing or non-numeric field throws JSONException or NumberFormatException, and the method
     * returns -1.
     */
    @Override
    public int getSDCardInfo(String cameraId, SDCardInfo.SDCardUsage usage) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = XmppManager.getSDCardInfo();
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        if (response != null && response instanceof XmppSettingsResponse) {
            String message = ((XmppSettingsResponse) response).getMessage();
            try {
                JSONArray sdJson = new JSONArray(message);
                JSONObject obj = (JSONObject) sdJson.get(0);
                usage.totalsize = Long.valueOf(obj.optString("total"));
                usage.freesize = Long.valueOf(obj.optString("remain"));
                return 0;
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public String getSDKVersion() {
        return p2pWrapper != null ? p2pWrapper.GetSdkVersion() : "";
    }

    public String getSelfSrcId() {
        return selfSrcId;
    }

    @Override
    public String getServerHost() {
        return serverHost;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    @Override
    public String getWifiStrength(String srcId) {
        return null;
    }

    /**
     * Stores the context, parameters and callback, then starts the background thread whose looper
     * runs every queued command in order. connect, reconnect and disconnect only post to this
     * handler, so they do nothing before this call.
     */
    public void init(Context context, LogonParam param,P2PWrapperCallback callback) {
        this.context = context;
        this.logonParam = param;
        this.selfSrcId = param.androidSrcId;
        this.wrapperCallback = callback;

        handlerThread = new HandlerThread("LogonSession");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                int ret;
                switch (msg.what) {
                    case MSG_START_P2P:
                        startP2p();
                        break;
                    case MSG_LOGOUT:
                        // Pending retries are removed first, so a scheduled retry cannot log in
                        // again after this logout.
                        removeMessages(MSG_LOGIN_RETRY);
                        logoutP2p();
                        break;
                    case MSG_LOGIN:
                    case MSG_LOGIN_RETRY:
                        ret = doLogin();
                        // The listed codes are reported to listeners as P2PLoginError and end the
                        // attempt without a retry; -1 here includes the case of no wrapper.
                        // Results 0 and -2 mark the session connected. Any other result schedules
                        // another attempt in 3000 ms, and this repeats until a result falls in one
                        // of the first two groups or a logout removes the retry.
                        if (ret == -20 || ret == -1 || ret == -5 || ret == -8 || ret == 61440) {
                            CLMessageManager.getInstance().notifyCameraMessage(OnCameraMessageListener.MessageType.P2PLoginError, ret, null);
                        } else if (ret == 0 || ret == -2) {
                            connected = true;
                        } else {
                            postEmptyMessageDelayed(MSG_LOGIN_RETRY, 3000);
                        }
                        break;
                    case MSG_SET_XMPP_ADDR:
                        applyXmppServerAddr();
                        break;
                }
            }
        };

    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public boolean isFriendFullResouceId(String resouceId) {
        if (isValidFullResourceId(resouceId)) {
            String account = logonParam.unifiedId;
            if (!TextUtils.isEmpty(account)) {
                account = account.replaceAll("@", "\\\\40");
                if (!resouceId.toLowerCase().startsWith(account.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Valid means at least 18 characters whose last 18 are either a camera source id as judged by
     * SessionDef or, ignoring case, this client's own source id.
     */
    public boolean isValidFullResourceId(String resourceId) {
        if (!TextUtils.isEmpty(resourceId) && resourceId.length() >= 18) {
            String resourceSrcId = resourceId.substring(resourceId.length() - 18);
            if (SessionDef.isCameraSrcId(resourceSrcId) || resourceSrcId.equalsIgnoreCase(getSelfSrcId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the handler thread for MSG_LOGOUT. connected is cleared even when Logout throws, but
     * it stays unchanged when there is no wrapper.
     */
    public void logoutP2p() {
        if (p2pWrapper == null) {
            CLLog.d(TAG, "logout wrapper is null");
            return;
        }
        CLLog.d(TAG,"logout processing");
        try {
            p2pWrapper.Logout(false);
        } catch (Exception e) {
            CLLog.info(TAG, e, "LogoutTask unknown error");
        }
        connected = false;
    }

    /**
     * Returns the trailing 18-character source id of a valid full resource id, otherwise null.
     */
    public String parseResourceId(String resourceId) {
        String parsedId = null;
        if (isValidFullResourceId(resourceId)) {
            parsedId = resourceId.substring(resourceId.length() - 18);
        }
        return parsedId;
    }

    /**
     * Logout and login are queued back to back and run in that order. The login is a fresh
     * MSG_LOGIN, which the retry removal in the logout step does not cancel.
     */
    @Override
    public void reconnect() {
        postEmptyMessage(MSG_LOGOUT);
        postEmptyMessage(MSG_LOGIN);
    }

    /**
     * Passes straight to the wrapper; the caller needs a started session and a handle from
     * createSession.
     */
    public byte[] recvData(long handle, int type, int timeoutInSec) {
        return p2pWrapper.RecvData(handle, type, timeoutInSec);
    }

    public boolean recvDataWithBuf(long handle, byte[] buf, int type, int timeoutInSec) {
        return p2pWrapper.RecvDataWithBuf(handle, buf, type, timeoutInSec);
    }

    @Override
    public int sendData(byte[] data) {
        return 0;
    }

    @Override
    public boolean sendData(long handle, byte[] byteData, int sourceType, boolean urgent) {
        return p2pWrapper.SendData(handle, byteData, sourceType, urgent);
    }

    /**
     * Serialises the request to JSON and sends it through the string overload.
     */
    @Override
    public int sendMessage(CLXMsgParam param, IXmppRequest request) {
        String jsonText = request.toJsonString();
        return sendMessage(param, jsonText);
    }

    /**
     * Returns -1 without sending when the wrapper is missing, the device id is empty or no full
     * peer id is known. Otherwise it sends to the full peer id with a 30000 ms timeout and returns
     * the wrapper's result. The camera's online state is only logged, not checked.
     */
    public int sendMessage(CLXMsgParam param, String jsonText) {
        String strLog = "";
        int result = -1;
        if (p2pWrapper == null) {
            strLog = "Send xmpp message wrapper is null";
        } else if (TextUtils.isEmpty(param.getDeviceId())) {
            strLog = "srcId is " + param.getDeviceId();
        } else {
            String fullPeerId = CLMessageManager.getInstance().getFullPeerId(param.getDeviceId());
            boolean isCameraOnline = CLMessageManager.getInstance().isCameraOnline(param.getDeviceId());
            CLLog.d(TAG, String.format("Send xmpp message via Logon start: srcId=[%s], fullPeerId=[%s], isP2POnline=[%s]",
                    param.getDeviceId(), fullPeerId, isCameraOnline));
            if (TextUtils.isEmpty(fullPeerId)) {
                return -1;
            }
            int nTimeOut = 30 * 1000;
            result = p2pWrapper.SendMessage(fullPeerId, jsonText, nTimeOut, true, false);
            strLog = String.format("Send xmpp message via Logon end: srcId=[%s], fullPeerId=[%s], result=[%s]",
                    param.getDeviceId(), fullPeerId, result);

        }
        CLLog.d(TAG, strLog);
        return result;
    }

    /**
     * A generic request with a caller-supplied type, action and body, always given a 30000 ms
     * timeout.
     */
    @Override
    public IXmppResponse sendMessageTo(String cameraId, int iType, int iAction, Object request) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = new XmppSettingsRequest(iType, iAction, request, param.getChannelNo());
        xmppRequest.setTimeout(30 * 1000);
        return sendXmppRequest(param, xmppRequest);
    }

    @Override
    public int setCameraWiFiInfo(String cameraId, CLXDeviceWifiInfo wifiInfo) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = XmppManager.setCameraWiFiInfo(param.getDeviceId(), wifiInfo, param.getChannelNo());
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        return response.getResponse();
    }

    @Override
    public int setDeviceAcoustoOptic(String cameraId, int iOperation) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = XmppManager.setDeviceAcoustoOptic(iOperation, param.getChannelNo());
        int value = -1;
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        if (response != null && response.getResponse() == 0) {
            XmppResponse.MessageContent.ResponseParams params = ((XmppResponse) response).getResponseParams();
            if (params != null) {
                // The response value is narrowed from long to int; -1 covers no response, a
                // non-zero result or missing params.
                value = (int) params.getValue();
            }
        }
        return value;
    }

    @Override
    public int setDeviceAlarm(String cameraId, int iOperation) {
        return 0;
    }

    @Override
    public void setDeviceCall(String cameraId, boolean bOperation) {

    }

    @Override
    public int setDevicePTZAutoCruise(String cameraId, boolean bIsCruise) {
        return 0;
    }

    @Override
    public int setDevicePTZAutoCruisePos(String cameraId, List<PtzPositionInfo> position) {
        return 0;
    }

    @Override
    public IXmppResponse setDeviceSelfDef(String cameraId, Object request) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = XmppManager.setDeviceSelfDef(request, param.getChannelNo());
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        return response;
    }

    @Override
    public int setDeviceSnapshot(String cameraId, String filePath, int iWidth, int iHeight, boolean bOriginSize) {
        return 0;
    }

    /**
     * The requested level is not read; the wrapper gets the same fixed log mode used in startP2p
     * and doLogin.
     */
    @Override
    public void setLogLevel(int nLogLevel) {
        if (p2pWrapper != null) {
            p2pWrapper.SetLogMode(false, false);
        }
    }

    /**
     * Passes network availability to the native stack; it only logs when no wrapper has been
     * started.
     */
    @Override
    public void setNetworkStatus(boolean isOnLine) {
        if (p2pWrapper != null) {
            CLLog.i(TAG, "P2pManager setNetworkStatus: " + isOnLine);
            p2pWrapper.SetNetworkStatus(isOnLine);
        } else {
            CLLog.i(TAG, "P2pManager setNetworkStatus: wrapper is null");
        }
    }

    @Override
    public int setPtzPosition(String cameraId, CLXPTZType ptzType, int iTimeOut, int[] ptzPosition) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppSettingsRequest xmppRequest = XmppManager.setPtzPosition(param.getDeviceId(), ptzType, iTimeOut, ptzPosition, param.getChannelNo());
        IXmppResponse response = sendXmppRequest(param, xmppRequest);
        return response.getResponse();
    }

    /**
     * Unlike sendMessageTo, this request uses the caller's timeout.
     */
    @Override
    public int startCameraUpdate(String cameraId, String url, int fileLen, String md5, String version, int iTimeOut) {
        CLXMsgParam param = new CLXMsgParam(cameraId);
        XmppUpdateRequest updateRequest = new XmppUpdateRequest(url, fileLen, md5, version, param.getChannelNo());
        updateRequest.setTimeout(iTimeOut);
        IXmppResponse response = sendXmppRequest(param, updateRequest);
        return response.getResponse();
    }

    /**
     * Tears down in this order: queued commands are dropped and the handler is cleared so nothing
     * new runs, then the thread quits, then the native P2P stack stops. Clearing instance makes
     * the next getInstance build a new session that needs init again.
     */
    @Override
    public void uninit() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        if (p2pWrapper != null) {
            p2pWrapper.StopP2P();
            p2pWrapper = null;
        }
        if (instance != null) {
            instance = null;
        }

        connected = false;
    }

    @Override
    public void updateRelayIPAndPort(String relayHost, int relayPort) {

    }

    @Override
    public int wakeupDevice(String cameraId, int strObjectID) {
        return 0;
    }
}
