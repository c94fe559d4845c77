package com.brilavel.smartknorns.base.interfaces;

/**
 * Learn-screen resources of a hub: picture and IR/RF tip strings.
 */
public interface RemoteControlLearnTool {

    public int getLearningPic();

    public int getLearningRFText_1();

    public int getLearningRFText_2();

    public int getLearningIRText_1();

    public int getLearningIRText_2();
}
