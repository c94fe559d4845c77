/*
 * Binds the views of ConfigFailActivity's layout to its fields and routes button clicks to its
 * handlers. inject looks up each id through the ButterKnife Finder and casts the view to its field
 * type. Clickable views get a listener that calls the matching method on the target. The try-again
 * button only gets a listener and has no field, so reset clears seven fields. inject needs the
 * layout already set, because findRequiredView fails on a missing id.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ConfigFailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.config.ui.activity.ConfigFailActivity target, Object source) {
    View view;
    // The underlined reasons text is clickable and opens the help web page through otherReasons.
    view = finder.findRequiredView(source, R.id.text_other_reasons, "field 'text_other_reasons' and method 'otherReasons'");
    target.text_other_reasons = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.otherReasons();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_other, "field 'btn_other' and method 'tryOther'");
    target.btn_other = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.tryOther();
      }
    });
    // This body button and the header's right button both lead to detectNetWork; the activity
    // shows only one of them.
    view = finder.findRequiredView(source, R.id.btn_net_detection, "field 'btn_net_detection' and method 'detectNetWork'");
    target.btn_net_detection = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.detectNetWork();
      }
    });
    view = finder.findRequiredView(source, R.id.img_indicator, "field 'img_indicator'");
    target.img_indicator = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_indicator, "field 'text_indicator'");
    target.text_indicator = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_try_other, "field 'text_try_other'");
    // Bound as a TableRow, and cast as one, because the activity hides the whole row.
    target.text_try_other = (TableRow) view;
    view = finder.findRequiredView(source, R.id.text_config_fail_option_1, "field 'text_config_fail_option_1'");
    target.text_config_fail_option_1 = (TextView) view;
    // Only a click handler is needed here, so no field is assigned.
    view = finder.findRequiredView(source, R.id.btn_try_again, "method 'tryAgain'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.tryAgain();
      }
    });
  }

  /**
   * The try-again button has no field to clear; all listeners stay attached.
   */
  public static void reset(com.brilavel.smartknorns.activity.config.ui.activity.ConfigFailActivity target) {
    target.text_other_reasons = null;
    target.btn_other = null;
    target.btn_net_detection = null;
    target.img_indicator = null;
    target.text_indicator = null;
    target.text_try_other = null;
    target.text_config_fail_option_1 = null;
  }
}
