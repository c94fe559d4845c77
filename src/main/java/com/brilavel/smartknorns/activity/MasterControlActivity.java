/*
 * Lets the user lay out a universal remote by dragging button templates from a three-page palette
 * onto a grid of squares drawn in dragview, then saves that layout. Pressing a template creates a
 * ParamButton copy that follows the finger. On release the copy snaps to a grid cell or is
 * discarded, and placed buttons can be dragged again through mOnTouchListener. Each placed
 * button's tag is "btn" followed by its snapped x and y, and that tag is used both to test whether
 * a cell is taken and to match stored rows on save. Saving turns every btn-tagged child into a
 * panel row and a cloud DTO and sends them through the device shortcut; on success it writes the
 * rows locally and opens ShowMasterRCActivity.
 */
package com.brilavel.smartknorns.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.account.model.cloudsync.CloudRemoteControlUniversal;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO;
import com.brilavel.smartknorns.activity.config.model.RoomBean;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.ParamButton;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.dialog.DialogUtils;
import com.brilavel.smartknorns.component.dialog.model.ButtonNameEditDialog;
import com.brilavel.smartknorns.component.dialog.model.CustomEditViewDialog;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the touch listener for the palette templates and for dragview; placed buttons use
 * mOnTouchListener instead. meshList, squareSize, mDragImageView and the deviation pair are shared
 * by initView, both touch handlers and savePannel.
 */
public class MasterControlActivity extends SuperBaseActivity implements View.OnTouchListener{

    /**
     * Maps each temporary "btn"+btnI tag to the drag copy made for it. Entries are added in
     * createNewDragImage and keep the tag the copy was born with, even after the copy is retagged
     * by cell.
     */
    private Map<String, Object> btnMap=new HashMap<String,Object>();
    /**
     * Holds the top-left corner of every grid cell in dragview coordinates, filled row by row in
     * initView, so index = row*3 + column; with side s, cell 4 sits at x = padding + s, y = 50dp +
     * s. Both snap loops rely on this order when they compare a cell with its neighbours at j-1
     * and j+1.
     */
    private List<Map<String, Integer>> meshList=new ArrayList<Map<String, Integer>>();
    /**
     * Palette templates. Each keeps the tag originalBtnTag and never moves itself; onTouch only
     * moves the copies made from it.
     */
    private ImageButton masterBtn1;
    private ImageButton masterBtn2;
    private ImageButton masterBtn3;
    private ImageButton masterBtn4;
    private ImageButton masterBtn5;
    private ImageButton masterBtn6;
    private ImageButton masterBtn7;
    private ImageButton masterBtn8;
    private ImageButton masterBtn9;
    private ImageButton masterBtn10;
    private ImageButton masterBtn11;
    private ImageButton masterBtn12;
    private ImageButton masterBtn13;
    private ImageButton masterBtn14;
    private ImageButton masterBtn15;
    private ImageButton masterBtn16;
    private ImageButton masterBtn17;
    private ImageButton masterBtn18;
    private ImageButton masterBtn19;
    private ImageButton masterBtn20;
    private ImageButton masterBtn21;
    private ImageButton masterBtn22;
    private ImageButton masterBtn23;
    /**
     * Holds the grid squares at the bottom of the z-order and every placed button above them.
     */
    private FrameLayout dragview;
    /**
     * Side of one grid cell in pixels: a third of the screen width left over after the horizontal
     * padding. Placed buttons are drawn at 82% of it.
     */
    private int squareSize;

    /**
     * Keeps each new drag copy's temporary tag unique until the copy is snapped and retagged. It
     * advances after each accepted drop.
     */
    private int btnI=0;
    /**
     * Set on the first ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so a second DOWN in
     * between creates no extra copy.
     */
    private boolean isPressDown;


    private static final int REQ_SET_NAME=11011;
	/**
	 * The button being dragged or just dropped. The naming dialog's callbacks act on whatever this
	 * field refers to when they fire.
	 */
	private ParamButton mDragImageView;

	/**
	 * Marks the palette templates. Placed buttons instead carry tags that start with "btn", and
	 * the save, occupancy and snap code test for that prefix.
	 */
	private final String originalBtnTag="1000";
	/**
	 * Comes from the "device" extra. savePannel casts it to RemoteControlDeviceShortCutVO, so it
	 * must be one.
	 */
	private DeviceShortCutVO deviceShortCutVO;
	private SuperProgressDialog superProgressDialog;
	/**
	 * Comes from the "port" extra, with a default of 3031; it only chooses the header title in
	 * onCreate.
	 */
	private int port=3031;


	/**
	 * Three pages of palette templates. Exactly one is visible, matching currentPage.
	 */
	private RelativeLayout leftScrollView1;
	private RelativeLayout leftScrollView2;
	private RelativeLayout leftScrollView3;


    private ImageButton prePageBtn1;
    private ImageButton prePageBtn2;
    private ImageButton prePageBtn3;

    private ImageButton nextPageBtn1;
    private ImageButton nextPageBtn2;
    private ImageButton nextPageBtn3;

    /**
     * Offset that turns touch coordinates into dragview coordinates; the coordinates stay relative
     * to the palette template for the whole gesture. It is set on ACTION_DOWN and read on MOVE and
     * UP.
     */
    private float deviationX=0;
    private float deviationY=0;


    /**
     * Visible palette page, from 1 to 3. Only the paging listeners change it.
     */
    private int currentPage=1;

    /**
     * Id of the panel being edited. A value of 0 means a new panel, and savePannel replaces it
     * with a fresh id on the first save.
     */
    private int cpid;

    /**
     * Binds the views, draws the grid and, when an existing panel id is passed, recreates that
     * panel's stored buttons. meshList and squareSize are filled here and must exist before any
     * touch arrives, because both snap loops read them.
     */
    private void initView(){

        // All three previous-page buttons share one handler and all three next-page buttons share
        // another; both step through the pages by currentPage.
        prePageBtn1=(ImageButton)findViewById(R.id.prepage1);
        prePageBtn1.setOnClickListener(preOnclick);
        prePageBtn2=(ImageButton)findViewById(R.id.prepage2);
        prePageBtn2.setOnClickListener(preOnclick);
        prePageBtn3=(ImageButton)findViewById(R.id.prepage3);
        prePageBtn3.setOnClickListener(preOnclick);

        nextPageBtn1=(ImageButton)findViewById(R.id.nextpage1);
        nextPageBtn1.setOnClickListener(nextOnclick);
        nextPageBtn2=(ImageButton)findViewById(R.id.nextpage2);
        nextPageBtn2.setOnClickListener(nextOnclick);
        nextPageBtn3=(ImageButton)findViewById(R.id.nextpage3);
        nextPageBtn3.setOnClickListener(nextOnclick);

        leftScrollView1=(RelativeLayout) findViewById(R.id.leftscrollview1);
        leftScrollView2=(RelativeLayout) findViewById(R.id.leftscrollview2);
        leftScrollView3=(RelativeLayout) findViewById(R.id.leftscrollview3);

         // The activity also listens on dragview itself. Those events carry no tag, so onTouch
         // only clears isPressDown for them.
         dragview=(FrameLayout) this.findViewById(R.id.dragview);
         dragview.setOnTouchListener(MasterControlActivity.this);

        // Each template is tagged originalBtnTag, so onTouch treats a press on it as the start of
        // a new copy.
        masterBtn1=(ImageButton) findViewById(R.id.masterbtn1);
        masterBtn1.setTag(originalBtnTag);
        masterBtn1.setOnTouchListener(this);

        masterBtn2=(ImageButton) findViewById(R.id.masterbtn2);
        masterBtn2.setTag(originalBtnTag);
        masterBtn2.setOnTouchListener(this);

        masterBtn3=(ImageButton) findViewById(R.id.masterbtn3);
        masterBtn3.setTag(originalBtnTag);
        masterBtn3.setOnTouchListener(this);

        masterBtn4=(ImageButton) findViewById(R.id.masterbtn4);
        masterBtn4.setTag(originalBtnTag);
        masterBtn4.setOnTouchListener(this);

        masterBtn5=(ImageButton) findViewById(R.id.masterbtn5);
        masterBtn5.setTag(originalBtnTag);
        masterBtn5.setOnTouchListener(this);

        masterBtn6=(ImageButton) findViewById(R.id.masterbtn6);
        masterBtn6.setTag(originalBtnTag);
        masterBtn6.setOnTouchListener(this);
        
        masterBtn7=(ImageButton) findViewById(R.id.masterbtn7);
        masterBtn7.setTag(originalBtnTag);
        masterBtn7.setOnTouchListener(this);
        
        masterBtn8=(ImageButton) findViewById(R.id.masterbtn8);
        masterBtn8.setTag(originalBtnTag);
        masterBtn8.setOnTouchListener(this);
        
        masterBtn9=(ImageButton) findViewById(R.id.masterbtn9);
        masterBtn9.setTag(originalBtnTag);
        masterBtn9.setOnTouchListener(this);

        masterBtn10=(ImageButton) findViewById(R.id.masterbtn10);
        masterBtn10.setTag(originalBtnTag);
        masterBtn10.setOnTouchListener(this);

        masterBtn11=(ImageButton) findViewById(R.id.masterbtn11);
        masterBtn11.setTag(originalBtnTag);
        masterBtn11.setOnTouchListener(this);

        masterBtn12=(ImageButton) findViewById(R.id.masterbtn12);
        masterBtn12.setTag(originalBtnTag);
        masterBtn12.setOnTouchListener(this);

        masterBtn13=(ImageButton) findViewById(R.id.masterbtn13);
        masterBtn13.setTag(originalBtnTag);
        masterBtn13.setOnTouchListener(this);

        masterBtn14=(ImageButton) findViewById(R.id.masterbtn14);
        masterBtn14.setTag(originalBtnTag);
        masterBtn14.setOnTouchListener(this);

        masterBtn15=(ImageButton) findViewById(R.id.masterbtn15);
        masterBtn15.setTag(originalBtnTag);
        masterBtn15.setOnTouchListener(this);

        masterBtn16=(ImageButton) findViewById(R.id.masterbtn16);
        masterBtn16.setTag(originalBtnTag);
        masterBtn16.setOnTouchListener(this);

        masterBtn17=(ImageButton) findViewById(R.id.masterbtn17);
        masterBtn17.setTag(originalBtnTag);
        masterBtn17.setOnTouchListener(this);

        masterBtn18=(ImageButton) findViewById(R.id.masterbtn18);
        masterBtn18.setTag(originalBtnTag);
        masterBtn18.setOnTouchListener(this);

        masterBtn19=(ImageButton) findViewById(R.id.masterbtn19);
        masterBtn19.setTag(originalBtnTag);
        masterBtn19.setOnTouchListener(this);

        masterBtn20=(ImageButton) findViewById(R.id.masterbtn20);
        masterBtn20.setTag(originalBtnTag);
        masterBtn20.setOnTouchListener(this);

        masterBtn21=(ImageButton) findViewById(R.id.masterbtn21);
        masterBtn21.setTag(originalBtnTag);
        masterBtn21.setOnTouchListener(this);

        masterBtn22=(ImageButton) findViewById(R.id.masterbtn22);
        masterBtn22.setTag(originalBtnTag);
        masterBtn22.setOnTouchListener(this);

        masterBtn23=(ImageButton) findViewById(R.id.masterbtn23);
        masterBtn23.setTag(originalBtnTag);

        // Cell side is the screen width minus the padding, split into three columns; for example,
        // 1080 px wide with 60 px padding gives 340.
        squareSize=(ScreenUtil.getScreenWidth(this)-(int)getResources().getDimension(R.dimen.tv_control_countxpadding))/3;
        
        masterBtn23.setOnTouchListener(this);




        
        // Builds a grid 3 cells wide and 9 tall: word steps rows from 0 to 8 cell sides and a
        // steps columns from 0 to 2. Each cell's corner is recorded in meshList and a square is
        // drawn for it. Because m runs on across rows and each row has an odd number of cells, m%2
        // yields a checkerboard over the first six rows: row 0 is white, gray, white and row 1 is
        // gray, white, gray. Rows 6 to 8 are all white.
        int m=0;
        for(int word = 0; word <= squareSize*8; word+=squareSize)
        {
            for(int a = 0; a <= squareSize*2; a+=squareSize)
            {
                Map<String,Integer> map=new HashMap<String,Integer>();
                map.put("x", a+(int) getResources().getDimension(R.dimen.tv_control_countxpadding));
                map.put("y", word+ScreenUtil.dip2px(MasterControlActivity.this,50));
                meshList.add(map);

                if(word<squareSize*6){
                    createNewSquareImage(a+(int) getResources().getDimension(R.dimen.tv_control_countxpadding), word+ScreenUtil.dip2px(MasterControlActivity.this,50), squareSize,squareSize, m%2);
                }else{
                    createNewSquareImage(a+(int) getResources().getDimension(R.dimen.tv_control_countxpadding), word+ScreenUtil.dip2px(MasterControlActivity.this,50), squareSize,squareSize, 0);
                }
                m++;
            }
        }

        // With an existing panel id, each stored row becomes a ParamButton at its saved position
        // with mOnTouchListener attached, so it can be moved or removed like a freshly dropped
        // button.
        cpid=getIntent().getIntExtra("controlId",0);
        if(cpid!=0){
            List<MasterRemoteControlPannelModel> masinfes=MasterRemoteControlPannelDao.getMasterRemoteControlPannelByCpid(MasterControlActivity.this,cpid);
            for (int i = 0; i <masinfes.size() ; i++) {
                MasterRemoteControlPannelModel mInfo=masinfes.get(i);
                ParamButton iv = ScreenUtil.createUniversalRCButtonIcon(MasterControlActivity.this,mInfo.getX(),mInfo.getY(),mInfo.getTag(),mInfo.getIcon(),mInfo.getTitle(),mInfo.getId(),mInfo.isAuto());
                iv.setOnTouchListener(mOnTouchListener);
                dragview.addView(iv);
            }

        }


    }

    /**
     * Restyles the shared header in black on white and turns the right button into Save. Save is
     * refused with a toast while dragview holds no child whose tag starts with "btn"; otherwise
     * savePannel runs.
     */
    @Override
    public void initCommonHeader(String title) {
        super.initCommonHeader(title);
        commonheadertitle.setTextColor(Color.BLACK);
        commonheaderrightbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
        commonheaderleftbtn.setBackgroundResource(R.drawable.ic_back_black_selector);
        commen_top_bar.setBackgroundColor(Color.WHITE);
        StatusBarUtil.setColor(this, Color.WHITE,77);
        commonheaderleftbtn.setOnClickListener(view -> finish());
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setText(getResources().getString(R.string.common_save));
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)commonheaderrightbtn.getLayoutParams();
        params.rightMargin=ScreenUtil.dip2px(this,16);
        commonheaderrightbtn.setLayoutParams(params);
        commonheaderrightbtn.setOnClickListener(view -> {
            // Stops at the first child whose tag starts with "btn". Grid squares have no tag,
            // which reads as "null" here, so they are skipped.
            boolean isNoBtn=true;
            int len=dragview.getChildCount();
            for (int i = 0; i<len; i++) {
                View iv=dragview.getChildAt(i);
                if(iv!=null && !((""+iv.getTag()).substring(0,3).equals("btn"))) {
                    continue;
                }
                if(iv!=null) {
                    isNoBtn=false;
                    break;
                }
            }
            if(isNoBtn){
                Toast.makeText(MasterControlActivity.this,getResources().getString(R.string.remote_control_no_button_1280),Toast.LENGTH_SHORT).show();
            }else {
                savePannel();
            }
        });
    }

    /**
     * Starts the save: shows the loading dialog, fixes the remote's id, collects the placed
     * buttons and hands them to saveNewUniversalControl. The local database is written only in the
     * callback, which closes the dialog on both success and failure. The returned cpid is known
     * before the callback runs.
     */
    private int savePannel(){
        superProgressDialog=ShowDialogUtil.showLoadingDialog(MasterControlActivity.this, CommonMap.TIMEOUT_COMMON);
        List<MasterRemoteControlPannelModel> masInfos=new ArrayList<MasterRemoteControlPannelModel>();
        // A fresh id is drawn on every save but used only when the panel is new.
        int rcId = DeviceSupport.createRemoteControlId();
        SuperRemoteControl remoteControl=((RemoteControlDeviceShortCutVO)deviceShortCutVO).getSuperRemoteControl();

        // cpid must be set before getButtonsFromView, which stamps it on every row. A new panel
        // takes the fresh id: rcId 5123 gives the name prefix+5123 and cpid 5123. An existing
        // panel keeps its own id.
        if(cpid==0){
            remoteControl.setRcInfoName(remoteControl.getDevicePrefix()+rcId);
          remoteControl.setRemoteControlId(rcId+"");
          remoteControl.setLocalDataId(rcId);

            cpid=rcId;
        }else{
            remoteControl.setRcInfoName(remoteControl.getDevicePrefix()+cpid);
            remoteControl.setRemoteControlId(cpid+"");
            remoteControl.setLocalDataId(cpid);
        }


        // Fills masInfos and returns the matching DTOs in the same order. A button whose DTO
        // conversion yields null appears in neither list.
        List<RemoteControlButtonDTO> remoteControlButtons=getButtonsFromView(masInfos);
        RemoteControlButtonDTO[] buttonDTOs=remoteControlButtons.toArray(new RemoteControlButtonDTO[remoteControlButtons.size()]);
        final RoomBean room=((RemoteControlDeviceShortCutVO)deviceShortCutVO).assignRoom(MasterControlActivity.this);
        // On success, the callback chooses between a first save and an update by whether a local
        // control with cpid exists yet.
        deviceShortCutVO.saveNewUniversalControl(MasterControlActivity.this, room, buttonDTOs, new DeviceShortCutVO.SaveDeviceCallback() {
            @Override
            public void onSaved(String remoteControlDeviceId) {
                // The child count is read once; the deletion scan below walks dragview as it
                // stands when the save returns.
                int len = dragview.getChildCount();

                // First save: stores the device with its room, then inserts every row with its own
                // id.
                if(RemoteControlDao.getControlById(MasterControlActivity.this, cpid)==null){

                    deviceShortCutVO.saveDeviceAndRoom2LocalDB(MasterControlActivity.this, remoteControlDeviceId, room);
                    for (MasterRemoteControlPannelModel masInfo:masInfos) {
                        MasterRemoteControlPannelDao.saveMasterRemoteControlPannelWithId(MasterControlActivity.this, masInfo);
                    }
                }else{


                    // Update: a stored row whose tag matches no placed button is deleted. A button
                    // moved to another cell no longer matches its old tag, so its old row goes
                    // here before updateOrSave writes the current rows.
                    List<MasterRemoteControlPannelModel> mmcps = MasterRemoteControlPannelDao.getMasterRemoteControlPannelByCpid(MasterControlActivity.this, cpid);

                    if (mmcps != null && mmcps.size() > 0) {
                        for (MasterRemoteControlPannelModel mmInfo : mmcps) {
                            boolean isDelete = true;
                            for (int i = 0; i < len; i++) {
                                View iv = dragview.getChildAt(i);
                                if (iv != null && (("" + iv.getTag()).substring(0, 3).equals("btn"))) {
                                    if (("" + iv.getTag()).equals(mmInfo.getTag())) {
                                        isDelete = false;
                                        break;
                                    }
                                }
                            }

                            if (isDelete) {
                                MasterRemoteControlPannelDao.deleteMasterRemoteControlPannelModle(MasterControlActivity.this, mmInfo);

                            }

                        }
                    }

                    for (MasterRemoteControlPannelModel masInfo:masInfos) {
                        MasterRemoteControlPannelDao.updateOrSaveMasterRemoteControlPannel(MasterControlActivity.this, masInfo);
                    }
                }

                // Closes the loading dialog and leaves the editor for the panel view.
                ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);

                Intent intent=new Intent(MasterControlActivity.this,ShowMasterRCActivity.class);
                intent.putExtra("device",deviceShortCutVO);
                startActivity(intent);
                finish();

            }

            @Override
            public void onSaveFailed(String code) {
                ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                // Error code 500017 gets the id-conflict message; every other code is reported as
                // a timeout.
                if(code.equals("500017")){
                    ToastUtils.showToast(MasterControlActivity.this, MasterControlActivity.this.getResources().getString(R.string.error_id_conflict));
                }else{
                    ToastUtils.showToast(MasterControlActivity.this, MasterControlActivity.this.getResources().getString(R.string.common_timeout));

                }

            }
        });
        return cpid;

    }


    /**
     * Reads the port and device extras before initView. The header is then titled by port: 3031
     * uses rc_plug_ir_universal, and any other value uses rc_plug_rf_universal.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mastercontrol_pannel);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.bamboo_green) ,77);
        port=getIntent().getIntExtra("port",3031);
        deviceShortCutVO=(DeviceShortCutVO)getIntent().getSerializableExtra("device");
        initView();

        if(port==3031) {
            initCommonHeader(getResources().getString(R.string.rc_plug_ir_universal));
        }else{
            initCommonHeader(getResources().getString(R.string.rc_plug_rf_universal));

        }

    }

    /**
     * Base-activity hook left empty; this editor handles no broadcast intents.
     */
    @Override
    public void doReceive(Intent intent) {

    }

    /**
     * No alternate header is used here; initCommonHeader styles the header instead.
     */
    @Override
    public void initHongMiHeader() {

    }

    /**
     * Connection events are ignored on this screen.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }


    /**
     * Drives a drag that starts on a palette template: DOWN makes a copy at the finger, MOVE keeps
     * it under the finger, and UP snaps it to a cell or discards it. Android keeps sending a
     * gesture's events to the view that received ACTION_DOWN, so x and y stay relative to the
     * template and deviationX/Y convert them. Returning true for every event is what keeps MOVE
     * and UP arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
		
    	final int action=event.getAction();
    	
    	float x=event.getX();
    	float y=event.getY();	
        
    	LogUtil.logMsg(MasterControlActivity.this,"x:"+x+"--y:"+y);
        switch(action){
            case MotionEvent.ACTION_DOWN:
            	// dragview has no tag, so its presses stop here without setting isPressDown.
            	if(v.getTag()==null) break;
                if(!isPressDown){
                    isPressDown=true;
                    // A btn-tagged view becomes the current drag target; templates fall through to
                    // the branch below.
                    if((""+v.getTag()).substring(0,3).equals("btn")){
                        LogUtil.logMsg(MasterControlActivity.this,"点击了"+v.getTag());

                        mDragImageView=(ParamButton)v;
                    }
                		
                	// The drawable picked here from the template id matches the one
                	// createNewDragImage picks again from the same id.
                	if(v.getTag().equals(originalBtnTag)){
                		
                	
                		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) ((ImageButton)v).getLayoutParams();
                		if(params!=null){
                	
                			int bgColor=R.drawable.universal_auto_button;
                			
                			if(v.getId()==R.id.masterbtn1){
                				bgColor=R.drawable.universal_auto_button;
                			}else if(v.getId()==R.id.masterbtn2){
                				bgColor=R.drawable.universal_av_button;
                			}else if(v.getId()==R.id.masterbtn3){
                				bgColor=R.drawable.universal_home_button;
                			}else if(v.getId()==R.id.masterbtn4){
                				bgColor=R.drawable.universal_back_button;
                			}else if(v.getId()==R.id.masterbtn5){
                				bgColor=R.drawable.universal_add_button;
                			}else if(v.getId()==R.id.masterbtn6){
                				bgColor=R.drawable.universal_minu_button;
                			}else if(v.getId()==R.id.masterbtn7){
                				bgColor=R.drawable.universal_up_button;
                			}else if(v.getId()==R.id.masterbtn8){
                				bgColor=R.drawable.universal_down_button;
                			}else if(v.getId()==R.id.masterbtn9){
                				bgColor=R.drawable.universal_ok_button;
                			}else if(v.getId()==R.id.masterbtn10){
                				bgColor=R.drawable.universal_10_button;
                			}else if(v.getId()==R.id.masterbtn11){
                				bgColor=R.drawable.universal_1_button;
                			}else if(v.getId()==R.id.masterbtn12){
                				bgColor=R.drawable.universal_2_button;
                			}else if(v.getId()==R.id.masterbtn13){
                				bgColor=R.drawable.universal_3_button;
                			}else if(v.getId()==R.id.masterbtn14){
                				bgColor=R.drawable.universal_4_button;
                			}else if(v.getId()==R.id.masterbtn15){
                				bgColor=R.drawable.universal_5_button;
                			}else if(v.getId()==R.id.masterbtn16){
                				bgColor=R.drawable.universal_6_button;
                			}else if(v.getId()==R.id.masterbtn17){
                				bgColor=R.drawable.universal_7_button;
                			}else if(v.getId()==R.id.masterbtn18){
                				bgColor=R.drawable.universal_8_button;
                			}else if(v.getId()==R.id.masterbtn19){
                				bgColor=R.drawable.universal_9_button;
                			}else if(v.getId()==R.id.masterbtn20){
                				bgColor=R.drawable.universal_20_button;
                			}else if(v.getId()==R.id.masterbtn21){
                				bgColor=R.drawable.universal_21_button;
                			}else if(v.getId()==R.id.masterbtn22){
                				bgColor=R.drawable.universal_22_button;
                			}else if(v.getId()==R.id.masterbtn23){
                				bgColor=R.drawable.universal_23_button;
                			}
                			
                			// Offset = template margin + finger position − half of
                			// tv_control_margin. For example, leftMargin 30, touch x 20 and
                			// tv_control_margin 40 give deviationX 30, so a later x of 25 maps to
                			// 55 in dragview.
                			deviationX=params.leftMargin+x-(int) getResources().getDimension(R.dimen.tv_control_margin)/2;
                			deviationY=params.topMargin+y-(int) getResources().getDimension(R.dimen.tv_control_margin)/2;

								LogUtil.logMsg(MasterControlActivity.this, "初始增量:" + deviationX + ":" + deviationY);


							// The copy starts at the finger's position, carries the temporary tag
							// "btn"+btnI, and is added to dragview.
							mDragImageView=createNewDragImage((int)x+params.leftMargin, (int)y+params.topMargin,"btn"+btnI , bgColor,v.getId());
                		}


                	}

                }
                
                break;
                
            case MotionEvent.ACTION_MOVE:
            	// Only template drags move the copy here; placed buttons are moved by
            	// mOnTouchListener.
            	if(v.getTag()==null||!(v.getTag().equals(originalBtnTag))) break;
                if(mDragImageView!=null){
                	FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) mDragImageView.getLayoutParams();
                   if(layoutParams!=null){
                	   LogUtil.logMsg(MasterControlActivity.this,"移动增量:"+deviationX+":"+deviationY);
                	   // The copy's width is 82% of a cell, computed as integers from left to
                	   // right: squareSize 300 gives 246. The copy is therefore shifted 123 px
                	   // left of the converted finger x and 61 px up, which is a quarter of its
                	   // height.
                	   layoutParams.leftMargin=(int)x+(int)deviationX-squareSize*82/100/2;
                	   layoutParams.topMargin=(int)y+(int)deviationY-squareSize*82/100/2/2;
                	   mDragImageView.setLayoutParams(layoutParams);
                   }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Judged on the converted top edge before snapping. A drop whose top lies more
                // than six cell sides below dragview's top is refused.
                boolean isDentroScrollview=(y+(int)deviationY-(int) getResources().getDimension(R.dimen.tv_control_margin)/2)>(squareSize*6)?false:true;

            	// x and y become the copy's top-left corner in dragview coordinates; the snap loop
            	// below compares them with meshList.
            	x=x+(int)deviationX-(int) getResources().getDimension(R.dimen.tv_control_margin)/2;
                y=y+(int)deviationY-(int) getResources().getDimension(R.dimen.tv_control_margin)/2;
            	if(v.getTag()!=null&&v.getTag().equals(originalBtnTag)){
            		
                	int newX=0;
                	int newY=0;

                	// snap the drop point to a cell of the grid
                	for(int j=0;j<meshList.size();j++){

                		Map<String,Integer>  map=meshList.get(j);
                		int x_cha=map.get("x");
                		int y_cha=map.get("y");

                		// Cells 0 and 1 share a row, so this y test matches only a top edge
                		// exactly on row 0. The x test takes the first column for an x between
                		// column 0 and column 1.
                		if(j==0){
                			Map<String,Integer>  mapNext=meshList.get(j+1);
                			int xNext=mapNext.get("x");
                			int yNext=mapNext.get("y");
                			
                			if(x_cha<=x&&x<=xNext){
                				newX=x_cha;
                			}
                			
                			if(y_cha<=y&&y<=yNext){
                				newY=y_cha;
                			}
                			
                			continue;
                		}
                		

						// mapP is the same cell as map, so an x at or beyond the last column's
						// left edge snaps to that column, and y matches only exactly. Because this
						// is the last pass, it overrides any column picked earlier, which clamps x
						// into the grid.
						if(j==meshList.size()-1){

							Map<String,Integer>  mapP=meshList.get(j);
							int xP=mapP.get("x");
							int yP=mapP.get("y");

							if(x_cha<=x&&x>=xP){
								newX=xP;
							}

							if(y_cha>=y&&y>=yP){
								newY=yP;
							}

							continue;
						}



                			Map<String,Integer>  mapNext=meshList.get(j+1);
                			int yNext=mapNext.get("y");
                			
                			Map<String,Integer>  mapPrevious=meshList.get(j-1);
                			int yPre=mapPrevious.get("y");

                		// Middle cells pick the column by left edge: an x between col1 and col2
                		// takes col1, the second column's x. For example, padding 60, squareSize
                		// 300 and x 500 give 360. Values from col3 upward are pulled back by the
                		// last pass.
                		int col1=squareSize*1+(int)getResources().getDimension(R.dimen.tv_control_countxpadding);
                		int col2=squareSize*2+(int)getResources().getDimension(R.dimen.tv_control_countxpadding);
                		int col3=squareSize*3+(int)getResources().getDimension(R.dimen.tv_control_countxpadding);
                
                			if(col2>=x&&x>=col1){
                				newX=col1;
                			}else if(col2<=x&&x<=col3){
                				newX=col2;
                			}else if(x>=col3){
                				newX=col3;
                			}
                			
                			// With c = y + squareSize/2, a row's first cell matches when c lies
                			// between the previous row and this one, and a row's last cell matches
                			// when c lies between this row and the next. Both give the upper row,
                			// so the top is rounded to the nearest row: with rows at 150 and 450
                			// and squareSize 300, y 400 gives c 550 and newY 450.
                			if((y_cha>=y+squareSize/2&&y+squareSize/2>=yPre)||(y_cha<=y+squareSize/2&&y+squareSize/2<=yNext)){
                				newY=yPre;
                                // Index size-3 opens the last row. When it matches, c lies between
                                // the last two rows, and the drop is refused even though newY is
                                // set to the row above.
                                if(j==meshList.size()-3){
                                    isDentroScrollview=false;
                                }
                			}

                }

                // A drop left of the first column matches no x test, so newX stays at 0, below the
                // first cell's x, and the drop is refused.
                if(isDentroScrollview&&(newX<meshList.get(0).get("x"))){
                    LogUtil.logMsg(MasterControlActivity.this,"Out of Bounds");
                    isDentroScrollview=false;
                }
                if(isDentroScrollview&&(newY>meshList.get(meshList.size()-1).get("y"))){
                    LogUtil.logMsg(MasterControlActivity.this,"Out of Bounds");
                    isDentroScrollview=false;
                }

                // newY 0 means no row test matched, for example a centre below the last row.
                if(newY==0){
                    isDentroScrollview=false;
                }

                LogUtil.logMsg(MasterControlActivity.this,"stopX---"+newX+"-----stopY:"+newY);

            	if(isDentroScrollview){
            		if(mDragImageView!=null){
            			if (mDragImageView!=null) {
        					FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) mDragImageView.getLayoutParams();
        					if(params!=null){
        						// The placed tag is "btn" followed by the snapped x and y; x 360
        						// and y 450 give "btn360450". If hasOldBtn finds that tag, the
        						// cell is taken and the new copy is dropped.
        						String tag=newX+""+newY;
								if(hasOldBtn("btn"+tag)){
									dragview.removeView(mDragImageView);
								}else{
									// A copy of the first template (paramInt 1) is named by the
									// user; cancelling the dialog removes it again.
									if(mDragImageView.getParamInt()==1){
										setButtonName();
									}
									// The 20 px inset places the 82%-wide button inside its cell.
									// The saved x and y include this inset.
									params.leftMargin=newX+20;
									params.topMargin=newY+20;


									mDragImageView.setLayoutParams(params);
									mDragImageView.setTag("btn"+tag);

								}
            					
             				}
						}
            			// Counted for every accepted drop, including one removed because its cell
            			// was taken.
            			btnI++;
            		}


            	}else{
            		// A refused drop removes only the copy; buttons already placed are untouched.
            		this.dragview.removeView(mDragImageView);
            	}
                
            }
            
            		
                // Cleared for every view, so the next DOWN can start a drag again.
                this.isPressDown=false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // An interrupted palette drag discards its copy.
                if(v.getTag()!=null&&v.getTag().equals(originalBtnTag)){
                    this.dragview.removeView(mDragImageView);
                }
                this.isPressDown=false;
                break;
        }
        return true;
    }


    /**
     * Asks for the custom button's label, prefilled with the common_custom string. Saving sets
     * paramBool to true, which getButtonsFromView stores as the row's auto flag, and shows the
     * text in black. Cancelling removes mDragImageView from dragview.
     */
    private void setButtonName(){
        CustomEditViewDialog editViewDialog = new ButtonNameEditDialog();
        editViewDialog.setTitle(getResources().getString(R.string.modify_device_name));
        editViewDialog.setEditText(getResources().getString(R.string.common_custom));
        DialogUtils.showEditTextDialog(MasterControlActivity.this, editViewDialog, new DialogUtils.EditTextDialogCallback() {
            @Override
            public void onInput(String info, TextView errorHead, TextView errorContent) {
                // An empty entry clears the error header text.
                if(info.isEmpty()){
                    errorHead.setText("");
                }
            }

            @Override
            public void onSave(Dialog dialog, String info) {
                dialog.dismiss();
                mDragImageView.setParamBool(true);
                mDragImageView.setTextColor(getResources().getColor(R.color.black));
                mDragImageView.setText(info);

            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                dragview.removeView(mDragImageView);
            }
        });
    }

    /**
     * Builds the drag copy for a template: a square ParamButton 82% of a cell wide, placed at the
     * given margins. paramInt is set from 1 to 23 by the template's id (0 for any other id), and
     * the background is set for that kind. The copy gets mOnTouchListener so later gestures move
     * it as a placed button, while the gesture that created it is still handled by onTouch.
     */
    private ParamButton createNewDragImage(int x,int y,String tag,int bgcolor,int viewId){

        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(squareSize*82/100,squareSize*82/100);
        params.leftMargin=x;
        params.topMargin=y;


        ParamButton iv=new ParamButton(MasterControlActivity.this);
        int bgColor=R.drawable.universal_auto_button;
        if(viewId==R.id.masterbtn1){
            bgColor=R.drawable.universal_auto_button;
            iv.setParamInt(1);
        }else if(viewId==R.id.masterbtn2){
            bgColor=R.drawable.universal_av_button;
            iv.setParamInt(2);

        }else if(viewId==R.id.masterbtn3){
            bgColor=R.drawable.universal_home_button;
            iv.setParamInt(3);
        }else if(viewId==R.id.masterbtn4){
            bgColor=R.drawable.universal_back_button;
            iv.setParamInt(4);
        }else if(viewId==R.id.masterbtn5){
            bgColor=R.drawable.universal_add_button;
            iv.setParamInt(5);
        }else if(viewId==R.id.masterbtn6){
            bgColor=R.drawable.universal_minu_button;
            iv.setParamInt(6);
        }else if(viewId==R.id.masterbtn7){
            bgColor=R.drawable.universal_up_button;
            iv.setParamInt(7);
        }else if(viewId==R.id.masterbtn8){
            bgColor=R.drawable.universal_down_button;
            iv.setParamInt(8);
        }else if(viewId==R.id.masterbtn9){
            bgColor=R.drawable.universal_ok_button;
            iv.setParamInt(9);
        }else if(viewId==R.id.masterbtn10){
            bgColor=R.drawable.universal_10_button;
            iv.setParamInt(10);
        }else if(viewId==R.id.masterbtn11){
            bgColor=R.drawable.universal_1_button;
            iv.setParamInt(11);
        }else if(viewId==R.id.masterbtn12){
            bgColor=R.drawable.universal_2_button;
            iv.setParamInt(12);
        }else if(viewId==R.id.masterbtn13){
            bgColor=R.drawable.universal_3_button;
            iv.setParamInt(13);
        }else if(viewId==R.id.masterbtn14){
            bgColor=R.drawable.universal_4_button;
            iv.setParamInt(14);
        }else if(viewId==R.id.masterbtn15){
            bgColor=R.drawable.universal_5_button;
            iv.setParamInt(15);
        }else if(viewId==R.id.masterbtn16){
            bgColor=R.drawable.universal_6_button;
            iv.setParamInt(16);
        }else if(viewId==R.id.masterbtn17){
            bgColor=R.drawable.universal_7_button;
            iv.setParamInt(17);
        }else if(viewId==R.id.masterbtn18){
            bgColor=R.drawable.universal_8_button;
            iv.setParamInt(18);
        }else if(viewId==R.id.masterbtn19){
            bgColor=R.drawable.universal_9_button;
            iv.setParamInt(19);
        }else if(viewId==R.id.masterbtn20){
            bgColor=R.drawable.universal_20_button;
            iv.setParamInt(20);
        }else if(viewId==R.id.masterbtn21){
            bgColor=R.drawable.universal_21_button;
            iv.setParamInt(21);
        }else if(viewId==R.id.masterbtn22){
            bgColor=R.drawable.universal_22_button;
            iv.setParamInt(22);
        }else if(viewId==R.id.masterbtn23){
            bgColor=R.drawable.universal_23_button;
            iv.setParamInt(23);
        }else{
            iv.setParamInt(0);
        }
        
        iv.setTag(tag);
        iv.setBackgroundResource(bgColor);
        

        iv.setOnTouchListener(mOnTouchListener);
        iv.setLayoutParams(params);
        dragview.addView(iv);    
        // Also registered under its temporary tag in btnMap.
        btnMap.put(tag, iv);

        return iv;
    }


    /**
     * Maps a button drawable id, or a plain index from 4 to 23, to the button index 1 to 23.
     * Anything else, including 0 to 3 as plain numbers, yields 1.
     */
    public int getParamId(int paramId){
        int prarm=1;
        switch (paramId){
            case R.drawable.universal_auto_button:
                prarm=1;
                break;
            case R.drawable.universal_av_button:
                prarm=2;
                break;
            case R.drawable.universal_home_button:
                prarm=3;
                break;
            case 4:
            case R.drawable.universal_back_button:
                prarm=4;
                break;
            case 5:
            case R.drawable.universal_add_button:
                prarm=5;
                break;
            case 6:
            case R.drawable.universal_minu_button:
                prarm=6;
                break;
            case 7:
            case R.drawable.universal_up_button:
                prarm=7;
                break;
            case 8:
            case R.drawable.universal_down_button:
                prarm=8;
                break;
            case 9:
            case R.drawable.universal_ok_button:
                prarm=9;
                break;
            case 10:
            case R.drawable.universal_10_button:
                prarm=10;
                break;
            case 11:
            case R.drawable.universal_1_button:
                prarm=11;
                break;
            case 12:
            case R.drawable.universal_2_button:
                prarm=12;
                break;
            case 13:
            case R.drawable.universal_3_button:
                prarm=13;
                break;
            case 14:
            case R.drawable.universal_4_button:
                prarm=14;
                break;
            case 15:
            case R.drawable.universal_5_button:
                prarm=15;
                break;
            case 16:
            case R.drawable.universal_6_button:
                prarm=16;
                break;
            case 17:
            case R.drawable.universal_7_button:
                prarm=17;
                break;
            case 18:
            case R.drawable.universal_8_button:
                prarm=18;
                break;
            case 19:
            case R.drawable.universal_9_button:
                prarm=19;
                break;
            case 20:
            case R.drawable.universal_20_button:
                prarm=20;
                break;
            case 21:
            case R.drawable.universal_21_button:
                prarm=21;
                break;
            case 22:
            case R.drawable.universal_22_button:
                prarm=22;
                break;
            case 23:
            case R.drawable.universal_23_button:
                prarm=23;
                break;
        }

        return prarm;

    }
    
    /**
     * Moves a button already on the grid; its event coordinates are relative to the button itself.
     * DOWN remembers the current margins, and MOVE shifts the button so its centre follows the
     * finger. UP snaps the button to a cell, returns it to where it started if that cell is taken,
     * or removes it when it is dropped outside the grid.
     */
    private View.OnTouchListener mOnTouchListener=new View.OnTouchListener() {
        // Margins recorded at ACTION_DOWN, restored when the drop cell is occupied.
        int lastX,lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float x= event.getX();
            float y= event.getY();

            LogUtil.logMsg(MasterControlActivity.this,"createNewDragImage----x:"+x+"--y:"+y);
            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) v.getLayoutParams();
            if(layoutParams!=null){
                 // Converted to the top-left corner the button would have if centred on the
                 // finger, in dragview coordinates.
                 x=layoutParams.leftMargin+(int) event.getX()-squareSize*82/100/2;
                 y=layoutParams.topMargin+(int) event.getY()-squareSize*82/100/2;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                lastX = layoutParams.leftMargin;
                lastY = layoutParams.topMargin;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if(layoutParams!=null){
                    // Shifts by the finger's distance from the button's centre: with a 246 px
                    // button and the finger at 200, both margins grow by 77.
                    layoutParams.leftMargin+=(int) event.getX()-squareSize*82/100/2;
                    layoutParams.topMargin+=(int) event.getY()-squareSize*82/100/2;
                    v.setLayoutParams(layoutParams);
                }

            }else if(event.getAction() == MotionEvent.ACTION_UP){
                // Refused when the top edge lies more than six cell sides down.
                boolean isDentroScrollview=y>(squareSize*6)?false:true;

                // Snapping here uses the horizontal centre rather than the left edge.
                int centerX=(int)(x+squareSize*82/100/2);

                int newX=0;
                int newY=0;

                // snap the button to a cell of the grid
                for(int j=0;j<meshList.size();j++){

                    Map<String,Integer>  map=meshList.get(j);
                    int x_cha=map.get("x");
                    int y_cha=map.get("y");

                    if(j==0){
                        Map<String,Integer>  mapNext=meshList.get(j+1);
                        int xNext=mapNext.get("x");
                        int yNext=mapNext.get("y");

                        if(x_cha<=centerX&&centerX<=xNext){
                            newX=x_cha;
                        }

                        if(y_cha<=y&&y<=yNext){
                            newY=y_cha;
                        }

                        continue;
                    }


                    if(j==meshList.size()-1){

                        Map<String,Integer>  mapP=meshList.get(j);
                        int xP=mapP.get("x");
                        int yP=mapP.get("y");

                        if(x_cha<=centerX&&centerX>=xP){
                            newX=xP;
                        }

                        if(y_cha>=y&&y>=yP){
                            newY=yP;
                        }


                        continue;
                    }



                    Map<String,Integer>  mapNext=meshList.get(j+1);
                    int yNext=mapNext.get("y");

                    Map<String,Integer>  mapPrevious=meshList.get(j-1);
                    int yPre=mapPrevious.get("y");

                    int col1=squareSize*1+(int)getResources().getDimension(R.dimen.tv_control_countxpadding);
                    int col2=squareSize*2+(int)getResources().getDimension(R.dimen.tv_control_countxpadding);
                    int col3=squareSize*3+(int)getResources().getDimension(R.dimen.tv_control_countxpadding);
                    int col4=squareSize*4+(int)getResources().getDimension(R.dimen.tv_control_countxpadding);

                    // A centre between col1 and col2 takes col1, and so on up to col4. As in
                    // onTouch, the last pass pulls anything at or past the last column's x back to
                    // it. For example, with padding 60 and squareSize 300, a centre at 500 gives
                    // 360.
                    if(col2>=centerX&&centerX>=col1){
                        newX=col1;
                    }else if(col2<=centerX&&centerX<=col3){
                        newX=col2;
                    }else if(col3<=centerX&&centerX<=col4){
                        newX=col3;
                    }else if(centerX>=col4){
                        newX=col4;
                    }

                    // Row choice uses the same nearest-row rounding as in onTouch, and a match at
                    // index size-3 again refuses the drop.
                    if((y_cha>=y+squareSize/2&&y+squareSize/2>=yPre)||(y_cha<=y+squareSize/2&&y+squareSize/2<=yNext)){
                        newY=yPre;
                        if(j==meshList.size()-3){
                            isDentroScrollview=false;
                        }
                    }

                }

                // newX left at 0 (a centre left of the grid) or a row past the last one refuses
                // the drop.
                if(isDentroScrollview&&(newX<meshList.get(0).get("x")||newY>meshList.get(meshList.size()-1).get("y"))){
                    isDentroScrollview=false;
                }

                if(newY==0){
                    isDentroScrollview=false;
                }

                if(isDentroScrollview){


                    if (layoutParams!=null) {
                        String tag=newX+""+newY;
                        // The button still carries its old tag, so dropping it back on its own
                        // cell finds the button itself and restores lastX and lastY, which is the
                        // same place.
                        if(hasOldBtn("btn"+tag)){
                            layoutParams.leftMargin=lastX;
                            layoutParams.topMargin=lastY;
                        }else{

                            layoutParams.leftMargin=newX+20;
                            layoutParams.topMargin=newY+20;


                            v.setTag("btn"+tag);

                        }
                        v.setLayoutParams(layoutParams);

                    }

                }else{
                    // Dropping outside the grid deletes the button from the layout. On the next
                    // save of an existing panel, its stored row is deleted too, as no child
                    // carries its tag.
                    dragview.removeView(v);
                }
            }

            return true;
        }
    };



    /**
     * Scans dragview's children for an exact tag match. Untagged children read as "null" and never
     * match a "btn" tag.
     */
    private boolean hasOldBtn(String tag){
        int len=dragview.getChildCount();
        for (int i = 0; i<len; i++) {
            View iv=dragview.getChildAt(i);
            if(iv==null ) continue;
            if(("" + iv.getTag()).equals(tag)){

                return true;
            }

        }
        return false;
    }

	/**
	 * Turns each btn-tagged child of dragview into a panel row in masInfos and a cloud DTO in the
	 * result, in child order. Each such child is cast to ParamButton without a check, so it must
	 * be one. A row is kept only when its DTO conversion succeeds, so both lists stay the same
	 * length and aligned.
	 */
	private List<RemoteControlButtonDTO> getButtonsFromView(List<MasterRemoteControlPannelModel> masInfos){
        List<RemoteControlButtonDTO> bottonDtos=new ArrayList<>();
    	int len=dragview.getChildCount();
        for (int i = 0; i<len; i++) {
                View iv=dragview.getChildAt(i);
                // Grid squares have no tag and read as "null", so they are skipped.
                if((iv==null||!(""+iv.getTag()).substring(0, 3).equals("btn"))) continue;

				FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)iv.getLayoutParams();
				if(params!=null){
                    ParamButton btn=(ParamButton)iv;
					MasterRemoteControlPannelModel mci=new MasterRemoteControlPannelModel();
					mci.setCpid(cpid);
					mci.setTag(iv.getTag()+"");
					mci.setX(params.leftMargin);
					mci.setY(params.topMargin);
                    // paramBool, set by the naming dialog, is stored as the auto flag.
                    mci.setAuto(btn.isParamBool());
					// Index 1 is the user-named button and takes its title from the button text.
					// The other indexes have fixed titles, and unknown indexes get the
					// common_custom string.
					if(btn.paramInt==1){
						mci.setIcon(R.drawable.universal_auto_button);
                        mci.setTitle(btn.getText().toString());
					}else if(btn.paramInt==2){
						mci.setIcon(R.drawable.universal_av_button);
                        mci.setTitle("AV");
					}else if(btn.paramInt==3){
						mci.setIcon(R.drawable.universal_home_button);
                        mci.setTitle("Home");
					}else if(btn.paramInt==4){
						mci.setIcon(R.drawable.universal_back_button);
                        mci.setTitle("Back");
					}else if(btn.paramInt==5){
						mci.setIcon(R.drawable.universal_add_button);
                        mci.setTitle("Volume + ");
					}else if(btn.paramInt==6){
						mci.setIcon(R.drawable.universal_minu_button);
                        mci.setTitle("Volume - ");
					}else if(btn.paramInt==7){
						mci.setIcon(R.drawable.universal_up_button);
                        mci.setTitle("Up");
					}else if(btn.paramInt==8){
						mci.setIcon(R.drawable.universal_down_button);
                        mci.setTitle("Down");
					}else if(btn.paramInt==9){
						mci.setIcon(R.drawable.universal_ok_button);
                        mci.setTitle("OK");
					}else if(btn.paramInt==10){
						mci.setIcon(R.drawable.universal_10_button);
                        mci.setTitle("Switch");
					}else if(btn.paramInt==11){
						mci.setIcon(R.drawable.universal_1_button);
                        mci.setTitle("1");
					}else if(btn.paramInt==12){
						mci.setIcon(R.drawable.universal_2_button);
                        mci.setTitle("2");
					}else if(btn.paramInt==13){
						mci.setIcon(R.drawable.universal_3_button);
                        mci.setTitle("3");
					}else if(btn.paramInt==14){
						mci.setIcon(R.drawable.universal_4_button);
                        mci.setTitle("4");
					}else if(btn.paramInt==15){
						mci.setIcon(R.drawable.universal_5_button);
                        mci.setTitle("5");
					}else if(btn.paramInt==16){
						mci.setIcon(R.drawable.universal_6_button);
                        mci.setTitle("6");
					}else if(btn.paramInt==17){
						mci.setIcon(R.drawable.universal_7_button);
                        mci.setTitle("7");
					}else if(btn.paramInt==18){
						mci.setIcon(R.drawable.universal_8_button);
                        mci.setTitle("8");
					}else if(btn.paramInt==19){
						mci.setIcon(R.drawable.universal_9_button);
                        mci.setTitle("9");
					}else if(btn.paramInt==20){
						mci.setIcon(R.drawable.universal_20_button);
                        mci.setTitle("0");
					}else if(btn.paramInt==21){
						mci.setIcon(R.drawable.universal_21_button);
                        mci.setTitle("+");
					}else if(btn.paramInt==22){
						mci.setIcon(R.drawable.universal_22_button);
                        mci.setTitle("Right");
					}else if(btn.paramInt==23){
						mci.setIcon(R.drawable.universal_23_button);
                        mci.setTitle("Left");
					}else{
						mci.setIcon(R.drawable.universal_auto_button);
                        mci.setTitle(getResources().getString(R.string.common_custom));
					}
                    // The icon set above is replaced by the index itself; getResource turns an
                    // index from 1 to 23 back into its drawable.
                    mci.setIcon(btn.paramInt);

					// A button whose id is 0 gets a fresh id; a button that already has an id
					// keeps it.
					if(btn.getBtnId()==0){
                        mci.setId(DeviceSupport.createRemoteControlId());
					}else{
						mci.setId(btn.getBtnId());
					}
                    // Conversion uses the finished row, so the id, tag, position and title must
                    // all be set first.
                    CloudRemoteControlUniversal universalButtons=new CloudRemoteControlUniversal();
                    RemoteControlButtonDTO universalButtonDTO= universalButtons.trans2CloudDataByMasterRemoteControlPannelModel(MasterControlActivity.this,mci);
                    if(universalButtonDTO!=null){
                        bottonDtos.add(universalButtonDTO);
                        masInfos.add(mci);
                    }


				}
        }
        return bottonDtos;

	}
    
    /**
     * Draws one grid cell: bgWriteOrGray 0 gives the white square, and any other value gives the
     * gray one. Inserting at index 0 keeps squares beneath every button added to dragview, and the
     * touch code skips them because they have no tag.
     */
    private void createNewSquareImage(int x,int y,int width,int height,int bgWriteOrGray){

        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(width,height);
        params.leftMargin=x;
        params.topMargin=y;


        ImageView iv=new ImageView(MasterControlActivity.this);
        if(bgWriteOrGray==0){
            iv.setImageDrawable(getResources().getDrawable(R.drawable.master_control_whitesquare));
        }else{
            iv.setImageDrawable(getResources().getDrawable(R.drawable.master_control_graysquare));
        }

        iv.setLayoutParams(params);
        dragview.addView(iv,0);
    }
    
    
    /**
     * Inverse of the index stored by getButtonsFromView: an index from 1 to 23, or a drawable id
     * already, yields that button's drawable. Anything else falls back to the auto button.
     */
    public int getResource(int imageId){
        int icon=R.drawable.universal_auto_button;
        switch (imageId){
            case 1:
            case R.drawable.universal_auto_button:
                icon=R.drawable.universal_auto_button;
                break;
            case 2:
            case R.drawable.universal_av_button:
                icon=R.drawable.universal_av_button;
                break;
            case 3:
            case R.drawable.universal_home_button:
                icon=R.drawable.universal_home_button;
                break;
            case 4:
            case R.drawable.universal_back_button:
                icon=R.drawable.universal_back_button;
                break;
            case 5:
            case R.drawable.universal_add_button:
                icon=R.drawable.universal_add_button;
                break;
            case 6:
            case R.drawable.universal_minu_button:
                icon=R.drawable.universal_minu_button;
                break;
            case 7:
            case R.drawable.universal_up_button:
                icon=R.drawable.universal_up_button;
                break;
            case 8:
            case R.drawable.universal_down_button:
                icon=R.drawable.universal_down_button;
                break;
            case 9:
            case R.drawable.universal_ok_button:
                icon=R.drawable.universal_ok_button;
                break;
            case 10:
            case R.drawable.universal_10_button:
                icon=R.drawable.universal_10_button;
                break;
            case 11:
            case R.drawable.universal_1_button:
                icon=R.drawable.universal_1_button;
                break;
            case 12:
            case R.drawable.universal_2_button:
                icon=R.drawable.universal_2_button;
                break;
            case 13:
            case R.drawable.universal_3_button:
                icon=R.drawable.universal_3_button;
                break;
            case 14:
            case R.drawable.universal_4_button:
                icon=R.drawable.universal_4_button;
                break;
            case 15:
            case R.drawable.universal_5_button:
                icon=R.drawable.universal_5_button;
                break;
            case 16:
            case R.drawable.universal_6_button:
                icon=R.drawable.universal_6_button;
                break;
            case 17:
            case R.drawable.universal_7_button:
                icon=R.drawable.universal_7_button;
                break;
            case 18:
            case R.drawable.universal_8_button:
                icon=R.drawable.universal_8_button;
                break;
            case 19:
            case R.drawable.universal_9_button:
                icon=R.drawable.universal_9_button;
                break;
            case 20:
            case R.drawable.universal_20_button:
                icon=R.drawable.universal_20_button;
                break;
            case 21:
            case R.drawable.universal_21_button:
                icon=R.drawable.universal_21_button;
                break;
            case 22:
            case R.drawable.universal_22_button:
                icon=R.drawable.universal_22_button;
                break;
            case 23:
            case R.drawable.universal_23_button:
                icon=R.drawable.universal_23_button;
                break;
        }
        return icon;
    }


   /**
    * Steps the palette back one page. Going from 2 to 1 also greys and disables prePageBtn1, while
    * going from 3 to 2 only swaps pages; both re-enable nextPageBtn3. On page 1 it does nothing.
    */
   private View.OnClickListener preOnclick=new View.OnClickListener() {
       @Override
       public void onClick(View v) {

           if(currentPage==2){
               nextPageBtn3.setImageResource(R.drawable.nextpagebtn);
               nextPageBtn3.setEnabled(true);
               leftScrollView2.setVisibility(View.GONE);
               leftScrollView1.setVisibility(View.VISIBLE);
               leftScrollView3.setVisibility(View.GONE);
               prePageBtn1.setImageResource(R.drawable.prepagebtn_black);
               prePageBtn1.setEnabled(false);
               currentPage=1;
           }else if(currentPage==3){
               nextPageBtn3.setImageResource(R.drawable.nextpagebtn);
               nextPageBtn3.setEnabled(true);
               leftScrollView2.setVisibility(View.VISIBLE);
               leftScrollView1.setVisibility(View.GONE);
               leftScrollView3.setVisibility(View.GONE);
               currentPage=2;
           }

       }
   };

    /**
     * Steps the palette forward one page and re-enables prePageBtn1; reaching page 3 greys and
     * disables nextPageBtn3. On page 3 it does nothing. Only prePageBtn1 and nextPageBtn3 change
     * state, though all six paging buttons share these two handlers.
     */
    private View.OnClickListener nextOnclick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentPage==1){
                prePageBtn1.setImageResource(R.drawable.prepagebtn);
                prePageBtn1.setEnabled(true);
                leftScrollView2.setVisibility(View.VISIBLE);
                leftScrollView1.setVisibility(View.GONE);
                leftScrollView3.setVisibility(View.GONE);
                currentPage=2;
            }else if(currentPage==2){
                prePageBtn1.setImageResource(R.drawable.prepagebtn);
                prePageBtn1.setEnabled(true);
                leftScrollView2.setVisibility(View.GONE);
                leftScrollView1.setVisibility(View.GONE);
                leftScrollView3.setVisibility(View.VISIBLE);
                nextPageBtn3.setImageResource(R.drawable.nextpagebtn_black);
                nextPageBtn3.setEnabled(false);
                currentPage=3;
            }

        }
    };
}
