package com.brilavel.smartknorns.commonutil;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brilavel.smartknorns.component.ParamButton;
import com.brilavel.smartknorns.util.StatusBarUtil;
import com.eques.plug.R;

/**
 * Screen size, unit conversion, title bar and brightness helpers.
 */
public class ScreenUtil {

	/** Icons of the universal remote buttons; a button's paramInt is its place here plus one. */
	private static final int[] RC_BUTTON_ICONS = {R.drawable.universal_auto_button, R.drawable.universal_av_button,
			R.drawable.universal_home_button, R.drawable.universal_back_button, R.drawable.universal_add_button,
			R.drawable.universal_minu_button, R.drawable.universal_up_button, R.drawable.universal_down_button,
			R.drawable.universal_ok_button, R.drawable.universal_10_button, R.drawable.universal_1_button,
			R.drawable.universal_2_button, R.drawable.universal_3_button, R.drawable.universal_4_button,
			R.drawable.universal_5_button, R.drawable.universal_6_button, R.drawable.universal_7_button,
			R.drawable.universal_8_button, R.drawable.universal_9_button, R.drawable.universal_20_button,
			R.drawable.universal_21_button, R.drawable.universal_22_button, R.drawable.universal_23_button};

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * metrics(context).density + 0.5f);
	}

	public static int dp2px(Context context, int dp) {
		return dip2px(context, dp);
	}

	public static int sp2px(Context context, float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/** {width, height} of the whole display. */
	public static int[] getAccurateScreenDpi(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	public static int getStatusBarHeight(Context context) {
		return StatusBarUtil.INSTANCE.getStatusBarHeight(context);
	}

	/** "<height>-<width>" of the view with the given id, measured unconstrained. */
	public static String getViewSize(Activity activity, int viewId) {
		View view = activity.findViewById(viewId);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight() + "-" + view.getMeasuredWidth();
	}

	/** Lets the title bar run under a translucent status bar, padded by the bar's height; a fixed height grows by it. */
	public static void initTopBarColor(Activity activity, View topBar) {
		if (topBar == null) {
			return;
		}
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		topBar.setPadding(topBar.getPaddingLeft(), topBar.getPaddingTop() + getStatusBarHeight(activity),
				topBar.getPaddingRight(), topBar.getPaddingBottom());
		if (topBar.getLayoutParams() != null && topBar.getLayoutParams().height > 0) {
			topBar.getLayoutParams().height += getStatusBarHeight(activity);
		}
		centreBelowStatusBar(activity, topBar);
	}

	/** A RelativeLayout bar centres its keys and title on its whole height, padding ignored: half the status bar's padding moves them below it. */
	public static void centreBelowStatusBar(Activity activity, View topBar) {
		for (int i = 0; topBar instanceof RelativeLayout && i < ((RelativeLayout) topBar).getChildCount(); i++) {
			View child = ((RelativeLayout) topBar).getChildAt(i);
			int[] rules = ((RelativeLayout.LayoutParams) child.getLayoutParams()).getRules();
			if (rules[RelativeLayout.CENTER_VERTICAL] != 0 || rules[RelativeLayout.CENTER_IN_PARENT] != 0) {
				child.setTranslationY(child.getTranslationY() + getStatusBarHeight(activity) / 2f);
			}
		}
	}

	/** brightness 0..1, or -1 for the system setting. */
	public static void setBrightness(Activity activity, float brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		activity.getWindow().setAttributes(lp);
	}

	/** A saved universal-remote button, placed at (x, y) of a FrameLayout; it shows its title. */
	public static ParamButton createUniversalRCButtonIcon(Context context, int x, int y, String tag, int icon,
			String title, int id, boolean isAuto) {
		int squareSize = (getScreenWidth(context)
				- (int) context.getResources().getDimension(R.dimen.tv_control_countxpadding)) / 3;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(squareSize * 82 / 100, squareSize * 82 / 100);
		params.leftMargin = x;
		params.topMargin = y;
		ParamButton button = new ParamButton(context);
		button.setLayoutParams(params);
		// a stored key keeps its index (1 to 23, 0 for a custom key): its picture, as MasterControlActivity.getResource maps it
		icon = icon >= 1 && icon <= RC_BUTTON_ICONS.length ? RC_BUTTON_ICONS[icon - 1] : icon == 0 ? R.drawable.universal_auto_button : icon;
		button.setBackgroundResource(icon);
		button.setTag(tag);
		button.setBtnId(id);
		button.setParamBool(isAuto);
		for (int i = 0; i < RC_BUTTON_ICONS.length; i++) {
			if (RC_BUTTON_ICONS[i] == icon) {
				button.setParamInt(i + 1);
				break;
			}
		}
		button.setText(title);
		return button;
	}
}
