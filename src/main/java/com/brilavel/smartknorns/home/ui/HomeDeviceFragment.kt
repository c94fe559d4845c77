/*
 * Shows the home device screen: a row of room tabs over a pager with one DeviceShortCutFragment
 * per tab, and a spring app bar whose pull-down starts a manual refresh. While resumed it reloads
 * device and room data from the cloud every 5000 ms through doRefresh, getHomeDataAndRefreshStatus
 * and ShortCutManager, then rebuilds the tabs when the stored rooms differ from them. A single
 * Handler serializes the timed work: tab device-count toasts, pager scroll/stop events posted to
 * the tab fragments, and status results that arrive as message 158. Shared flags
 * mIsRefreshingData, mIsEditMode, mIsPullDown and isNeedLoadShareData gate which of these steps
 * run. After the first status update or a manual refresh, checkShareDevice compares server device
 * lists with the stored shared devices and may open a dialog.
 */
package com.brilavel.smartknorns.home.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.AppBarLayout
import android.support.design.widget.AppBarSpringBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewPager
import android.support.v7.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.eques.plug.R
import com.brilavel.smartknorns.activity.account.model.AccountInfo
import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO
import com.brilavel.smartknorns.activity.config.ui.activity.AddNewDevicesActivity
import com.brilavel.smartknorns.commonutil.LocalInfoUtil
import com.brilavel.smartknorns.commonutil.NetUtil
import com.brilavel.smartknorns.commonutil.ScreenUtil
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager
import com.brilavel.smartknorns.database.dao.RoomDao
import com.brilavel.smartknorns.database.dao.RoomDeviceDao
import com.brilavel.smartknorns.database.dao.ShareDeviceDao
import com.brilavel.smartknorns.database.model.RoomModel
import com.brilavel.smartknorns.database.model.ShareDeviceModel
import com.brilavel.smartknorns.event.DeviceShortCutFragmentEvent
import com.brilavel.smartknorns.event.HomeDeviceFragmentEvent
import com.brilavel.smartknorns.event.TabSwitchEvent
import com.brilavel.smartknorns.event.XmppReloginEvent
import com.brilavel.smartknorns.home.me.unallocated.UnallocatedDeviceInfoBean
import com.brilavel.smartknorns.home.me.unallocated.UnallocatedDeviceListActivity
import com.brilavel.smartknorns.home.model.ShortCutManager
import com.brilavel.smartknorns.home.model.bean.HomeTabBean
import com.brilavel.smartknorns.home.roommanagement.HomeRoomManagementActivity
import com.brilavel.smartknorns.home.ui.adapter.TabViewPagerAdapter
import com.brilavel.smartknorns.home.ui.adapter.TabsAdapter
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.StatusBarUtil
import com.brilavel.smartknorns.util.Toast
import com.brilavel.smartknorns.widget.base.BaseFragment
import com.brilavel.smartknorns.widget.refresh.CircleProgressBar

import java.lang.reflect.Field
import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own Handler callback, click listener, pager listener and app bar offset/spring
 * listener, so all of these callbacks share the fields below.
 */
@SuppressLint("NewApi")
class HomeDeviceFragment : BaseFragment(), Handler.Callback, View.OnClickListener, ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener, AppBarSpringBehavior.SpringOffsetCallback {
	
	/**
	 * Set only by a manual pull-to-refresh. The next refresh completion then also runs
	 * checkShareDevice, and every completion path or failed transfer clears it again.
	 */
	private var isNeedLoadShareData = false
	/**
	 * Read from the app bar's layout params in initView. It reports drag offsets through
	 * springCallback/onStopScroll and is told to spring back once a refresh finishes.
	 */
	lateinit var mBehaviorView: AppBarSpringBehavior
	lateinit var mEditHeaderRootView: LinearLayout
	lateinit var mHandler: Handler
	/**
	 * Measured height of the edit header, read after layout. It is the hidden translationY of the
	 * header, so while it is still 0 the show/hide animations move nothing.
	 */
	var mEditViewHeight = 0
	lateinit var mRefreshView: CircleProgressBar
	/**
	 * True when the second (unallocated) list in checkShareDevice is non-empty. It is passed to
	 * the unallocated device list as the "is_skip" extra.
	 */
	var mIsNeedSkipUnallocatedFragment = false
	/**
	 * Set at once by showEditHeaderView, but cleared only when the hide animation ends. While
	 * true, refreshes, spring handling and message-158 status resolution are skipped.
	 */
	var mIsEditMode = false
	/**
	 * 是否处于下拉状态
	 */
	var mIsPullDown = false
	/**
	 * Set in the positive spring callback and cleared when the finger is released. While true, a
	 * finished status update does not spring the header back.
	 */
	private lateinit var mRoomManagementIV: ImageView
	private lateinit var mTabLayout: MagicIndicator
	private lateinit var mViewPager: com.brilavel.smartknorns.widget.ViewPager
	private lateinit var mFragmentLayout: CoordinatorLayout
	private lateinit var mHomeTitle: TextView
	private lateinit var mConnectingProgress: ProgressBar
	private lateinit var mOverTabsView: RelativeLayout
	private lateinit var mTitleBgView: RelativeLayout
	private lateinit var mDeviceFromShareDialog:AlertDialog;
	lateinit var mOnEditHeaderDismissListener: OnEditHeaderDismissListener
	private lateinit var mTabsAdapter: TabsAdapter
	/**
	 * Index of the selected page. Together with mCurrentTabRoomId it is kept in step by
	 * onPageSelected and restored by room id when the tabs are rebuilt.
	 */
	private var mCurrentTabPosition = 0
	/**
	 * Index 0 is always the all-devices tab with an empty id, followed by one tab per stored room.
	 * mTabFragments holds the page for each tab at the same index.
	 */
	private val mTabs = ArrayList<HomeTabBean>()
	private val mTabFragments = ArrayList<DeviceShortCutFragment>()
	/**
	 * An empty id means the all-devices tab.
	 */
	private var mCurrentTabRoomId = ""
	/**
	 * Cleared after the first message-158 status update, which also runs checkShareDevice and
	 * shows the device-count toast for tab 0.
	 */
	var mIsFirstLoad = true
	
	/**
	 * 是否刷新数据
	 */
	private var mIsRefreshingData = false
	
	/**
	 * Refreshes and re-posts itself every REFRESH_PERIOD while the fragment is resumed. Once it
	 * runs while paused it stops re-posting, and onPause also removes it.
	 */
	private val mRefreshTask = object : Runnable {
		override fun run() {
			synchronized(this@HomeDeviceFragment) {
				if (isResumed) {
					doRefresh()
					mHandler.postDelayed(this, REFRESH_PERIOD)
				}
			}
		}
	}
	
	/**
	 * The handler has to exist before doRefresh and updateTabs, because both post work to it.
	 */
	override fun init(view: View) {
		mHandler = Handler(this)
		doRefresh()
		initView(view)
		initEvent()
	}
	
	override fun onResume() {
		super.onResume()
		// Reloads shortcuts from local storage off the main thread, then posts
		// DeviceShortCutFragmentEvent code 2 to its subscribers.
		object : Thread() {
			override fun run() {
				super.run()
				ShortCutManager.getInstance().getDataFromLocal(this@HomeDeviceFragment.context)
				EventBus.getDefault().post(DeviceShortCutFragmentEvent(2, ""))
			}
		}.start()
		// The first periodic refresh fires 5000 ms after resuming.
		mHandler.postDelayed(mRefreshTask, REFRESH_PERIOD)
		if (!NetUtil.isNetworkConnected(activity)) {
			mHomeTitle.setText(R.string.no_network)
		}
		
	}
	
	override fun onPause() {
		super.onPause()
		// Stops the periodic refresh, and leaves edit mode with an animation if it is active.
		mHandler.removeCallbacks(mRefreshTask)
		if (mIsEditMode) {
			hideEditHeaderView()
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Drops the shared shortcut data and both event-bus registrations when the fragment is
		// destroyed.
		ShortCutManager.getInstance().clear()
		releaseEvent()
		Toast.reset()
	}
	
	/**
	 * Fades in backgrounds over the last 100 px of collapse. Example: height 300 and offsetY -250
	 * give overY 50, percent 0.5 and alpha 127; the title layer is at 0.5 and the indicator stays
	 * white. At -300, percent is 1, alpha is 255 and the indicator turns green.
	 */
	override fun onOffsetChanged(appBarLayout: AppBarLayout, offsetY: Int) {
		val totalScrollRange = appBarLayout.height
		if (offsetY < 0) {
			// A negative overY means the bar is not yet within 100 px of fully collapsed, so
			// everything stays transparent.
			val overY = -offsetY - (totalScrollRange - 100)
			if (overY >= 0) {
				val percent = overY / 100F
				val alpha = (percent * 255).toInt()
				val bgColor = Color.argb(alpha, 245, 245, 245)
				val titleBgColor = Color.argb(alpha, 255, 255, 255)
				mFragmentLayout.setBackgroundColor(titleBgColor)
				mTitleBgView.alpha = 1 - percent
				mViewPager.setBackgroundColor(bgColor)
				if (percent == 1F) {
					mTabsAdapter.setIndicatorColor(Color.parseColor("#3FB9B7"))
				} else {
					mTabsAdapter.setIndicatorColor(Color.parseColor("#FFFFFF"))
				}
			} else {
				val bgColor = Color.argb(0, 245, 245, 245)
				val titleBgColor = Color.argb(0, 255, 255, 255)
				mFragmentLayout.setBackgroundColor(titleBgColor)
				mTitleBgView.alpha = 1F
				mViewPager.setBackgroundColor(bgColor)
				mTabsAdapter.setIndicatorColor(Color.parseColor("#FFFFFF"))
				
			}
		} else {
			val bgColor = Color.argb(0, 245, 245, 245)
			val titleBgColor = Color.argb(0, 255, 255, 255)
			mFragmentLayout.setBackgroundColor(titleBgColor)
			mTitleBgView.alpha = 1F
			mViewPager.setBackgroundColor(bgColor)
			mTabsAdapter.setIndicatorColor(Color.parseColor("#FFFFFF"))
		}
		
	}
	
	/**
	 * Reacts only to user drags outside edit mode. The first 100 px of pull do nothing; the next
	 * 100 px grow the refresh view. For example, offset 150 calls dealRefreshView(50).
	 */
	override fun springCallback(offset: Int, isAutoScroll: Boolean) {
		Log.d(TAG, "springCallback offset = $offset isAutoScroll = $isAutoScroll")
		if (!mIsEditMode && !isAutoScroll) {
			mIsPullDown = true
			if (offset >= 100) {
				dealRefreshView(offset - 100)
			} else {
				dealRefreshView(0)
			}
			// A non-zero offset cancels any pending stop and tells the tabs that scrolling
			// started. Returning to 0 schedules the stop event after 500 ms.
			if (offset != 0) {
				mHandler.removeMessages(VIEWPAGER_STOP)
				mHandler.sendEmptyMessage(VIEWPAGER_SCROLL)
			} else {
				mHandler.sendEmptyMessageDelayed(VIEWPAGER_STOP, 500)
			}
		}
	}
	
	/**
	 * On release, a refresh starts only when the pull reached 90% of the second 100 px. Example:
	 * offset 190 gives percent 0.9 and refreshes, while offset 185 does not.
	 */
	override fun onStopScroll(offset: Int) {
		Log.d(TAG, "onStopScroll offset = $offset")
		if (mIsEditMode) {
			return
		}
		var overY = offset - 100
		if (overY >= 0) {
			val percent = overY / 100F
			if (percent >= 0.9) {
				mRefreshView.start()
				isNeedLoadShareData = true
				// The header springs back and the spinner stops REFRESH_PERIOD after release,
				// whether or not the data has arrived.
				mHandler.postDelayed(object : Runnable {
					override fun run() {
						mHandler.sendEmptyMessageDelayed(VIEWPAGER_STOP, 500)
						mBehaviorView.backSpringScroll()
						mRefreshView.stop()
						mIsPullDown = false
					}
				}, REFRESH_PERIOD)
				// If a refresh is already running, this returns at once. The running refresh then
				// sees isNeedLoadShareData when it completes.
				doRefresh()
			}
		}
		mIsPullDown = false
		
	}
	
	private fun initView(view: View) {
		val appBar: AppBarLayout = view.findViewById(R.id.appBar)
		val addIV: ImageView = view.findViewById(R.id.addDeviceIV)
		val saveIV: ImageView = view.findViewById(R.id.saveIV)
		mRefreshView = view.findViewById(R.id.refreshViewCPB)
		mRoomManagementIV = view.findViewById(R.id.roomManagementIV)
		mTabLayout = view.findViewById(R.id.tabs)
		mViewPager = view.findViewById(R.id.homeDeviceVP)
		mConnectingProgress = view.findViewById(R.id.connectingProgress)
		mHomeTitle = view.findViewById(R.id.homeTitle)
		mFragmentLayout = view.findViewById(R.id.tabFragmentLayout)
		mEditHeaderRootView = view.findViewById(R.id.editHeaderRootView)
		// The app bar's behavior in the layout must be an AppBarSpringBehavior, otherwise this
		// cast throws.
		val coordinatorLayoutParams = appBar.layoutParams as CoordinatorLayout.LayoutParams
		mBehaviorView = coordinatorLayoutParams.behavior as AppBarSpringBehavior
		mOverTabsView = view.findViewById(R.id.overTabsRL)
		mTitleBgView = view.findViewById(R.id.homeRootViewRL)
		appBar.addOnOffsetChangedListener(this)
		addIV.setOnClickListener(this)
		saveIV.setOnClickListener(this)
		saveIV.isSelected = true
		mRoomManagementIV.setOnClickListener(this)
		mOverTabsView.setOnClickListener(this)
		// The header is padded by the status bar height, and the app bar gets a top margin of the
		// same height.
		fitSystemStatusBar(view.findViewById(R.id.homeHeaderLL), ScreenUtil.dip2px(context, 48f))
		mEditHeaderRootView.setPadding(0, StatusBarUtil.getStatusBarHeight(this.context!!), 0, 0)
		var margin = appBar.layoutParams
		(margin as ViewGroup.MarginLayoutParams).topMargin = StatusBarUtil.getStatusBarHeight(context!!)
		appBar.layoutParams = margin
		
		mViewPager.addOnPageChangeListener(this)
		val commonNavigator = CommonNavigator(context)
		mTabsAdapter = TabsAdapter(mViewPager)
		commonNavigator.adapter = mTabsAdapter
		// Reaches the navigator's private scroll view through reflection to turn off fading edges
		// and over-scroll. A null result skips this.
		val mScrollView = getIndicatorScrollView(commonNavigator)
		if (null != mScrollView) {
			mScrollView.isHorizontalFadingEdgeEnabled = false
			mScrollView.overScrollMode = View.OVER_SCROLL_NEVER
		}
		mTabLayout.navigator = commonNavigator
		ViewPagerHelper.bind(mTabLayout, mViewPager)
		mBehaviorView.setSpringOffsetCallback(this)
		// updateTabs uses mTabsAdapter and the navigator, so it must run after both are set up.
		updateTabs()
		
		// The dialog is built once and reused, and showFromShareDeviceDialog only shows it. The
		// positive button opens the unallocated list with the current skip flag.
		val alertDialogBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.MaterialDesign))
		mDeviceFromShareDialog = alertDialogBuilder
				.setTitle(getString(R.string.dialog_home_share_device_title))
				.setMessage(getString(R.string.dialog_home_share_device_message))
				.setPositiveButton(getString(R.string.dialog_home_share_device_button_check), object : DialogInterface.OnClickListener {
					override fun onClick(di: DialogInterface, i: Int) {
						var intent = Intent(context, UnallocatedDeviceListActivity::class.java)
						intent.putExtra("is_skip", mIsNeedSkipUnallocatedFragment)
						startActivity(intent)
					}
				})
				.setNegativeButton(getString(R.string.common_cancel),null)
				.create()
	}
	
	/**
	 * 更新房间标签页
	 */
	private fun updateTabs() {
		// Builds the all-devices tab plus one tab per room in RoomDao order, each with a fresh
		// page. Unlike checkCurrentTabIsChanged, these pages get no room_id argument.
		mTabs.clear()
		val allDeviceTabStr = this.resources.getString(R.string.home_all_devices)
		mTabs.add(HomeTabBean(allDeviceTabStr, ""))
		mTabFragments.clear()
		val roomModelList = RoomDao.findAll(this.context)
		for (roomModel in roomModelList) {
			// A room with id "kk01" is shown under the localized default room name instead of its
			// stored name.
			if (roomModel.roomId == "kk01") {
				roomModel.name = getString(R.string.home_room_management_room_name_default)
			}
			mTabs.add(HomeTabBean(roomModel.name, roomModel.roomId))
		}
		for (tab in mTabs) {
			val shortCutFragment = DeviceShortCutFragment()
			mTabFragments.add(shortCutFragment)
		}
		mTabsAdapter.setTabs(mTabs)
		mViewPager.adapter = TabViewPagerAdapter(childFragmentManager, mTabFragments, mTabs)
		// There are rooms+1 pages, so a limit equal to the room count keeps every page alive from
		// any position.
		mViewPager.offscreenPageLimit = roomModelList.size
		// The height is read in a post so that layout has already run.
		if (mEditViewHeight == 0) {
			mEditHeaderRootView.post(object : Runnable {
				override fun run() {
					mEditViewHeight = mEditHeaderRootView.height
				}
			})
		}
		// Posted as a sticky event after 500 ms, so subscribers registered later still receive the
		// current tab's id and name.
		mHandler.postDelayed(object : Runnable {
			override fun run() {
				EventBus.getDefault().postSticky(TabSwitchEvent(mCurrentTabRoomId, mTabs[mCurrentTabPosition].tabName))
			}
		}, 500)
		var mScrollView = getIndicatorScrollView(mTabLayout.navigator as CommonNavigator)
		if (null != mScrollView) {
			mScrollView.isHorizontalFadingEdgeEnabled = false
			mScrollView.overScrollMode = View.OVER_SCROLL_NEVER
		}
	}
	
	/**
	 * State 1 is a drag, which notifies the tabs at once. State 2 is settling, which schedules the
	 * stop event 1000 ms later; idle is ignored.
	 */
	override fun onPageScrollStateChanged(state: Int) {
		if (state == 1) {
			mHandler.sendEmptyMessage(VIEWPAGER_SCROLL)
		} else if (state == 2) {
			mHandler.removeMessages(VIEWPAGER_STOP)
			mHandler.sendEmptyMessageDelayed(VIEWPAGER_STOP, 1000)
		}
	}
	
	/**
	 * Cancelling the pending toast before re-posting means rapid swipes show only the last tab's
	 * count, 500 ms after selection.
	 */
	override fun onPageSelected(position: Int) {
		mCurrentTabPosition = position
		mCurrentTabRoomId = mTabs[position].tabId
		mHandler.removeMessages(SHOW_TOAST_DEVICE_COUNT)
		val message = Message.obtain()
		message.what = SHOW_TOAST_DEVICE_COUNT
		message.arg1 = position
		mHandler.sendMessageDelayed(message, 500)
		mHandler.sendEmptyMessageDelayed(VIEWPAGER_STOP, 1000)
	}
	
	/**
	 * Always returns false and does nothing once the fragment is detached.
	 */
	override fun handleMessage(msg: Message): Boolean {
		if (context == null) {
			return false
		}
		when (msg.what) {
			SHOW_TOAST_DEVICE_COUNT -> {
				// The page's own count is used first. If it is negative, the count falls back to
				// getRoomDeviceCount, and if that is also negative no toast appears. Counts 0 and
				// 1 use the singular string.
				var count = mTabFragments[msg.arg1].getDeviceCount()
				if (count < 0) {
					count = getRoomDeviceCount(mTabs[msg.arg1].tabId)
				}
				val tipShow = "$count" + (if (count < 2) resources.getString(R.string.home_room_number_device) else resources.getString(R.string.home_room_number_devices))
				Log.d(TAG, "当前房间" + mTabs[msg.arg1].tabName + "的设备有" + count + "个")
				if (count < 0) {
					return false
				}
				Toast.makeText(context, tipShow, 0).show()
			}
			VIEWPAGER_SCROLL -> {
				EventBus.getDefault().post(DeviceShortCutFragmentEvent(4, ""))
			}
			VIEWPAGER_STOP -> {
				EventBus.getDefault().post(DeviceShortCutFragmentEvent(3, ""))
			}
			// mHandler is handed to the ShortCutManager sync calls. Messages with this what must
			// carry a String in obj, which is passed to resolveStatus; these messages are skipped
			// in edit mode.
			158 -> {
				if (!mIsEditMode) {
					ShortCutManager.getInstance().resolveStatus(activity, (msg.obj as String), object : ShortCutManager.ShortCutCallBack {
						override fun onRefreshShortCutStatus() {
							val activity = activity
							if (null != activity) {
								activity.runOnUiThread(object : Runnable {
									override fun run() {
										EventBus.getDefault().post(DeviceShortCutFragmentEvent(2, ""))
										// One second after the status update, the header springs
										// back and the spinner stops, unless the user is still
										// pulling.
										mHandler.postDelayed(object : Runnable {
											override fun run() {
												if (!mIsPullDown) {
													mHandler.sendEmptyMessageDelayed(VIEWPAGER_STOP, 500)
													mBehaviorView.backSpringScroll()
													mRefreshView.stop()
												}
											}
										}, 1000)
										// Only the first status update checks shared devices and
										// shows the count toast for the all-devices tab.
										if (mIsFirstLoad) {
											mIsFirstLoad = false
											checkShareDevice()
											mHandler.removeMessages(SHOW_TOAST_DEVICE_COUNT)
											val message = Message.obtain()
											message.what = SHOW_TOAST_DEVICE_COUNT
											message.arg1 = 0
											mHandler.sendMessageDelayed(message, 500)
										}
									}
								})
							}
						}
					})
				}
			}
			else ->
			{
			}
		}
		return false
	}
	
	override fun onClick(v: View?) {
		// A null view is ignored. Clicks on the over-tabs view reach the empty branch and do
		// nothing.
		when (v?.id ?: return) {
			R.id.addDeviceIV -> {
				startActivity(Intent(context!!, AddNewDevicesActivity::class.java))
			}
			R.id.roomManagementIV -> {
				val activity = activity
				var intent = Intent(activity, HomeRoomManagementActivity::class.java)
				startActivity(intent)
			}
			R.id.saveIV -> {
				if (mIsEditMode) {
					hideEditHeaderView()
				}
			}
			else -> {
			}
		}
	}
	
	/**
	 * Slides the header from -mEditViewHeight to 0 over 200 ms. It becomes visible, and paging is
	 * disabled, when the animation starts.
	 */
	fun showEditHeaderView() {
		Log.d("HomeDeviceEdit", "showEditHeaderView")
		mIsEditMode = true
		mEditHeaderRootView.post(object : Runnable {
			override fun run() {
				var oa = ObjectAnimator.ofFloat(mEditHeaderRootView, "translationY", -mEditViewHeight.toFloat(), 0F)
				oa.duration = 200
				oa.addListener(object : Animator.AnimatorListener {
					override fun onAnimationStart(p0: Animator?) {
						mEditHeaderRootView.visibility = View.VISIBLE
						entryEditModeEnableDeal()
					}
					
					override fun onAnimationCancel(p0: Animator?) {
					
					}
					
					override fun onAnimationEnd(p0: Animator?) {
					
					}
					
					override fun onAnimationRepeat(p0: Animator?) {
					
					}
				})
				oa.start()
			}
		})
	}
	
	/**
	 * Shows the dialog only while the activity is alive and the dialog is not already open. The
	 * button colors are set after show(), when the buttons exist.
	 */
	internal fun showFromShareDeviceDialog(){
		val activity = activity
		if (null != activity && !activity.isFinishing){
			if(!mDeviceFromShareDialog.isShowing){
				mDeviceFromShareDialog.show()
				mDeviceFromShareDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.bamboo_green));
				mDeviceFromShareDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
			}
		}
	}
	
	/**
	 * Slides the header back up over 200 ms. Edit mode is cleared and the listener is notified
	 * only when the animation ends, so setOnEditHeaderDismissListener must be called before that.
	 */
	fun hideEditHeaderView() {
		Log.d("HomeDeviceEdit", "hideEditHeaderView")
		mEditHeaderRootView.post(object : Runnable {
			override fun run() {
				var oa = ObjectAnimator.ofFloat(mEditHeaderRootView, "translationY", 0F, -mEditViewHeight.toFloat())
				oa.duration = 200
				oa.addListener(object : Animator.AnimatorListener {
					override fun onAnimationStart(p0: Animator?) {
						mEditHeaderRootView.visibility = View.VISIBLE
						exitEditModeEnableDeal()
					}
					
					override fun onAnimationCancel(p0: Animator?) {
					
					}
					
					override fun onAnimationEnd(p0: Animator?) {
						mEditHeaderRootView.visibility = View.INVISIBLE
						mIsEditMode = false
						mOnEditHeaderDismissListener.onDismiss()
					}
					
					override fun onAnimationRepeat(p0: Animator?) {
					
					}
				})
				oa.start()
			}
		})
		
	}
	
	fun setOnEditHeaderDismissListener(listener: OnEditHeaderDismissListener) {
		mOnEditHeaderDismissListener = listener
	}
	
	/**
	 * Edit mode stops paging, disables room management, and widens and enables the over-tabs view
	 * to full width.
	 */
	@SuppressLint("ClickableViewAccessibility")
	internal fun entryEditModeEnableDeal() {
		mViewPager.isEnableScroll = false
		mRoomManagementIV.isEnabled = false
		mOverTabsView.isEnabled = true
		var lp = mOverTabsView.layoutParams
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT
		mOverTabsView.layoutParams = lp
	}
	
	/**
	 * Reverses entryEditModeEnableDeal and sets the over-tabs view back to 50dp.
	 */
	@SuppressLint("ClickableViewAccessibility")
	internal fun exitEditModeEnableDeal() {
		mViewPager.isEnableScroll = true
		mRoomManagementIV.isEnabled = true
		mOverTabsView.isEnabled = false
		var lp = mOverTabsView.layoutParams
		lp.width = ScreenUtil.dip2px(context, 50f)
		mOverTabsView.layoutParams = lp
	}
	
	/**
	 * Delivered by the greenrobot EventBus registered under this method name in initEvent. No
	 * network shows "no network", a network without a connection shows "connecting" with a
	 * spinner, and otherwise the normal title appears.
	 */
	fun XmppReloginEvent(event: XmppReloginEvent) {
		val activity = activity
		if (activity != null) {
			activity.runOnUiThread(object : Runnable {
				override fun run() {
					if (NetUtil.isNetworkConnected(this@HomeDeviceFragment.activity)) {
						if (NetUtil.isNetConnect()) {
							mConnectingProgress.visibility = View.GONE
							mHomeTitle.setText(R.string.home_device_title_name)
						} else {
							mConnectingProgress.visibility = View.VISIBLE
							mHomeTitle.setText(R.string.connecting)
						}
					} else {
						mConnectingProgress.visibility = View.GONE
						mHomeTitle.setText(R.string.no_network)
					}
				}
			})
		}
		
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onChangedEvent(event: HomeDeviceFragmentEvent) {
		when (event.code) {
			1 -> {
				if (mIsEditMode) {
					hideEditHeaderView()
				}
			}
			2 -> {
				mHandler.postDelayed(object : Runnable {
					override fun run() {
						checkShareDevice()
					}
				}, 1000)
			}
			3 -> {
				checkCurrentTabIsChanged()
			}
		}
	}
	
	private fun initEvent() {
		de.greenrobot.event.EventBus.getDefault().unregister(this)
		de.greenrobot.event.EventBus.getDefault().register(this, "XmppReloginEvent", XmppReloginEvent::class.java)
		EventBus.getDefault().register(this)
	}
	
	private fun releaseEvent() {
		de.greenrobot.event.EventBus.getDefault().unregister(this)
		EventBus.getDefault().unregister(this)
	}
	
	/**
	 * mIsRefreshingData blocks overlapping refreshes until a getHomeDataAndRefreshStatus callback
	 * or a failed transfer clears it. In edit mode no refresh starts.
	 */
	private fun doRefresh() {
		if (mIsRefreshingData || mIsEditMode) {
			return
		}
		mIsRefreshingData = true
		// When no cloud transfer is needed, the data loads directly. Otherwise the transfer runs
		// first and the load follows it.
		if (!AccountInfo.getInstance().needTransferCloudData(context)) {
			getHomeDataAndRefreshStatus()
			return
		}
		AccountInfo.getInstance().transferCloudData(context, object : AccountInfo.CallBack {
			override fun onBackSuccess(resp: Any?) {
				LocalInfoUtil.saveValue(context, "userinfo", "isTransfer", true)
				getHomeDataAndRefreshStatus()
			}
			
			override fun onBackFail(msg: String?) {
				// A failure message equal to "000012" is handled exactly like success.
				if (msg.equals("000012")) {
					LocalInfoUtil.saveValue(context, "userinfo", "isTransfer", true)
					getHomeDataAndRefreshStatus()
				} else {
					mIsRefreshingData = false
					isNeedLoadShareData = false
				}
			}
		})
	}
	
	/**
	 * The camera list is fetched on its own thread alongside the device load. Every listener
	 * callback clears both flags, so the next doRefresh can start.
	 */
	private fun getHomeDataAndRefreshStatus() {
		// 刷新监控列表
		object : Thread() {
			override fun run() {
				CameraListManager.getInstance().getCameraListFromServer(null)
			}
		}.start()
		AccountInfo.getInstance().getDeviceAndRoomAllFromCloud(context, object : AccountInfo.OnGetDeviceAllListener {
			override fun onGetAllDevice(deviceInfo: Array<DeviceInfoDTO>?, roomInfo: Array<RoomDTO>?, remoteControlInfo: Array<RemoteControlDTO>?) {
				checkCurrentTabIsChanged()
				// Shortcut status is synced with the downloaded device list. Failure and empty
				// results sync from stored data instead, and the remote-control-only result does
				// not sync.
				ShortCutManager.getInstance().syncDeviceFriendsByDeviceInfoDTO(context, deviceInfo, mHandler)
				if (isNeedLoadShareData) {
					checkShareDevice()
				}
				mIsRefreshingData = false
				isNeedLoadShareData = false
			}
			
			override fun onGetFailed() {
				ShortCutManager.getInstance().syncDeviceFriends(context, mHandler)
				if (isNeedLoadShareData) {
					checkShareDevice()
				}
				mIsRefreshingData = false
				isNeedLoadShareData = false
			}
			
			override fun onGetNone() {
				ShortCutManager.getInstance().syncDeviceFriends(context, mHandler)
				if (isNeedLoadShareData) {
					checkShareDevice()
				}
				mIsRefreshingData = false
				isNeedLoadShareData = false
			}
			
			override fun onGetRemoteControls(remoteControlInfo: Array<RemoteControlDTO>?) {
				if (isNeedLoadShareData) {
					checkShareDevice()
				}
				mIsRefreshingData = false
				isNeedLoadShareData = false
			}
			
			override fun onGetShortcutDevices(deviceInfo: Array<DeviceInfoDTO>?, roomInfo: Array<RoomDTO>?) {
				checkCurrentTabIsChanged()
				ShortCutManager.getInstance().syncDeviceFriendsByDeviceInfoDTO(context, deviceInfo, mHandler)
				if (isNeedLoadShareData) {
					checkShareDevice()
				}
				mIsRefreshingData = false
				isNeedLoadShareData = false
			}
		})
	}
	
	/**
	 * Maps 0..100 px of extra pull onto the refresh view. Example: 45 px gives an arc of 0..0.45,
	 * a scale of 0.45 and 162° of rotation. From 90 px on, the arc stays at 0.9 and scrolling is
	 * locked; 150 px is clamped to 1.0 and 360°.
	 */
	private fun dealRefreshView(scrollDistance: Int) {
		val percent = Math.min(scrollDistance, 100) / 100F
		var trimEnd = percent
		if (percent >= 0.9) {
			trimEnd = 0.9F
		}
		mRefreshView.setStartAndEndTrim(0F, trimEnd)
		mRefreshView.scaleX = percent
		mRefreshView.scaleY = percent
		mRefreshView.rotation = percent * 360
		mBehaviorView.setScrollEnable(percent < 0.9)
	}
	
	/**
	 * 向服务器请求所有未分配的设备，本地保存分享的设备。 判断对比后是否提示
	 * */
	internal fun checkShareDevice() {
		val tag = TAG
		var hasNewSharedDevice: Boolean = false
		Log.d(tag, "查找是否有待分配的数据")
		// Chains two requests, the shared list then the unallocated list, and merges their results
		// into shareList before comparing.
		AccountInfo.getInstance().getShareListData(this.context, object : AccountInfo.UnallocatedDeviceCallback {
			override fun onComplete(result: List<UnallocatedDeviceInfoBean>?) {
				var shareList: MutableList<UnallocatedDeviceInfoBean> = ArrayList<UnallocatedDeviceInfoBean>()
				shareList.addAll(result!!)
				AccountInfo.getInstance().getUnallocatedDeviceList(context, object : AccountInfo.UnallocatedDeviceCallback {
					override fun onComplete(result: List<UnallocatedDeviceInfoBean>?) {
						shareList.addAll(result!!)
						// The skip flag depends only on the unallocated list.
						mIsNeedSkipUnallocatedFragment = result.size > 0
						if (shareList.size > 0) {
							// The dialog appears if any merged MAC has no stored ShareDeviceModel,
							// and a lookup that throws counts as missing.
							for (item: UnallocatedDeviceInfoBean in shareList) {
								var shareDeviceModel: ShareDeviceModel? = null
								try {
									shareDeviceModel = ShareDeviceDao.getShareDeviceByDeviceMac(context, item.deviceMac)
								} catch (e: Exception) {
									e.printStackTrace()
								}
								if (shareDeviceModel == null) {
									hasNewSharedDevice = true
									break
								}
							}
							if (hasNewSharedDevice) {
								activity?.runOnUiThread(object : Runnable {
									override fun run() {
										showFromShareDeviceDialog()
									}
								})
							}
						}
						// Every unknown device is then stored, so the same MAC does not trigger
						// the dialog again.
						for (item: UnallocatedDeviceInfoBean in shareList) {
							var shareDeviceModel: ShareDeviceModel? = null
							try {
								shareDeviceModel = ShareDeviceDao.getShareDeviceByDeviceMac(context, item.deviceMac)
							} catch (e: Exception) {
								e.printStackTrace()
							}
							if (shareDeviceModel == null) {
								val model = ShareDeviceModel(item.deviceMac, item.deviceType, item.deviceName)
								ShareDeviceDao.saveOrUpdate(context, model)
							}
						}
						// Stored devices whose MAC is not in the merged list are removed. Example:
						// stored {A,B} and server {B,C} give a dialog, C saved and A deleted.
						var shareListFromDB: List<ShareDeviceModel> = ShareDeviceDao.getAllDevices(context)
						for (shareFromDB in shareListFromDB) {
							var isEmpty = shareList.none { item -> item.deviceMac == shareFromDB.deviceMac }
							if (isEmpty) {
								ShareDeviceDao.deleteDeviceByDeviceMac(context, shareFromDB.deviceMac)
							}
						}
					}
				})
			}
		});
	}
	
	/**
	 * Compares the tabs after index 0 with the stored rooms by count, id and name. Example: 2
	 * rooms against 3 tabs is a match in count, and the ids and names are then checked in order.
	 */
	private fun checkCurrentTabIsChanged(){
		val roomList: MutableList<RoomModel> = RoomDao.findAll(context)
		var isUpdate = roomList.size + 1 != mTabs.size
		if (!isUpdate) {
			for (position in 0..mTabs.size - 1) {
				if(position == 0){
					continue
				}
				if(mTabs[position].tabId != roomList[position - 1].roomId){
					isUpdate = true
					break
				}
				if(mTabs[position].tabName != roomList[position - 1].name){
					isUpdate = true
					break
				}
			}
		}
		// Also rebuilds when there are no rooms, even if nothing changed.
		if (!isUpdate && roomList.size != 0) {
			return
		}
		var tempTabs: MutableList<HomeTabBean> = ArrayList<HomeTabBean>()
		mTabFragments.clear()
		val context = this.context?: return
		val allDeviceTabStr = context.resources.getString(R.string.home_all_devices)
		tempTabs.add(HomeTabBean(allDeviceTabStr, ""))
		for (roomModel in roomList) {
			if(roomModel.roomId == "kk01"){
				roomModel.name = getString(R.string.home_room_management_room_name_default)
			}
			tempTabs.add(HomeTabBean(roomModel.name, roomModel.roomId))
		}
		// Restores the selection by room id. If that room no longer exists, it falls back to the
		// all-devices tab.
		var isFind = false
		for (i in 0..tempTabs.size - 1){
			if(tempTabs[i].tabId == mCurrentTabRoomId){
				mCurrentTabPosition = i
				isFind = true
				break
			}
		}
		if(!isFind){
			mCurrentTabRoomId = ""
			mCurrentTabPosition = 0
		}
		mTabs.clear()
		mTabs.addAll(tempTabs)
		for (tab in mTabs) {
			val bundle = Bundle()
			// Each rebuilt page receives its room id as the "room_id" argument.
			bundle.putString("room_id", tab.tabId)
			val shortCutFragment = DeviceShortCutFragment()
			shortCutFragment.arguments = bundle
			mTabFragments.add(shortCutFragment)
		}
		mTabsAdapter.setTabs(mTabs)
		mViewPager.adapter = TabViewPagerAdapter(childFragmentManager, mTabFragments, mTabs)
		mViewPager.offscreenPageLimit = mTabs.size
		mViewPager.currentItem = mCurrentTabPosition
		// Moves the indicator to the restored position to match the new adapter's current item.
		mTabLayout.onPageSelected(mCurrentTabPosition)
		mHandler.postDelayed(object : Runnable {
			override fun run() {
				EventBus.getDefault().postSticky(TabSwitchEvent(mCurrentTabRoomId, mTabs[mCurrentTabPosition].tabName))
			}
		}, 500)
		var mScrollView = getIndicatorScrollView(mTabLayout.navigator as CommonNavigator)
		if (null != mScrollView) {
			mScrollView.isHorizontalFadingEdgeEnabled = false
			mScrollView.overScrollMode = View.OVER_SCROLL_NEVER
		}
	}
	
	override fun onPageScrolled(numberCount: Int, position: Float, endPosition: Int) {
	}
	
	/**
	 * Returns null when reflection fails, for example when the field is missing or inaccessible.
	 */
	private fun getIndicatorScrollView(commonNavigator: CommonNavigator): HorizontalScrollView? {
		try {
			var mScrollView: Field? = commonNavigator.javaClass.getDeclaredField("mScrollView")
			mScrollView?.isAccessible = true
			return mScrollView?.get(commonNavigator) as HorizontalScrollView?
		} catch (e: Exception) {
			e.printStackTrace()
			return null
		}
		
	}
	
	/**
	 * 获得对应Room的设备数量.
	 * @param roomId
	 */
	private fun getRoomDeviceCount(roomId: String): Int {
		val shortCutManager = ShortCutManager.getInstance()
		val shortCutVOList = shortCutManager.shortCutList
		if (roomId.length == 0) {
			return shortCutVOList.size
		}
		if (shortCutVOList != null && shortCutVOList.size > 0) {
			var deviceCount = 0
			val roomDeviceList = RoomDeviceDao.findAllByRoomId(context, roomId)
			deviceCount = roomDeviceList.size
			return deviceCount
		}
		return -1
	}
	
	/**
	 * The three message ids are the Handler what values. REFRESH_PERIOD is also how long the
	 * manual refresh spinner shows.
	 */
	companion object {
		private const val TAG = "HomeDeviceFragment"
		private const val REFRESH_PERIOD = 5000L
		private const val SHOW_TOAST_DEVICE_COUNT = 20
		private const val VIEWPAGER_SCROLL = 21
		private const val VIEWPAGER_STOP = 22
	}
	
	/**
	 * Runs at construction, setting the layout resource and status bar style for BaseFragment.
	 */
	init {
		setLayoutId(R.layout.fragment_home_devices)
		setLayoutId(R.layout.fragment_home_devices)
		setLightStatusBar(false)
	}
	
	/**
	 * Called when the hide animation ends, after mIsEditMode has been cleared.
	 */
	interface OnEditHeaderDismissListener {
		fun onDismiss()
	}
}
