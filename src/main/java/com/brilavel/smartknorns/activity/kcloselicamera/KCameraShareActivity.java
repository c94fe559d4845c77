/*
 * Lists who a camera is shared with and lets the user revoke a share or add a new one. onCreate
 * reads the device key from the "CameraInfo" extra, resolves the camera, and requests the share
 * list; the callback fills the adapter and attaches it to the RecyclerView. Tapping a row asks for
 * confirmation, cancels that share through the SDK and reloads the list when that succeeds. An OK
 * result from the add screen, request code 1, also reloads the list. The fetch and the cancel
 * share one loading-dialog field.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.kcloselicamera.adapter.KCameraShareAdapter;
import com.brilavel.smartknorns.commonutil.AppUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.UserModel;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.clhttpclient.api.model.ShareDeviceInfo;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.List;

public class KCameraShareActivity extends Activity implements KCameraShareAdapter.OnRecyclerItemClickListener {

   /**
    * Its source id keys both the share-list fetch and the share cancel.
    */
   private CameraInfo mCameraInfo;
   private List<ShareDeviceInfo> mPrivateShareList;
   private SuperProgressDialog pDialog;
   private String userid;

   @InjectView(R.id.commonheaderrightbtn)Button commonheaderrightbtn;
   @InjectView(R.id.commonheaderleftbtn)Button commonheaderleftbtn;
   @InjectView(R.id.commonheadertitle)TextView commonheadertitle;
   @InjectView(R.id.commen_top_bar)RelativeLayout cameraheader;

   @InjectView(R.id.account_number)TextView account_number;
   @InjectView(R.id.authlist)RecyclerView authlist;
   private KCameraShareAdapter adapter;

   private String deviceMac;
   /**
    * Holds the tapped row's share id until the dialog's OK handler reads it; a later tap
    * overwrites it.
    */
   String shareIds;
   private String channcelId="";

   @OnClick(R.id.commonheaderrightbtn)
   public void clickRight(){
      Intent intent=new Intent(KCameraShareActivity.this,KCameraAddShapeActivity.class);
      // Passes the device key string under the same extra name this screen reads, not a CameraInfo
      // object.
      intent.putExtra("CameraInfo",deviceMac);
      // Request code 1 is the one onActivityResult checks before reloading.
      startActivityForResult(intent,1);
   }

   @OnClick(R.id.commonheaderleftbtn)
   public void clickLeft(){

      finish();

   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.dh_share_layout);
      StatusBarUtil.setColor(this,getResources().getColor(R.color.bamboo_green),77);
      // Must run after setContentView so the views exist, and before any of the injected fields
      // below are touched.
      ButterKnife.inject(this);
      cameraheader.setBackgroundColor(getResources().getColor(R.color.bamboo_green));
      commonheaderrightbtn.setVisibility(View.VISIBLE);
      commonheaderrightbtn.setBackgroundResource(R.drawable.titlebar_add_drawable);
      commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
      commonheadertitle.setText(getResources().getString(R.string.dh_device_share));
      commonheadertitle.setTextColor(getResources().getColor(R.color.black));

      deviceMac = getIntent().getStringExtra("CameraInfo");

      mCameraInfo =  CameraListManager.getInstance().getCameraInfo(deviceMac);

      ShareCameraGetShareList(true);

      userid = LocalInfoUtil.getValueFromSP(KCameraShareActivity.this, "userinfo", "userid");
      channcelId = this.getResources().getString(R.string.vendor_id);
      String account = userid;
      // replace removes every occurrence, not just the suffix: with vendor id "abc", "5551234abc"
      // becomes "5551234", and "abc1abc" becomes "1".
      if(userid.endsWith(channcelId)) {
         account = userid.replace(channcelId, "");
      }
      // Domestic builds show the stored mobile number when a local user record exists; otherwise
      // the stripped user id stays.
      if(AppUtil.isDomesticVersion(this)){
         UserModel userModel = UserDao.getUserByUserId(this, userid);
         if(userModel != null){
            account = userModel.getMobilenum();
         }
      }
      account_number.setText(account);

      // The adapter is only attached to the list inside the fetch callback, so the list stays
      // empty until the first result arrives.
      adapter = new KCameraShareAdapter(this);
      authlist.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
      adapter.setOnRecyclerItemClickListener(this);

   }

   /**
    * Pass false when a loading dialog is already up, as after a cancel, so a second one is not
    * opened.
    */
   private void ShareCameraGetShareList(boolean isShow) {
      if (isShow){
         showLoadingDialog();
      }
      CloseLiSDKOperation.INSTANCE.getShareList(this,
         mCameraInfo.getSrcId(), new CloseLiResult() {
            @Override
            public void onShareListResult(GetPrivateShareListResult result) {
               super.onShareListResult(result);
               // Dismisses whichever dialog is current, including the one opened by a share
               // cancel.
               cancelDialog();
               if (result != null) {
                  result.getSharelist().size();
                  mPrivateShareList = result.getSharelist();
                  // The cast relies on the SDK handing back an ArrayList, since setList takes that
                  // type.
                  adapter.setList((ArrayList<ShareDeviceInfo>) mPrivateShareList);
                  authlist.setAdapter(adapter);

               }else {
                  // A null result replaces any earlier rows with an empty list rather than leaving
                  // them shown.
                  adapter.setList(new ArrayList<ShareDeviceInfo>());
                  authlist.setAdapter(adapter);
               }
            }
         });
   }

   @Override
   public void OnRecyclerItemClick(RecyclerView parent, View view, String id, String state, int position) {
      // The share id comes from the tapped view's tag; the id argument is not used.
      shareIds = (String) view.getTag();
      new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MaterialDesign))
         .setTitle(getResources().getString(R.string.common_tips))
         .setMessage(getResources().getString(R.string.dh_share_explain2))
         .setNegativeButton(getResources().getString(R.string.common_cancel), (dialog, which) -> {
            //to do nothing
         })
         .setPositiveButton(getResources().getString(R.string.common_ok),
            new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  // This dialog is later dismissed by the list callback, once the reload it
                  // triggers finishes.
                  showLoadingDialog();
                  CloseLiSDKOperation.INSTANCE.cancelShareDevice(
                     KCameraShareActivity.this, mCameraInfo.getSrcId(), shareIds, new CloseLiResult(){
                        @Override
                        public void onCancelShareDeviceResult(boolean s) {
                           super.onCancelShareDeviceResult(s);
                           if (s) {
                              // Only a successful cancel reloads the list, and it passes false
                              // because the cancel's dialog is still showing.
                              ShareCameraGetShareList(false);
                           }
                        }
                     });
               }
            }
         ).create().show();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is Activity.RESULT_OK, so the list is refetched only when the add screen reports
      // success.
      if (requestCode==1 && resultCode==-1){
         ShareCameraGetShareList(true);
      }
   }

   /**
    * 显示Dialog
    */
   private void showLoadingDialog() {
      // Each call replaces pDialog, and cancelDialog only dismisses the dialog stored last.
      pDialog = ShowDialogUtil.showSuperProgressDiaglog(
         KCameraShareActivity.this,
         getResources().getString(R.string.common_waiting),
         getResources().getString(R.string.common_loading),
         5000, dialog -> pDialog.dismiss());
   }

   /**
    * 取消Dialog
    */
   private void cancelDialog() {
      // The null check covers the case where no dialog was ever shown, and isShowing skips one
      // that is already closed.
      if (pDialog != null && pDialog.isShowing()) {
         pDialog.dismiss();
      }
   }
}
