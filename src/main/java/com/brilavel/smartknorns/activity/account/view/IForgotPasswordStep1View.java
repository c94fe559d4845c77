/*
 * View contract for the first forgot-password step: alerts, loading indicator, entered user name,
 * advancing.
 */
package com.brilavel.smartknorns.activity.account.view;

/**
 * 忘记密码第一步：输入用户名
 */
public interface IForgotPasswordStep1View {
    void showAlertView(String msg);
    void showLoadingView();
    void hideLoadingView();
    String getUserName();
    void skip2NextStep();
}
