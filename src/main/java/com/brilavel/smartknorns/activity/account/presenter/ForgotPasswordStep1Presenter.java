/*
 * First step of password recovery: checks the username, limits code requests per username, then
 * asks AccountInfo to send a verification code and reports the result to the view. checkUserName
 * runs the format check, then the one-minute check, and only then shows loading. It stores the
 * username in the AccountInfo singleton, and doForget and the later steps work from that stored
 * name. On region error codes the server URL is switched and the send is repeated.
 */
package com.brilavel.smartknorns.activity.account.presenter;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.activity.account.view.IForgotPasswordStep1View;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

public class ForgotPasswordStep1Presenter {

    private IForgotPasswordStep1View view;
    private Context context;

    public ForgotPasswordStep1Presenter(Context context, IForgotPasswordStep1View view){
        this.context = context;
        this.view = view;
    }

    public void checkUserName(Context context, String userName) {

        // A mainland mobile number or an email is accepted; either one passes.
        if (!(InputCheckUtil.isChinaMobile(userName) || InputCheckUtil.isEmail(userName))) {
            view.showAlertView(context.getResources().getString(R.string.account_username_error));
            return;
        }
        if(!isAfterOneMinute(context, userName)) {
            view.showAlertView(context.getResources().getString(R.string.account_sms_too_often_error));
            return;
        }
        view.showLoadingView();
        // The username is stored in the singleton before doForget, which reads it back from there,
        // not from the parameter.
        AccountInfo.getInstance().setUsername(userName);

        doForget();

    }

    public boolean isAfterOneMinute(Context context, String userName) {
        // The last send time is read from the "send_code" prefs under the key "register_" plus the
        // username.
        long lastSendTime = LocalInfoUtil.getLongValueFromSP(context, "send_code", "register_" + userName);
        long current = System.currentTimeMillis();
        // For example, a last send at 1,000,000 ms and now 1,050,000 ms gives 50,000, which is not
        // over 60,000, so the request is refused. A gap of exactly 60,000 is refused too.
        if(current - lastSendTime > 60000L) {
            return true;
        }
        return false;
    }

    private void doForget() {
        // The server URL is picked from the username before each send, including the repeated
        // sends after a region switch.
        InputCheckUtil.fixWebServerUrl(context,AccountInfo.getInstance().getUsername());
        AccountInfo.getInstance().sendCode(context, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object object) {
                view.hideLoadingView();
                // On success an empty alert is shown, and then the view moves to step two.
                view.showAlertView("");
                view.skip2NextStep();
            }

            @Override
            public void onBackFail(String msg) {
                // For the two region codes the loading view stays shown, because doForget is
                // called again without hiding it.
                if (msg.equals("400037")) {
                    /** 表示服务器在美区 */
                    BaseApplication.getInstance().setServerUrlByRegion(context, "America");
                    doForget();
                } else if (msg.equals("400038")) {
                    /** 表示服务器在欧区 */
                    BaseApplication.getInstance().setServerUrlByRegion(context, "Europe");
                    doForget();
                } else if (msg.equals("000006")) {
                    view.hideLoadingView();
                    view.showAlertView(context.getResources().getString(R.string.error_limit_code));
                } else if (msg.equals("000002")) {
                    view.hideLoadingView();
                    view.showAlertView(context.getResources().getString(R.string.account_not_register));
                } else {
                    view.hideLoadingView();
                    view.showAlertView(context.getResources().getString(R.string.account_get_code_error));
                }
            }
        });
    }

}
