// Stand-in for the IndicatorSeekBar library (com.warkiz.widget): the state passed to onSeeking.
package com.warkiz.widget;

public class SeekParams {

    public IndicatorSeekBar seekBar;
    public int progress;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
