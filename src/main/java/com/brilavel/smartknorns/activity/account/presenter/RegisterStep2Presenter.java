/*
 * Drives the code-verification step of registration. It calls the shared AccountInfo singleton and
 * translates each callback into one view method. checkCode moves the view on or reports failure.
 * sendCode records the user name, adjusts the server URL for it, then requests a new code.
 */
package com.brilavel.smartknorns.activity.account.presenter;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.activity.account.view.IRegisterStep2View;

public class RegisterStep2Presenter {
    private IRegisterStep2View view;
    private Context context;

    public RegisterStep2Presenter(Context context, IRegisterStep2View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 校验验证码，成功进入设置密码
     */
    public void checkCode(String code) {
        // Any failure, whatever its message, goes to verifyFail; success is the only way on to the
        // next step.
        AccountInfo.getInstance().checkCode(context, code, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object object) {
                view.skip2NextStep();
            }

            @Override
            public void onBackFail(String msg) {
                view.verifyFail();
            }
        });
    }

    /**
     * 重新发送验证码
     */
    public void sendCode(String username) {
        // The username goes onto the AccountInfo singleton and fixWebServerUrl runs before
        // sendCode, which receives only the context and callback.
        AccountInfo.getInstance().setUsername(username);
        InputCheckUtil.fixWebServerUrl(context, username);
        AccountInfo.getInstance().sendCode(context, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object object) {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the resend control as it was.
                view.startCountDown();
            }

            @Override
            public void onBackFail(String msg) {
                // equals is called on the constant, so a null msg takes the sendCodeFail branch.
                if (AccountInfo.STATUS_SEND_CHECK_CODE_FAILED.equals(msg)) {
                    view.sendTooOftenError();
                } else {
                    view.sendCodeFail();
                }
            }
        });
    }
}
