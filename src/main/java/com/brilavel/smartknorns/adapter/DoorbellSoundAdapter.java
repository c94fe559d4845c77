/*
 * Lists one device's doorbell sounds and turns row taps into control messages sent to that device.
 * The constructor looks up the device record by its MAC and keeps the device password and the
 * phone's reformatted MAC. getView wires each recycled row so that a tap plays the sound, the edit
 * icon expands an inline strip, and the strip's buttons rename or delete. Each command goes out on
 * its own new Smart2Thread as a "%"-separated text message. A delete also raises a progress dialog
 * held in pDialog, and closeDialog dismisses it while it is still showing.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;

import java.util.List;

/**
 * 门铃铃声列表适配器
 */
public class DoorbellSoundAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<DoorbellSoundModel> data;
    private String mac;
    private String phoneMac;
    /**
     * Device record found by mac in the constructor; a null result would fail at the password read
     * there, and the record is handed to every Smart2Thread.
     */
    private DeviceModel model;
    private String pwd;
    /**
     * Starts as the dialog passed in and is replaced by each delete, so closeDialog always acts on
     * the latest one.
     */
    private SuperProgressDialog pDialog;
    private static final String TAG = "DoorbellSoundAdapter";

    public DoorbellSoundAdapter() {
    }

    public DoorbellSoundAdapter(Context context, List<DoorbellSoundModel> doorbellSoundList, String mac,
                                SuperProgressDialog pDialog) {
        this.context = context;
        this.data = doorbellSoundList;
        this.mac = mac;
        this.pDialog = pDialog;

        model = DeviceDao.getDeviceByMac(context,mac);
        phoneMac = NetUtil.getMacAddress(context);
        // The phone MAC goes into every command in dash-separated lowercase form; getMacAddress
        // must not return null here.
        phoneMac = phoneMac.replaceAll(":","-") .toLowerCase();
        pwd = model.getPassword();

        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DoorbellSoundModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Returns the index of the first element equal to the one at position, which is position
        // itself unless an equal model appears earlier in the list.
        return data.indexOf(data.get(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A row is inflated once and then reused; the ViewHolder stored as its tag avoids
        // repeating the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_doorbell_sound, null);
            vh = new ViewHolder();
            vh.name = (TextView) convertView.findViewById(R.id.doorbell_sound_name);
            vh.edit = (TextView) convertView.findViewById(R.id.doorbell_sound_edit);
            vh.doorbell_sound_name_system = (TextView) convertView.findViewById(R.id.doorbell_sound_name_system);
            vh.editName = (ImageButton) convertView.findViewById(R.id.doorbell_sound_edit_img);
            vh.delete = (ImageButton) convertView.findViewById(R.id.doorbell_sound_delete);
            vh.doorbell_sound_layout = (RelativeLayout) convertView.findViewById(R.id.doorbell_sound_layout);
            vh.doorbell_sound_edit_layout = (RelativeLayout) convertView.findViewById(R.id.doorbell_sound_edit_layout);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind because a recycled row may last have shown another
        // position; each closure captures the current position.
        vh.doorbell_sound_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendPlayVoiceMsg(data.get(position));
            }
        });

        vh.name.setText(data.get(position).getName());

        vh.editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditLayout(position);
            }
        });

        vh.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editName(data.get(position));
            }
        });

        vh.delete.setOnClickListener(new View.OnClickListener() {

            //推送门铃铃声删除(直接调用主控接口)
            @Override
            public void onClick(View v) {
                deleteSound(data.get(position));
            }
        });

        // Both branches set visibility and background, so a recycled row never keeps the expanded
        // look of the item it showed before.
        if (data.get(position).isClicked()) {
            vh.doorbell_sound_edit_layout.setVisibility(View.VISIBLE);
            vh.doorbell_sound_edit_layout.setBackgroundColor(context.getResources().getColor(R.color.gray_e));
            vh.doorbell_sound_layout.setBackgroundColor(context.getResources().getColor(R.color.gray_e));
        } else {
            vh.doorbell_sound_edit_layout.setVisibility(View.GONE);
            vh.doorbell_sound_edit_layout.setBackgroundColor(Color.WHITE);
            vh.doorbell_sound_layout.setBackgroundColor(Color.WHITE);
        }

        // System sounds show the system label; user sounds hide it as INVISIBLE, which keeps its
        // space in the layout.
        if (data.get(position).isSystem()) {
            vh.editName.setVisibility(View.VISIBLE);
            vh.doorbell_sound_name_system.setVisibility(View.VISIBLE);
        } else {
            vh.editName.setVisibility(View.VISIBLE);
            vh.doorbell_sound_name_system.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 推送播放铃声(直接调用主控接口)
     * @param sound
     */
    private void sendPlayVoiceMsg(DoorbellSoundModel sound) {
        // Builds "wan_phone%<phone MAC>%<password>%play#music#<sound id>%doorbell" and addresses
        // it to a JID formed from the device MAC; with no network nothing is sent and nothing is
        // shown.
        String msg_pre = "wan_phone%";
        if (NetUtil.isNetConnect()) {
            msg_pre += phoneMac + "%" + pwd + "%play#music#" + sound.getId() +"%doorbell";
            //发送消息
            String userJID = mac + "@smartplug.example";
            // Unlike delete, play passes no Handler.
            Smart2Thread s2t = new Smart2Thread(msg_pre, userJID, context, phoneMac, null, model, "",null);
            s2t.start();
        }
    }

    /**
     * 控制删除接口
     * @param doorbellSoundModel
     */
    private void deleteSound(final DoorbellSoundModel doorbellSoundModel) {
        // System sounds are refused with a toast before any dialog or message.
        if(doorbellSoundModel.isSystem()) {
            ToastUtils.showShort(context,"系统自带，无法删除");
        } else {
            // The dialog times out after 5 s with a failure toast; when there is no network the
            // message below is skipped, so that timeout toast is the only feedback.
            pDialog = ShowDialogUtil.showSuperProgressDiaglog(context,
                    context.getResources().getString(R.string.waiting),
                    context.getResources().getString(R.string.loading),
                    5*1000, new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog dialog) {
                            pDialog.dismiss();
                            ToastUtils.showShort(context, context.getResources().getString(R.string.doorbell_sound_delete_fail));
                        }
                    });

            String msg_pre = "wan_phone%";
            if (NetUtil.isNetConnect()) {
                msg_pre += phoneMac + "%" + pwd + "%delete#music#" + doorbellSoundModel.getId() +"%doorbell";
                //发送消息
                String userJID = mac + "@smartplug.example";
                // A Handler created with no arguments binds to the calling thread's Looper, which
                // is the UI thread when this runs from a click.
                Smart2Thread s2t = new Smart2Thread(msg_pre, userJID, context, phoneMac, new Handler(), model, "",null);
                s2t.start();
            }
        }
    }

    /**
     * Does nothing when no dialog was ever set or the current one is already hidden.
     */
    public void closeDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * 显示编辑隐藏布局
     */
    private void showEditLayout(int position) {
        // Toggles the tapped row and clears the flag on every other row, so at most one row is
        // expanded: tapping row 2 twice expands and then collapses it, and tapping row 2 then row
        // 4 leaves only row 4 expanded.
        for(int i=0; i<data.size(); i++) {
            if(i == position) {
                if(data.get(i).isClicked()) {
                    data.get(i).setClicked(false);
                } else {
                    data.get(i).setClicked(true);
                }
            } else {
                data.get(i).setClicked(false);
            }
            // Called on each pass of the loop; the list redraws from the flags as they stand after
            // the last pass.
            notifyDataSetChanged();
        }
    }

    /**
     * 更改名字（UI）
     */
    private void editName(DoorbellSoundModel sound) {
        // System sounds are refused; otherwise UpdateTitleActivity opens with the current name,
        // the device MAC under "title", type "sound" and the sound id, and the rename happens
        // there.
        if(sound.isSystem()) {
            ToastUtils.showShort(context,"系统自带，无法编辑");
        } else {
            Bundle bd = new Bundle();
            bd.putString("name", sound.getName());
            bd.putString("title", mac);
            bd.putString("type", "sound");
            bd.putString("sound_id", sound.getId());

            Intent it = new Intent();
            it.putExtras(bd);
            it.setClass(context, UpdateTitleActivity.class);
            context.startActivity(it);
        }
    }

    /**
     * Holds the child views of one row; they are filled once at inflation and reached again
     * through the row's tag.
     */
    private class ViewHolder {
        private TextView name;
        private TextView doorbell_sound_name_system;
        private TextView edit;
        private RelativeLayout doorbell_sound_layout;
        private RelativeLayout doorbell_sound_edit_layout;
        private ImageButton editName;
        private ImageButton delete;
    }
}
