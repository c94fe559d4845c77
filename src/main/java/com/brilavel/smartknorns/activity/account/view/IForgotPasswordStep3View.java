/*
 * View contract for the third forgot-password step: alerts, loading, and password-update
 * completion.
 */
package com.brilavel.smartknorns.activity.account.view;

/**
 * 忘记密码第三步：设置新密码
 */
public interface IForgotPasswordStep3View {
    void showAlertView(String msg);
    void showLoadingView();
    void hideLoadingView();
    void updatePasswordDone();
}
