/*
 * Last step of enrolling a face: shows the picture from the start intent, takes a name and saves
 * it with push reminders on. Both buttons show a progress dialog and send the same update through
 * SDKInstance. On success, the main-thread callback posts a sticky KCloseliFaceListChangeEvent and
 * asks BaseApplication to remove the activities it tracks, which include this one.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SDKInstance;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.KCloseliFaceListChangeEvent;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.EsdRequestResult;

import de.greenrobot.event.EventBus;

public class KCameraFaceInfoAddActivity extends Activity {
    private static String TAG = "=========" + KCameraFaceInfoAddActivity.class.getSimpleName();
    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;
    @InjectView(R.id.et_name)
    EditText editText;
    @InjectView(R.id.iv_face_head)
    SimpleDraweeView iv_face_head;
    private String mSrcId;
    private String mPersonId;
    private String mPicurl;
    private SuperProgressDialog mSuperProgressDialog;
    private String name;

    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft() {
        finish();
    }

    /**
     * Left empty so the system back key neither finishes nor goes back. The header back button
     * still finishes through clickLeft.
     */
    @Override
    public void onBackPressed() {
    }

    @OnClick(R.id.btn_done)
    public void onDone() {
        // A dialog left open by an earlier tap is dismissed before the field is replaced, so no
        // dialog is left showing with nothing referring to it.
        if (mSuperProgressDialog != null) mSuperProgressDialog.dismiss();
        mSuperProgressDialog = ShowDialogUtil.showSuperProgressDiaglog(KCameraFaceInfoAddActivity.this, "", getResources().getString(R.string.common_loading), 0, null);
        updateFaceInfo();
    }

    @OnClick(R.id.btn_add)
    public void onAdd() {
        if (mSuperProgressDialog != null) mSuperProgressDialog.dismiss();
        mSuperProgressDialog = ShowDialogUtil.showSuperProgressDiaglog(KCameraFaceInfoAddActivity.this, "", getResources().getString(R.string.common_loading), 0, null);
        updateFaceInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.activity_kcamera_face_info_add);
        ButterKnife.inject(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green),77);
        commonheadertitle.setText(getResources().getString(R.string.camera_face_record_done));
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        mSrcId = getIntent().getStringExtra("srcId");
        mPersonId = getIntent().getStringExtra("personId");
        mPicurl = getIntent().getStringExtra("picurl");
        Log.d(TAG, "onCreate: mPicurl = " + mPicurl + "=====" + mPersonId + "=====" + mPicurl);
        // picurl must be present, because parsing a null string throws here.
        Uri uri = Uri.parse(mPicurl);
        iv_face_head.setImageURI(uri);
        // Registering lets removeAllActivity in the success callback close this screen along with
        // the other tracked ones.
        BaseApplication.getInstance().addActivity(this);
    }

    public static void start(Context context, String srcId, String personId, String picurl) {
        Intent intent = new Intent(context, KCameraFaceInfoAddActivity.class);
        intent.putExtra("srcId", srcId);
        intent.putExtra("personId", personId);
        intent.putExtra("picurl", picurl);
        context.startActivity(intent);
    }

    private void updateFaceInfo() {
        // The name is trimmed, and status "1" turns push reminders on for the new face. An empty
        // name is still sent.
        SDKInstance.getInstance().updateFaceInfo(mSrcId, mPersonId, editText.getText().toString().trim(), "1", new CLCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult esdRequestResult) {
                KCameraFaceInfoAddActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the screen stays open with the typed name, so the user can
                        // tap again.
                        if (esdRequestResult == null || esdRequestResult.getFailflag() != 0) {
                            mSuperProgressDialog.dismiss();
                            Toast.makeText(KCameraFaceInfoAddActivity.this, getString(R.string.common_operation_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        EventBus.getDefault().postSticky(new KCloseliFaceListChangeEvent());
                        mSuperProgressDialog.dismiss();
                        BaseApplication.getInstance().removeAllActivity();
                    }
                });
            }
        });
    }
}
