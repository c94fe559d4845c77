/*
 * First step of a password reset: the user enters an 11-character phone number or an email
 * address, and the app asks a server to send a check code. The click handler builds a JSON request
 * with method "fgSendcheckcode" and sends it through MinaSSLUtil with this activity as the reply
 * listener. It also shows a progress dialog with a 5-second timeout. The reply arrives in
 * doReceive(String), which dismisses the dialog and maps the result code to messages 1 to 4 for
 * the Handler's toasts. On success it opens step 2 with the phone and user id. The Handler is
 * created on the main thread in onCreate, so the toasts run there.
 */
package com.brilavel.smartknorns.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPasswordStep1Activity extends SuperBaseActivity implements MinaSSLReceiveListener {
    private Button fetchauthcodebtn;
    private EditText telephoneEditText;
    /**
     * The trimmed input from the last click. doReceive passes it on to step 2, so it must be set
     * before a reply arrives.
     */
    private String telephone;
    /**
     * Created in onCreate before initView, so the click handler always has it.
     */
    private MinaSSLUtil minaSSLUtil;
    private boolean canFetchCode=true;
    private SuperProgressDialog progressDialog;
    private Handler handler;

    /**
     * Wires the shared header: the left button closes this screen, and the right button is hidden
     * but keeps its space.
     */
    @Override
    public void initCommonHeader(String title) {
        super.initCommonHeader(title);
        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgetPasswordStep1Activity.this.finish();
            }
        });
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carrying FLAG_ACTIVITY_CLEAR_TOP closes this screen instead of reusing it;
        // other new intents change nothing here.
        if ((Intent.FLAG_ACTIVITY_CLEAR_TOP & intent.getFlags()) != 0) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Returns true for every item, so all menu selections are reported as handled.
        return true;
    }

    private void initView()
    {
        fetchauthcodebtn = (Button)findViewById(R.id.fetchauthcodebtn);
        telephoneEditText = (EditText)findViewById(R.id.mobilenum);
        telephoneEditText.setFocusable(true);
        telephoneEditText.setFocusableInTouchMode(true);
        telephoneEditText.requestFocus();
        fetchauthcodebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                if (canFetchCode)
                {
                    telephone=telephoneEditText.getText().toString().trim();
                    // Input passes if it fully matches the email pattern or is exactly 11
                    // characters long. The length test checks no digits, so any 11 characters
                    // pass, while a 10-character value passes only as an email.
                    if (isEmail(telephone) || telephone.length()==11)
                    {
                        try
                        {
                            JSONObject paramObject=new JSONObject();
                            paramObject.put("telephone",telephone);
                            // The body has the form
                            // {"params":{"telephone":...,"app":"eques"},"method":"fgSendcheckcode"}
                            // and is sent as one JSON string.
                            paramObject.put("app", "eques");
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("params", paramObject);
                            jsonObject.put("method", "fgSendcheckcode");
                            LogUtil.logMsg(ForgetPasswordStep1Activity.this,"JsonObject================="+jsonObject.toString());
                            minaSSLUtil.sendSSLMsg(jsonObject.toString(), ForgetPasswordStep1Activity.this);
                        }
                        catch (Exception e)
                        {
                            // A failure while building or sending is only printed, and the
                            // progress dialog below is still shown.
                            e.printStackTrace();
                        }
                        // Kept in a field so that doReceive can dismiss it when the reply comes.
                        // The 5000 ms value is passed together with a listener whose only action
                        // is the timeout toast.
                        progressDialog=ShowDialogUtil.showSuperProgressDiaglog(ForgetPasswordStep1Activity.this, getResources().getString(R.string.title_alert), getResources().getString(R.string.loading), 5000, new SuperProgressDialog.OnTimeOutListener()
                        {
                            @Override
                            public void onTimeOut(SuperProgressDialog dialog)
                            {
                                Toast.makeText(ForgetPasswordStep1Activity.this, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else
                    {
                        Toast.makeText(ForgetPasswordStep1Activity.this,getResources().getString(R.string.input_legitimate_phone_no_or_email_1227), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public static boolean isEmail(String email)
    {
        boolean flag = false;
        if (email != null && !"".equals(email))
        {
            String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        }
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpassword_1);
        initCommonHeader(getResources().getString(R.string.forgetPassword));
        minaSSLUtil=new MinaSSLUtil(this);
        initView();
        initHandle();
    }

    /**
     * Maps reply outcomes to toasts: 1 sent, 2 account not registered, 3 sent too often, 4
     * failure. doReceive only posts these numbers, so a new outcome needs both a new number here
     * and a branch there.
     */
    @SuppressLint("HandlerLeak")
    public void initHandle()
    {
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what==1)
                {
                    Toast.makeText(ForgetPasswordStep1Activity.this, getResources().getString(R.string.send_successfully_1228), Toast.LENGTH_SHORT).show();
                }

                if (msg.what==2)
                {
                    Toast.makeText(ForgetPasswordStep1Activity.this, getResources().getString(R.string.account_is_not_registered_1229), Toast.LENGTH_SHORT).show();
                }

                if (msg.what==3)
                {
                    Toast.makeText(ForgetPasswordStep1Activity.this, getResources().getString(R.string.sent_too_frequently_1230), Toast.LENGTH_SHORT).show();
                }

                if (msg.what==4)
                {
                    Toast.makeText(ForgetPasswordStep1Activity.this, getResources().getString(R.string.send_unsuccessfully_1231), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionevent) {

    }

    /**
     * Sets up the alternative header. Its title is set to the store string, its title and back
     * button both close the screen, and its right button is removed.
     */
    @Override
    public void initHongMiHeader() {
        TextView hongmi_header_title = (TextView) findViewById(R.id.hongmi_header_title);
        hongmi_header_title.setText(getResources().getString(R.string.store));
        hongmi_header_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ImageButton hongmi_header_back = (ImageButton) findViewById(R.id.hongmi_header_back);
        hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Any touch event, starting with the first press, finishes the screen and consumes
                // the event, so it does not wait for a full click.
                finish();
                return true;
            }
        });
        ImageButton hongmi_header_rightbtn = (ImageButton) findViewById(R.id.hongmi_header_rightbtn);
        hongmi_header_rightbtn.setVisibility(View.GONE);
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a started screen returns with data, this passes that data back as RESULT_OK and
        // closes. A null data intent leaves this screen open.
        if (data!=null)
        {
            setResult(RESULT_OK,data);
            finish();
        }
    }

    /**
     * Handles the server reply delivered by MinaSSLUtil. The dialog is closed first, so it does
     * not linger after any reply, including a malformed one.
     */
    @Override
    public void doReceive(String msg) {
        if (progressDialog!=null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        try
        {
            JSONObject jsonObject=new JSONObject(msg);
            // "res" is taken as a string and parsed again, so it may arrive either as a nested
            // object or as JSON text; both give the same jObject.
            String res=jsonObject.get("res").toString();
            JSONObject jObject=new JSONObject(res);
            if (jObject.get("code").equals("success"))
            {
                handler.sendEmptyMessage(1);
                Intent intent = new Intent(this, ForgetPasswordStep2Activity.class);
                intent.putExtra("telephone",telephone);
                // The userid is read from the top-level "datalist" object, not from "res". For
                // example, {"res":{"code":"success"},"datalist":{"userid":"42"}} opens step 2 with
                // the entered telephone and userid "42". If "datalist" is missing, message 1 has
                // already been sent when the exception adds message 4.
                intent.putExtra("userid", jsonObject.getJSONObject("datalist").getString("userid"));
                startActivityForResult(intent, 0);
                // This screen finishes right after starting step 2 for a result.
                ForgetPasswordStep1Activity.this.finish();
            }else if (jObject.get("code").equals("not exist"))
            {
                handler.sendEmptyMessage(2);
            }else if (jObject.get("code").equals("too much"))
            {
                handler.sendEmptyMessage(3);
            }else
            {
                handler.sendEmptyMessage(4);
            }
        }catch (Exception e)
        {
            // Any parse failure, including a missing "res" or "code", is reported as a failed send
            // (message 4).
            handler.sendEmptyMessage(4);
        }

    }
}
