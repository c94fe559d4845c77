/*
 * Builds its own vertical layout in code: one button per share target, then a cancel button. A
 * target click goes only to the caller's listener, which tells the targets apart by view id.
 * Cancel dismisses the popup.
 */
package com.brilavel.smartknorns.commonutil;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.eques.plug.R;

/**
 * Bottom popup of share targets (timeline, WeChat, Weibo) and cancel; the targets go to listener
 * by their view ids, cancel closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// Each pair is {view id, text}; the id is what the listener sees through getId().
		int[][] buttons = {{R.id.sharetotimeline, R.string.share_to_timeline}, {R.id.sharetowechat, R.string.share_to_wechat},
				{R.id.sharetoweibo, R.string.share_to_weibo}};
		for (int[] b : buttons) {
			Button button = new Button(context);
			button.setId(b[0]);
			button.setText(b[1]);
			button.setOnClickListener(listener);
			layout.addView(button);
		}
		Button cancel = new Button(context);
		cancel.setText(R.string.common_cancel);
		// Cancel never reaches the caller's listener.
		cancel.setOnClickListener(v -> dismiss());
		layout.addView(cancel);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a non-null background lets a touch outside the popup or Back close
		// it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
