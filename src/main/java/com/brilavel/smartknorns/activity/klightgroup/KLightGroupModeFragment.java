/*
 * Base class for the light group's mode panels. Each subclass gives an image and the group's
 * stored setting, and sendMode builds a LAN command from the hosting KlightGroupActivity's mac and
 * password. A send happens on every onResume and on each tap of the image, so returning to a panel
 * sends its mode again.
 */
package com.brilavel.smartknorns.activity.klightgroup;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.UdpUtil;

/**
 * 灯组的一个模式面板：显示模式图标，显示时和点击图标时把灯组此模式的设置（KlightGroupActivity.ModeNInfo，
 * "R#G#B#W#mode,param#smooth"）发给组内所有灯（局域网UDP）；还没有设置时不发
 */
abstract class KLightGroupModeFragment extends Fragment {
    /**
     * This handler is passed to UdpUtil with every send.
     */
    protected final Handler handler = new Handler();

    /**
     * 模式图标
     */
    protected abstract int getModeImage();

    /**
     * 灯组此模式的设置，没有时为null或"null"
     */
    protected abstract String getModeColor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_klight_group_mode, container, false);
        ImageView image = (ImageView) v.findViewById(R.id.klight_group_mode_img);
        image.setImageResource(getModeImage());
        image.setOnClickListener(view -> sendMode());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendMode();
    }

    protected void sendMode() {
        // The cast requires the host to be KlightGroupActivity. getActivity returns null once the
        // fragment is detached, and the check below then drops a late tap.
        KlightGroupActivity activity = (KlightGroupActivity) getActivity();
        String info = getModeColor();
        // a mode not set yet is kept as null, or as "null" once the screen saved it (onPause)
        if (activity == null || info == null || "null".equals(info)) {
            return;
        }
        String mac = activity.getMac();
        // Example: info "255#0#0#0#1,0#0" gives lan_phone%<mac>%<pwd>%set#255#0#0#0#1,0#0%klight.
        String cmd = "lan_phone%" + mac + "%" + activity.getPwd() + "%set#" + info + "%klight";
        // The group's mac string is passed both inside the command and as the target.
        new UdpUtil(cmd, activity, "null", handler, mac);
    }
}
