/*
 * Binds timer rows from HashMaps and turns each switch toggle into a timer command. The command
 * has the form "wan_phone%mac%pwd%alarm#...#set%timer". When the network is connected, the timer
 * is first deleted through TimerActivity. Light and bulb group types then get the command sent
 * over UDP with a lan_phone prefix, and other types get a relay variant handed to the
 * OnSwitchChangedListener. When the network is not connected, a relay variant is sent through
 * Smart1Thread instead. Replies arrive in handleMessage, which uses the fields index and cmd set
 * by the last toggle.
 */
package com.brilavel.smartknorns.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.DeviceDetailActivity;
import com.brilavel.smartknorns.activity.TimerActivity;
import com.brilavel.smartknorns.cache.TimerCache;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.UdpUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimerAdapt extends ArrayAdapter<HashMap<String, Object>> implements
        SwitchButton.OnChangedListener, Handler.Callback {

    private TimerActivity context;
    private String mac,cmd;
    private int index;
    private boolean isDirect;
    private Handler handler;
    /**
     * Every toggle sets this static flag to true, and nothing in this class sets it back to false.
     */
    public static boolean isSwitchClick = false;
    private String pwd;
    private String userip;
    private String relayType;
    /**
     * Static, so the constructor's assignment replaces the array for every instance. getView reads
     * it by list position at first, but the toggle listener reads and writes it by timer id.
     */
    private static boolean[] isOpen = new boolean[10];

    private OnSwitchChangedListener onSwitchChangedListener;

    public void setOnSwitchChangedListener(OnSwitchChangedListener onSwitchChangedListener)
    {
        this.onSwitchChangedListener = onSwitchChangedListener;
    }

    public interface OnSwitchChangedListener
    {
        void onChanged(String cmd, int i);
    }

    public TimerAdapt(TimerActivity context, ArrayList<HashMap<String, Object>> objects, ListView listView, boolean[] isOpen, String mac,String pwd,boolean isDirect,String userip,String relayType) {
        super(context, 0, objects);
        this.context = context;
        this.isOpen = isOpen;
        // The handler sends replies from UdpUtil and Smart1Thread back to handleMessage on the
        // thread that created this adapter.
        handler = new Handler(this);
        this.mac = mac;
        this.pwd = pwd;
        this.isDirect = isDirect;
        this.userip = userip;
        this.relayType = relayType;
    }


    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        TimerCache cache;
        if (convertView == null) {
            // Inflate the views from XML
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.timerlistitem, null);
            cache = new TimerCache(convertView);
            convertView.setTag(cache);
        } else {
            cache = (TimerCache) convertView.getTag();
        }
        final HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);

        TextView onTime = cache.getOnTime();
        TextView close_realtime = cache.getClose_realtime();
        TextView open_realtime = cache.getOpen_realtime();
        TextView offTime = cache.getOffTime();
        TextView repeat_date = cache.getRepeat_date();
        TextView repeat_date_index = cache.getRepeat_date_index();
        TextView timerid = cache.getTimerid();
        TextView openen = cache.getOpenen();
        TextView closeen = cache.getCloseen();
        SwitchButton timeset_en = cache.getTimeset_en();

        // The "id" value is parsed from its string form. A missing or non-numeric id throws
        // NumberFormatException, and the id must also be a valid index into isOpen.
        final Integer id = Integer.parseInt(item.get("id")+"");
        close_realtime.setText(SystemUtils.convert(TimerUtil.getTime(item.get("close_realtime")+"")));
        open_realtime.setText(SystemUtils.convert(TimerUtil.getTime(item.get("open_realtime")+"")));
        // The on and off times also pass through editAMOrPM. The real open and close times above
        // are only converted.
        onTime.setText(TimeUtil.INSTANCE.editAMOrPM(context,SystemUtils.convert(TimerUtil.getTime(item.get("OnTime")+""))));
        offTime.setText(TimeUtil.INSTANCE.editAMOrPM(context,SystemUtils.convert(TimerUtil.getTime(item.get("offTime")+""))));
        timerid.setText(item.get("timerid")+"");
        // The enable flags are kept in row TextViews, and the toggle listener reads them back from
        // those views when it builds the command.
        openen.setText(item.get("itemInfo_opentime_en")+"");
        closeen.setText(item.get("itemInfo_closetime_en")+"");
        repeat_date.setText(TimerUtil.getRepart(item.get("repart_data")+"").getShowStr());
        repeat_date_index.setText(TimerUtil.getRepart(item.get("repart_data")+"").getIndexStr());
        timeset_en.setChecked(isOpen[position]);
        // A new listener is attached on every bind, so it captures this row's own item and id
        // rather than those of a row the view showed before.
        timeset_en.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(SwitchButton switchButton, boolean checkState) {
                isSwitchClick = true;
                  // The last toggled id and command are kept in fields, so that handleMessage can
                  // store the command under that id when a reply arrives.
                  index = id;
                isOpen[id] = timeset_en.getChecked();
                  // This first command uses the device mac. Only the offline branch at the end
                  // sends it, because the connected branches rebuild cmd.
                  cmd = getCmd(item.get("open_realtime")+"",item.get("close_realtime")+"",
                        item.get("timerid")+"",item.get("repart_data")+"",
                        isOpen[id],openen.getText()+"",closeen.getText()+"",mac);
                  if (NetUtil.isNetConnect()){
                      // The existing timer is deleted through the activity before a new command is
                      // sent. The last argument is passed as null.
                      context.deleteTimer(item.get("open_realtime")+"",item.get("close_realtime")+"",
                              item.get("timerid")+"",item.get("repart_data")+"",
                              isOpen[id],openen.getText()+"",closeen.getText()+"",mac,null);
                      // The phone MAC is turned from colon to lowercase hyphen form, for example
                      // "AA:BB" becomes "aa-bb".
                      String lan_mac= NetUtil.getMacAddress(context).replaceAll(":","-").toLowerCase();
                      cmd = getCmd(item.get("open_realtime")+"",item.get("close_realtime")+"",
                              item.get("timerid")+"",item.get("repart_data")+"",
                              isOpen[id],openen.getText()+"",closeen.getText()+"",lan_mac);
                      // 灯组/灯泡组通过局域网直接发送命令
                      if("klightgroup".equals(relayType) || "kbulbgroup".equals(relayType) || "kbulbgroup".equals(relayType)){
                          // 使用服务器的mac
                          cmd = getCmd(item.get("open_realtime")+"",item.get("close_realtime")+"",
                                  item.get("timerid")+"",item.get("repart_data")+"",
                                  isOpen[id],openen.getText()+"",closeen.getText()+"",mac);
                          // Group commands keep the device mac but swap only the "wan_phone"
                          // prefix for "lan_phone" before going out over UDP.
                          cmd = cmd.replace("wan_phone","lan_phone");
                          new UdpUtil(cmd, context, "timer", handler,mac);
                      }else{
                          // 采用手机mac，并插入#relay
                          cmd = getCmd(item.get("open_realtime")+"",item.get("close_realtime")+"",
                                  item.get("timerid")+"",item.get("repart_data")+"",
                                  isOpen[id],openen.getText()+"",closeen.getText()+"",lan_mac);
                          // Everything from the last "set%timer" on is replaced, so
                          // "...#set%timer" becomes "...#set#relay%timer".
                          String relayCmd = cmd.substring(0, cmd.lastIndexOf("set%timer")) + "set#relay%timer";
                          // fox_light then gives "...#set#foxlight%timer", and fox_usb gives
                          // "...#set#usb%timer". Any other type keeps "relay".
                          if("fox_light".equals(relayType)){
                              relayCmd = relayCmd.substring(0, relayCmd.lastIndexOf("relay%timer")) + "foxlight%timer";
                          }else if("fox_usb".equals(relayType)){
                              relayCmd = relayCmd.substring(0, relayCmd.lastIndexOf("relay%timer")) + "usb%timer";
                          }
                          // The listener is responsible for sending this command. If no listener
                          // is set, nothing is sent in this branch.
                          if (onSwitchChangedListener != null) {
                              onSwitchChangedListener.onChanged(relayCmd,index);
                          }
                      }
                  }else{
                      // Offline, the device-mac command is sent with the relay suffix on port
                      // 45398, using the direct flag and user IP given to the constructor.
                      new Smart1Thread(cmd.substring(0, cmd.lastIndexOf("set%timer")) + "set#relay%timer", "", "", handler,45398,isDirect,context,userip).start();
                  }
            }
        });

        // A row whose id is 111 keeps the state set from isOpen[position] above. Every other row
        // is set again from isOpen[id].
        if (id != 111) {
            if (isOpen[id]) {
                timeset_en.setChecked(true);
            } else {
                timeset_en.setChecked(false);
            }
        }
        return convertView;
    }

    /**
     * Toggles are handled by the listeners attached per row in getView. This adapter-level
     * callback does nothing.
     */
    @Override
    public void OnChanged(SwitchButton switchButton, boolean checkState) {

    }

    /**
     * With timerid "3", open true and mac "m", the result is
     * "wan_phone%m%<pwd>%alarm#3#y#<open>#<opens>#<close>#<closes>#<repeat>#set%timer".
     */
    private String getCmd(String open_realtime,String close_realtime,String timerid,String repart_data,boolean open,String opens,String closes,String mac){
            String cmd = "alarm" + "#" + timerid + "#" + (open?"y":"n") + "#" +
                open_realtime + "#" + opens + "#" + close_realtime +
                "#" + closes + "#" + repart_data + "#";

        cmd = "wan_phone" + "%" + mac + "%" + pwd + "%" + cmd + "set" + "%" + "timer";
        return cmd;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Replies are told apart by arg1, not by what.
        switch (msg.arg1) {
            case 111:
                // The reply is credited to the last toggled index and command. A reply that comes
                // back after a later toggle is stored under that later toggle.
                DeviceDetailActivity.timeList[index] = cmd;
                break;
            case 112:
                Toast.makeText(context, context.getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this one.
        return false;
    }

}
