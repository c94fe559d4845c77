/*
 * Lets the user turn on the Weixin link service, or goes straight to the device list when the
 * intent's openState is "open". After the user confirms, the button shows a 12-second progress
 * dialog and sends a subscribe request through MINA. Replies arrive in receiveMsg and pass to the
 * main thread through the Handler. handleMessage then closes the dialog and either opens
 * WeixinDeviceListActivity or shows an alert.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.apache.mina.core.session.IoSession;

public class WeixinLinkOpenActivity extends RootActivity implements Handler.Callback,MinaListener,MinaResponseTimeOutListener{
  //开通按钮
  private Button weixin_open_btn;
  private MinaHandler minaHandler;
  private Handler handler;
  /** 转圈圈 */
  private SuperProgressDialog myDialog;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String openState = getIntent().getStringExtra("openState");
    //已经开通,直接转入到设备列表页面
    if("open".equals(openState)){
      Intent intent = new Intent(this, WeixinDeviceListActivity.class);
      startActivity(intent);
      finish();
    }else{
      setContentView(R.layout.weixin_link_open);
      handler = new Handler(this);
      minaHandler = new MinaHandler(this, this);
      //标题栏
      initCommonHeader();
      commen_top_bar.setBackgroundResource(R.color.bamboo_green);
      commonheaderrightbtn.setVisibility(View.INVISIBLE);
      commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
      commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    });
      commonheadertitle.setText(getResources().getString(R.string.open_wechat_connection_1072));
      weixin_open_btn = (Button)findViewById(R.id.weixin_open_btn); 
      weixin_open_btn.setOnClickListener( new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          AlertUtil.showDialog(WeixinLinkOpenActivity.this, getResources().getString(R.string.prompt), getResources().getString(R.string.is_determine_open_webchat_link_1442), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {

              // The dialog times out after 12 * 1000 ms, which is 12 seconds, and its timeout
              // listener only shows a toast.
              myDialog = ShowDialogUtil.showSuperProgressDiaglog(WeixinLinkOpenActivity.this, getResources().getString(R.string.title_alert),"loading", 12 * 1000,
                  new SuperProgressDialog.OnTimeOutListener() {

                    @Override
                    public void onTimeOut(SuperProgressDialog dialog) {
                      Toast.makeText(
                          WeixinLinkOpenActivity.this,
                          "" + getResources().getString(R.string.timeout),
                          Toast.LENGTH_LONG).show();

                    }
                  });
              try {
                // The request is "wan_phone%<userid>%subscribe%subscribeWeixinService_req". It is
                // encoded by EncryptUtil.minaEncode and prefixed with the plain text
                // "subscribeWeixinService:".
                String userid = LocalInfoUtil.getValueFromSP(WeixinLinkOpenActivity.this, "userinfo", "userid");
                String cmd = "subscribeWeixinService:" + EncryptUtil.minaEncode("wan_phone" + "%" + userid + "%" + "subscribe" + "%" + "subscribeWeixinService_req");
                MinaUtil.sendMsg(minaHandler, cmd);
              } catch (Exception e) {
                  // A failure to build or send is only printed; the progress dialog stays until
                  // its timeout.
                  e.printStackTrace();
              }
            }
          });
        }
      }); 
    }
    
  }
  @Override
  public void initHongMiHeader() {
    
  }
  @Override
  public void XmppConnectionEvent(XmppConnectionEvent event) {
    
  }
  @Override
  public void doReceive(Intent intent) {
    
  }
  @Override
  public void receiveMsg(Object message) {
    // Concatenating with an empty string turns any reply, null included, into text before it is
    // posted as message 1 to the main thread.
    String backMsg = ""+message;
    LogUtil.logMsg(this, "=========WeixinLinkOpen=BackMsg====" + backMsg);
    Message msg = Message.obtain();
    msg.what = 1;
    msg.obj = backMsg;
    handler.sendMessage(msg);
  }
  /**
   * A MINA session timeout does nothing here.
   */
  @Override
  public void doWhenTimeOut(IoSession session) {
    
  }
  @Override
  public boolean handleMessage(Message msg) {
    // Only replies ending in subscribeWeixinService_rsp are acted on; any other reply is ignored.
    if(msg.what == 1){
      String backMsg = ""+msg.obj;
      if(backMsg.endsWith("subscribeWeixinService_rsp")){
        if(myDialog!=null){
            myDialog.dismiss();
        }
        // The status is the third %-separated field. For example,
        // "a%b%success%subscribeWeixinService_rsp" opens the device list and closes this screen,
        // while any other value shows the k_not_enough_eam_k_1443 alert.
        if(("success").equals(backMsg.split("%")[2])){
          //申请成功直接去,转入到设备列表页面
          Intent intent = new Intent(this, WeixinDeviceListActivity.class);
          startActivity(intent);
          finish();
        }else{
          AlertUtil.nomalAlert(getResources().getString(R.string.prompt), getResources().getString(R.string.k_not_enough_eam_k_1443), WeixinLinkOpenActivity.this);
        }
      }
      
    }
    return false;
  }

}
