/*
 * Runs the automatic backup and update checks and reports point awards. The backup and update
 * checks both call UploadOrDownInfoUtil.getLastUploadTime with a listener. The listener compares
 * the server's "res.des" value with the "new_server_time" string kept in shared preferences.
 * Static flags on UploadUtil keep an upload and a download from running together. addPoint sends
 * its own request over MinaSSLUtil and reports the reply to a Handler.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.commonutil.synchronization.UploadUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	自动更新的功能
 * 	自动备份的功能
 *
 */
public class AutoUpload {

	/**
	 * 自动备份功能
	 * @param context
	 * @param userid
	 */
	public static void upLoad(final Context context,String userid){
			
			// An upload starts only when both times are non-empty, they are equal, and no download
			// is running. Every other case, including a reply without res/des, ends silently.
			MinaSSLReceiveListener mr = new MinaSSLReceiveListener(){
	
				@Override
				public void doReceive(String msg) {
					
					try {
						Log.d("isAutoUpdate", "isAutoUpdate== msg = "+msg);
						// A reply missing "res" or "des" throws JSONException, which is caught
						// below. Nothing is uploaded in that case.
						String des = new JSONObject(msg).getJSONObject("res").getString("des");
						String serverTime = LocalInfoUtil.getValueFromSP(context, 
								"new_server_time", "new_server_time");
						
						
						Log.d("isAutoUpdate", "isAutoUpdate== des = "+des);
						
						Log.d("isAutoUpdate", "isAutoUpdate== serverTime = "+serverTime);
						
						if(!"".equals(des) && !"".equals(serverTime)){
							
							if(serverTime.equals(des)){
								
								//当前更新和下载互斥
								if(UploadUtil.isDownLoad){
									return ;
								}
								Log.d("isAutoUpdate", "isAutoUpdate== serverTime = "+serverTime);
								
								// The new UploadUtil is built with false and started at once. Its
								// upload() is what sets up the mutual exclusion flag the download
								// check reads.
								UploadUtil upUtil = new UploadUtil(context,false);
									
								upUtil.upload();
								return;
								
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
	
			};
			
			
			// The query is sent with a callback, so upLoad returns before the listener runs.
			UploadOrDownInfoUtil.getLastUploadTime(context, mr,userid);
	}
	
	
	/**
	 *自动更新
	 * @param context
	 * @param handler
	 * @param userid
	 */
	public static void downLoad(final Context context,final Handler handler,String userid){
		
		// The handler gets 126 with the server time as obj when the server time differs from the
		// local one. It gets 127 when the times match, when either is empty, when an upload is
		// running, or when the reply lacks res/des.
		MinaSSLReceiveListener mr = new MinaSSLReceiveListener(){

			@Override
			public void doReceive(String msg) {
				
				try {
					String des = new JSONObject(msg).getJSONObject("res").getString("des");
					String serverTime = LocalInfoUtil.getValueFromSP(context, 
							"new_server_time", "new_server_time");
					
					
					
					if(!"".equals(serverTime) && !"".equals(des)){
						
						if(!serverTime.equals(des))
						{
							//当前更新和下载互斥
							if(UploadUtil.isUpdateLoad){
								
								handler.sendEmptyMessage(127);
								return ;
							}
							Message message = Message.obtain();
							message.what = 126;
							message.obj = "" + des;
							handler.sendMessage(message);
							
							return;
						}
						
						
					}
					handler.sendEmptyMessage(127);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(127);
				}
				
				
			}

		};
		
		
		UploadOrDownInfoUtil.getLastUploadTime(context, mr,userid);
		
	}

	/**
	 * Builds {"method":"addPoint","data":{"userid","point","description"}}. Only "openApp",
	 * "addDevice" and "addSence" get a localized description. Any other key leaves "description"
	 * out of the data.
	 */
	public static void addPoint(final Context context,String userid,
			String point,final String description,final Handler handler){
		
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("method", "addPoint");
			JSONObject userInfo = new JSONObject();
			userInfo.put("userid", userid);
			userInfo.put("point", point);
			if("openApp".equals(description)){
				userInfo.put("description",context.getString(R.string.open_app));
				
			} else if("addDevice".equals(description)){
				
				userInfo.put("description", context.getString(R.string.add_device));
				
			} else if("addSence".equals(description)){
				
				userInfo.put("description", context.getString(R.string.addScene));
				
			}
			
			
			jsonObject.put("data", userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply is matched by "res.method". When it equals "addPoint", the handler receives
		// what = 131 with obj set to the original description key. An unknown key or a different
		// method sends nothing.
		new MinaSSLUtil(context).sendSSLMsg(jsonObject.toString(),new MinaSSLReceiveListener(){

			@Override
			public void doReceive(String msg) {
				try {
	
					String method = new JSONObject(msg).getJSONObject("res").getString("method");
					
					if("addPoint".equals(method)){
						
						if("openApp".equals(description)){
							Message message = Message.obtain();
							message.what = 131;
							message.obj = "openApp";
							handler.sendMessage(message);
						} else if("addDevice".equals(description)){
							
							Message message = Message.obtain();
							message.what = 131;
							message.obj = "addDevice";
							handler.sendMessage(message);
							
						} else if("addSence".equals(description)){
							
							
							Message message = Message.obtain();
							message.what = 131;
							message.obj = "addSence";
							handler.sendMessage(message);
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		
		});
	}
	
}
