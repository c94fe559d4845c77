/*
 * Supplies the picture and the four prompt string ids that the remote-control learning flow reads
 * through RemoteControlLearnTool; each method returns a fixed R id, so instances hold no state.
 */
package com.brilavel.smartknorns.base.model.remotecontrollearn;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class HubRCLLearnControl implements RemoteControlLearnTool {
    @Override
    public int getLearningPic() {
        return R.mipmap.img_hubrcl_learn;
    }

    /**
     * The first RF prompt reuses press_any_key_learn_ir, as the KitPro and MiniPro controls do,
     * while HubRCLearnControl uses rc_plug_learn_tip.
     */
    @Override
    public int getLearningRFText_1() {
        return R.string.press_any_key_learn_ir;
    }

    @Override
    public int getLearningRFText_2() {
        return R.string.rc_plug_learn_long_press;
    }

    @Override
    public int getLearningIRText_1() {
        return R.string.rc_plug_learn_tip_ir_hubrcl;
    }

    @Override
    public int getLearningIRText_2() {
        return R.string.rc_plug_learn_short_press;
    }
}
