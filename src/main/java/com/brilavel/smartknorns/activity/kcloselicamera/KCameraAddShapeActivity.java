/*
 * Lets the user share one camera with another account, entered as an email or a mobile number.
 * onCreate binds the views, turns the right header button into a save button, and looks up the
 * camera from the "CameraInfo" intent extra. Save calls shareCameraToUsers, which checks the
 * account, reads a stored access token, shows a progress dialog and calls
 * CloseLiSDKOperation.shareDevice with mCloseLiResult. That callback closes the dialog and then
 * either finishes with RESULT_OK or shows a failure toast.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.commonutil.AppUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.UserModel;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clsdk.model.CameraInfo;

public class KCameraAddShapeActivity extends Activity{
    private static final String TAG = KCameraAddShapeActivity.class.getSimpleName();

	/**
	 * Shared by showLoadingDialog, cancelDialog and the timeout listener; it is null until the
	 * first share attempt passes validation.
	 */
	private SuperProgressDialog pDialog;

	@InjectView(R.id.commonheaderrightbtn) Button commonheaderrightbtn;
	@InjectView(R.id.commonheaderleftbtn) Button commonheaderleftbtn;
	@InjectView(R.id.commonheadertitle) TextView  commonheadertitle;
	@InjectView(R.id.commen_top_bar) RelativeLayout cameraheader;
	@InjectView(R.id.telephone_tv) EditText telephone_tv;

	/**
	 * Set in onCreate and read by shareCameraToUsers for its srcId, so onCreate must run before
	 * save is tapped.
	 */
	private CameraInfo mCameraInfo;


	@OnClick(R.id.commonheaderrightbtn) public void clickRight() {
		this.shareCameraToUsers();
	}
	@OnClick(R.id.commonheaderleftbtn) public void clickLeft() {this.finish();};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dh_add_share_layout);
		// Must follow setContentView, because the lookups need the inflated layout.
		ButterKnife.inject(this);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);

		commonheaderrightbtn.setVisibility(View.VISIBLE);
		// Removes the button's background so only the white save text shows.
		commonheaderrightbtn.setBackgroundResource(0);
		commonheaderrightbtn.setText(getResources().getString(R.string.common_save));
		// Converts 10 dip to pixels for the right padding only.
		commonheaderrightbtn.setPadding(0, 0, ScreenUtil.dip2px(KCameraAddShapeActivity.this, 10.0F), 0);
		commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));

		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);

		commonheadertitle.setText(getResources().getString(R.string.device_share_account_auth));
		commonheadertitle.setTextColor(getResources().getColor(R.color.white));

		// The extra holds a camera srcId, which CameraListManager resolves to the full CameraInfo.
		String srcId = getIntent().getStringExtra("CameraInfo");
		mCameraInfo = CameraListManager.getInstance().getCameraInfo(srcId);
	}

	/**
	 * @method 共享摄像头给其他用户
	 */
	private void shareCameraToUsers() {

		String userName = telephone_tv.getText().toString().trim();
		String accessToken = "";
		String account = ""+userName;
		if("".equals(account))
		{
			Toast.makeText(KCameraAddShapeActivity.this, getResources().getString(R.string.device_share_account_not_empty), Toast.LENGTH_LONG).show();
			return;
		}
		else if(!DataUtil.isEmail(account) && !InputCheckUtil.isChinaMobile(account))
		{
			// Rejects input that is neither an email nor a mobile number, before any dialog is
			// shown.
			Toast.makeText(KCameraAddShapeActivity.this, getString(R.string.add_share_invalid_e_mail), Toast.LENGTH_LONG).show();
		}
		else
		{
			showLoadingDialog();

			// All token keys are built from values stored in the "userinfo" preferences.
			String userId = LocalInfoUtil.getValueFromSP(this, "userinfo", "userid");
			// The non-domestic version looks up the token under "accessTokenCloseli" plus the user
			// id.
			if(!AppUtil.isDomesticVersion(this))
			{
				accessToken = LocalInfoUtil.getValueFromSP(this, "userinfo", "accessTokenCloseli"+userId);
			}
			else
			{
				if(InputCheckUtil.isChinaMobile(account))
				{
					// The domestic version keys the token by the stored user's mobile number. If
					// the user is not found, accessToken stays "".
					UserModel userLoading = UserDao.getUserByUserId(this, userId);
					if(null != userLoading)
					{
						accessToken = LocalInfoUtil.getValueFromSP(this, "userinfo", "accessTokenCloseli"+userLoading.getMobilenum());
					}
				}
				else
				{
					// The domestic version rejects email accounts. The dialog is already showing
					// at this point, so it is closed first.
					cancelDialog();
					Toast.makeText(KCameraAddShapeActivity.this, getString(R.string.add_share_invalid_e_mail), Toast.LENGTH_LONG).show();
					return;
				}

			}

			String vendorId = getResources().getString(R.string.vendor_id);
			// Logs only whether a token exists, never the token itself.
			Log.INSTANCE.d(TAG, "shareCameraToUsers - token present = "+!"".equals(accessToken));

			// 非国内版账号未以vendor_id结尾时，追加vendor_id
			boolean containedFlag = AppUtil.isDomesticVersion(this)?true:(account.endsWith(vendorId)?true:false);
			String comAccount = containedFlag?account:account+vendorId;
			CloseLiSDKOperation.INSTANCE.shareDevice(KCameraAddShapeActivity.this, mCameraInfo.getSrcId(), accessToken,
					comAccount, mCloseLiResult);
		}
	}

	/**
	 * @method 显示等待框
	 */
	private void showLoadingDialog(){
		// When the 5000 timeout expires, the listener dismisses the dialog even if shareDevice has
		// not answered yet.
		pDialog =ShowDialogUtil.showSuperProgressDiaglog(KCameraAddShapeActivity.this,getResources().getString(R.string.common_waiting),getResources().getString(R.string.common_loading),5000,new SuperProgressDialog.OnTimeOutListener(){
			@Override
			public void onTimeOut(SuperProgressDialog dialog){
				pDialog.dismiss();
			}
		});
	}

	/**
	 * @method 关闭等待框
	 */
	private void cancelDialog() {
		// Guards against a dialog that was never created or was already dismissed by the timeout.
		if (null != pDialog && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	private CloseLiResult mCloseLiResult = new CloseLiResult() {
		@Override
		public void onShareDeviceResult(boolean result) {
			super.onShareDeviceResult(result);
			// On success, the dialog is closed and RESULT_OK tells the caller that the share went
			// through. On failure, the screen stays open so the user can try again.
			if(result)
			{
				cancelDialog();
				setResult(RESULT_OK);
				KCameraAddShapeActivity.this.finish();
			}
			else
			{
				cancelDialog();
				Toast.makeText(KCameraAddShapeActivity.this, KCameraAddShapeActivity.this.getString(R.string.add_share_share_failed), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
