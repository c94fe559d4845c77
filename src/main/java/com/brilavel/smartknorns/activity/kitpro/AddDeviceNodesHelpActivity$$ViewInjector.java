/*
 * Binds AddDeviceNodesHelpActivity's views from source into the target's fields and makes the
 * confirm button call target.done(); reset clears those fields again. Every lookup uses
 * findRequiredView, so a layout that lacks any of these seven ids fails at inject time rather than
 * leaving a field null.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class AddDeviceNodesHelpActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AddDeviceNodesHelpActivity target, Object source) {
        target.img_hand_1 = (ImageView) finder.findRequiredView(source, R.id.img_hand_1, "field 'img_hand_1'");
        target.img_hand_2 = (ImageView) finder.findRequiredView(source, R.id.img_hand_2, "field 'img_hand_2'");
        target.text22 = (TextView) finder.findRequiredView(source, R.id.text22, "field 'text22'");
        target.text32 = (TextView) finder.findRequiredView(source, R.id.text32, "field 'text32'");
        target.text41 = (TextView) finder.findRequiredView(source, R.id.text41, "field 'text41'");
        target.text42 = (TextView) finder.findRequiredView(source, R.id.text42, "field 'text42'");
        // The confirm button is not kept in a field; only its listener, which holds target, stays
        // attached to it.
        View view;
        view = finder.findRequiredView(source, R.id.btn_got_it, "method 'done'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.done();
                    }
                });
    }

    /**
     * Only the six fields are cleared; the click listener set in inject stays on the button.
     */
    public static void reset(AddDeviceNodesHelpActivity target) {
        target.img_hand_1 = null;
        target.img_hand_2 = null;
        target.text22 = null;
        target.text32 = null;
        target.text41 = null;
        target.text42 = null;
    }
}
