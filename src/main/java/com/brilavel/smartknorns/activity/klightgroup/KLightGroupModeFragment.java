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
 * 灯组的一个模式面板：显示模式图标，显示时和点击图标时把模式的颜色发给组内所有灯（局域网UDP）
 */
abstract class KLightGroupModeFragment extends Fragment {
    protected final Handler handler = new Handler();

    /**
     * 模式图标
     */
    protected abstract int getModeImage();

    /**
     * "R#G#B#20#4,0#0"形式的颜色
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
        KlightGroupActivity activity = (KlightGroupActivity) getActivity();
        if (activity == null) {
            return;
        }
        String mac = activity.getMac();
        String cmd = "lan_phone%" + mac + "%" + activity.getPwd() + "%set#" + getModeColor() + "%klight";
        new UdpUtil(cmd, activity, "null", handler, mac);
    }
}
