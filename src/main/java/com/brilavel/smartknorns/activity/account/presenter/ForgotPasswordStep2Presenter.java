/*
 * Second step of password recovery: checks the code the user typed and can resend the code, both
 * through the AccountInfo singleton, which still holds the username from step one.
 */
package com.brilavel.smartknorns.activity.account.presenter;

import android.content.Context;
import android.os.Handler;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.view.IForgotPasswordStep2View;

public class ForgotPasswordStep2Presenter {
    private IForgotPasswordStep2View view;
    private Context context;

    public ForgotPasswordStep2Presenter(Context context, IForgotPasswordStep2View view, Handler handler){
        this.context = context;
        this.view = view;
    }

    /**
     * On success this only moves to the next step and does not hide loading; on failure it hides
     * loading and shows the code error.
     */
    public void checkCode(String code) {
        AccountInfo.getInstance().checkCode(context,code, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object object) {
                view.skip2NextStep();
            }

            @Override
            public void onBackFail(String msg) {
                view.hideLoadingView();
                view.showAlertView(context.getResources().getString(R.string.account_authentication_code_error));
            }
        });
    }

    public void resendCode() {
        // The resend does not pick the server URL again, so it uses whatever URL is already set.
        AccountInfo.getInstance().sendCode(context,new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object object) {
                view.hideLoadingView();
                view.startCountDown();
            }

            @Override
            public void onBackFail(String msg) {
                // Only 000006 gets its own message here; there is no region retry in this step,
                // and every other code shows the generic error.
                if(msg.equals("000006")) {
                    view.hideLoadingView();
                    view.showAlertView(context.getResources().getString(R.string.error_limit_code));
                } else {
                    view.hideLoadingView();
                    view.showAlertView(context.getResources().getString(R.string.account_get_code_error));
                }
            }
        });
    }

}
