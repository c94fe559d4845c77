package com.brilavel.smartknorns.commonutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eques.plug.R;

/**
 * Popup and choice dialogs.
 */
public class DialogUtil {

	/** A popup with a title, a message and a list of choices (not shown yet). */
	public static PopupWindow initPop(Activity activity, String title, String message,
			AdapterView.OnItemClickListener listener, ArrayAdapter<String> adapter) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int pad = ScreenUtil.dip2px(activity, 16);
		layout.setPadding(pad, pad, pad, pad);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		TextView messageView = new TextView(activity);
		messageView.setText(message);
		if ("null".equals(message)) {
			messageView.setVisibility(View.GONE);
		}
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		layout.addView(titleView);
		layout.addView(messageView);
		layout.addView(list);
		PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		return pop;
	}

	/** Shows a single-choice dialog (checked preselected); OK runs okListener. */
	public static AlertDialog getBuilder(Context context, String title, String[] items, int checked,
			DialogInterface.OnClickListener okListener, ChoiceOnClickListener chooseListener) {
		chooseListener.onClick(null, checked);
		return new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, checked, chooseListener)
				.setPositiveButton(context.getString(R.string.confirm), okListener)
				.setNegativeButton(context.getString(R.string.cancel), null).show();
	}
}
