/*
 * Shows the face entries stored for one camera device in a vertical list, with an empty-state
 * panel when no usable entry comes back. onCreate reads the device id from the launch intent,
 * binds views, shows a loading dialog and builds the adapter over modelArrayList; the first
 * onResume then fetches the list through the SDK. Each fetch, whether from that onResume or from a
 * KCloseliFaceListChangeEvent, rebuilds modelArrayList on the UI thread and hands it to the
 * adapter. Tapping a row opens the detail screen with that entry's fields, and the event
 * registration made in onCreate is dropped in onDestroy.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.kcloselicamera.model.FaceModel;
import com.brilavel.smartknorns.adapter.FaceListAdapter;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SDKInstance;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.KCloseliFaceListChangeEvent;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.GetFaceInfoListResult;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class KCameraFaceListActivity extends Activity
{
    private static final String TAG = KCameraFaceListActivity.class.getSimpleName();

    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;

    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;

    @InjectView(R.id.recycler_view)
    RecyclerView recycler_view;

    @InjectView(R.id.ll_no_face_list)
    LinearLayout ll_no_face_list;

    /**
     * Shared with the adapter and the row click handler; each successful fetch clears and refills
     * it in place, so click positions index straight into it.
     */
    private ArrayList<FaceModel> modelArrayList = new ArrayList<>();
    private FaceListAdapter mFaceListAdapter;

    /**
     * Read from the "deviceId" extra that start puts in; getStringExtra gives null if the activity
     * is launched without it.
     */
    private String mDeviceId;

    private SuperProgressDialog mSuperProgressDialog;

    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcamera_face_list);
        ButterKnife.inject(this);
        StatusBarUtil.setColor(KCameraFaceListActivity.this, getResources().getColor(R.color.bamboo_green), 0x4d);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheadertitle.setText(getResources().getString(R.string.camera_face_face_manage));

        mDeviceId = getIntent().getStringExtra("deviceId");

        // The same dialog is hidden at the end of every fetch response.
        mSuperProgressDialog = ShowDialogUtil.showSuperProgressDiaglog(this, "", getResources().getString(R.string.common_loading), 0, null);

        // Has to follow ButterKnife.inject, since initData uses recycler_view.
        initData();

        //add eventbus register
        EventBus.getDefault().register(this, "KCloseliFaceListChangeEvent", KCloseliFaceListChangeEvent.class);
    }

    /**
     * Starts true so the first onResume loads the list; this class never sets it true again, so
     * later resumes do not refetch and only change events do.
     */
    private boolean mIsChanged = true;

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mIsChanged)
        {
            getFaceInfoList();
            mIsChanged = false;
        }
    }

    @OnClick(R.id.ll_add_face)
    public void onAddFace()
    {
    }

    /**
     * Reached by EventBus through the method name given at registration; each event triggers a
     * full refetch.
     */
    public void KCloseliFaceListChangeEvent(KCloseliFaceListChangeEvent event)
    {
        getFaceInfoList();
    }

    private void initData()
    {
        mFaceListAdapter = new FaceListAdapter(this, modelArrayList, new FaceListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View itemView, int position)
            {
                Log.d(TAG, "onItemClick: " + position);
                // position indexes modelArrayList, the same list the adapter was built over, so
                // the item fields match the tapped row.
                KCameraFaceInfoActivity.start(KCameraFaceListActivity.this, mDeviceId, modelArrayList.get(position).personid, modelArrayList.get(position).picurl,
                        modelArrayList.get(position).facename, modelArrayList.get(position).status);

            }
        });

        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler_view.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).marginResId(R.dimen.dimen_size_s15, R.dimen.linechartlinepaintstrokewidth).build());
        recycler_view.setAdapter(mFaceListAdapter);

    }


    private void getFaceInfoList()
    {
        SDKInstance.getInstance().getFaceInfoList(mDeviceId, "", new CLCallback<GetFaceInfoListResult>()
        {
            @Override
            public void onResponse(final GetFaceInfoListResult result)
            {
                // The callback may run off the main thread, so the list, views, dialog and adapter
                // are touched only through runOnUiThread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Only a non-null result with failflag 0 rebuilds the list; otherwise the
                        // old entries stay, yet the dialog is still hidden and the adapter still
                        // refreshed below.
                        if (result != null && result.getFailflag() == 0)
                        {
                            //update the rv
                            modelArrayList.clear();
                            // The empty panel is shown first and hidden once any non-null entry
                            // arrives, so three null entries leave it visible while one real entry
                            // hides it.
                            ll_no_face_list.setVisibility(View.VISIBLE);
                            for (GetFaceInfoListResult.FaceInfo faceInfo : result.getFaceList())
                            {
                                if (faceInfo == null)
                                {
                                    continue;
                                }

                                ll_no_face_list.setVisibility(View.GONE);

                                FaceModel faceModel = new FaceModel();
                                faceModel.personid = faceInfo.getPersonid();
                                faceModel.facename = faceInfo.getFacename();
                                faceModel.picurl = faceInfo.getPicurl();
                                faceModel.status = faceInfo.getStatus();
                                modelArrayList.add(faceModel);
                            }


                        }

                        // Runs on success and failure alike, so the loading dialog does not stay
                        // up after a response.
                        mSuperProgressDialog.hide();
                        // Passes the rebuilt list to the adapter, then notifyDataSetChanged
                        // redraws every row.
                        mFaceListAdapter.addData(modelArrayList);
                        mFaceListAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }

    /**
     * Launch helper that puts the device id under the "deviceId" key read back in onCreate.
     */
    public static void start(Context context, String deviceId)
    {
        Intent starter = new Intent(context, KCameraFaceListActivity.class);
        starter.putExtra("deviceId", deviceId);
        context.startActivity(starter);
    }

    @Override
    protected void onDestroy()
    {
        // Matches the registration in onCreate so change events stop reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this, KCloseliFaceListChangeEvent.class);
        super.onDestroy();
    }
}
