/*
 * Final step of password recovery: checks the new password locally, then submits it through
 * AccountInfo.forgetPassword and tells the view the outcome.
 */
package com.brilavel.smartknorns.activity.account.presenter;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.view.IForgotPasswordStep3View;

public class ForgotPasswordStep3Presenter {

    private IForgotPasswordStep3View view;
    private Context context;

    public ForgotPasswordStep3Presenter(Context context, IForgotPasswordStep3View view){
        this.context = context;
        this.view = view;
    }

    public void resetPassword(String newPassword, String newPassword2nd) {
        // Length is the only strength rule: "12345" is rejected and "123456" passes, with spaces
        // counted.
        if(newPassword.length()<6) {
            view.showAlertView(context.getResources().getString(R.string.account_password_error));
            return;
        }
        // Length is checked first, so a short pair that also does not match shows only the length
        // error.
        if(!newPassword.equals(newPassword2nd)) {
            view.showAlertView(context.getResources().getString(R.string.account_inconsistent_passwords_error));
            return;
        }

        // Loading is shown only after both local checks pass.
        view.showLoadingView();

        AccountInfo.getInstance().forgetPassword(context,newPassword, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object object) {
                view.hideLoadingView();
                view.updatePasswordDone();
            }

            @Override
            public void onBackFail(String msg) {
                view.hideLoadingView();
                view.showAlertView(context.getResources().getString(R.string.account_modify_password_error));
            }
        });

    }
}
