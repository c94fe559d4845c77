/*
 * Supplies the picture and the four prompt string ids that the remote-control learning flow reads
 * through RemoteControlLearnTool; each method returns a fixed R id, so instances hold no state.
 */
package com.brilavel.smartknorns.base.model.remotecontrollearn;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class HubRCLearnControl implements RemoteControlLearnTool {
    @Override
    public int getLearningPic() {
        return R.mipmap.img_hubrc_learn;
    }

    @Override
    public int getLearningRFText_1() {
        return R.string.rc_plug_learn_tip;
    }

    @Override
    public int getLearningRFText_2() {
        return R.string.rc_plug_learn_long_press;
    }

    /**
     * The first IR prompt is the plain rc_plug_learn_tip_ir, while the other learn controls use a
     * model-specific variant.
     */
    @Override
    public int getLearningIRText_1() {
        return R.string.rc_plug_learn_tip_ir;
    }

    @Override
    public int getLearningIRText_2() {
        return R.string.rc_plug_learn_short_press;
    }
}
