/*
 * Callbacks through which login logic reports to the screen: missing or invalid input, a wrong
 * password, an unknown user, generic failures, an alert message, and success carrying the server's
 * ResponseContent.
 */
package com.brilavel.smartknorns.activity.account.view;

import com.brilavel.smartknorns.activity.account.model.dto.ResponseContent;

public interface ILoginView {

    /**
     * 用户名/密码错误
     */
    void onLoginByWrongUsernameOrPwd();

    /**
     * 登录失败
     */
    void onLoginFailure();

    /**
     * 显示错误提示dialog
     */
    void showAlertView(String content);

    /**
     * 输入内容无效
     */
    void onInputInvalidUsername();

    /**
     * 没有输入用户名
     */
    void onInputNoUsername();

    /**
     * 没有输入密码
     */
    void onInputNoPassword();

    /**
     * 用户名不存在
     */
    void onLoginUsernameNotExist();

    /**
     * 登录成功
     */
    void onLoginSuccess(ResponseContent responseContent);
}
