/*
 * Lists DeviceVersionBean entries in the platform's two-line row. The top line shows the title of
 * the shortcut stored under the bean's mac, or the mac itself when no shortcut is found. The
 * bottom line shows a status chosen from the bean's online state and update flag. Rows are
 * recycled, and both lines are rewritten on every bind, so a reused view never keeps the previous
 * row's text.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.biz.bean.DeviceVersionBean;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.List;

/**
 * Firmware of the user's devices: the device title, and below it the new version when one is
 * offered (update flag other than "0"), the offline text, or "latest version".
 */
public class FirmwareListAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceVersionBean> list;

    public FirmwareListAdapter(Context context, List<DeviceVersionBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DeviceVersionBean bean = list.get(position);
        // A shortcut lookup by mac runs on each getView call; a null result falls back to the raw
        // mac as the title.
        ShortCutModel shortCut = ShortcutDao.getShortcutByMac(context, bean.getMac());
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(shortCut != null ? shortCut.getTitle() : bean.getMac());
        String detail;
        // Offline wins over any update flag, so an offline device with flag "1" still shows the
        // offline text. Only the exact string "0" means up to date; a null or any other flag, e.g.
        // "1" with new version "2.1", shows the update prefix followed by "2.1".
        if (!bean.isOnline()) {
            detail = context.getResources().getString(R.string.common_offline);
        } else if (!"0".equals(bean.getUpdateFlag())) {
            detail = context.getResources().getString(R.string.update_ts) + bean.getNewSoftVer();
        } else {
            detail = context.getResources().getString(R.string.the_latest_version_474);
        }
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(detail);
        return convertView;
    }
}
