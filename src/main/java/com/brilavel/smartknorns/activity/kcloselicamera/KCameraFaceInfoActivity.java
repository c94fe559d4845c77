/*
 * Shows one enrolled face from the start intent's extras and lets the user rename it, switch push
 * reminders for it, replace its picture or delete it. Each change goes through the SDKInstance
 * singleton with a callback that hops to the main thread, dismisses the dialog kept in
 * mSuperProgressDialog and posts a sticky KCloseliFaceListChangeEvent. A new picture passes
 * through two activity results, pick or capture and then crop, before it is rounded, shown,
 * hex-encoded and uploaded.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.commonutil.ImageUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SDKInstance;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.KCloseliFaceListChangeEvent;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.EsdRequestResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;

/**
 * Must be launched with the extras that start() sets. onCreate parses picurl as a Uri and status
 * as an integer without checks, so a missing or non-numeric status stops the screen there.
 */
public class KCameraFaceInfoActivity extends Activity {
    /**
     * These request codes tell apart the three results onActivityResult handles: gallery pick,
     * camera capture and crop.
     */
    private static final int IMAGE_REQUEST_CODE = 1000;
    private static final int CAMERA_REQUEST_CODE = 1001;
    private static final int RESULT_REQUEST_CODE = 1002;
    /**
     * The camera writes to this name under the public DCIM folder, and onActivityResult rebuilds
     * the same path to read it back.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    private static final String TAG = "KCameraFaceInfoActivity";
    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;
    @InjectView(R.id.iv_face_head)
    SimpleDraweeView iv_face_head;
    @InjectView(R.id.tv_face_name)
    TextView tv_face_name;
    @InjectView(R.id.tv_push_tip)
    TextView tv_push_tip;
    @InjectView(R.id.iv_push_switch)
    ImageView iv_push_switch;
    /**
     * The face-info update sends both ids, while the picture update and delete send only
     * mPersonId.
     */
    private String mSrcId;
    private String mPersonId;
    private String mPicurl;
    /**
     * status is a numeric string where "0" means push off and any other number means on. Both
     * values are replaced only after a successful update.
     */
    private String name;
    private String status;
    private SuperProgressDialog mSuperProgressDialog;

    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft() {
        finish();
    }

    @OnClick(R.id.rl_delete)
    public void onDelete() {
        new AlertDialog.Builder(new ContextThemeWrapper(KCameraFaceInfoActivity.this, R.style.MaterialDesign))
                .setTitle("Head Up!")
                .setMessage("You're about to delete this person,which means all saved data will be deleted")
                .setPositiveButton("Got it-delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the unregister request, then shows the progress dialog that the
                        // request's callback dismisses before it closes the screen.
                        deletePersonFace();
                        mSuperProgressDialog = ShowDialogUtil.showSuperProgressDiaglog(KCameraFaceInfoActivity.this, "", getResources().getString(R.string.common_loading), 0, null);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }


    @OnClick(R.id.iv_push_switch)
    public void onPushSwitch() {
        mSuperProgressDialog = ShowDialogUtil.showSuperProgressDiaglog(KCameraFaceInfoActivity.this, "", getResources().getString(R.string.common_loading), 0, null);
        // The switch flips before the request, and its new state becomes the status that is sent.
        // For example, unselected becomes selected and "1" goes out with the unchanged name. A
        // refusal makes the callback set it back.
        iv_push_switch.setSelected(!iv_push_switch.isSelected());
        updateFaceInfo(iv_push_switch.isSelected() ? "1" : "0", name);
    }

    @OnClick(R.id.rl_head)
    void onUpdateFacePic() {
        final String[] items = new String[]{getResources().getString(R.string.select_local_image_1140),getResources().getString(R.string.attach_take_pic)};
        new AlertDialog.Builder(new ContextThemeWrapper(KCameraFaceInfoActivity.this, R.style.MaterialDesign))
                .setTitle(getResources().getString(R.string.set_head_photo_1142))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes items: 0 opens a content pick for any image type, and 1
                        // starts the camera.
                        switch (which) {
                            case 0:
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                                break;

                            case 1:
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File path = Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                File file = new File(path, IMAGE_FILE_NAME);
                                // EXTRA_OUTPUT makes the camera write the full picture to this
                                // file instead of returning it in the intent.
                                intentFromCapture.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(file));

                                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @OnClick(R.id.rl_name)
    public void onModifyFaceName() {
        final EditText editText = new EditText(KCameraFaceInfoActivity.this);
        new AlertDialog.Builder(new ContextThemeWrapper(KCameraFaceInfoActivity.this, R.style.MaterialDesign))
                .setTitle("Modify name").setView(editText).setPositiveButton(getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSuperProgressDialog = ShowDialogUtil.showSuperProgressDiaglog(KCameraFaceInfoActivity.this, "", getResources().getString(R.string.common_loading), 0, null);
                // The text is sent as typed, without trimming, so an empty field goes out as an
                // empty name.
                updateFaceInfo(status,editText.getText().toString());
            }
        }).setNegativeButton(getResources().getString(R.string.common_cancel), null).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before setContentView, because the layout inflates a
        // SimpleDraweeView.
        Fresco.initialize(this);
        setContentView(R.layout.activity_kcamera_face_info);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green),77);
        ButterKnife.inject(this);
        mSrcId = getIntent().getStringExtra("srcId");
        mPersonId = getIntent().getStringExtra("personId");
        mPicurl = getIntent().getStringExtra("picurl");
        name = getIntent().getStringExtra("facename");
        status=getIntent().getStringExtra("status");
        commonheadertitle.setText(getResources().getString(R.string.camera_face_personal_information));
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        Uri uri = Uri.parse(mPicurl);
        iv_face_head.setImageURI(uri);
        tv_face_name.setText(name);
        // updateFaceInfo rebuilds this same sentence after a successful rename, so wording changes
        // belong in both places.
        String info="Push reminders when "+name+" appears";
        tv_push_tip.setText(info);
        // 0 leaves the switch off; any other number turns it on.
        if (Integer.parseInt(status) == 0) {
            iv_push_switch.setSelected(false);
        } else {
            iv_push_switch.setSelected(true);
        }
    }

    /**
     * The extra keys here must match the ones onCreate reads. picurl and status are parsed there,
     * and status must be an integer string.
     */
    public static void start(Context context, String srcId, String personId, String picurl, String facename,String status) {
        Intent intent = new Intent(context, KCameraFaceInfoActivity.class);
        intent.putExtra("srcId", srcId);
        intent.putExtra("personId", personId);
        intent.putExtra("picurl", picurl);
        intent.putExtra("facename", facename);
        intent.putExtra("status", status);

        context.startActivity(intent);
    }

    /**
     * Status and name are always sent together, so each caller passes the current value of the
     * field it leaves alone. The local fields take the sent values once the server accepts them;
     * on a failure the push switch shows the kept status again.
     */
    private void updateFaceInfo(final String modifystatus,final String modifyname) {
        // The SDK call takes the name before the status, the reverse of this method's parameters.
        SDKInstance.getInstance().updateFaceInfo(mSrcId, mPersonId, modifyname, modifystatus, new CLCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult esdRequestResult) {
                KCameraFaceInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or a nonzero failflag counts as failure. Restoring from
                        // status undoes the flip onPushSwitch made before sending, and name stays
                        // as it was.
                        if (esdRequestResult == null || esdRequestResult.getFailflag() != 0) {
                            mSuperProgressDialog.dismiss();
                            iv_push_switch.setSelected(Integer.parseInt(status) != 0);
                            Toast.makeText(KCameraFaceInfoActivity.this, getString(R.string.common_operation_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The event is posted sticky, so a face list that registers with EventBus
                        // later still receives it.
                        EventBus.getDefault().postSticky(new KCloseliFaceListChangeEvent());
                        mSuperProgressDialog.dismiss();
                        // For example, after a rename, a later push toggle sends the new name
                        // rather than the one from the intent.
                        status=modifystatus;
                        name=modifyname;
                        tv_face_name.setText(name);
                        tv_push_tip.setText("Push reminders when "+name+" appears");
                        if (Integer.parseInt(status) == 0) {
                            iv_push_switch.setSelected(false);
                        } else {
                            iv_push_switch.setSelected(true);
                        }
                    }
                });
            }
        });
    }

    private void deletePersonFace() {
        SDKInstance.getInstance().unregisterFaceInfo(mPersonId, new CLCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult esdRequestResult) {
                KCameraFaceInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs for any response: it posts the change event, dismisses the dialog
                        // opened in onDelete and closes the screen.
                        EventBus.getDefault().postSticky(new KCloseliFaceListChangeEvent());
                        mSuperProgressDialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            String isShowSceneFragment = data.getStringExtra("isShowSceneFragment");
        }
        // resultCode 0 is RESULT_CANCELED, so a cancelled pick, capture or crop ends the chain
        // here; RESULT_OK (-1) goes on.
        if (resultCode != 0) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    Uri sourceUri = data.getData();
                    startPhotoZoom(sourceUri);
                    break;
                // No image comes back in data because EXTRA_OUTPUT was set, so the file is rebuilt
                // from the DCIM path and name used when capture started.
                case CAMERA_REQUEST_CODE:
                    File path = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                    File temp = new File(path, IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 19, the picked uri is turned into a path by SystemUtils.getPath and given to
        // the crop as a file uri. Earlier versions pass the picked uri unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            String path = SystemUtils.getPath(KCameraFaceInfoActivity.this, uri);
            File fileTemp = new File(path);

            Uri fileUri = Uri.fromFile(fileTemp);
            intent.setDataAndType(fileUri, "image/*");
        } else
            intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // A 1:1 aspect with a 340 by 340 output gives a square picture of that size.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);

        intent.putExtra("scale", true);

        intent.putExtra("scaleUpIfNeeded", true);// 黑边
        // return-data makes the crop put the bitmap in the result extras under "data", which
        // getImageToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Shows the saved copy on the head view, then uploads the bitmap. The two try blocks are
     * separate, so a failure while saving still lets the upload go ahead.
     */
    private void savePic(Bitmap decodeBitmap) {
        try {
            String dirPath = SystemUtils.saveCaptrueImage(KCameraFaceInfoActivity.this, decodeBitmap);
            String uri = "file://" + dirPath;
            Uri uri1 = Uri.parse(uri);
            iv_face_head.setImageURI(uri1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The rounded bitmap is streamed, read into bytes and sent as a hex string.
            String icon = imageInputStreamToString(SystemUtils.Bitmap2InputStream(decodeBitmap));
            updateFacePic(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing if the crop result has no extras. Otherwise the "data" bitmap gets rounded
     * corners before it is saved and uploaded.
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Bitmap decodeBitmap = ImageUtil.getRoundedCornerBitmap(photo);
            savePic(decodeBitmap);
        }
    }

    private void setAccHead(Drawable drawble) {
    }

    /**
     * The buffer is sized by available() and filled by one read. Any exception gives an empty
     * string.
     */
    private String imageInputStreamToString(InputStream inputStream) {
        try {
            byte b[] = new byte[inputStream.available()];
            inputStream.read(b);
            Log.d(TAG, "imageInputStreamToString: " + bytesToHexString(b));
            return bytesToHexString(b);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, with one-digit values
     * padded by a leading 0. For example, bytes {-1, 10} give "ff0a". A null or empty array
     * returns null, not "".
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private String getDir(String path) {
        int indexOf = path.lastIndexOf('/');
        return path.substring(0, indexOf);
    }

    /**
     * Sends the hex picture for mPersonId. The picture path opens no progress dialog of its own,
     * so the dismiss below is guarded for null.
     */
    private void updateFacePic(String icon) {
        SDKInstance.getInstance().updateFacePic(mPersonId, icon, new CLCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult esdRequestResult) {
                KCameraFaceInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The change event below is posted whatever failflag says, so the list
                        // reloads after each upload attempt.
                        Log.d(TAG, "onPostExecute: getFailmsg =  " + esdRequestResult.getFailmsg() + "failflag = " + esdRequestResult.getFailflag());
                        EventBus.getDefault().postSticky(new KCloseliFaceListChangeEvent());
                        if (mSuperProgressDialog != null) {
                            mSuperProgressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }
}
