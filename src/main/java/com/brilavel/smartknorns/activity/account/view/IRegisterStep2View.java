/*
 * View callbacks for code verification during registration, matching the outcomes
 * RegisterStep2Presenter reports.
 */
package com.brilavel.smartknorns.activity.account.view;

/**
 * 注册第二步：校验验证码
 */
public interface IRegisterStep2View {
    void showAlertView(String msg);
    void startCountDown();
    void skip2NextStep();
    void verifyFail();
    void sendCodeFail();
    void sendTooOftenError();
}
