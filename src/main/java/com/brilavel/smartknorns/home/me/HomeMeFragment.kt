/*
 * Builds the account screen: it shows the signed-in user's number, nickname, sex icon and avatar,
 * plus a red dot when a device has a firmware update, and turns taps into screens or web pages.
 * Setup binds the views, then initData copies the locally stored user into the m-fields and
 * configShow paints them, so initData must run before configShow. On every resume, and on event
 * code 1, initUserInfo starts three network requests; their callbacks save results, re-run
 * initData and configShow, set the skip flag for the unallocated-device screen and store the
 * firmware dot state. The dot state is kept in shared preferences, so the next load shows the last
 * known value before the network answers.
 */
package com.brilavel.smartknorns.home.me

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.activity.UpdateFirmwaresActivity
import com.brilavel.smartknorns.activity.account.model.AccountInfo
import com.brilavel.smartknorns.activity.account.model.dto.ResponseContent
import com.brilavel.smartknorns.biz.FirmwareService
import com.brilavel.smartknorns.biz.bean.DeviceVersionBean
import com.brilavel.smartknorns.commonutil.DataUtil
import com.brilavel.smartknorns.commonutil.ImageUtil
import com.brilavel.smartknorns.commonutil.LocalInfoUtil
import com.brilavel.smartknorns.commonutil.ScreenUtil
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.database.dao.OnLocalDataChangedListener
import com.brilavel.smartknorns.database.dao.ShortcutDao
import com.brilavel.smartknorns.database.dao.UserDao
import com.brilavel.smartknorns.database.model.UserModel
import com.brilavel.smartknorns.event.HomeMeChangedEvent
import com.brilavel.smartknorns.home.me.account.edit_user_info.CheckOrEditInfoActivity
import com.brilavel.smartknorns.home.me.unallocated.UnallocatedDeviceInfoBean
import com.brilavel.smartknorns.home.me.unallocated.UnallocatedDeviceListActivity
import com.brilavel.smartknorns.util.FileUtil
import com.brilavel.smartknorns.widget.base.BaseFragment

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeMeFragment : BaseFragment(), View.OnClickListener {
    private var mUserModel: UserModel? = null
    /**
     * Shown account number: the stored mobile number with the vendor suffix removed, not the
     * preference "userid".
     */
    internal var mUserId: String? = ""
    private var mUserNickname: String? = ""
    private var mUserSex: String? = ""
    internal var mUserIconPath: String? = ""
    /**
     * Sent as the "is_skip" extra; stays false until the unallocated-device request answers with a
     * non-empty list.
     */
    private var mIsNeedSkipUnallocatedDeviceFragment: Boolean = false
    /**
     * Mirrors the stored "fireware_isshow_red" preference as read by the last initData.
     */
    private var mIsShowFirmwarePoint: Boolean = false

    private lateinit var mUserNicknameView: TextView
    private lateinit var mUserIdView: TextView
    private lateinit var mUserSexView: ImageView
    lateinit var mUserIconView: ImageView
    internal lateinit var mFirmwarePointView: ImageView

    private lateinit var mFirmwareService: FirmwareService

    /**
     * If initData finds no user, configShow paints these empty strings on the first load.
     */
    init {
        layoutId = R.layout.fragment_home_me
        mUserNickname = ""
        mUserId = ""
        mUserSex = ""
        mUserIconPath = ""
    }

    override fun init(view: View) {
        // initUserInfo uses this lateinit field, so it has to be set before the first onResume
        // reaches that call.
        mFirmwareService = FirmwareService(context)

        initView(view)

        // Makes onChangedEvent reachable; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen refreshes the user, unallocated devices and firmware state
        // from the network.
        initUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    fun initData() {
        val userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid")
        mUserModel = UserDao.getUserByUserId(context, userId)

        // With no local user the fields keep their earlier values and the firmware flag is not
        // re-read.
        if (mUserModel == null) {
            Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_LONG).show()
            return
        }

        mUserId = mUserModel!!.mobilenum
        val vendorId = getString(R.string.vendor_id)
        // Example: with vendor_id "V" and mobilenum "1380000V", the shown id is "1380000".
        if (mUserId!!.endsWith(vendorId)) {
            mUserId = mUserId!!.substring(0, mUserId!!.length - vendorId.length)
        }

        mUserNickname = mUserModel!!.nickname
        // Without a nickname, the trimmed account number is shown instead.
        if (mUserNickname == null) {
            mUserNickname = mUserId
        }

        // A 30-character nickname is cut to its first 24 characters.
        if (mUserNickname!!.length > 24) {
            mUserNickname = mUserNickname!!.substring(0, 24)
        }

        // toString on a null sex gives the text "null", which configShow treats as not male.
        mUserSex = mUserModel?.sex.toString()

        // Only the exact value "isShow" turns the dot on; a missing value or "notShow" hides it.
        mIsShowFirmwarePoint = ("isShow" == LocalInfoUtil.getValueFromSP(context, "fireware_isshow_red", "fireware_isshow_red"))
    }

    /**
     * 绑定视图与点击事件，并显示本地保存的用户信息
     */
    private fun initView(view: View) {
        val userRootView = view.findViewById<LinearLayout>(R.id.userRootViewLL)
        val voiceServiceView = view.findViewById<LinearLayout>(R.id.voiceServiceLL)
        val firmwareView = view.findViewById<LinearLayout>(R.id.firmwareLL)
        val helpView = view.findViewById<LinearLayout>(R.id.helpLL)
        val shareView = view.findViewById<LinearLayout>(R.id.shareLL)
        mUserNicknameView = view.findViewById(R.id.userNicknameTV)
        mUserIdView = view.findViewById(R.id.accountIdTV)
        mUserSexView = view.findViewById(R.id.userSexIV)
        mUserIconView = view.findViewById(R.id.userLogoIV)
        mFirmwarePointView = view.findViewById(R.id.newFirmwarePointIV)

        userRootView.setOnClickListener(this)
        voiceServiceView.setOnClickListener(this)
        firmwareView.setOnClickListener(this)
        helpView.setOnClickListener(this)
        shareView.setOnClickListener(this)

        fitSystemStatusBar(userRootView, ScreenUtil.dip2px(context, 60f))

        // configShow only reads the fields, so they must be filled first.
        initData()
        configShow()
    }

    /**
     * 根据当前用户信息刷新页面显示
     */
    fun configShow() {
        mUserNicknameView.text = mUserNickname
        mUserIdView.text = mUserId

        // Any value other than "1", including "null", shows the female icon.
        if (mUserSex == "1") {
            mUserSexView.setImageResource(R.mipmap.img_me_male)
        } else {
            mUserSexView.setImageResource(R.mipmap.img_me_female)
        }

        // Each configShow call shows the cached avatar and also starts a new avatar download.
        getUserIcon()
        // The firmware callback in initUserInfo may later override this visibility directly.
        mFirmwarePointView.visibility = if (mIsShowFirmwarePoint) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when (v.id) {
            R.id.userRootViewLL -> {
                val intent = Intent(context, CheckOrEditInfoActivity::class.java)
                startActivity(intent)
            }

            R.id.shareLL -> {
                val skipIntent = Intent(context, UnallocatedDeviceListActivity::class.java)
                // False when the list was empty or has not arrived yet.
                skipIntent.putExtra("is_skip", mIsNeedSkipUnallocatedDeviceFragment)
                startActivity(skipIntent)
            }

            R.id.voiceServiceLL -> DataUtil.openWeb(context, resources.getString(R.string.url_config_ifttt))

            R.id.firmwareLL -> {
                val intent = Intent(context, UpdateFirmwaresActivity::class.java)
                startActivity(intent)
            }

            R.id.helpLL -> {
                val version = DataUtil.getVersion(context)
                // The app version is appended as a query parameter to the about page URL.
                DataUtil.openWeb(context, resources.getString(R.string.url_about) + "?version=" + version)
            }
        }
    }

    /**
     * 首先从本地读取用户头像并显示，然后从云端获取最新的头像信息并保存进行显示
     *
     */
    private fun getUserIcon() {
        // The icon path is stored per user under "faceimage_" plus the account's user id, so
        // switching users does not reuse another user's icon.
        val userFaceImage = LocalInfoUtil.getValueFromSP(context, "userface", "faceimage_" + LocalInfoUtil.getValueFromSP(context, "userinfo", "userid"))
        mUserIconPath = userFaceImage
        // An empty path or a missing file leaves whatever image the view already holds.
        if ("" != mUserIconPath && File(mUserIconPath).exists()) {
            val bitmap = BitmapFactory.decodeFile(mUserIconPath)
            mUserIconView.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap))
        }

        AccountInfo.getInstance().getUserIcon(context, object : AccountInfo.CallBack {
            override fun onBackSuccess(resp: Any?) {
                if (resp == null) {
                    return
                }

                val content = resp as ResponseContent
                // Empty data from the server keeps the local avatar.
                if (content.data == "") {
                    return
                }

                // The answer can arrive after the fragment has lost its context, so nothing is
                // saved then.
                if (context == null) {
                    return
                }

                FileUtil.saveUserIconToFile(context!!, content.data, object : OnLocalDataChangedListener {
                    override fun onComplete() {
                        // The view update is posted to the UI thread; with no activity the refresh
                        // is dropped.
                        activity?.runOnUiThread(Runnable {
                            // The path is looked up again from preferences because onComplete
                            // carries no value.
                            val userFaceImage = LocalInfoUtil.getValueFromSP(context, "userface", "faceimage_" + LocalInfoUtil.getValueFromSP(context, "userinfo", "userid"))
                            mUserIconPath = userFaceImage
                            if ("" != mUserIconPath && File(mUserIconPath).exists()) {
                                val bitmap = BitmapFactory.decodeFile(mUserIconPath)
                                mUserIconView.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap))
                            }
                        })
                    }
                })
            }

            override fun onBackFail(msg: String?) {}
        })
    }

    /**
     * Delivered on the main thread, so the views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangedEvent(event: HomeMeChangedEvent) {
        when (event.code) {
            // Only code 1 is handled; other codes are ignored.
            1 -> initUserInfo()
        }
    }

    /**
     * 从网络更新用户信息，并获取未分配设备列表和固件版本信息
     */
    private fun initUserInfo() {
        // The three requests here run independently, with no order among their answers.
        AccountInfo.getInstance().getUserInfo(context, object : AccountInfo.CallBack {
            override fun onBackSuccess(resp: Any) {
                val content = resp as ResponseContent
                // Saved first so that initData, run next, reads the updated user from the
                // database.
                AccountInfo.getInstance().saveOrUpdateUserInfo(context, content)
                activity?.runOnUiThread(Runnable {
                    // The check is true when the activity is null or finishing, so the UI only
                    // updates for a live activity.
                    if (activity?.isFinishing != false) {
                        return@Runnable
                    }
                    initData()
                    configShow()
                })
            }

            // On failure the screen is still rebuilt from the locally stored user.
            override fun onBackFail(msg: String) {
                activity?.runOnUiThread(Runnable {
                    if (activity?.isFinishing != false) {
                        return@Runnable
                    }
                    initData()
                    configShow()
                })
            }
        })

        // 获取用户未分配设备列表
        AccountInfo.getInstance().getUnallocatedDeviceList(context, object : AccountInfo.UnallocatedDeviceCallback {
            override fun onComplete(list: MutableList<UnallocatedDeviceInfoBean>?) {
                // True when at least one unallocated device exists.
                mIsNeedSkipUnallocatedDeviceFragment = list!!.size > 0
            }
        })

        // 已授权且在线的设备有固件更新时显示红点
        mFirmwareService.getAllFirmwareVersionInfo(object : FirmwareService.GetAllFirmwareVersionListener {
            override fun onGetSuccess(result: List<DeviceVersionBean>?) {
                if (result != null && result.isNotEmpty()) {
                    var isShowRed = false
                    for (versionBean in result) {
                        // A version entry counts only if its MAC is found in both the device and
                        // the shortcut tables.
                        val deviceModel = DeviceDao.getDeviceByMac(activity, versionBean.mac)
                        if (deviceModel == null) {
                            continue
                        }

                        val shortcutModel = ShortcutDao.getShortcutByMac(activity, versionBean.mac)
                        if (shortcutModel == null) {
                            continue
                        }

                        // Example: isAuth "y", isOnline 1 and updateFlag "1" shows the dot;
                        // updateFlag "0" or an offline device does not.
                        val isOnline = "y" == deviceModel.isAuth && shortcutModel.isOnline == 1
                        if (isOnline && "0" != versionBean.updateFlag) {
                            isShowRed = true
                            // One qualifying device is enough, so the scan stops at the first
                            // match.
                            break
                        }
                    }

                    activity?.runOnUiThread(Runnable {
                        if (activity?.isFinishing != false) {
                            return@Runnable
                        }

                        if (isShowRed) {
                            // The stored value lets the next initData show the same state before
                            // the network answers.
                            LocalInfoUtil.saveValue(context, "fireware_isshow_red", "fireware_isshow_red", "isShow")
                            mFirmwarePointView.visibility = View.VISIBLE
                        } else {
                            LocalInfoUtil.saveValue(context, "fireware_isshow_red", "fireware_isshow_red", "notShow")
                            mFirmwarePointView.visibility = View.GONE
                        }
                    })
                } else {
                    // A null or empty result clears both the stored flag and the dot.
                    activity?.runOnUiThread(Runnable {
                        if (activity?.isFinishing != false) {
                            return@Runnable
                        }
                        LocalInfoUtil.saveValue(context, "fireware_isshow_red", "fireware_isshow_red", "notShow")
                        mFirmwarePointView.visibility = View.GONE
                    })
                }
            }

            // A failed request leaves both the dot and the stored flag as they were.
            override fun onGetFail(backMsg: String?) {
            }
        })
    }
}
