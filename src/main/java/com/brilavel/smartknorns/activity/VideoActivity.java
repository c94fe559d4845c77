/*
 * Runs a P2P video session with a device, using XMPP messages for signalling. onCreate creates the
 * phone's SDP on a background thread, and the handler receives it and sends it to the device in an
 * open# request. The device's open# reply is stored and answered with a connect command, and a
 * reply ending connect%vack starts a thread that connects P2PVideo with the device SDP and polls
 * one frame per second into the ImageView. Each network step runs on its own thread and returns to
 * the main thread through the shared Handler. onDestroy stops polling, asks the device to close
 * and destroys the transport.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.norvoro.util.P2PVideo;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频相关
 */
public class VideoActivity extends RootActivity implements Handler.Callback,
    View.OnClickListener {

  /** header */
  private TextView hongmi_header_title;

  /** 设备返回的远端sdp */
  private String jRemoteSdpStr = null;

  /** handler */
  private Handler handler;

  /** P2P 视频类 */
  private P2PVideo p2pVideo;

  /** 显示视频画面的控件 */
  private ImageView videoview;

  /** 播放按钮,重新创建sdp */
  private Button play;

  /** 调速 */
  private Button fast;
  /**
   * Speed buttons: fast sends level 3, middle 2 and slow 1 through changeRate.
   */
  private Button middle;
  private Button slow;

  /** 测试用按钮,重新请求设备sdp */
  private Button play1;

  /** 显示手机接口的文本框 */
  private TextView txt;

  /** 获取到的手机的sdp */
  private String phoneSdp;

  /** 显示时间戳 */
  private TextView timelab;

  /** 密码 */
  private String password = "PASSWORD_PLACEHOLDER";
  /** mac地址 */
  private String mac;
  /** 开启接受发送数据的线程 */
  private volatile boolean isStartReading = false;

  /** 传输已释放 */
  private boolean isTransReleased = false;

  private Button connectbtn;

  /** isOpen */
  private boolean isOpen = false;

  /**
   * Set on the first connect%vack reply so that doVideoConnect, and with it the frame polling
   * thread, starts only once per activity.
   */
  private boolean isConnect = false;

  /**
   * Order matters: mac and password must be read before any message is built, and p2pVideo.init()
   * runs before createSdp creates the transport on its thread.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 设置屏幕长亮
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // 声明setContentView
    setContentView(R.layout.video_pannel);

    // 初始化标题栏
    initCommonHeader("视频");

    // 初始化handler
    handler = new Handler(this);
    // 初始化PVideo类
    p2pVideo = new P2PVideo();
    // 获取设备mac，密码
    mac = getIntent().getStringExtra("devicemac");
    // Replaces the field's initial value; if the extra is absent, password becomes null and every
    // command carries the text "null" in that field.
    password = getIntent().getStringExtra("devicepwd");
    // 获取控件
    initView();
    // 初始化视频
    p2pVideo.init();
    // 获取创建sdp
    createSdp();

  }

  /**
   * 初始化视图
   */
  private void initView() {

    /** 显示时间戳 */
    timelab = (TextView) findViewById(R.id.timelab);

    /** 快放 */
    fast = (Button) findViewById(R.id.fast);
    // A speed button only sends a rate command to the device; the local frame loop still polls
    // once per second.
    fast.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        changeRate(3);
      }
    });
    /** 中速 */
    middle = (Button) findViewById(R.id.middle);
    middle.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        changeRate(2);
      }
    });

    /** 慢速 */
    slow = (Button) findViewById(R.id.slow);
    slow.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        changeRate(1);
      }
    });

    connectbtn = (Button) findViewById(R.id.connectbtn);
    connectbtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {

      }
    });

    // 显示图片控件
    videoview = (ImageView) findViewById(R.id.videoview);
    // 播放按钮，点击重新创建sdp
    play = (Button) findViewById(R.id.play);
    // Restarts the handshake with a new phone SDP and a new open# request; isOpen and isConnect
    // are not reset here, so later open# and connect%vack replies are not acted on again.
    play.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        createSdp();

      }
    });

    // 手机dsp的textView
    txt = (TextView) findViewById(R.id.txt);

    // 播放文件按钮，测试使用
    play1 = (Button) findViewById(R.id.play1);
    // Resends the last phone SDP stored by handleMessage without creating a new transport;
    // phoneSdp is null until the first message 1 arrives.
    play1.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        getDeviceSdp(phoneSdp);
      }
    });

  }

  /**
   * 视频连接
   */
  private void doVideoConnect() {

    // Runs on its own thread because p2pVideo.connect and the one-second frame loop block. A
    // device reply with an empty SDP ends with %open#%vack, and then nothing is connected.
    new Thread() {

      public void run() {
        super.run();
        try {
          if (!jRemoteSdpStr.endsWith("%open#%vack")) {
            // Strips the device header and the %vack trailer so only the SDP reaches connect:
            // "wan_device%<mac>%<pwd>%open#<sdp>%vack" becomes "<sdp>". The header is matched with
            // this activity's own mac and password, so a reply carrying other values keeps its
            // header.
            jRemoteSdpStr = jRemoteSdpStr.replace("wan_device" + "%" + mac + "%" + password + "%" + "open#", "");
            jRemoteSdpStr = jRemoteSdpStr.replace("%vack", "");
            boolean b = p2pVideo.connect(jRemoteSdpStr);// 这是远端的SDP,通过服务器发


            System.out.println("connect result:" + b);
            // Set under the activity lock, so if onDestroy has already released the transport the
            // loop never starts.
            synchronized (VideoActivity.this) {
              isStartReading = !isTransReleased;
            }
            // 每秒取一帧图片，直到页面关闭
            while (b && isStartReading) {
              try {
                Thread.sleep(1000);
                // A new 100 KB buffer is used for each frame; its full capacity is passed as the
                // length, and the whole buffer goes to the decoder.
                byte[] bs = new byte[1024 * 100];
                int len = bs.length;
                // getPicture runs only while the lock is held and after the flag is checked again.
                // Once onDestroy's synchronized block has run, no new read starts, and
                // destroyTrans runs after any read already in progress.
                synchronized (VideoActivity.this) {
                  if (!isStartReading) {
                    break;
                  }
                  p2pVideo.getPicture(bs, len);
                }
                // If the bytes do not decode, a null bitmap is still posted; handleMessage skips
                // it, so the previous frame stays on screen.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                if (bitmap == null) {
                  System.out.println("bitmap is null");
                } else {
                  System.out.println("bitmap is not null");
                }
                Message imgmsg = new Message();
                imgmsg.what = 3;
                imgmsg.obj = bitmap;
                handler.sendMessage(imgmsg);

              } catch (Exception e) {
                // A failure on one frame is printed and the loop goes on to the next second.
                e.printStackTrace();
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * 改变视频速率
   * @param speed
   */
  private void changeRate(final int speed) {
    // The phone MAC is read on the calling thread, with colons turned into dashes. For speed 3 the
    // command is "wan_phone%<phone mac>%<password>%send#3%video", sent to the device JID
    // mac@server.
    final String phoneMac = NetUtil.getMacAddress(this).replace(":", "-");
    new Thread() {

      public void run() {
        try {
          String msg;
          String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
          // 改变视频速率
          msg = "wan_phone%" + phoneMac + "%" + password + "%" + "send#" + speed + "%" + "video";


          // Logs the command with the password field replaced by ***.
          LogUtil.logMsg(VideoActivity.this, "connect:" + msg.replace("%" + password + "%", "%***%"));

          XMPPUtil.getInstance(VideoActivity.this).sendEncodeMessage(userJID, msg, VideoActivity.this, handler, null,
              null, null, null);

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();

  }

  /**
   * 关闭视频
   */
  private void closeVideo() {
    // Uses the same header as the other commands with close%video; it is called from onDestroy and
    // is sent on its own thread.
    final String phoneMac = NetUtil.getMacAddress(this).replace(":", "-");
    new Thread() {

      public void run() {
        try {
          String msg;
          String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
          // 关闭视频
          msg = "wan_phone%" + phoneMac + "%" + password + "%" + "close%" + "video";


          LogUtil.logMsg(VideoActivity.this, "connect:" + msg.replace("%" + password + "%", "%***%"));

          XMPPUtil.getInstance(VideoActivity.this).sendEncodeMessage(userJID, msg, VideoActivity.this, handler, null,
              null, null, null);

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();

  }

  /**
   * 创建手机端的sdp，并交给handler处理
   */
  private void createSdp() {
    // createTrans runs off the main thread, and its result returns as message 1, which then
    // triggers getDeviceSdp.
    new Thread() {

      @Override
      public void run() {
        super.run();
        try {
          String phoneSdp = p2pVideo.createTrans();
          Message msg = new Message();
          msg.what = 1;
          msg.obj = phoneSdp;
          handler.sendMessage(msg);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * 获取设备的sdp，把手机sdp发给设备
   * @param phoneSdp
   */
  private void getDeviceSdp(final String phoneSdp) {
    final String phoneMac = NetUtil.getMacAddress(this).replace(":", "-");

    new Thread() {

      public void run() {
        try {
          String msg;
          // Spins without sleeping until NetUtil reports a network, so the open# request is sent
          // only after that.
          while (!NetUtil.isNetConnect()) {
            // 如果没有连接网络
          }
          // The phone SDP sits between open# and %video, as in "wan_phone%<phone
          // mac>%<password>%open#<sdp>%video".
          String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
          // 发送包含phonesdp的消息给设备
          msg = "wan_phone%" + phoneMac + "%" + password + "%" + "open#" + phoneSdp + "%" + "video";


          LogUtil.logMsg(VideoActivity.this, "getDeviceSdp:" + msg.replace("%" + password + "%", "%***%"));

          XMPPUtil.getInstance(VideoActivity.this).sendEncodeMessage(userJID, msg, VideoActivity.this, handler, null,
              null, null, null);

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();

  }

  /**
   * 发送连接命令，让设备连接当前手机
   */
  private void doDeviceConnect() {
    // Sent after the device's open# reply; the device's answer ending connect%vack is what makes
    // XmppConnectionEvent start doVideoConnect.
    final String phoneMac = NetUtil.getMacAddress(this).replace(":", "-");
    new Thread() {

      public void run() {
        try {
          String msg;
          String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
          // 让设备连接当前手机
          msg = "wan_phone%" + phoneMac + "%" + password + "%" + "connect%" + "video";
          LogUtil.logMsg(VideoActivity.this, "connect:" + msg.replace("%" + password + "%", "%***%"));

          XMPPUtil.getInstance(VideoActivity.this).sendEncodeMessage(userJID, msg, VideoActivity.this, handler, null,
              null, null, null);

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();

  }

  /**
   * The left header button closes the activity; the right one is made transparent and invisible,
   * so it still takes up its space.
   */
  @Override
  public void initCommonHeader(String title) {
    super.initCommonHeader(title);
    commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
    commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        finish();
      }
    });
    commonheaderrightbtn.setBackgroundColor(getResources().getColor(R.color.none_color));
    commonheaderrightbtn.setVisibility(View.INVISIBLE);
  }

  /**
   * Runs on the main thread because the Handler was created in onCreate; the timestamp is
   * formatted for every message, even when it is not shown.
   */
  @Override
  public boolean handleMessage(Message msg) {

    // 获取当前系统时间精确到时分秒
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String dStr = sdf.format(new Date());

    switch (msg.what) {
      // Message 1 comes from createSdp: it stores the SDP, shows it and sends the open# request.
      case 1:
        // 获取手机sdp
        phoneSdp = (String) msg.obj;
        LogUtil.logMsg(VideoActivity.this, "startgetSdp:~~~~~~~");
        // 在手机sdp的textview控件上显示手机sdp
        txt.setText(phoneSdp + "");
        // 用手机sdp去请求设备的sdp
        getDeviceSdp(phoneSdp);
        break;
      // Case 2 shows a bitmap the same way as case 3, which is the message the frame loop posts.
      case 2:
        // 显示收到的图片
        Bitmap bm = (Bitmap) msg.obj;
        if (bm != null) {
          videoview.setImageBitmap(bm);
          timelab.setText(dStr);
        }

        break;
      case 3:
        Bitmap img = (Bitmap) msg.obj;
        if (img != null) {
          videoview.setImageBitmap(img);
          /** 设置时间戳 */
          timelab.setText(dStr);
        }
        break;
    }
    return false;
  }

  @Override
  public void onClick(View arg0) {

  }

  @Override
  public void doReceive(Intent intent) {

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Only the home item finishes; true is returned for every item.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
    }
    return true;
  }

  @Override
  public void initHongMiHeader() {

    this.hongmi_header_title = (TextView) findViewById(R.id.hongmi_header_title);
    this.hongmi_header_title.setText("视频");
    hongmi_header_title.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        finish();
      }
    });

    ImageButton hongmi_header_back = (ImageButton) findViewById(R.id.hongmi_header_back);
    // Finishes on the first touch event of any kind, without waiting for a full click.
    hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View arg0, MotionEvent arg1) {
        finish();
        return true;
      }
    });
  }

  /**
   * Flags are set under the same lock the frame loop uses, so no new getPicture starts after this
   * block. Then the device is asked to close and the transport is destroyed.
   */
  @Override
  protected void onDestroy() {
    synchronized (this) {
      isStartReading = false;
      isTransReleased = true;
    }
    closeVideo();
    p2pVideo.destroyTrans();
    super.onDestroy();
  }

  private boolean isDestory = false;

  /**
   * Replies are tested in a fixed order: an ending of connect%vack, then retry%vack, then any
   * message containing open#. The connect and open branches each act only on their first match.
   */
  @Override
  public void XmppConnectionEvent(XmppConnectionEvent event) {
    String bsgMsg = event.msg;
    LogUtil.logMsg(this, "bsgMsg:" + bsgMsg.replace("%" + password + "%", "%***%"));
    if (bsgMsg.endsWith("connect%vack")) {
      if (!isConnect) {
        isConnect = true;
        doVideoConnect();
      }
    } else if (bsgMsg.endsWith("retry%vack")) {
      if (!isDestory) {
        isDestory = true;
      }
    } else if (bsgMsg.contains("open#")) {
      if (!isOpen) {
        isOpen = true;
        // The whole reply, header and trailer included, is kept; doVideoConnect strips it later.
        jRemoteSdpStr = bsgMsg;
        // 连接
        doDeviceConnect();
      }
    }
  }
}
