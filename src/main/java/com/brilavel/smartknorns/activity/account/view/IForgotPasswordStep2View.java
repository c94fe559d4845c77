/*
 * View contract for the second forgot-password step: alerts, loading, code countdown, advancing.
 */
package com.brilavel.smartknorns.activity.account.view;

/**
 * 忘记密码第二步：校验验证码
 */
public interface IForgotPasswordStep2View {
    void showAlertView(String msg);
    void hideLoadingView();
    void startCountDown();
    void skip2NextStep();
}
