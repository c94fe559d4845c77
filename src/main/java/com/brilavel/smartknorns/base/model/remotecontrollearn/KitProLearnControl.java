/*
 * Supplies the picture and the four prompt string ids that the remote-control learning flow reads
 * through RemoteControlLearnTool; each method returns a fixed R id, so instances hold no state.
 */
package com.brilavel.smartknorns.base.model.remotecontrollearn;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class KitProLearnControl implements RemoteControlLearnTool {
    @Override
    public int getLearningPic() {
        return R.mipmap.img_kitpro_learn;
    }

    @Override
    public int getLearningRFText_1() {
        return R.string.press_any_key_learn_ir;
    }

    /**
     * The second RF prompt is rc_plug_learn_tip2, shared with MiniProLearnControl; both Hub
     * controls use rc_plug_learn_long_press here instead.
     */
    @Override
    public int getLearningRFText_2() {
        return R.string.rc_plug_learn_tip2;
    }

    @Override
    public int getLearningIRText_1() {
        return R.string.rc_plug_learn_tip_ir_kitpro;
    }

    @Override
    public int getLearningIRText_2() {
        return R.string.rc_plug_learn_short_press;
    }
}
