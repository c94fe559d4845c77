/*
 * Runs on its own thread to read a device's timer list over UDP and post the result to a Handler.
 * Each attempt picks a target address and sends cmd to get a header with the timer count, device
 * time and versions. It then queries each timer by index with allCmd and, when not direct, reads a
 * state reply with brCmd. The timers are filtered by relayType and device version, one delay entry
 * becomes a display string, and everything goes into one DeviceInfoModel sent with arg1 113. The
 * shared Smart2GetInfoUtil.allTimerLength counter is reset and filled along the way, and after
 * five failed attempts a message with arg1 112 is sent instead.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brilavel.smartknorns.database.model.DelayModel;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MulDeviceTimerThread extends Thread{
	
	private int port;
	/**
	 * Counts attempts in run(); set to 10 after a successful post so the loop condition also ends
	 * it.
	 */
	int retryCount=0;
	private Context context;
	private String cmd;
	private Handler handler;
	private String allCmd;
	private boolean isDirect;
	private String brCmd;
	private String userIp;
	private boolean isSmart1;
	private String relayType;
	private DeviceModel model;

	public MulDeviceTimerThread(String cmd, Handler handler, int port,
			String allCmd,String brCmd,boolean isDirect,Context context,
			String userIp,DeviceModel model,String relayType)  {
		super();
		this.cmd = cmd;
		this.userIp = userIp;
		this.context=context;
		this.handler=handler;
		this.port=port;
		this.allCmd=allCmd;
		this.brCmd=brCmd;
		this.isDirect=isDirect;
		// isSmart1 is only assigned here, so run() reads the next timer index from field 9 of each
		// reply rather than field 8.
		this.isSmart1=false;
		this.model=model;
		this.relayType=relayType;
	}

	@Override
	public void run() {
		String confirmPhone="";
		String ip = "";
		DeviceInfoModel ddDeviceInfoModel=new DeviceInfoModel();
		String hardV="",softV="";
		while (retryCount<5) {
			try {
				// Reset at the start of every attempt, so timers counted in a failed attempt are
				// not added again on a retry.
				Smart2GetInfoUtil.allTimerLength=0;
				retryCount++;
				// The first two attempts of a non-direct request, made while logged in, go to the
				// resolved host on the given port; every other attempt uses a local address,
				// switches wan_phone to lan_phone in all three commands and uses port 27431.
				if (!isDirect && retryCount <= 2 && NetUtil.isNetConnect()) {
					ip = InetAddress.getByName(CommonMap.MINAHOST).getHostAddress();
				} else {
					// Uses the phone's own address when logged in or direct, otherwise the userIp
					// passed in; in direct mode the fixed device address may override either.
					if (NetUtil.isNetConnect() || isDirect) {
						ip = GetMobieIpUtil.getIP(context);
					} else {
						ip = userIp;
					}
					if (isDirect){
						if (DataUtil.isMiniDirect(context)) {
							ip = CommonMap.DEVICE_DIRECT_IP;
						}
					}
					// replace has no further effect once applied, so repeating it on attempts 4
					// and 5 leaves the commands unchanged.
					cmd = cmd.replace("wan_phone", "lan_phone");
					allCmd = allCmd.replace("wan_phone", "lan_phone");
					brCmd = brCmd.replace("wan_phone", "lan_phone");
					port = 27431;
				}

				String str = null;
					DatagramSocket socket = new DatagramSocket();
					// The 3-second receive timeout makes an unanswered request throw, which ends
					// this attempt and counts toward the retry limit.
					socket.setSoTimeout(3000);
					str = OldConnectUtil.socketConnect(cmd, ip, socket, port);
					socket.close();
					// Field 3 of the %-separated reply holds the #-separated header; if it does
					// not start with check, length stays 0, no timers are queried and an empty
					// list is posted.
					String[] strLength=str.split("%")[3].split("#");
					int length=0;
					if (strLength[0].equals("check")) {
						// check#count#deviceTime#softV#hardV
						length=Integer.parseInt(strLength[1]);
						confirmPhone=strLength[2];
						hardV=strLength[4];
						softV=strLength[3];
					}
					final String finalConfirmPhone = confirmPhone;
			        final String finalHardV = hardV;
					final String finalSoftV = softV;
			        List<String> timerReplies=new ArrayList<String>();
					// Example with length 3: querying index 2 and getting field 9 = 2 gives
					// nextIndex 3; if field 9 were instead 4, nextIndex 5 exceeds length, the loop
					// ends, and the size check below fails with 2/3.
					int timerIndex=1;
					// each reply names the index of the next timer to query
					while (true) {
						if (timerIndex > length) {
							break;
			            }
						socket = new DatagramSocket();
						socket.setSoTimeout(3000);
						str = OldConnectUtil.socketConnect(allCmd+"check#"+Integer.toString(timerIndex)+"%timer", ip, socket, port);
						socket.close();
						timerReplies.add(str.split("%")[3]);
						LogUtil.logMsg(context,timerIndex+"====sunBackMsg=="+str);
						int nextIndex;
						if(isSmart1) {
							nextIndex=Integer.valueOf(str.split("%")[3].split("#")[8]) + 1;
						}else{
							nextIndex=Integer.valueOf(str.split("%")[3].split("#")[9]) + 1;
						}
						// A next index past length ends the loop; any other value than
						// timerIndex+1 means a skipped or repeated timer and fails the whole
						// attempt.
						if (nextIndex <= length && nextIndex != timerIndex + 1) {
							throw new IllegalStateException("unexpected timer index: " + nextIndex);
						}
						timerIndex=nextIndex;
					}
					if (timerReplies.size() != length) {
						throw new IllegalStateException("incomplete timer list: " + timerReplies.size() + "/" + length);
					}
					String[] cc=timerReplies.toArray(new String[0]);
					String finalBrState="";
					// In direct mode no state query is sent and finalBrState stays empty; a reply
					// with fewer than four %-fields stores isDirectBr instead.
					if(!isDirect){
						socket = new DatagramSocket();
						socket.setSoTimeout(3000);
						str = OldConnectUtil.socketConnect(brCmd, ip, socket, port);
						socket.close();
						String[] brString=str.split("%");
						if(!isDirect &&brString.length>3) {
							finalBrState = brString[3];
						}else{
							finalBrState = "isDirectBr";
						}
					}
					// cc1 keeps each reply at its original position k, so timers rejected by the
					// range checks leave null slots that readers of the timer list must skip.
					String[] cc1=new String[length];
					String times="";
					for(int k=0;k<cc.length;k++){
						String[] str1=cc[k].split("#");
						// IDs other than the six listed are ordinary timers: each is counted and
						// kept only if its ID falls in the range for relayType and model version,
						// e.g. version 8 with relay2 keeps ID 300 because 233 < 300 < 466.
						if(!str1[1].equals("1023")
								&&!str1[1].equals("1123")
								&&!str1[1].equals("1223")
								&&!str1[1].equals("1323")
								&&!str1[1].equals("1027")
								&&!str1[1].equals("1127")) {
							Smart2GetInfoUtil.allTimerLength++;
							int ID=Integer.parseInt(cc[k].split("#")[1]);
							if("relay1".equals(relayType)){
								if(model.getVersion()==7){
									if(ID>=0&&ID<333){
										cc1[k]=cc[k];
									}
								}else if(model.getVersion()==8){
									if(ID>=0&&ID<233){
										cc1[k]=cc[k];
									}
								}
							}else if("relay2".equals(relayType)) {
								if(model.getVersion()==7){
									if(ID>333&&ID<666){
										cc1[k]=cc[k];
									}
								}else if(model.getVersion()==8){
									if(ID>233&&ID<466){
										cc1[k]=cc[k];
									}
								}
							}else if("relay3".equals(relayType)) {
								if(model.getVersion()==7){
									if(ID>666&&ID<999){
										cc1[k]=cc[k];
									}
								}else if(model.getVersion()==8){
									if(ID>466&&ID<699){
										cc1[k]=cc[k];
									}
								}
							}else if("relay4".equals(relayType)) {
								if(model.getVersion()==8){
									if(ID>699&&ID<1000){
										cc1[k]=cc[k];
									}
								}
							}else if("usb1".equals(relayType)){
								if(ID>1333&&ID<1666){
									cc1[k]=cc[k];
								}
							}else if("usb2".equals(relayType)){
								if(ID>1666&&ID<1999){
									cc1[k]=cc[k];
								}
							}
						}else {
							// The six listed IDs are delay entries, each tied to one relayType;
							// entries for another relay are skipped, and if several match, the
							// last one processed sets times and the delay fields.
							int ID = Integer.parseInt(str1[1]);
							if((ID==1023&&!relayType.equals("relay1"))
									||(ID==1123&&!relayType.equals("relay2"))
									||(ID==1223&&!relayType.equals("relay3"))
									||(ID==1323&&!relayType.equals("relay4"))
									||(ID==1027&&!relayType.equals("usb1"))
									||(ID==1127&&!relayType.equals("usb2"))){
								continue;
							}
							// times becomes the earlier nonzero of the open and close times,
							// suffixed ----y for open and ----n for close; if both are zero it is
							// empty, and if the delay state is not y it becomes allen_close.
							DelayModel delayModel = MiniUtil.getNearTime(cc[k]);
							if (delayModel.getDelayOpenLongTime() > delayModel.getDelayCloseLongTime()) {
								times = delayModel.getDelayCloseRealTime() + "----n";
								ddDeviceInfoModel.setShowMiniDelay("y");
							} else {
								times = delayModel.getDelayOpenRealTime() + "----y";
								ddDeviceInfoModel.setShowMiniDelay("y");
							}
							if (delayModel.getDelayOpenLongTime() == 0) {
								times = delayModel.getDelayCloseRealTime() + "----n";
								ddDeviceInfoModel.setShowMiniDelay("y");
							}
							if (delayModel.getDelayCloseLongTime() == 0) {
								times = delayModel.getDelayOpenRealTime() + "----y";
								ddDeviceInfoModel.setShowMiniDelay("y");
							}
							if (delayModel.getDelayOpenLongTime() == 0 && delayModel.getDelayCloseLongTime() == 0) {
								ddDeviceInfoModel.setShowMiniDelay("n");
								times = "";
							} else {
								if (delayModel.getDelayState() != null && "y".equals(delayModel.getDelayState())) {
									ddDeviceInfoModel.setShowMiniDelay("y");
								} else {
									ddDeviceInfoModel.setShowMiniDelay("n");
									times = "allen_close";
								}
							}
							ddDeviceInfoModel.setMiniDelayStr(cc[k]);
						}
					}
						Long nowTime = System.currentTimeMillis();
						// now is the fallback device time when the header had none, and the lower
						// bound for times below.
						SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
						Date date = new Date(nowTime);
						String now = mSdf.format(date);
					Message msg = Message.obtain();
					msg.arg1= 113;
					ddDeviceInfoModel.setDeviceTime("".equals(finalConfirmPhone) ? now : finalConfirmPhone);
					ddDeviceInfoModel.setHardV(finalHardV);
					ddDeviceInfoModel.setSoftV(finalSoftV);
					ddDeviceInfoModel.setTimerList(cc1);
					// Compared as text: allen_close sorts after a digit-led now and is kept, while
					// any times that sorts before now is cleared.
					if(times.compareTo(now) < 0){
						times = "";
					}
					ddDeviceInfoModel.setDelayTime(times);
					ddDeviceInfoModel.setTimerListLength(length);
					ddDeviceInfoModel.setBrState(finalBrState);
					msg.obj = ddDeviceInfoModel;
					handler.sendMessage(msg);
					retryCount = 10;
					break;

			} catch (Exception e1) {
				e1.printStackTrace();
				// Any exception, including timeouts, parse errors and the index checks above,
				// leads to a retry; only the fifth failure sends the 112 message.
				if (retryCount > 4) {
					Message msg = Message.obtain();
					msg.arg1 = 112;
					handler.sendMessage(msg);
				}
			}
		}
		
	}
	
}
