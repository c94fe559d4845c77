/*
 * Wraps the account and cloud-sync web API in one shared object and mirrors cloud device, room and
 * remote-control data into the local database. Each request method builds a payload, adds a header
 * through getRequestMessage and getBodyHeaderPart, sends it with KAccountServiceImpl, and passes
 * the Retrofit reply to handleResponse, which parses the JSON, stores any returned sync timestamps
 * in the userinfo preferences and reports to a CallBack. The username and password fields are
 * state shared between calls: checkUsername and doLogin set them, and the header builder,
 * registration and the local save methods read them later. The full sync in
 * getDeviceAndRoomAllFromCloud uses its own status switch to decide which local tables to wipe and
 * refill, holding a lock on the ShortCutManager list during each refill. A separate Mina message
 * channel lists shared devices, removes device authorizations and announces logout.
 */
package com.brilavel.smartknorns.activity.account.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.eques.plug.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.account.model.cloudsync.CloudDataFactory;
import com.brilavel.smartknorns.activity.account.model.cloudsync.CloudShortCut;
import com.brilavel.smartknorns.activity.account.model.dto.ButtonRemoveDTO;
import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.account.model.dto.HeaderDTO;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadButtons;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadCheckCode;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadCheckUserName;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadDTO;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadDeviceRoom;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadForgetPassword;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadGetDeviceList;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadGetUserInfo;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadLogin;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadModifyDeviceName;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadRegister;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadRemoveButton;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadRemoveDevice;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadRemoveRoom;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadRoomInfo;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadSaveDevice;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadSendCode;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadTransfer;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RequestMessageDTO;
import com.brilavel.smartknorns.activity.account.model.dto.ResponseContent;
import com.brilavel.smartknorns.activity.account.model.dto.ResponseMessageDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RoomNameDTO;
import com.brilavel.smartknorns.activity.account.utils.LocalUtil;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.KAccountServiceImpl;
import com.brilavel.smartknorns.biz.RetrofitService.WebServerManager;
import com.brilavel.smartknorns.biz.bean.PayloadDeviceInRoom;
import com.brilavel.smartknorns.biz.bean.PayloadUploadUserIconBean;
import com.brilavel.smartknorns.biz.bean.PayloadUserInfoBean;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.UpdateDatabase;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.RoomDeviceModel;
import com.brilavel.smartknorns.database.model.RoomModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.database.model.UserModel;
import com.brilavel.smartknorns.event.TokenExpireEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.me.unallocated.UnallocatedDeviceInfoBean;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.util.FileUtil;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.TimeUtil;
import com.brilavel.smartknorns.util.sharedpreferences.SharedPreferencesUtil;
import com.v2.clsdk.model.CameraInfo;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every public request method is asynchronous and returns at once. Its outcome arrives later on
 * the Retrofit callback, so callers must not read results, or the timestamps in the userinfo
 * preferences, straight after the call returns.
 */
public class AccountInfo {

    /**
     * Created lazily by getInstance and never set back to null in this class, so the username and
     * password fields outlive any single screen and keep their values until a setter or another
     * request method overwrites them.
     */
    private static AccountInfo instance;
    private static final String TAG = "AccountInfo";
    public static final String PLATFORM = "Android";

    /**
     * Status codes are compared as strings against ResponseMessageDTO.getStateCode. Only
     * STATUS_SUCCESS makes handleResponse call onBackSuccess; every other code is passed unchanged
     * to onBackFail.
     */
    public static final String STATUS_SUCCESS = "000000";
    public static final String STATUS_USER_EXIST = "000001";
    public static final String STATUS_USER_NOT_EXIST = "000002";
    public static final String STATUS_SEND_CHECK_CODE_FAILED = "000006";
    public static final String STATUS_VALIDATE_CHECK_CODE_FAILED = "000011";

    public static final String STATUS_TRANSFER_DEVICE_FAILED = "000012";
    /**
     * This is the one failure code that handleResponse and getDeviceAndRoomAllFromCloud act on
     * themselves. They post a sticky TokenExpireEvent before reporting the failure.
     */
    public static final String STATUS_TOKEN_VALIDATE_FAILED = "400002";

    /**
     * Passed to onBackFail when no server status is available. That covers a transport failure, an
     * empty or unparseable body, an IOException while reading the body, or an image that
     * uploadUserIcon cannot decode.
     */
    private static final String STATUS_UNKNOWN = "Unknown";
    public static final String STATUS_USER_EXIST_IN_US = "400037";
    public static final String STATUS_USER_EXIST_IN_EU = "400038";
    public static final String STATUS_USER_OR_PASSWORD_ERROR = "400036";

    /**
     * These are the four codes that getDeviceAndRoomAllFromCloud switches on. 500014 refreshes
     * devices and rooms, 500015 refreshes remote controls, 500016 refreshes both, and 500013
     * changes nothing.
     */
    public static final String STATUS_ALL_DEVICE_SHORTCUT_TIMESTAMP_DIFFERENT = "500014";
    public static final String STATUS_ALL_DEVICE_TIMESTAMP_IDENTICAL = "500013";
    public static final String STATUS_ALL_DEVICE_REMOTE_TIMESTAMP_DIFFERENT = "500015";
    public static final String STATUS_ALL_DEVICE_TIMESTAMP_DIFFERENT = "500016";


    public static final String STATUS_STATUS_CONFLICT_OPREATION_IDENTICAL = "500017";
    public static final String STATUS_TIMESTAMP_VALIDATE_FAILED = "400035";
    public static final String STATUS_APP_ID_VALIDATE_FAILED = "400039";
    public static final String STATUS_TIMESTAMP_IDENTiCAL = "000010";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Written only through setUserId. The request header does not read it, and saveUserData2Local
     * takes the user id as a parameter instead.
     */
    private String userId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Set by checkUsername, doLogin or setUsername. getBodyHeaderPart refills it from the userinfo
     * preferences when it is empty, and every request header carries it in lowercase.
     */
    private String username;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Plain password held in memory after doLogin or setPassword. doRegister and
     * saveUserData2Local pass it through MD5Util, while saveOrUpdateUserInfo and
     * LocalUtil.saveUserAccount receive it as held.
     */
    private String password;

    /**
     * The instance is created on the first call and the same object is returned afterwards, so
     * state set by one caller is seen by all.
     */
    public static AccountInfo getInstance() {

        if (instance == null) {

            instance = new AccountInfo();

        }

        return instance;
    }


    /**
     * 注册前验证用户名是否存在
     *
     * @param context
     * @param username
     * @param callBack
     */
    public void checkUsername(Context context, String username, final CallBack callBack) {

        // Stored before the request is built because getBodyHeaderPart reads this field. The
        // header therefore carries the name being checked rather than one left over from an
        // earlier session.
        this.username = username;

        PayloadCheckUserName payload = new PayloadCheckUserName();

        // The payload has no fields set here; the name travels only in the header that
        // getRequestMessage attaches.
        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).checkAccountByUsername(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Transport failures such as no connection or a timeout never reach
                // handleResponse. No toast is shown, and the caller only sees STATUS_UNKNOWN.
                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });

    }

    /**
     * 用户注册
     *
     * @param context
     * @param callBack
     */
    public void doRegister(final Context context, final CallBack callBack) {

        PayloadRegister payload = new PayloadRegister();

        // Hashes the password field, so setPassword must have been called before registering. The
        // username in the header comes from the field set by checkUsername, or from preferences if
        // that field is empty.
        payload.setPassword(MD5Util.MD5(this.password));
        payload.setPhonemodel(Build.MODEL);
        // The SDK level is sent as a decimal string; for example, level 30 becomes "30".
        payload.setPhoneosversion(Build.VERSION.SDK_INT + "");
        payload.setSoftwareversion(DataUtil.getVersion(context));

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).doRegister(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });
    }

    /**
     * 登录验证
     *
     * @param context
     * @param username
     * @param pwd
     * @param callBack
     */

    public void doLogin(final Context context, String username, String pwd, final CallBack callBack) {

        // Kept on the instance because saveUserData2Local and saveOrUpdateUserInfo read these
        // fields after a successful login. The username must be set before getRequestMessage
        // builds the header.
        this.username = username;
        this.password = pwd;

        PayloadLogin payload = new PayloadLogin();

        // Only the MD5 digest goes into the payload; the plain text stays in the password field.
        payload.setPassword(MD5Util.MD5(pwd));

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).doLogin(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });
    }

    /**
     * 发送验证码
     *
     * @param context
     * @param callBack
     */
    public void sendCode(final Context context, final CallBack callBack) {


        // No payload fields are set. The account is identified only by the header username, so
        // checkUsername or doLogin must have set it, or the userinfo preferences must hold one.
        PayloadSendCode playLoad = new PayloadSendCode();

        RequestMessageDTO dto = getRequestMessage(context, playLoad);

        KAccountServiceImpl.getInstance(context).sendCode(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });
    }


    /**
     * 校验验证码
     *
     * @param context
     * @param code
     * @param callBack
     */
    public void checkCode(final Context context, String code, final CallBack callBack) {

        PayloadCheckCode payload = new PayloadCheckCode();

        // The code is sent unmodified. Whether it matched is decided from the server status that
        // handleResponse forwards.
        payload.setCode(code);

        RequestMessageDTO dto = getRequestMessage(context, payload);


        KAccountServiceImpl.getInstance(context).checkCode(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });
    }


    /**
     * 忘记密码
     *
     * @param context
     * @param pwd
     * @param callBack
     */
    public void forgetPassword(final Context context, String pwd, final CallBack callBack) {

        // Uses the same payload type as updatePassword; the two requests differ only in the
        // service method that sends them. The MD5 of the new password is sent.
        PayloadForgetPassword payload = new PayloadForgetPassword();

        payload.setPassword(MD5Util.MD5(pwd));

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).forgetPassword(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });
    }


    /**
     * 修改密码
     *
     * @param context
     * @param pwd
     * @param callBack
     */
    public void updatePassword(final Context context, String pwd, final CallBack callBack) {

        // The password field is not updated here, so a later saveUserData2Local would still store
        // the value held before this call.
        PayloadForgetPassword payload = new PayloadForgetPassword();

        payload.setPassword(MD5Util.MD5(pwd));

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).updatePassword(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });
    }


    /**
     * 获取用户信息
     *
     * @param context
     * @param callBack
     */
    public void getUserInfo(final Context context, final CallBack callBack) {

        PayloadGetUserInfo payload = new PayloadGetUserInfo();

        // Only the header identifies the user. The parsed ResponseContent reaches onBackSuccess,
        // and any timestamps in it are stored first.
        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).getUserInfo(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                handleResponse(context, response, callBack);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });
    }

    /**
     * 上传用户图标
     *
     * @param context
     * @param imagePath
     * @param callBack
     */
    public void uploadUserIcon(final Context context, String imagePath, final CallBack callBack) {
        //这里在将图片上传之前，压缩文件
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // If the path cannot be decoded, for example because the file is missing or is not an
        // image, no request is sent and the callback fails at once with STATUS_UNKNOWN.
        if (bitmap == null) {
            callBack.onBackFail(STATUS_UNKNOWN);
            return;
        }

        // Holds the JPEG bytes. Each loop pass resets and refills it, so only the last encoding is
        // uploaded.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //质量压缩到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Quality steps through 100, 90, and so on down to 0. The first loop pass re-encodes at
        // 100, and after quality 0 the value becomes -10 and the loop stops even if the image is
        // still above the limit.
        int quality=100;
        // The size test uses whole kilobytes by integer division, so 6143 bytes counts as 5 and
        // ends the loop. Example: a 40 KB encoding is re-encoded at 100, then 90, 80 and lower
        // until one encoding measures 5 or less.
        while (baos.toByteArray().length / 1024>5 && quality >= 0) {	//循环判断如果压缩后图片是否大于5kb,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//按quality压缩，把压缩后的数据存放到baos中
            quality-=10;
        }

        // The final bytes are wrapped in a stream because FileUtil.imageInputStreamToString takes
        // an InputStream. The resulting string is what the upload payload carries.
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

        String byte64Image = FileUtil.INSTANCE.imageInputStreamToString(bais);

        PayloadUploadUserIconBean payload = new PayloadUploadUserIconBean(byte64Image);

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).uploadUserIcon(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onBackFail(STATUS_UNKNOWN);
            }
        });
    }

    /**
     * 获取用户图标
     *
     * @param context
     * @param callBack
     */
    public void getUserIcon(final Context context, final CallBack callBack) {

        PayloadDTO payload = new PayloadDTO();

        // Sends a bare PayloadDTO, so the request body is just the header plus an empty payload.
        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).getUserIcon(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onBackFail(STATUS_UNKNOWN);
            }
        });
    }


    /**
     * 更新用户信息
     *
     * @param context
     * @param user
     * @param callBack
     */
    public void updateUserInfo(final Context context, UserModel user, final CallBack callBack) {

        // Null profile fields are replaced so the payload never carries null. The nickname falls
        // back to the user id, the birthday to a fixed date string converted by TimeUtil and
        // trimmed, and the sex to "0".
        String nickname = user.getNickname() == null ? user.getUserId() : user.getNickname();
        String birthday = user.getBirthday() == null ? ("" + TimeUtil.INSTANCE.string2Long("2012-12-12", "yyyy-MM-dd")).trim() : user.getBirthday();
        String sex = user.getSex() == null ? "0" : user.getSex();

        PayloadUserInfoBean payload = new PayloadUserInfoBean(nickname, birthday, sex);

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).updateUserInfo(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onBackFail(STATUS_UNKNOWN);
            }
        });

    }

    /**
     * 保存设备（主设备）
     *
     * @param context
     * @param payload
     * @param callBack
     */
    public void saveDevice(final Context context, PayloadSaveDevice payload, final CallBack callBack) {

        // Both stored sync timestamps are sent with the save. If the reply is STATUS_SUCCESS,
        // handleResponse stores any new timestamps it contains, so the next sync compares against
        // them.
        payload.setTimestamp(LocalInfoUtil.getValueFromSP(context, "userinfo", "timestamp"));
        payload.setRemoteTimestamp(LocalInfoUtil.getValueFromSP(context, "userinfo", "rc_timestamp"));

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).saveDevice(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });


    }

    /**
     * 保存万能红外
     *
     * @param context
     * @param payload 万能遥控请求
     */
    public void saveUniversalControl(final Context context, PayloadSaveDevice payload, final CallBack callBack) {
        // Handles timestamps the same way as saveDevice, with the same payload type; only the
        // service endpoint differs.
        payload.setTimestamp(LocalInfoUtil.getValueFromSP(context, "userinfo", "timestamp"));
        payload.setRemoteTimestamp(LocalInfoUtil.getValueFromSP(context, "userinfo", "rc_timestamp"));

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).saveUniversal(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });
    }


    /**
     * 删除设备（主设备）
     *
     * @param context
     * @param deviceMac
     * @param rcid
     * @param callBack
     */
    public void removeDevice(final Context context, String deviceMac, String rcid, final CallBack callBack) {

        // The device is identified by deviceMac together with rcid. Only the cloud copy is
        // affected here, because this method touches no local table.
        PayloadRemoveDevice payload = new PayloadRemoveDevice();

        payload.setDeviceMac(deviceMac);
        payload.setRcid(rcid);

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).removeDevice(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });


    }


    /**
     * 修改设备名称
     *
     * @param context
     * @param deviceMac
     * @param deviceName
     * @param callBack
     */
    public void modifyDeviceName(final Context context, String deviceMac, String deviceName, final CallBack callBack) {

        PayloadModifyDeviceName payload = new PayloadModifyDeviceName();

        payload.setDeviceMac(deviceMac);
        // Only the cloud name changes; local DeviceDao rows are not updated by this method.
        payload.setName(deviceName);

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).modifyDeviceName(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);

            }
        });


    }


    /**
     * 创建房间
     *
     * @param context
     * @param payload
     * @param callBack
     */
    public void createRoom(final Context context, RoomDTO payload, final CallBack callBack) {

        // RoomDTO is used directly as the payload, so its fields are sent exactly as the caller
        // filled them, with the header added by getRequestMessage.
        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).createRoom(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callBack.onBackFail(STATUS_UNKNOWN);
            }
        });
    }

    /**
     * 删除房间
     *
     * @param context
     * @param roomId
     * @param devicePos
     * @param callBack
     */
    public void removeRoom(final Context context, String roomId, String devicePos, final CallBack callBack) {

        PayloadRemoveRoom payload = new PayloadRemoveRoom();

        // The room id and the devicePos string are sent unchanged. Local RoomDao rows are not
        // touched here.
        payload.setRoomId(roomId);
        payload.setDevicePos(devicePos);

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).removeRoom(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onBackFail(STATUS_UNKNOWN);
            }
        });

    }

    /**
     * 保存设备的按钮
     *
     * @param context
     * @param buttons
     * @param callBack
     */
    public void saveButtons(final Context context, RemoteControlButtonDTO[] buttons, final CallBack callBack) {

        PayloadButtons payload = new PayloadButtons();

        // The whole button array goes out in one request; an empty array still produces a request.
        payload.setButtons(buttons);

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).saveRemoteControlButton(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(context, response, callBack);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onBackFail(STATUS_UNKNOWN);
            }
        });
    }


    /**
     * 删除设备的按钮
     *
     * @param context
     * @param rcid
     * @param rcbuttonid
     * @param callBack
     */
    public void removeButton(final Context context, String rcid, String rcbuttonid, final CallBack callBack) {

        PayloadRemoveButton payload = new PayloadRemoveButton();

        // Wraps the single rcid and rcbuttonid pair in a one-element array because
        // PayloadRemoveButton takes an array of ButtonRemoveDTO.
        ButtonRemoveDTO[] buttonRemoveDTO = new ButtonRemoveDTO[1];
        ButtonRemoveDTO buttonRemove = new ButtonRemoveDTO();
        buttonRemove.setRcbuttonid(rcbuttonid);
        buttonRemove.setRcid(rcid);
        buttonRemoveDTO[0] = buttonRemove;
        payload.setButtons(buttonRemoveDTO);

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).removeRemoteControlButton(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // This failure path, unlike most here, accepts a null callBack, matching the null
                // checks inside handleResponse.
                if (callBack != null) {
                    callBack.onBackFail(STATUS_UNKNOWN);
                }
            }
        });
    }


    /**
     * 保存或者更新用户所有设备（子设备）
     *
     * @param context
     * @param roomId
     * @param roomName
     * @param deviceInfo
     * @param callBack
     */
    public void updateDeviceInRoom(final Context context, String roomId, String roomName, PayloadDeviceInRoom.DeviceInfo[] deviceInfo, final CallBack callBack) {


        // Null entries are dropped before sending, with order kept; an input of [a, null, b]
        // becomes [a, b].
        List<PayloadDeviceInRoom.DeviceInfo> listDevice = new ArrayList<>();

        for (PayloadDeviceInRoom.DeviceInfo device : deviceInfo) {

            if (device != null) {
                listDevice.add(device);
            }
        }

        // Copied into an exact-size array because the PayloadDeviceInRoom constructor takes an
        // array, not a list.
        PayloadDeviceInRoom.DeviceInfo[] devices = new PayloadDeviceInRoom.DeviceInfo[listDevice.size()];

        for (int i = 0; i < devices.length; i++) {

            devices[i] = listDevice.get(i);
        }

        PayloadDeviceInRoom.RoomInfo room = new PayloadDeviceInRoom.RoomInfo(roomId, roomName);

        PayloadDeviceInRoom payload = new PayloadDeviceInRoom(room, devices);

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).updateDeviceInRoom(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(context, response, callBack);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onBackFail(STATUS_UNKNOWN);
            }
        });

    }


    /**
     * 更新设备排序
     *
     * @param context
     * @param recoForm
     * @param allDevices
     * @param orderInfo
     */
    public void updateDeviceRoomOrder(final Context context, String recoForm, List<DeviceShortCutVO> allDevices, int[] orderInfo, final CallBack callBack) {

        PayloadDeviceRoom payload = new PayloadDeviceRoom();

        // The room name is read from the local database. When no local room has that id, an empty
        // name is sent instead of failing.
        RoomModel obj = RoomDao.findRoomByRoomId(context, recoForm);
        RoomNameDTO room = new RoomNameDTO();
        room.setRoomId(recoForm);
        room.setRoomName(obj != null ? obj.getName() : "");

        payload.setRoom(room);


        // The payload builds its device entries from allDevices, the room id and orderInfo; how
        // orderInfo maps to positions is decided inside PayloadDeviceRoom.
        payload.setDeviceRoomDTOFromList(context, allDevices, recoForm, orderInfo);

        RequestMessageDTO dto = getRequestMessage(context, payload);

        // Goes to the same updateDeviceInRoom endpoint as updateDeviceInRoom, but with a
        // PayloadDeviceRoom payload.
        KAccountServiceImpl.getInstance(context).updateDeviceInRoom(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onBackFail(STATUS_UNKNOWN);
            }
        });

    }


    /**
     * 更新房间排序
     **/
    public void updateRoom(final Context context, ArrayList<PayloadRoomInfo.RoomInfo> infoList, final CallBack callBack) {

        // Room order travels inside infoList as given; nothing here sorts or checks it.
        PayloadRoomInfo payload = new PayloadRoomInfo(infoList);

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).updateRoom(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onBackFail(STATUS_UNKNOWN);
            }
        });
    }

    /**
     * 迁移云端数据
     *
     * @param context
     * @param callBack
     */
    public void transferCloudData(final Context context, final CallBack callBack) {

        PayloadTransfer payload = new PayloadTransfer();

        // The payload is empty, so the account is identified by the header alone.
        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).transferDataOfLowVersion(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                handleResponse(context, response, callBack);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A null callback is accepted on transport failure, as in removeButton.
                if (callBack != null) {
                    callBack.onBackFail(STATUS_UNKNOWN);
                }

            }
        });
    }


    /**
     * 获取房间设备全信息
     *
     * @param context
     * @param listener
     */
    public void getDeviceAndRoomAllFromCloud(final Context context, final OnGetDeviceAllListener listener) {

        PayloadGetDeviceList payload = new PayloadGetDeviceList();
        // Both stored timestamps are sent. After logout they are empty strings; before any sync
        // they are whatever LocalInfoUtil returns for a missing key.
        payload.setTimestamp(LocalInfoUtil.getValueFromSP(context, "userinfo", "timestamp"));
        payload.setRemoteTimestamp(LocalInfoUtil.getValueFromSP(context, "userinfo", "rc_timestamp"));

        RequestMessageDTO dto = getRequestMessage(context, payload);

        KAccountServiceImpl.getInstance(context).getDeviceList(dto, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                ResponseMessageDTO dto;
                try {
                    // This request does not go through handleResponse. The status chooses which
                    // tables to rebuild, and an empty body fails without a toast.
                    dto = getReceiveMessage(response);
                    if (dto != null) {

                        ResponseContent content = dto.getContent();

                        String timestamp = content.getTimestamp();
                        String remoteTimestamp = content.getRemoteTimestamp();

                        // Example: a reply with STATUS_ALL_DEVICE_REMOTE_TIMESTAMP_DIFFERENT
                        // rebuilds only the remote-control tables, stores rc_timestamp and calls
                        // onGetRemoteControls. The device tables, the room tables and the
                        // timestamp key stay as they were.
                        switch (dto.getStateCode()) {

                            case STATUS_ALL_DEVICE_SHORTCUT_TIMESTAMP_DIFFERENT:
                                // Local data is written before the timestamp is stored. If the
                                // write throws, the old timestamp stays in place.
                                saveDeviceAndRoomInfo2LocalDB(context, content.getDeviceInfo(), content.getRoom());
                                if (timestamp != null && !timestamp.isEmpty()) {
                                    LocalInfoUtil.saveValue(context, "userinfo", "timestamp", timestamp);
                                }
                                listener.onGetShortcutDevices(content.getDeviceInfo(), content.getRoom());

                                break;
                            case STATUS_ALL_DEVICE_REMOTE_TIMESTAMP_DIFFERENT:

                                saveRemoteControlDataToLocalDB(context, content.getRemoteDevice());
                                if (remoteTimestamp != null && !remoteTimestamp.isEmpty()) {
                                    LocalInfoUtil.saveValue(context, "userinfo", "rc_timestamp", remoteTimestamp);
                                }
                                listener.onGetRemoteControls(content.getRemoteDevice());

                                break;
                            // Remote controls are saved first, then devices and rooms. Each save
                            // takes the locks on its own, so another thread holding those locks
                            // can run between the two saves.
                            case STATUS_ALL_DEVICE_TIMESTAMP_DIFFERENT:
                                saveRemoteControlDataToLocalDB(context, content.getRemoteDevice());
                                saveDeviceAndRoomInfo2LocalDB(context, content.getDeviceInfo(), content.getRoom());

                                if (timestamp != null && !timestamp.isEmpty()) {
                                    LocalInfoUtil.saveValue(context, "userinfo", "timestamp", timestamp);
                                }
                                if (remoteTimestamp != null && !remoteTimestamp.isEmpty()) {
                                    LocalInfoUtil.saveValue(context, "userinfo", "rc_timestamp", remoteTimestamp);
                                }

                                listener.onGetAllDevice(content.getDeviceInfo(), content.getRoom(), content.getRemoteDevice());
                                break;

                            // Nothing is written; the listener only learns that the local copy
                            // matches the server.
                            case STATUS_ALL_DEVICE_TIMESTAMP_IDENTICAL:
                                listener.onGetNone();
                                break;

                            // A sticky post keeps the latest TokenExpireEvent in EventBus, so a
                            // subscriber that registers later still receives it.
                            case STATUS_TOKEN_VALIDATE_FAILED:
                                EventBus.getDefault().postSticky(new TokenExpireEvent());
                                listener.onGetFailed();
                                break;


                            // Any other code counts as a failure, including STATUS_SUCCESS,
                            // because this switch only recognizes the four sync codes and the
                            // token failure.
                            default:
                                listener.onGetFailed();

                                break;
                        }
                    } else {
                        listener.onGetFailed();
                    }
                } catch (IOException e) {
                    // A read error on the body is reported as a failed sync, the same as a
                    // transport failure.
                    e.printStackTrace();
                    listener.onGetFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                listener.onGetFailed();
            }
        });
    }


    /**
     * Shared reply handler for every request except the full sync. It returns the parsed content
     * on success and null in every other case, after the callback has been told.
     */
    private ResponseContent handleResponse(Context context, Response<ResponseBody> response, CallBack callBack) {
        try {
            ResponseMessageDTO dto = getReceiveMessage(response);

            if (dto != null) {

                String statusCode = dto.getStateCode();

                Log.INSTANCE.d(TAG, "Response statusCode = " + statusCode);

                // Only the exact status "000000" counts as success; any other string, including an
                // unknown one, takes the failure branch.
                if (STATUS_SUCCESS.equals(statusCode)) {
                    ResponseContent content = dto.getContent();

                    Log.INSTANCE.d(TAG, "Response content = " + content.toString());

                    String timestamp = content.getTimestamp();

                    // Timestamps are stored only when present and non-empty. A reply that omits
                    // them keeps the previous values rather than clearing them.
                    if (timestamp != null && !timestamp.isEmpty()) {
                        LocalInfoUtil.saveValue(context, "userinfo", "timestamp", timestamp);
                    }

                    String remoteTimestamp = content.getRemoteTimestamp();

                    if (remoteTimestamp != null && !remoteTimestamp.isEmpty()) {
                        LocalInfoUtil.saveValue(context, "userinfo", "rc_timestamp", remoteTimestamp);
                    }

                    // Timestamps are saved before the callback runs, so code in onBackSuccess
                    // already sees the new values.
                    if (callBack != null) {
                        callBack.onBackSuccess(content);
                    }

                    return content;
                } else {

                    // On token failure the sticky event is posted before onBackFail, so the expiry
                    // is broadcast even when callBack is null.
                    if (statusCode.equals(STATUS_TOKEN_VALIDATE_FAILED)) {
                        EventBus.getDefault().postSticky(new TokenExpireEvent());
                    }

                    if (callBack != null) {
                        callBack.onBackFail(statusCode);
                    }

                }

            } else {

                // A null DTO means the response or its body was null, or Gson could not parse it.
                // The user sees the timeout text in each of these cases.
                ToastUtils.showToast(context, context.getResources().getString(R.string.common_timeout));

                if (callBack != null) {
                    callBack.onBackFail(STATUS_UNKNOWN);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            // A read failure gets the same toast and STATUS_UNKNOWN as an unparseable reply.
            ToastUtils.showToast(context, context.getResources().getString(R.string.common_timeout));


            if (callBack != null) {
                callBack.onBackFail(STATUS_UNKNOWN);
            }
        }
        return null;
    }

    private RequestMessageDTO getRequestMessage(Context context, PayloadDTO payload) {
        // A fresh header is built for every request and nothing is cached, so a username change is
        // picked up on the next call.
        RequestMessageDTO dto = new RequestMessageDTO();

        HeaderDTO headerDTO = getBodyHeaderPart(context);

        //设置请求头
        dto.setHeader(headerDTO);

        //设置数据体
        dto.setPayload(payload);

        return dto;
    }


    private HeaderDTO getBodyHeaderPart(Context context) {

        // The preference lookup happens only when the field is null or empty. The result is
        // written back to the field, so later requests skip the lookup.
        if (this.username == null || this.username.isEmpty()) {
            this.username = LocalInfoUtil.getValueFromSP(context, "userinfo", "username");
        }

        HeaderDTO header = new HeaderDTO();
        header.setUserName(this.username.toLowerCase());
        // The account kind, the vendor id from CommonMap and the platform "Android" complete the
        // header on every request.
        header.setIsCommon(DataUtil.isCommonAccount(context));
        header.setVendorId(CommonMap.APP_PRODUCT_TYPE);
        header.setPlatform(PLATFORM);

        return header;

    }

    /**
     * Reads the body once into a string. An OkHttp ResponseBody can be consumed only once, so
     * nothing else should read response.body() after this.
     */
    private ResponseMessageDTO getReceiveMessage(Response<ResponseBody> response) throws IOException {

        ResponseMessageDTO dto = null;

        // Returns null when the response or its body is null. Retrofit leaves body() null for
        // non-2xx replies, which therefore reach callers as a failure.
        if (response != null && response.body() != null) {
            String _jsonReceive = response.body().string();

            //设置date类型反序列化
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Date fields arrive as JSON numbers and go to new Date(long) as milliseconds since
            // the epoch; a value of 1000 becomes one second after the epoch.
            gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                public Date deserialize(JsonElement json, Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
                    return new Date(json.getAsJsonPrimitive().getAsLong());
                }
            });

            Gson gson = gsonBuilder.create();
            // Parse errors are logged and swallowed, leaving dto null so the caller reports a
            // failure. An IOException from reading the body is not caught here and propagates.
            try {
                dto = gson.fromJson(_jsonReceive, ResponseMessageDTO.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        return dto;
    }


    /**
     * 保存万能遥控数据到本地数据库
     *
     * @param context
     * @param remoteControls
     */
    public synchronized void saveRemoteControlDataToLocalDB(Context context, RemoteControlDTO[] remoteControls) {


        // Locks the ShortCutManager list on top of the instance lock taken by synchronized,
        // keeping out code that also synchronizes on that list while the tables are empty and
        // being refilled. Both sync writers take the instance lock first, then the list lock.
        synchronized (ShortCutManager.getInstance().getShortCutList()) {

            // The three remote-control tables are emptied before any insert, so a null or empty
            // array leaves them empty rather than untouched.
            RemoteControlDao.deleteAll(context);
            RemoteControlCodeDao.deleteAll(context);
            MasterRemoteControlPannelDao.deleteAllMasterRemoteControlPannel(context);
            if (remoteControls != null && remoteControls.length > 0) {
                for (int i = 0; i < remoteControls.length; i++) {
                    RemoteControlDTO remoteControl = remoteControls[i];

                    if (remoteControl != null) {
                        // CloudDataFactory picks a handler for each DTO, and that handler writes
                        // the rows. Null array entries are skipped.
                        CloudDataFactory.createCloudRemoteControlByCloudData(remoteControl).save2Local(context, remoteControl);
                    }

                }
            }

        }
    }


    /**
     * 保存设备（主设备）到本地数据库
     *
     * @param context
     * @param shortCuts
     */
    public synchronized void saveShortcutDataToLocalDB(Context context, DeviceInfoDTO[] shortCuts) {


        // Shortcuts, device nodes and room-device links are cleared before the rebuild. This
        // method takes only the instance lock itself; it holds the shortcut-list lock only when
        // reached through saveDeviceAndRoomInfo2LocalDB.
        ShortcutDao.deleteAll(context);
        DeviceNodeDao.deleteAll(context);
        RoomDeviceDao.deleteAll(context);

        if (shortCuts != null && shortCuts.length > 0) {
            for (int i = 0; i < shortCuts.length; i++) {

                DeviceInfoDTO shortCut = shortCuts[i];

                if (shortCut != null) {
                    // When the factory returns null for a DTO, that entry is skipped entirely.
                    CloudShortCut cloudShortCut = CloudDataFactory.createCloudShortCutByCloudData(shortCut);
                    if (cloudShortCut != null) {
                        cloudShortCut.save2Local(context, shortCut);
                        // The DTO's own save2Local also runs when devType is 100 or above or the
                        // MAC contains no '#'. Example: MAC "AA#01" with devType 3 gets only the
                        // cloud shortcut save, while "AABB" with devType 3, or "AA#01" with
                        // devType 120, gets both.
                        if (shortCut.getDevType() >= 100 || !shortCut.getDeviceMac().contains("#")) {
                            shortCut.save2Local(context);
                        }
                    }
                }
            }
        }


    }


    /**
     * 获取分享的设备
     *
     * @param context
     * @param callback
     */
    public void getShareListData(Context context, final UnallocatedDeviceCallback callback) {
        // With a null context the method returns without invoking the callback.
        if (context == null) {
            return;
        }

        // Request fields are joined with '%': the literal "wan_phone", the stored user id, the
        // command name and its request tag. The whole string is encoded by EncryptUtil.minaEncode
        // and prefixed with the command name.
        String str = "wan_phone" +
                "%" +
                LocalInfoUtil.getValueFromSP(context, "userinfo", "userid") +
                "%" +
                "getOppoAuthDevList" +
                "%" +
                "getOppoAuthDevList_req";

        // Filled first from the Mina reply and then from the camera list. It is final so the
        // anonymous listener can append to it.
        final List<UnallocatedDeviceInfoBean> unallocatedDeviceInfoBeans = new ArrayList<>();

        MinaHandler listener = new MinaHandler();
        // Results are delivered from inside this listener, so getShareListData returns before any
        // list exists.
        listener.setMinaListener(new MinaHandler.MinaListener() {
            @Override
            public void onReceive(Object attachment) {
                if (attachment != null) {
                    Log.INSTANCE.d(TAG, "获取到数据: " + attachment.toString());

                    String backValue = attachment.toString();

                    // The reply is expected as four '%'-separated parts, with the device list in
                    // the second. Any other part count skips the device list, but the camera pass
                    // below still runs; "x%A#3#p&B#4#q%y%z" yields the entries "A#3#p" and
                    // "B#4#q".
                    String[] subBackValue = backValue.split("%");

                    if (subBackValue.length == 4) {
                        String[] devices = subBackValue[1].split("&");
                        if (devices.length >= 1) {
                            // An empty list part splits into one empty string, which is how "no
                            // devices" is detected.
                            if ("".equals(devices[0])) {
                                Log.INSTANCE.d(TAG, "没有数据");
                            } else {
                                for (String device : devices) {
                                    // Each entry is split on '#'. Field 0 becomes the id, field 1
                                    // is parsed as the int type, and field 2 goes into the third
                                    // constructor argument, so "A#3#p" gives id A, type 3 and
                                    // third field p.
                                    String[] d = device.split("#");

                                    RoomDeviceModel roomDevice = RoomDeviceDao.findByDeviceId(context, d[0]);

                                    // Devices that already have a room link are left out, so only
                                    // unassigned ones reach the callback.
                                    if (roomDevice != null) {
                                        continue;
                                    }
                                    unallocatedDeviceInfoBeans.add(new UnallocatedDeviceInfoBean(d[0], "", d[2], Integer.parseInt(d[1]), false, false));
                                }
                            }
                        }

                    }
                }

                // Cameras come from CameraListManager's list. Only privately shared cameras are
                // added here, and only those with no shortcut and either no room link or a link
                // with an empty room id, each with type 500.
                List<CameraInfo> cameraInfos = CameraListManager.getInstance().getCameraList();

                for (CameraInfo cameraInfo : cameraInfos) {
                    String srcId = cameraInfo.getSrcId();

                    ShortCutModel shortCut = ShortcutDao.getShortCutModelByDeviceId(context, srcId);

                    if (shortCut != null) {
                        continue;
                    }

                    RoomDeviceModel roomDevice = RoomDeviceDao.findByDeviceId(context, srcId);

                    if (cameraInfo.isPrivateShare()) {
                        if (roomDevice == null || "".equals(roomDevice.getRoomId())) {
                            unallocatedDeviceInfoBeans.add(new UnallocatedDeviceInfoBean(srcId, "", "", 500, false, false));
                        }
                    }
                }

                if (callback != null) {

                    callback.onComplete(unallocatedDeviceInfoBeans);
                }

            }
        });

        // If encoding or sending throws, the callback still fires with the empty list, so callers
        // are not left waiting.
        try {
            MinaUtil.sendMsg(listener, "getOppoAuthDevList:" + EncryptUtil.minaEncode(str));
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onComplete(unallocatedDeviceInfoBeans);
            }
        }
    }

    /**
     * 获取未分配的设备
     *
     * @param context
     * @param callback
     */
    public void getUnallocatedDeviceList(final Context context, final UnallocatedDeviceCallback callback) {

        // All work runs on a new thread, so onComplete is called off the main thread and callers
        // must switch threads before touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<ShortCutModel> list = ShortcutDao.findAll(context);
                List<UnallocatedDeviceInfoBean> unallocatedDeviceInfoBeanList = new ArrayList<>();
                for (ShortCutModel shortCut : list) {
                    String deviceMac = shortCut.getDeviceMac();
                    Log.INSTANCE.d(TAG, "主设备：" + shortCut.getTitle() + " MAC：" + shortCut.getDeviceMac() + " 是否是主设备：" + ("device".equals(shortCut.getShortcutType())));
                    // Main-device and kcloseli shortcuts use their own MAC as the id. They are
                    // listed only if no room link exists for that MAC and a DeviceModel row
                    // supplies the name, password field and version.
                    if ("device".equals(shortCut.getShortcutType()) || "kcloseli".equals(shortCut.getShortcutType())) {
                        RoomDeviceModel roomDevice = RoomDeviceDao.findByDeviceId(context, deviceMac);

                        if (roomDevice != null) {
                            continue;
                        }

                        DeviceModel device = DeviceDao.getDeviceByMac(context, deviceMac);
                        if (device != null) {
                            unallocatedDeviceInfoBeanList.add(new UnallocatedDeviceInfoBean(deviceMac, device.getName(), device.getPassword(), device.getVersion(), false, false));
                        }
                    } else {

                        // Other shortcut types hang off a parent device. Both the parent
                        // DeviceModel and a room link for the parent MAC must exist, otherwise the
                        // shortcut is skipped.
                        DeviceModel deviceMacModel = DeviceDao.getDeviceByMac(context, deviceMac);
                        RoomDeviceModel roomDeviceModel = RoomDeviceDao.findByDeviceId(context, deviceMac);

                        if (deviceMacModel != null && roomDeviceModel != null) {

                            // 如果当前快捷方式是遥控的类型  处理它的遥控 获取临时的ID
                            if ("remoteControl".equals(shortCut.getShortcutType())) {
                                // A remote control with no RemoteControlModel row is skipped.
                                // Otherwise its id is the parent MAC and dname joined by '#', such
                                // as "AA11#TV", and it is listed with the fifth constructor
                                // argument true when no room link has that id.
                                RemoteControlModel remoteControlModel = RemoteControlDao.getControlById(context, shortCut.getRelatedid());
                                if (remoteControlModel == null) {
                                    continue;
                                }

                                // 设置遥控的设备-ID  综合体部分
                                String remoteControlDeviceId = remoteControlModel.getMac() + "#" + remoteControlModel.getDname();


                                // 设置分类类型为 遥控
                                shortCut.setShortcutType("remoteControl");

                                // DataUtil.getType reads the shortcut, so its type is set first.
                                // These changes stay on the in-memory object from
                                // ShortcutDao.findAll and are not written back here.
                                int type = DataUtil.getType(context, deviceMacModel, shortCut);

                                // 获取创建的遥控的名字
                                String shortCutTitle = shortCut.getTitle();

                                if (RoomDeviceDao.findByDeviceId(context, remoteControlDeviceId) == null) {
                                    unallocatedDeviceInfoBeanList.add(new UnallocatedDeviceInfoBean(remoteControlDeviceId, shortCutTitle, "", type, true, false));
                                }

                                continue;
                            }

                            // 如果当前快捷方式是子设备  获取临时的ID
                            DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, shortCut.getDeviceMac(), shortCut.getPluginMac());


                            // A sub-device without a DeviceNodeModel matching the parent MAC and
                            // plugin MAC is skipped.
                            if (deviceNodeModel == null) {
                                continue;
                            }

                            // The sub-device id joins the MAC, long address and short address with
                            // '#', for example "AA11#L1#S1", and that id is what the room-link
                            // check uses.
                            String id = deviceNodeModel.getMac() + "#" + deviceNodeModel.getNodeLongAdress() + "#" + deviceNodeModel.getNodeShortAdress();

                            // 根据子设备的节点类型重新设置快捷方式类型
                            String type = DataUtil.getZigbeeNodeShortcutType(DataUtil.switchZigbeeNodeTypeToInt(deviceNodeModel.getNodeType()));
                            // The shortcut type is replaced by one derived from the node type
                            // before DataUtil.getType runs, so the computed type follows the node
                            // rather than the stored shortcut type.
                            shortCut.setShortcutType(type);

                            int type1 = DataUtil.getType(context, deviceMacModel, shortCut);

                            // 获取创建的子设备的名字
                            String shortCutTitle = shortCut.getTitle();


                            if (RoomDeviceDao.findByDeviceId(context, id) == null) {
                                unallocatedDeviceInfoBeanList.add(new UnallocatedDeviceInfoBean(id, shortCutTitle, "", type1, false, false));
                            }

                        }
                    }

                }

                // The camera selection here is the inverse of getShareListData's. Only cameras
                // that are not privately shared, have no camera shortcut and have no room link are
                // added, with type 500.
                List<CameraInfo> cameraInfos = CameraListManager.getInstance().getCameraList();

                for (CameraInfo cameraInfo : cameraInfos) {

                    String srcId = cameraInfo.getSrcId();

                    ShortCutModel cameraShortcut = ShortcutDao.getCameraShortcutByDeviceMac(context, srcId);

                    if (cameraShortcut != null) {
                        continue;
                    }

                    RoomDeviceModel roomDeviceModel = RoomDeviceDao.findByDeviceId(context, srcId);

                    if (!cameraInfo.isPrivateShare()) {
                        if (roomDeviceModel == null) {
                            unallocatedDeviceInfoBeanList.add(new UnallocatedDeviceInfoBean(srcId, "", "", 500, false, false));
                        }
                    }

                }

                // A null callback is allowed; the work still runs but its result is dropped.
                if (callback != null) {

                    callback.onComplete(unallocatedDeviceInfoBeanList);
                }

            }
        }).start();
    }


    /**
     * Sends one Mina request to remove a device authorization. Any reply goes to the given
     * listener, and send errors are only logged.
     */
    public void deleteDeviceAuth(Context context, String deviceMac, int type, MinaHandler listener) {
        String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");

        // Types 500, 501 and 0 send nothing, and the listener is never called for them.
        if (type == 500 || type == 501 || type == 0) {
            return;
        }

        // The payload joins "wan_phone", the user id, deviceMac#type and the request tag with '%';
        // for MAC "AA11" and type 3 the third part is "AA11#3".
        String str = "wan_phone" +
                "%" +
                userId +
                "%" +
                deviceMac + "#" + type +
                "%" +
                "deleteOppoAuthDev_req";
        try {
            MinaUtil.sendMsg(listener,
                    "deleteOppoAuthDev:" + EncryptUtil.minaEncode(str));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 清除所有用户信息
     *
     * @param context
     */
    public void clearUserLocalData(Context context) {

        // Clears every userinfo preference, including the token and sync timestamps, and then the
        // local database. Unlike logout it sends no messages, and it leaves the in-memory username
        // and password fields set.
        LocalInfoUtil.clearValues(context, "userinfo");

        UpdateDatabase.clearDatabase(context);

    }

    /**
     * 保存用户信息到本地
     *
     * @param context
     */
    public void saveUserData2Local(Context context, String userId, String token) {


        // Call only after the username and password fields are set, as doLogin does. The userpwd
        // preference holds the MD5 digest, while LocalUtil.saveUserAccount receives the field as
        // held.
        LocalInfoUtil.saveValue(context, "userinfo", "username", this.username);
        LocalInfoUtil.saveValue(context, "userinfo", "userpwd", MD5Util.MD5(this.password));
        LocalInfoUtil.saveValue(context, "userinfo", "userid", userId);
        LocalInfoUtil.saveValue(context, "userinfo", "token", token);
        // A JSON failure in saveUserAccount is logged, and the remaining saves still run.
        try {
            LocalUtil.saveUserAccount(context, this.username, this.password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UserModel user = new UserModel();
        // getInstance is reached through this, so these reads use the singleton's fields. When
        // this object is the singleton, they are the same username and password stored above.
        user.setMobilenum(this.getInstance().getUsername());
        user.setPwd(MD5Util.MD5(this.getInstance().getPassword()));
        user.setUserId(userId);

        UserDao.saveUser(context, user);

    }

    /**
     * 保存或修改用户信息
     *
     * @param ctx
     * @param result
     */
    public void saveOrUpdateUserInfo(Context ctx, ResponseContent result) {

        // Looking up the user id from the reply decides between inserting and updating.
        UserModel user = UserDao.getUserByUserId(ctx, result.getUserId());

        if (user == null) {

            //新建用户信息
            user = new UserModel();
            user.setBirthday(result.getBirthday());
            // A newly created row always gets id 1.
            user.setId(1);
            user.setMobilenum(this.username);
            // The username and password come from this instance, not from the reply, so doLogin or
            // the setters must have run first. The update branch below fills the same fields.
            user.setPwd(this.password);
            user.setNickname(result.getNickname());
            user.setPoints(result.getPoints());
            user.setSex(result.getSex());
            user.setUserId(result.getUserId());

            UserDao.saveUser(ctx, user);

        } else {

            //更新用户信息

            user.setBirthday(result.getBirthday());
            user.setMobilenum(this.username);
            user.setPwd(this.password);
            user.setNickname(result.getNickname());
            user.setPoints(result.getPoints());
            user.setSex(result.getSex());
            user.setUserId(result.getUserId());

            UserDao.updateUser(ctx, user);
        }


    }

    /**
     * 退出登录
     *
     * @param context
     */
    public void logout(Context context) {
        //与主人关闭链接
        String phoneMac = NetUtil.getMacAddress(context).replaceAll(":", "-").toLowerCase(Locale.ENGLISH);
        // The MAC has ':' replaced by '-', is lowercased and gets '_' appended, so
        // "AA:BB:CC:DD:EE:FF" becomes "aa-bb-cc-dd-ee-ff_". The send expects no reply, and
        // failures are only logged.
        String sendStr = phoneMac + "_";
        try {
            MinaUtil.sendMsgWithNoResponse(null, "synchroFriends:" + EncryptUtil.minaEncode(sendStr));
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        // Resets the stored navigation choice so the home device tab is the one selected
        // afterwards.
        SharedPreferencesUtil.INSTANCE.saveString(context, "module_main_navigation", "current_select_navigation", "HomeDeviceFragment");

        LocalInfoUtil.clearValues(context, "KSmartLoginInfo");

        LocalInfoUtil.saveValue(context, "fireware_isshow_red", "fireware_isshow_red", "notShow");

        // Logout keeps the userinfo user id, token and username; it only empties the two sync
        // timestamps. The user id read here is needed for the scene unregister call below.
        String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        // With the timestamps emptied, the next sync request sends empty strings instead of this
        // account's last values.
        LocalInfoUtil.saveValue(context, "userinfo", "timestamp", "");

        LocalInfoUtil.saveValue(context, "userinfo", "rc_timestamp", "");


        //注销
        SceneInfo.getInstance(context).unregisterPhoneMacToSceneServe(userId, phoneMac);
        // 清除场景的标记
        LocalInfoUtil.clearValues(context, "scene");

        // A static reference to the main activity, finished only when it is set.
        if (MainActivity.mainActivity != null) {
            MainActivity.mainActivity.finish();
        }

        // The camera list, the camera SDK session and the cached Retrofit instances are reset
        // last, so later requests do not reuse the old instances.
        CameraListManager.clear();
        KCloseliSupprot.getInstance().doLogout();

        WebServerManager.clearAllRetrofitInstances();

    }


    /**
     * 保存房间和设备信息
     *
     * @param ctx
     * @param devices
     * @param rooms
     */
    public synchronized void saveDeviceAndRoomInfo2LocalDB(Context ctx, DeviceInfoDTO[] devices, RoomDTO[] rooms) {

        // Shortcuts are saved before rooms, so the default room's device count is read after the
        // shortcut pass has cleared RoomDeviceDao and run each save. The nested call re-enters the
        // instance lock, which Java allows.
        synchronized (ShortCutManager.getInstance().getShortCutList()) {


            //保存主设备
            saveShortcutDataToLocalDB(ctx, devices);

            //保存房间
            saveRoomData2LocalDB(ctx, rooms);

        }

    }

    /**
     * 保存房间信息
     *
     * @param ctx
     * @param rooms
     */
    private void saveRoomData2LocalDB(Context ctx, RoomDTO[] rooms) {
        //清除本地数据库，重新获取
        List<RoomModel> localRooms = RoomDao.findAll(ctx);

        // Every local room except the default "kk01" is deleted one row at a time, so the default
        // row survives the rebuild.
        if (localRooms != null && localRooms.size() > 0) {

            for (RoomModel room : localRooms) {

                if (room.getRoomId().equals("kk01")) {
                    continue;
                }

                RoomDao.delete(ctx, room);

            }
        }


        // With a null or empty array, only the default room is left after the deletions above.
        if (rooms != null && rooms.length > 0) {

            for (RoomDTO room : rooms) {

                room.save2Local(ctx);
            }

        }


        // The default room is then created or refreshed. Its name is reset to the localized
        // default and its order to Integer.MAX_VALUE, and its device count is recounted from the
        // room links with id "kk01".
        RoomModel room = RoomDao.findRoomByRoomId(ctx, "kk01");

        if (room == null) {

            //如果没有默认房间的话，新创建默认房间
            RoomModel defaulrRoom = new RoomModel();
            defaulrRoom.setName(ctx.getResources().getString(R.string.room_management_room_name_default));
            // Integer.MAX_VALUE is the largest possible order value, so it is never smaller than
            // any other room's order.
            defaulrRoom.setRoomLabelOrder(Integer.MAX_VALUE);
            defaulrRoom.setRoomId("kk01");
            int deviceSize = RoomDeviceDao.findAllByRoomId(ctx, "kk01").size();
            defaulrRoom.setRoomTotalDevice(deviceSize);

            RoomDao.save(ctx, defaulrRoom);
        } else {

            room.setName(ctx.getResources().getString(R.string.room_management_room_name_default));
            room.setRoomLabelOrder(Integer.MAX_VALUE);
            room.setRoomId("kk01");
            int deviceSize1 = RoomDeviceDao.findAllByRoomId(ctx, "kk01").size();
            room.setRoomTotalDevice(deviceSize1);

            RoomDao.update(ctx, room);
        }

    }

    /**
     * Makes sure a default "kk01" room exists, then reports whether the cloud transfer is still
     * pending. It returns true until the isTransfer flag in userinfo is true, including when the
     * flag was never written.
     */
    @NotNull
    public boolean needTransferCloudData(@Nullable Context ctx) {

        RoomModel room = RoomDao.findRoomByRoomId(ctx, "kk01");

        if (room == null) {

            //如果没有默认房间的话，新创建默认房间
            RoomModel defaulrRoom = new RoomModel();
            defaulrRoom.setName(ctx.getResources().getString(R.string.room_management_room_name_default));
            defaulrRoom.setRoomLabelOrder(Integer.MAX_VALUE);
            defaulrRoom.setRoomId("kk01");

            // Created here without a device count, unlike the default room made in
            // saveRoomData2LocalDB.
            RoomDao.save(ctx, defaulrRoom);
        }

        return !LocalInfoUtil.getBooleanValueFromSP(ctx, "userinfo", "isTransfer", false);

    }

    /**
     * 未分配设备回调
     */
    public interface UnallocatedDeviceCallback {
        /**
         * Receives the collected list, which may be empty. getShareListData never calls it when
         * given a null context.
         */
        void onComplete(List<UnallocatedDeviceInfoBean> deviceInfo);
    }


    /**
     * 获取结果回调接口
     */
    public interface OnGetDeviceAllListener {

        /**
         * 获取所有
         *
         * @param devices
         * @param remoteDevices
         */
        void onGetAllDevice(DeviceInfoDTO[] devices, RoomDTO[] rooms, RemoteControlDTO[] remoteDevices);

        /**
         * 获取遥控信息
         *
         * @param remoteDevices
         */
        void onGetRemoteControls(RemoteControlDTO[] remoteDevices);

        /**
         * 获取主设备
         *
         * @param devices
         */
        void onGetShortcutDevices(DeviceInfoDTO[] devices, RoomDTO[] rooms);

        /**
         * 不需要更新
         */
        void onGetNone();


        /**
         * 获取失败
         */
        void onGetFailed();

    }

    /**
     * 回调
     */
    public interface CallBack {

        /**
         * Receives the ResponseContent from a STATUS_SUCCESS reply, typed as Object, so it must be
         * cast before use.
         */
        void onBackSuccess(Object object);

        /**
         * Receives either the server's status code, such as STATUS_TOKEN_VALIDATE_FAILED, or
         * STATUS_UNKNOWN when no status could be read.
         */
        void onBackFail(String errorMsg);

    }

}
