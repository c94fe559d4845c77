/*
 * Final registration step. It calls AccountInfo.doRegister using the credentials already held by
 * the singleton. On success it replaces any stored user data with the new user id and token, turns
 * on the auto-login flag, and passes the response to the view. On failure it tells the view
 * without the message.
 */
package com.brilavel.smartknorns.activity.account.presenter;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.ResponseContent;
import com.brilavel.smartknorns.activity.account.view.IRegisterStep3View;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

public class RegisterStep3Presenter {
    private IRegisterStep3View view;
    private Context context;

    public RegisterStep3Presenter(Context context, IRegisterStep3View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 注册，用户名和密码已保存在AccountInfo中；成功后和登录一样保存用户信息
     */
    public void doRegister() {
        AccountInfo.getInstance().doRegister(context, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object object) {
                // The success object is cast to ResponseContent; any other type would throw
                // ClassCastException here.
                ResponseContent content = (ResponseContent) object;
                // Clearing runs before saving, so the new user id and token are not wiped by the
                // clear.
                AccountInfo.getInstance().clearUserLocalData(context);
                AccountInfo.getInstance().saveUserData2Local(context, content.getUserId(), content.getToken());
                // Writes true under "AUTO_ISCHECK" in the "KSmartLoginInfo" preferences file.
                LocalInfoUtil.saveValue(context, "KSmartLoginInfo", "AUTO_ISCHECK", true);
                view.onRegisterSuccess(content);
            }

            @Override
            public void onBackFail(String msg) {
                view.onRegisterFailure();
            }
        });
    }
}
