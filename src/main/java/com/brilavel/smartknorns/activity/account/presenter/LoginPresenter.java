/*
 * Drives sign-in: checkInput checks the fields, and login picks the server by username and calls
 * AccountInfo.doLogin. On success, local data is cleared if a different user signs in, then the
 * user ID and token are saved and the auto-login flag is set. Region error codes switch the server
 * and call login again. isAutoLogin and isNeedGestureVerify read flags from the KSmartLoginInfo
 * prefs.
 */
package com.brilavel.smartknorns.activity.account.presenter;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.ResponseContent;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.activity.account.view.ILoginView;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

public class LoginPresenter {

    private ILoginView iLoginView;
    private Context context;

    public LoginPresenter(Context context, ILoginView iLoginView) {
        this.iLoginView = iLoginView;
        this.context = context;
    }

    /**
     * 登录
     * @param username
     * @param password
     */
    public void login(final String username, final String password) {

        // This runs on every retry too, because the region branches call login again.
        InputCheckUtil.fixWebServerUrl(context,username);
        AccountInfo.getInstance().doLogin(context, username, password, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object object) {

                // The cast assumes doLogin passes a ResponseContent on success.
                ResponseContent responseContent = (ResponseContent)object;
                String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
                // A null stored ID, as on a first sign-in, or a different ID clears local data;
                // for example, stored "u1" against a response of "u2" wipes u1's data before u2's
                // is saved.
                if (userId == null || !userId.equals(responseContent.getUserId())) {
                    AccountInfo.getInstance().clearUserLocalData(context);
                }
                /** 保存用户信息到本地 */
                AccountInfo.getInstance().saveUserData2Local(context,responseContent.getUserId(),responseContent.getToken());

                // This sets the flag that isAutoLogin reads.
                LocalInfoUtil.saveValue(context, "KSmartLoginInfo", "AUTO_ISCHECK", true);

                iLoginView.onLoginSuccess(responseContent);

            }

            @Override
            public void onBackFail(String msg) {
                // 400036 means a wrong username or password; the region codes retry, and any other
                // code is a general failure.
                if ("400036".equals(msg)) {
                    iLoginView.onLoginByWrongUsernameOrPwd();
                } else if ("400037".equals(msg)) {
                    /** 表示服务器在美区 */
                    BaseApplication.getInstance().setServerUrlByRegion(context, "America");
                    login(username, password);
                } else if ("400038".equals(msg)) {
                    /** 表示服务器在欧区 */
                    BaseApplication.getInstance().setServerUrlByRegion(context, "Europe");
                    login(username, password);
                } else {
                    iLoginView.onLoginFailure();
                }

            }
        });

    }

    /**
     * 检查输入的用户名和密码格式
     * @param username
     * @param password
     * @return
     */
    public boolean checkInput(String username, String password) {
        // The checks run in order: empty username, empty password, then format. A null username is
        // not caught by these empty checks and goes on to the format check.
        if("".equals(username)) {
            iLoginView.onInputNoUsername();
            return false;
        } else if("".equals(password)) {
            iLoginView.onInputNoPassword();
            return false;
        } else if (InputCheckUtil.isEmail(username) || InputCheckUtil.isChinaMobile(username)) {
            return true;
        } else {
            iLoginView.onInputInvalidUsername();
            return false;
        }
    }

    /**
     * 检查是否自动登录
     * @param context
     * @return
     */
    public boolean isAutoLogin(Context context) {
        // Returns false when the flag has never been saved.
        return LocalInfoUtil.getBooleanValueFromSP(context, "KSmartLoginInfo", "AUTO_ISCHECK", false);
    }

    public boolean isNeedGestureVerify(Context context) {
        // Reads the "hasPwd" flag, which defaults to false; nothing in this class sets it.
        return LocalInfoUtil.getBooleanValueFromSP(context, "KSmartLoginInfo", "hasPwd", false);
    }
}
