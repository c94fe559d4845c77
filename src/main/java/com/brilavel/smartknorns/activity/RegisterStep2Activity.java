/*
 * Checks the two password fields locally, then sends one JSON request with the phone number, code
 * and hashed password over the SSL account connection. The reply is handled in doReceive.
 * Subclasses reuse the whole flow by overriding getMethod, getTitleRes and putParams, which supply
 * the method name, the header title and any extra fields.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.json.JSONObject;

/**
 * Registration, second step of RegisterStep1Activity (extra telephone): the code that was sent
 * and a password (at least 6 characters, twice). Request over the SSL account connection:
 * {"params":{"telephone","checkcode","password"(MD5),"app":"eques"},"method":"doRegister"};
 * a reply code "success" returns RESULT_OK with the telephone.
 */
public class RegisterStep2Activity extends SuperBaseActivity implements MinaSSLReceiveListener {

    /**
     * Copied from the intent in onCreate and returned in the result on success.
     */
    protected String telephone;
    private EditText codeEdit;
    private EditText pwdEdit;
    private EditText pwdAgainEdit;
    private MinaSSLUtil minaSSLUtil;

    protected String getMethod() {
        return "doRegister";
    }

    protected int getTitleRes() {
        return R.string.register;
    }

    /**
     * Extra request fields of a subclass.
     */
    protected void putParams(JSONObject params) throws Exception {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_code);
        // The title comes from getTitleRes, so a subclass's override already applies when the
        // header is built.
        initCommonHeader(getResources().getString(getTitleRes()));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        telephone = getIntent().getStringExtra("telephone");
        // Each screen has one connection helper, and submit sends through it with this screen as
        // the receiver.
        minaSSLUtil = new MinaSSLUtil(this);
        codeEdit = (EditText) findViewById(R.id.reg_code_edit);
        pwdEdit = (EditText) findViewById(R.id.reg_pwd_edit);
        pwdAgainEdit = (EditText) findViewById(R.id.reg_pwd_again_edit);
        findViewById(R.id.reg_submit_btn).setOnClickListener(v -> submit());
    }

    private void submit() {
        String pwd = pwdEdit.getText().toString();
        // Length is checked before equality, so a five-character password gets the too-short
        // message even when both entries match.
        if (pwd.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.password_too_short_1238), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwd.equals(pwdAgainEdit.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
            return;
        }
        // If building the request fails, the error is logged and nothing is sent.
        try {
            JSONObject params = new JSONObject();
            params.put("telephone", telephone);
            params.put("checkcode", codeEdit.getText().toString());
            // Only the MD5 of the password goes into the request.
            params.put("password", MD5Util.MD5(pwd));
            params.put("app", "eques");
            // This is called after the common fields are set, so a subclass may add keys. Because
            // put replaces a value, it may also overwrite them; ForgetPasswordStep2Activity adds
            // userid here.
            putParams(params);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("params", params);
            jsonObject.put("method", getMethod());
            minaSSLUtil.sendSSLMsg(jsonObject.toString(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As in the first step, "res" may come as an object or as a JSON string.
     */
    @Override
    public void doReceive(String msg) {
        try {
            JSONObject res = new JSONObject(new JSONObject(msg).get("res").toString());
            // Any code other than "success" is treated as a wrong code.
            boolean success = "success".equals(res.get("code"));
            // Finishing and the toast go through runOnUiThread, so they run on the main thread
            // whatever thread delivers the reply.
            runOnUiThread(() -> {
                if (success) {
                    Intent data = new Intent();
                    data.putExtra("telephone", telephone);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.check_code_error), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // A reply that is not JSON, or that lacks res or code, is only logged; the screen
            // stays open with no message.
            e.printStackTrace();
        }
    }

    @Override
    public void doReceive(Intent paramIntent) {
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {
    }

    @Override
    public void initHongMiHeader() {
    }
}
