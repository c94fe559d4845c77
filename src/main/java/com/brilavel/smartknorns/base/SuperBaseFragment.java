/*
 * Abstract base fragment that binds the shared header views from its own rootView and can restyle
 * them. Subclasses must set rootView before calling any initCommonHeader variant, because every
 * lookup goes through it. The String variant sets the title and styles the bar through ScreenUtil
 * using the host activity. The int variant changes styling only for Color.WHITE, switching to dark
 * text and icons and tinting the status bar. Both of those variants need the fragment to be
 * attached, since they use getActivity() or getResources().
 */
package com.brilavel.smartknorns.base;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;

public abstract class SuperBaseFragment extends Fragment {
    public View rootView;
    public RelativeLayout commen_top_bar;
    public Button commonheaderleftbtn;
    public TextView commonheadertitle;
    public Button commonheaderrightbtn;

    /**
     * Only binds the views; unlike the activity versions, it applies no bar colour.
     */
    public void initCommonHeader() {
        commonheadertitle = (TextView) rootView.findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) rootView.findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) rootView.findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) rootView.findViewById(R.id.commen_top_bar);
    }

    public void initCommonHeader(String string) {
        commonheadertitle = (TextView) rootView.findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) rootView.findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) rootView.findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) rootView.findViewById(R.id.commen_top_bar);
        commonheadertitle.setText(string);
        ScreenUtil.initTopBarColor(getActivity(), commen_top_bar);
    }

    public void initCommonHeader(int topColor) {
        commonheadertitle = (TextView) rootView.findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) rootView.findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) rootView.findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) rootView.findViewById(R.id.commen_top_bar);
        // Any colour other than white leaves the views styled as inflated; white also tints the
        // host activity's status bar with alpha 77.
        if (topColor == Color.WHITE) {
            commonheadertitle.setTextColor(Color.BLACK);
            commonheaderrightbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
            commonheaderleftbtn.setBackgroundResource(R.drawable.ic_back_black_selector);
            commen_top_bar.setBackgroundColor(topColor);
            StatusBarUtil.setColor(getActivity(), topColor, 77);
        }
    }
}
