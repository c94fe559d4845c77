/*
 * Supplies the picture and the four prompt string ids that the remote-control learning flow reads
 * through RemoteControlLearnTool; each method returns a fixed R id, so instances hold no state.
 */
package com.brilavel.smartknorns.base.model.remotecontrollearn;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class MiniProLearnControl implements RemoteControlLearnTool {
    @Override
    public int getLearningPic() {
        return R.mipmap.img_minipro_learn;
    }

    @Override
    public int getLearningRFText_1() {
        return R.string.press_any_key_learn_ir;
    }

    @Override
    public int getLearningRFText_2() {
        return R.string.rc_plug_learn_tip2;
    }

    @Override
    public int getLearningIRText_1() {
        return R.string.rc_plug_learn_tip_ir_minipro;
    }

    /**
     * The second IR prompt, rc_plug_learn_short_press, is the same in all four learn controls, so
     * only the picture and the other prompts tell them apart.
     */
    @Override
    public int getLearningIRText_2() {
        return R.string.rc_plug_learn_short_press;
    }
}
