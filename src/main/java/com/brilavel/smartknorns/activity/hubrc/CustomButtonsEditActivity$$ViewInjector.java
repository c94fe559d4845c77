/*
 * Binds this edit screen's views by resource id. inject puts the name field and the icon image
 * into the activity's fields and sends clicks on the icon button to selectIcon. reset sets both
 * fields back to null.
 */
package com.brilavel.smartknorns.activity.hubrc;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class CustomButtonsEditActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.hubrc.CustomButtonsEditActivity target, Object source) {
        target.button_name_edit = (android.widget.EditText) finder.findRequiredView(source, R.id.button_name_edit, "field 'button_name_edit'");
        target.btn_icon_img = (android.widget.ImageView) finder.findRequiredView(source, R.id.btn_icon_img, "field 'btn_icon_img'");
        // The icon button is not kept in a field. It is looked up only to attach the click
        // listener, so reset has nothing to clear for it.
        finder.<android.view.View>findRequiredView(source, R.id.btn_icon, "method 'selectIcon'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.selectIcon();
                    }
                });
    }

    public static void reset(com.brilavel.smartknorns.activity.hubrc.CustomButtonsEditActivity target) {
        target.button_name_edit = null;
        target.btn_icon_img = null;
    }
}
