/*
 * View callbacks for registration outcome; success receives the server ResponseContent with user
 * id and token.
 */
package com.brilavel.smartknorns.activity.account.view;

import com.brilavel.smartknorns.activity.account.model.dto.ResponseContent;

/**
 * 注册第三步：设置密码并注册
 */
public interface IRegisterStep3View {
    void onRegisterSuccess(ResponseContent content);
    void onRegisterFailure();
}
