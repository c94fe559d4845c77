/*
 * Shows a web page whose URL and optional title come from the launching intent, inside a WebView
 * with a progress bar, a back arrow and an error panel. onCreate creates the Handler, inflates the
 * layout and binds views, then initTopBar and initView install the clients and load the page. The
 * chrome client picks the top-bar title and detects error pages from their titles. The web client
 * intercepts custom URL schemes and runs network calls on worker threads that post results to
 * handleMessage on the main thread. isReceivedError is shared by both clients and reload, so a
 * shown error panel stays until reload clears the flag and a later page finishes.
 */
package com.brilavel.smartknorns.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShareUtil;
import com.brilavel.smartknorns.component.ProgressWebView;
import com.brilavel.smartknorns.util.Log;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends AppCompatActivity implements Handler.Callback{
	private static final String TAG = "WebActivity"; 
	/**
	 * Bound by ButterKnife.inject in onCreate, so the methods onCreate calls rely on inject having
	 * run first.
	 */
	@InjectView(R.id.webView) ProgressWebView webView;
	@InjectView(R.id.error_layout) RelativeLayout error_layout;//error_layout
	@InjectView(R.id.backIV) ImageView mBackIV;
	@InjectView(R.id.titleTV) TextView mTitleTV;
	/**
	 * Set true when an error title or a host-lookup failure shows error_layout. While it is true,
	 * onPageFinished leaves the panel visible and onReceivedTitle skips further error checks.
	 */
	private boolean isReceivedError; 
	/**
	 * Title extra from the intent. When it is non-empty, it overrides any non-null title the page
	 * reports.
	 */
	private String mTitle;
	/**
	 * Assigned only once in initView from the intent, so every title rule compares against the
	 * first URL, not against pages reached later.
	 */
	private String url;
	/**
	 * Built on the main thread in onCreate with this activity as callback, so messages sent from
	 * worker threads run handleMessage on the main thread.
	 */
	private Handler handler;

	/**
	 * Clearing the flag lets the next onPageFinished hide the error panel and lets title checks
	 * detect new errors.
	 */
	@OnClick(R.id.btn_reload) public void reload() {
		if (webView != null) {
			webView.reload();
			isReceivedError = false;
		}
	}

	/**
	 * Steps back through WebView history and finishes only when no history is left, the same rule
	 * as onBackPressed and the home menu item.
	 */
	public void initTopBar(){
		mBackIV.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
        });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	/**
	 * The clients must be installed before loadUrl so the first page's callbacks reach them, and
	 * url is set before loading because onReceivedTitle reads it.
	 */
	private void initView() {
		// Disables caching, so each load goes to the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mTitle = getIntent().getStringExtra("title");
		WebChromeClient chromeClient = new WebChromeClient() {    //设置标题为加载内容的标题
            @Override  
            public void onProgressChanged(final WebView view, final int newProgress) {
                // At 100 the bar hides. Any lower value shows it again and sets the progress, so a
                // new load after a finished one brings it back, for example 40 shows the bar at
                // 40.
                if (newProgress == 100) {
                	webView.progressbar.setVisibility(View.GONE);//加载完网页进度条消失  
                } 
                else { 
                    if (webView.progressbar.getVisibility() == View.GONE) {
                    	webView.progressbar.setVisibility(View.VISIBLE);  
                    } 
                    webView.progressbar.setProgress(newProgress);  
                  
                }  
                super.onProgressChanged(view, newProgress);  
            }  

            @SuppressLint("SetTextI18n")
            @Override  
            public void onReceivedTitle(WebView view, final String title) {  
                super.onReceivedTitle(view, title);  
                Log.INSTANCE.d(TAG, "url = "+url+ " title ="+title);
                // A null title leaves the bar text unchanged and skips the error check.
                if (title == null) {
                	return;
                }

                // The first matching rule wins. Exact URL matches come before the substring
                // matches, so a URL equal to url_about is caught by the earlier branch, and the
                // later contains check catches only longer URLs that include it.
                if (mTitle != null && !mTitle.isEmpty()) {
                    mTitleTV.setText(mTitle);
                    return;
                } else if ("Integrations".equals(title)) {
                    mTitleTV.setText(title);
                    return;
                } else if (getResources().getString(R.string.url_norvoro_help).equals(url) || getResources().getString(R.string.url_config_help_minius).equals(url)) {
                    mTitleTV.setText(getResources().getString(R.string.configuration_assistance_260));
                } else if (getResources().getString(R.string.url_about).equals(url)) {
                    mTitleTV.setText(getResources().getString(R.string.about123));
                } else if (getResources().getString(R.string.url_config_ifttt).equals(url)) {
                    mTitleTV.setText(getResources().getString(R.string.set_voice_control));
                } else if (url.contains("addAddress")) {
                    mTitleTV.setText(getResources().getString(R.string.my_address_21));
                } else if(url.contains("Home/Message/")){
                    mTitleTV.setText(getResources().getString(R.string.ez_event_message));
                }else if ("Payment".equals(title)) {
                    mTitleTV.setText(getResources().getString(R.string.dh_cloud_service_title));
                } else if(url.contains(getResources().getString(R.string.url_about))){
                    mTitleTV.setText(getResources().getString(R.string.about123));
                }else if(url.contains(getResources().getString(R.string.url_register_private_policy))){
                    mTitleTV.setText(R.string.account_agreement);
                }else if(url.contains(getResources().getString(R.string.url_register_agreement))){
                    mTitleTV.setText(R.string.account_policy);
                }else {
                    // The fallback maps two known page titles to localized strings and otherwise
                    // shows the page title as it is.
                    if (title.equalsIgnoreCase("Network unavailable")){
                        mTitleTV.setText(getResources().getString(R.string.no_network));
                    }else if(title.equalsIgnoreCase("Device Offline")){
                        mTitleTV.setText(getResources().getString(R.string.device_offline_1502));
                    }
                    else{
                        mTitleTV.setText(title);
                    }

                }  //设置活动标题为加载内容的标题

                // Once an error has been recorded, later titles cannot record it again; only
                // reload resets the flag.
                if (isReceivedError) {
				 	return;
				}

				// Detects errors by title suffix. For example, a page titled "Not Found 404" shows
				// the panel and sets the flag.
				if (title.endsWith("Error") || title.endsWith("网页无法打开") || title.endsWith("404") ) {
					error_layout.setVisibility(View.VISIBLE);
					isReceivedError = true;  
				}
			}

		};

        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
				// Only host-lookup failures show the panel here; other error codes leave it to the
				// title check and onPageFinished.
				if (errorCode == ERROR_HOST_LOOKUP) { // -2 : unable to resolve host
					error_layout.setVisibility(View.VISIBLE);
					isReceivedError = true;  
				}
            }
			
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Cancels loading the page with the invalid certificate, then tells the user in a
                // dialog whose only button closes it.
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(WebActivity.this, R.style.MaterialDesign));
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setNegativeButton(getResources().getString(R.string.common_cancel), (dialog, which) -> dialog.dismiss());
                final AlertDialog dialog = builder.create();
                dialog.show();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The panel is hidden only when no error has been recorded, so a failed page keeps
				// it visible.
				if(!isReceivedError){
					error_layout.setVisibility(View.GONE);
				}
			}



			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Returning true stops the WebView from loading the URL itself. The final false
				// lets ordinary pages load in the view.
				if (url.startsWith("tel:")){
					// Asks for confirmation first, and dials through ACTION_CALL with the tel URI
					// only after the user confirms.
					AlertUtil.showDialog(WebActivity.this, "", "Contact to " + url + "?", (dialog, which) -> {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(url));
                            if (ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // TODO: Consider calling
                                //    ActivityCompat#requestPermissions
                                // here to request the missing permissions, and then overriding
                                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                //                                          int[] grantResults)
                                // to handle the case where the user grants the permission. See the documentation
                                // for ActivityCompat#requestPermissions for more details.
                                return;
                            }
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    return true;
				}else if(url.startsWith("dopay://")) {
					final String orderid = url.split("://")[1];
					// The post runs on a worker thread because network calls can't run on the main
					// thread. The raw response is handed to the handler with what set to 1.
					new Thread() {
						public void run() {
							super.run();
							String params = "orderid=" + orderid;
							//TODO 简单的异步请求处理
							String results = HttpUtil.post(
									getString(R.string.url_points_shop) + "Order/getOrderInfo",params);
							Message message = new Message();
							message.what = 1;
							message.obj = results;
							handler.sendMessage(message);
						}
					}.start();
					return true;
				}else if(url.startsWith("doshare://")){
                    // The part after the scheme chooses the share target in afterShared.
                    final String type = url.split("://")[1];
                    afterShared(type);
                    return true;
                }
				return false;
			}

            private void afterShared(final String type) {
                new Thread() {
                    public void run() {
                        super.run();
                        String shareUrl = getString(R.string.url_points_shop) + "Share/getShareContent";
                        String results = HttpUtil.doGet(shareUrl,"");
                        // Message.obtain takes a message from the shared pool instead of
                        // allocating a new one.
                        Message message = Message.obtain();
                        switch (type) {
                            case "timeline":
                                message.what = 4;
                                break;
                            case "weibo":
                                message.what = 5;
                                break;
                            case "wechat":
                                message.what = 6;
                                break;
                            default:
                                break;
                        }
                        message.obj = results;
                        handler.sendMessage(message);
                    }
                }.start();
            }
            
        });  
		url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        
	}
	
	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Created before initView, so worker threads started by intercepted URLs find the handler
		// already set.
		handler = new Handler(this);
		setContentView(R.layout.web_layout);
		// On Android M and later, content is laid out under the status bar with dark status icons.
		// Older versions get a white status bar instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
		}
		// Must come before initTopBar and initView, which dereference the bound views.
		ButterKnife.inject(this);
		initTopBar();
		initView();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items are told apart later by their title text, not by id, and
		// onOptionsItemSelected compares against the same strings.
		MenuItemCompat.setShowAsAction(menu.addSubMenu(getResources().getString(R.string.common_refresh)).getItem(), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		MenuItemCompat.setShowAsAction(menu.addSubMenu(getResources().getString(R.string.common_off)).getItem(), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            this.finish();
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The home button follows the same back-or-finish rule as the back arrow.
		if (menuItem.getItemId() == android.R.id.home) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else if (menuItem.getTitle().equals(getResources().getString(R.string.common_off))) {
			finish();
		} else if (menuItem.getTitle().equals(getResources().getString(R.string.common_refresh))) {
			webView.reload();
		}
		// Returns true for every item, so no selection is passed on.
		return true;
	}

	/**
	 * 处理请求回来的数据
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Concatenation turns a null obj into "null", which JSONObject can't parse, so the share
		// cases fall into their catch blocks.
		String info = msg.obj + "";

	    // for share ,,
		final String userid = LocalInfoUtil.getValueFromSP(this,"userinfo","userid");
        // The same coupon link, built from the stored user id, is shared in all three share cases.
        final String website = getString(R.string.url_points_shop) + "Coupon?userid="+userid+"&isBonus=yes";
        switch (msg.what) {
            case 4:// share timeline
                try {
                    // Expects JSON with "title" and "content". A missing key throws and is caught
                    // below, so nothing is shared.
                    JSONObject shareJson = new JSONObject(info);
                    // The last argument is true here and false in case 6, which is the only
                    // difference between the two calls.
                    ShareUtil.getInstance(this).shareWeChatWeb(this, shareJson.getString("title"), shareJson.getString("content"), website, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
            case 5://share to weibo
                try {
                    JSONObject shareJson = new JSONObject(info);
                    ShareUtil.getInstance(this).shareWebWeibo(this, shareJson.getString("title"), shareJson.getString("content"), website);
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
            case 6: //share to wechat
                try {
                    JSONObject shareJson = new JSONObject(info);
					ShareUtil.getInstance(this).shareWeChatWeb(this, shareJson.getString("title"), shareJson.getString("content"), website, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;

            // Codes 91 and 92 only show a download success or failure toast.
            case 91:
                Toast.makeText(this, getResources().getString(R.string.common_download_success), Toast.LENGTH_SHORT).show();
				break;
            case 92:
                Toast.makeText(this, getResources().getString(R.string.common_download_fail), Toast.LENGTH_SHORT).show();
				break;

            default:
				break;
		}

        // Returning false also lets the Handler's own handleMessage run, which does nothing on a
        // plain Handler.
        return false;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a result intent there is nothing to read, so nothing happens.
		if (data==null) {
			return;
		}
		// RESULT_OK only shows a parameter error. Payment outcomes arrive with RESULT_CANCELED and
		// a "result" extra.
		switch (resultCode) {
		case RESULT_OK:
	       	Toast.makeText(this, getResources().getString(R.string.error_parameter), Toast.LENGTH_SHORT).show();
			break;
		case RESULT_CANCELED:
			String result = data.getStringExtra("result");
			String orderid = data.getStringExtra("orderid");
			String userid = LocalInfoUtil.getValueFromSP(this,"userinfo","userid");
			switch (result) {
			case "success":
		       	Toast.makeText(this, getResources().getString(R.string.payment_success_1133), Toast.LENGTH_SHORT).show();
		       	// Success and processing load the same page, for example orderid "123" gives
		       	// ".../PaySuccessed/index/orderid/123/paysts/success".
		       	webView.loadUrl(getString(R.string.url_points_shop) + "PaySuccessed/index/orderid/"+orderid+"/paysts/success");
				break;
			case "fail":
		       	Toast.makeText(this, getResources().getString(R.string.payment_fails_1135), Toast.LENGTH_SHORT).show();
		       	// A failed payment loads the cancel page keyed by the stored user id instead of
		       	// the order id.
		       	webView.loadUrl(getString(R.string.url_points_shop) + "Address/cancelpay/userid/"+userid);
				break;
			case "processing":
		       	Toast.makeText(this, getResources().getString(R.string.under_handling_1134), Toast.LENGTH_SHORT).show();
		       	webView.loadUrl(getString(R.string.url_points_shop) + "PaySuccessed/index/orderid/"+orderid+"/paysts/success");
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}


	
}
