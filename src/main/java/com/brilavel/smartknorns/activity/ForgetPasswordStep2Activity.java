package com.brilavel.smartknorns.activity;

import com.eques.plug.R;

import org.json.JSONObject;

/**
 * Forgotten password, second step of ForgetPasswordStep1Activity (extras telephone, userid): the
 * code that was sent and the new password, as RegisterStep2Activity with method "fgUpdatePwd" and
 * the userid.
 */
public class ForgetPasswordStep2Activity extends RegisterStep2Activity {

    @Override
    protected String getMethod() {
        return "fgUpdatePwd";
    }

    @Override
    protected int getTitleRes() {
        return R.string.forget_password;
    }

    @Override
    protected void putParams(JSONObject params) throws Exception {
        params.put("userid", getIntent().getStringExtra("userid"));
    }
}
