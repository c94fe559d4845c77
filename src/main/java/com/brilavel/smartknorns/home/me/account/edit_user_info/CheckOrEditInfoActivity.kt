/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday and account id) and lets
 * each field be edited or the user sign out. init loads the user row through UserDao using the
 * userid kept in shared preferences, derives display copies into the fields, registers for
 * EditPdFinish events, and then binds the views. Each edit dialog writes the new value into
 * mUserModel and shows a 20-second progress dialog held in mWaitingDialog. It then calls
 * AccountInfo.updateUserInfo. On success the row is saved through UserDao and the label is updated
 * on the UI thread; on failure the model value is put back. The avatar goes from a permission
 * check, through camera or gallery, to a crop, and then to an upload that stores the saved file
 * path in preferences.
 */
package com.brilavel.smartknorns.home.me.account.edit_user_info

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.activity.account.LoginActivity
import com.brilavel.smartknorns.activity.account.model.AccountInfo
import com.brilavel.smartknorns.commonutil.AlertUtil
import com.brilavel.smartknorns.commonutil.CommonMap
import com.brilavel.smartknorns.commonutil.LocalInfoUtil
import com.brilavel.smartknorns.commonutil.ShowDialogUtil
import com.brilavel.smartknorns.commonutil.StringUtils
import com.brilavel.smartknorns.commonutil.ToastUtils
import com.brilavel.smartknorns.component.SuperProgressDialog
import com.brilavel.smartknorns.database.dao.UserDao
import com.brilavel.smartknorns.database.model.UserModel
import com.brilavel.smartknorns.event.EditPdFinish
import com.brilavel.smartknorns.home.me.account.edit_user_pd.EditUserPasswordActivity
import com.brilavel.smartknorns.util.ActivitySkipUtil
import com.brilavel.smartknorns.util.FileUtil
import com.brilavel.smartknorns.util.NormalUtil
import com.brilavel.smartknorns.util.TimeUtil
import com.brilavel.smartknorns.widget.base.BaseActivity

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_check_or_edit_info.*

import java.io.File
import java.io.FileNotFoundException

/**
 * Acts as the click listener for every profile row; the m-prefixed string fields are display
 * copies of mUserModel values and change only after the server accepts an edit.
 */
class CheckOrEditInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Crop output location, set by startPhotoZoom and read back by getImageToView; stays null
     * until a crop has been started.
     */
    private var mTempUri: Uri? = null

    /**
     * Loaded in initData; a null value means the screen has already been finished. Edits change
     * this object in place before the request, because the whole model is sent to updateUserInfo
     * and UserDao.updateUser.
     */
    var mUserModel: UserModel? = null
    /**
     * Mobile number with the vendor suffix removed; shown as the account id and used as the
     * nickname when none is set.
     */
    private var mUserId = ""
    var mUserNickname = ""
    private var mUserIconPath = ""
    /**
     * Birthday as a long timestamp in decimal text, as produced by TimeUtil.string2Long; initView
     * and showSelectDateDialog parse it with toLong, so non-numeric text would throw
     * NumberFormatException.
     */
    var mUserBirthday = ""
    /**
     * Holds only "1" or "0"; "1" is shown as male and anything else as female.
     */
    var mUserSex = ""

    /**
     * Reassigned before every server call; the callbacks dismiss whichever dialog is current, so a
     * newer request replaces the reference held by an older one.
     */
    lateinit var mWaitingDialog: SuperProgressDialog

    /**
     * Hands the layout resource to BaseActivity through layoutId when the object is constructed.
     */
    init {
        layoutId = R.layout.activity_check_or_edit_info
    }

    companion object {
        /**
         * Same file name for the camera output under DCIM and for the crop output at the external
         * storage root.
         */
        private const val IMAGE_FILE_NAME = "faceImage.jpg"

        /**
         * The three request codes tell onActivityResult whether a result came from the gallery
         * pick, the camera capture or the crop.
         */
        private const val IMAGE_REQUEST_CODE = 997
        private const val CAMERA_REQUEST_CODE = 998
        private const val RESULT_REQUEST_CODE = 999
    }

    /**
     * initData must run first, because initView reads the fields it fills.
     */
    override fun init() {
        initData()
        // Without a user row initData has finished the screen, and there is nothing to show.
        if (mUserModel == null) return
        initView()
    }

    private fun initData() {
        // The user row is found by the userid saved under the "userinfo" preferences.
        mUserModel = UserDao.getUserByUserId(
            this,
            LocalInfoUtil.getValueFromSP(this, "userinfo", "userid")
        )
        if (mUserModel == null) {
            Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // If the mobile number contains the vendor suffix, as many trailing characters as the
        // suffix has are removed; for a suffix "_x", "555_x" becomes "555".
        val tmpName = mUserModel!!.mobilenum
        val cnsuffix = getString(R.string.vendor_id)
        mUserId = if (tmpName.contains(cnsuffix)) {
            tmpName.substring(0, tmpName.length - cnsuffix.length)
        } else {
            tmpName
        }

        // Any stored value other than "1", including null, becomes "0".
        mUserSex = "1"
        if (mUserModel!!.sex != "1") {
            mUserSex = "0"
        }

        // A missing birthday is replaced by the timestamp of a fixed default date, so later toLong
        // calls always get a number.
        mUserBirthday = if (mUserModel!!.birthday == null) {
            TimeUtil.string2Long("2012-12-12", "yyyy-MM-dd").toString()
        } else {
            mUserModel!!.birthday
        }

        // A null nickname falls back to the account id; the result is cut to its first 24
        // characters, so a 30-character name shows 24.
        mUserNickname = mUserModel!!.nickname ?: mUserId
        if (mUserNickname.length > 24) {
            mUserNickname = mUserNickname.substring(0, 24)
        }

        // The icon path is keyed by the account's user id, as the upload saves it.
        mUserIconPath =
            LocalInfoUtil.getValueFromSP(this, "userface", "faceimage_" + LocalInfoUtil.getValueFromSP(this, "userinfo", "userid"))

        // Registers the method named editPdFinish for EditPdFinish events; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this, "editPdFinish", EditPdFinish::class.java)
    }

    private fun initView() {
        userIconRootViewLL.setOnClickListener(this)
        nicknameRootViewLL.setOnClickListener(this)
        birthdayRootViewLL.setOnClickListener(this)
        sexRootViewLL.setOnClickListener(this)
        editUserPdRootViewLL.setOnClickListener(this)
        exitLoginTV.setOnClickListener(this)
        // A long press toasts the server address constant from CommonMap; returning false leaves
        // the long press unconsumed.
        userAccountIdTV.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                ToastUtils.showToast(this@CheckOrEditInfoActivity, CommonMap.XMPPSERVERADDRESS)
                return false
            }
        })

        titleTV.text = getString(R.string.user_info_title)
        userNicknameTV.text = mUserNickname
        userSexTV.text = getString(
            if (mUserSex ==
                    "1"
            ) R.string.user_info_gender_male else R.string.user_info_gender_female
        )
        // The stored timestamp is formatted as yyyy-MM-dd; showSelectDateDialog compares picked
        // dates against this label text.
        userBirthdayTV.text = TimeUtil.long2String(mUserBirthday.toLong(), "yyyy-MM-dd")
        userAccountIdTV.text = mUserId

        // The avatar is decoded only when a path is stored and the file exists; otherwise the
        // layout's default image stays.
        if (mUserIconPath != "" && File(mUserIconPath).exists()) {
            val bm = BitmapFactory.decodeFile(mUserIconPath)
            userLogoIV.setImageBitmap(bm)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when (v.id) {
            R.id.nicknameRootViewLL -> {
                showEditDialog()
            }

            R.id.birthdayRootViewLL -> {
                showSelectDateDialog()
            }

            R.id.sexRootViewLL -> {
                showSelectSexDialog()
            }

            R.id.editUserPdRootViewLL -> {
                startActivity(Intent(this, EditUserPasswordActivity::class.java))
            }

            // Camera and storage permissions are requested with code 10; the photo dialog opens
            // only from onRequestPermissionsResponse.
            R.id.userIconRootViewLL -> {
                applyPermissions(
                    arrayOf(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 10
                )
            }

            R.id.exitLoginTV -> {
                showExitLoginDialog()
            }
        }
    }

    /**
     * Opens the photo dialog only when no permission was cancelled or denied. Otherwise it shows
     * an alert naming both permissions joined by "、", whose positive button opens the system
     * settings.
     */
    override fun onRequestPermissionsResponse(
        permissionsCancel: ArrayList<String>,
        permissionsDenied: ArrayList<String>,
        requestCode: Int
    ) {
        super.onRequestPermissionsResponse(permissionsCancel, permissionsDenied, requestCode)
        if (permissionsCancel.size == 0 && permissionsDenied.size == 0) {
            showSelectPhotoDialog()
        } else {
            val msg = StringBuilder(getString(R.string.permission_camera))
            msg.append("、")
            msg.append(getString(R.string.permission_storage))
            AlertUtil.showDialog(
                this,
                getString(R.string.dialog_request_permission_title),
                getString(
                    R.string.dialog_request_permission_message,
                    resources.getString(com.v2.clsdk.R.string.app_name),
                    msg.toString()
                ),
                getString(R.string.go_to_setting),
                getString(R.string.common_cancel),
                DialogInterface.OnClickListener { _, _ ->
                    ActivitySkipUtil.skipSystemSetting(this)
                },
                null
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Cancelled results are ignored. The chain runs from gallery or camera to startPhotoZoom, then
     * to the crop result, and then to getImageToView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_CANCELED) {
            when (requestCode) {
                IMAGE_REQUEST_CODE -> startPhotoZoom(FileUtil.getUri(data, contentResolver))
                CAMERA_REQUEST_CODE -> {
                    // The camera result is read from the DCIM file named in the capture intent's
                    // EXTRA_OUTPUT, not from data.
                    val path =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    val tmpUri = Uri.fromFile(File(path, IMAGE_FILE_NAME))
                    startPhotoZoom(tmpUri)
                }
                RESULT_REQUEST_CODE -> {
                    try {
                        getImageToView()
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    /**
     * Called through the EventBus registration made in initData; any EditPdFinish event closes
     * this screen.
     */
    fun editPdFinish(event: EditPdFinish) {
        finish()
    }

    /**
     * Item 0 opens the camera and item 1 opens the gallery; the negative button is recoloured
     * after show(), because buttons exist only once the dialog is shown.
     */
    private fun showSelectPhotoDialog() {
        val items = arrayOf(
            resources.getString(R.string.attach_take_pic),
            resources.getString(R.string.select_local_image_1140)
        )
        AlertDialog.Builder(ContextThemeWrapper(this, R.style.MaterialDesign))
            .setTitle(resources.getString(R.string.set_head_photo_1142))
            .setItems(items, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, which: Int) {
                    when (which) {
                        0 -> {
                            // The capture intent writes the full image to DCIM under
                            // IMAGE_FILE_NAME, which is where the CAMERA_REQUEST_CODE branch reads
                            // it.
                            val intent1 = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            val path =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            intent1.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(File(path, IMAGE_FILE_NAME))
                            )
                            this@CheckOrEditInfoActivity.startActivityForResult(
                                intent1,
                                CAMERA_REQUEST_CODE
                            )
                        }

                        1 -> {
                            val intent = Intent()
                            intent.type = "image/*"
                            intent.action = Intent.ACTION_GET_CONTENT
                            this@CheckOrEditInfoActivity.startActivityForResult(
                                intent,
                                IMAGE_REQUEST_CODE
                            )
                        }
                    }
                }

            })
            .setNegativeButton(resources.getString(R.string.common_cancel), null)
            .show().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#008577"))
    }

    /**
     * Items are listed female then male, so the chosen index equals the stored sex code ("0" or
     * "1").
     */
    private fun showSelectSexDialog() {
        val items = arrayOf(
            resources.getString(R.string.user_info_gender_female),
            resources.getString(R.string.user_info_gender_male)
        )

        // With mUserSex "1", checkedItem is 1 and male is preselected; mSex starts as that same
        // code.
        val checkedItem = if (mUserSex == "1") 1 else 0
        var mSex = checkedItem.toString()
        AlertDialog.Builder(ContextThemeWrapper(this, R.style.MaterialDesign))
            .setSingleChoiceItems(items, checkedItem,
                DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        0 -> {
                            mSex = "0"
                        }

                        1 -> {
                            mSex = "1"
                        }
                    }
                    dialog.dismiss()
                    // Picking the already selected item closes the dialog without sending a
                    // request.
                    if (mSex == checkedItem.toString()) {
                        return@OnClickListener
                    }

                    // 20 * 1000 ms gives the progress dialog a 20-second timeout, after which a
                    // timeout toast appears.
                    var waitingDialog = ShowDialogUtil.showSuperProgressDiaglog(this, resources.getString(com.eques.plug.R.string.common_tips),
                            resources.getString(com.eques.plug.R.string.common_loading), 20 * 1000,
                            object : SuperProgressDialog.OnTimeOutListener {
                                override fun onTimeOut(dialog: SuperProgressDialog) {
                                    Toast.makeText(this@CheckOrEditInfoActivity, "" + resources.getString(com.eques.plug.R.string.common_timeout), Toast.LENGTH_LONG).show()
                                }
                            })
                    mWaitingDialog = waitingDialog
                    // The model is changed before the request, because updateUserInfo sends the
                    // whole model.
                    mUserModel!!.sex = mSex
                    AccountInfo.getInstance().updateUserInfo(this, mUserModel, object : AccountInfo.CallBack {
                        override fun onBackSuccess(resp: Any?) {
                            // The database row is written on the callback's thread; mUserSex and
                            // the label change only inside runOnUiThread.
                            UserDao.updateUser(this@CheckOrEditInfoActivity, mUserModel)
                            runOnUiThread {
                                if (mWaitingDialog.isShowing) {
                                    mWaitingDialog.dismiss()
                                }
                                mUserSex = mSex
                                userSexTV.text = getString(
                                    if (
                                        mUserSex == "1"
                                    ) R.string.user_info_gender_male else R.string.user_info_gender_female
                                )
                            }
                        }

                        override fun onBackFail(msg: String?) {
                            // checkedItem still holds the original code, so the model returns to
                            // its value from before the edit.
                            mUserModel!!.sex = checkedItem.toString()
                            runOnUiThread {
                                if (mWaitingDialog.isShowing) {
                                    mWaitingDialog.dismiss()
                                }
                                Toast.makeText(this@CheckOrEditInfoActivity, "" + resources.getString(com.eques.plug.R.string.common_timeout), Toast.LENGTH_LONG).show()
                            }
                        }
                    })
                })
            .setNegativeButton(resources.getString(R.string.common_cancel), null)
            .show().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#008577"))
    }

    @SuppressLint("NewApi")
    private fun showSelectDateDialog() {
        // Falls back to the same default date as initData when the birthday text is empty.
        val dateDiff = (if (mUserBirthday == "")
            TimeUtil.string2Long("2012-12-12", "yyyy-MM-dd") else mUserBirthday.toLong())

        // A stored date of 1990-05-07 gives year 1990, month 4 and day 7, because DatePicker
        // months count from 0.
        val splitTime = TimeUtil.long2String(dateDiff, "yyyy-MM-dd").split("-")
        val DEFAULT_YEAR = splitTime[0].toInt()
        val DEFAULT_MONTH = splitTime[1].toInt() - 1
        val DEFAULT_DAY = splitTime[2].toInt()


        val datePickerDialog =
            DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    var day = ""
                    var month = ""

                    // Builds the same zero-padded format as the label: monthOfYear 4 and day 7 in
                    // 1990 give "1990-05-07".
                    if (monthOfYear + 1 < 10) {
                        month = "0" + (monthOfYear + 1).toString()
                    } else {
                        month = (monthOfYear + 1).toString()
                    }

                    if (dayOfMonth < 10) {
                        day = "0" + dayOfMonth.toString()
                    } else {
                        day = dayOfMonth.toString()
                    }
                    val tmpDate = "" + year + "-" + month + "-" + day
                    // Choosing the date already shown sends no request.
                    if (tmpDate == userBirthdayTV.text.toString().trim()) {
                        return
                    }

                    var waitingDialog = ShowDialogUtil.showSuperProgressDiaglog(this@CheckOrEditInfoActivity, resources.getString(com.eques.plug.R.string.common_tips),
                            resources.getString(com.eques.plug.R.string.common_loading), 20 * 1000,
                            object : SuperProgressDialog.OnTimeOutListener {
                                override fun onTimeOut(dialog: SuperProgressDialog) {
                                    Toast.makeText(this@CheckOrEditInfoActivity, "" + resources.getString(com.eques.plug.R.string.common_timeout), Toast.LENGTH_LONG).show()
                                }
                            })
                    mWaitingDialog = waitingDialog
                    // The chosen date is stored in the model as the timestamp of its yyyy-MM-dd
                    // text.
                    mUserModel!!.birthday = TimeUtil.string2Long(tmpDate, "yyyy-MM-dd").toString()
                    AccountInfo.getInstance().updateUserInfo(this@CheckOrEditInfoActivity, mUserModel, object : AccountInfo.CallBack {
                        override fun onBackSuccess(resp: Any?) {
                            UserDao.updateUser(this@CheckOrEditInfoActivity, mUserModel)
                            runOnUiThread {
                                if (mWaitingDialog.isShowing) {
                                    mWaitingDialog.dismiss()
                                }
                                // mUserBirthday takes the new timestamp only after the server
                                // accepts it.
                                mUserBirthday = mUserModel!!.birthday
                                userBirthdayTV.text = tmpDate
                            }
                        }

                        override fun onBackFail(msg: String?) {
                            // mUserBirthday still holds the old timestamp here, so the model
                            // returns to its previous birthday.
                            mUserModel!!.birthday = mUserBirthday
                            runOnUiThread {
                                if (mWaitingDialog.isShowing) {
                                    mWaitingDialog.dismiss()
                                }
                                Toast.makeText(this@CheckOrEditInfoActivity, "" + resources.getString(com.eques.plug.R.string.common_timeout), Toast.LENGTH_LONG).show()
                            }
                        }
                    })
                }
            }, DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY)

        val datePicker = datePickerDialog.datePicker
        // Today's date is formatted and parsed again to drop the time of day, so the latest
        // selectable day is today.
        datePicker.maxDate = TimeUtil.string2Long(
            TimeUtil.long2String(System.currentTimeMillis(), "yyyy-MM-dd"),
            "yyyy-MM-dd"
        )
        datePickerDialog.show()
        // getButton only returns buttons after show(), so these calls must follow it.
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).isAllCaps = false
        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).isAllCaps = false
    }

    @SuppressLint("InflateParams")
    private fun showEditDialog() {
        // dialog stays null until show() returns; the watcher uses safe calls, so text changes
        // before that leave the buttons untouched.
        var dialog: AlertDialog? = null
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_only_input_item, null)

        val editTV = view.findViewById<EditText>(R.id.inputET)
        val tipsTV = view.findViewById<TextView>(R.id.tips)
        val clearIV = view.findViewById<ImageView>(R.id.clearIV)
        // Clearing the text fires the watcher, which hides the clear icon and its label.
        clearIV.setOnClickListener { editTV.setText("") }

        // The watcher is added later, so this first setText does not run validation; the save
        // button starts enabled.
        editTV.setText(mUserNickname)
        editTV.setSelection(mUserNickname.length)

        // The clear icon and clearWordTV share visibility and are hidden while the text is empty.
        if (mUserNickname == "") {
            clearIV.visibility = View.INVISIBLE
        } else {
            clearIV.visibility = View.VISIBLE
        }
        view.findViewById<View>(R.id.clearWordTV).visibility = clearIV.visibility

        editTV.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val content = s.toString()
                if (content == "") {
                    clearIV.visibility = View.INVISIBLE
                } else {
                    clearIV.visibility = View.VISIBLE
                }
                view.findViewById<View>(R.id.clearWordTV).visibility = clearIV.visibility

                // Input longer than 24 by StringUtils.length is cut with getSelectStr. The setText
                // call runs onTextChanged again and sets the button state for the shorter text.
                // The following lines then write the tip for the longer input into tipsTV.
                if (StringUtils.length(content) > 24) {
                    val beforeS = StringUtils.getSelectStr(content, 24)
                    editTV.setText(beforeS)
                    editTV.setSelection(beforeS.length)
                    val tips = NormalUtil.checkUserNickname(this@CheckOrEditInfoActivity, content)
                    tipsTV.text = tips
                    return
                }

                val tips = NormalUtil.checkUserNickname(this@CheckOrEditInfoActivity, content)
                tipsTV.text = tips
                // An empty tip means the nickname passed NormalUtil.checkUserNickname; only then
                // is the save button enabled and coloured.
                if (tips == "") {
                    dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.parseColor("#008577"))
                    dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = true
                } else {
                    dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.GRAY)
                    dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = false
                }
            }
        })

        dialog = AlertDialog.Builder(ContextThemeWrapper(this, R.style.MaterialDesign))
            .setTitle(getString(R.string.user_info_tips_modify_nickname))
            .setView(view)
            .setPositiveButton(
                getString(R.string.common_save),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        // The saved nickname is the trimmed text, so spaces at either end are
                        // never sent.
                        val toModify = editTV.text.toString().trim()

                        var waitingDialog = ShowDialogUtil.showSuperProgressDiaglog(this@CheckOrEditInfoActivity, resources.getString(com.eques.plug.R.string.common_tips),
                                resources.getString(com.eques.plug.R.string.common_loading), 20 * 1000,
                                object : SuperProgressDialog.OnTimeOutListener {
                                    override fun onTimeOut(dialog: SuperProgressDialog) {
                                        Toast.makeText(this@CheckOrEditInfoActivity, "" + resources.getString(com.eques.plug.R.string.common_timeout), Toast.LENGTH_LONG).show()
                                    }
                                })
                        mWaitingDialog = waitingDialog
                        // The model changes before the request, because updateUserInfo sends the
                        // whole model.
                        mUserModel!!.nickname = toModify
                        AccountInfo.getInstance().updateUserInfo(this@CheckOrEditInfoActivity, mUserModel, object : AccountInfo.CallBack {
                            override fun onBackSuccess(resp: Any?) {
                                UserDao.updateUser(this@CheckOrEditInfoActivity, mUserModel)

                                runOnUiThread {
                                    // The field and the label change only after the server and the
                                    // database have accepted the new nickname.
                                    mUserNickname = toModify
                                    userNicknameTV.text = mUserNickname
                                    if (mWaitingDialog.isShowing) {
                                        mWaitingDialog.dismiss()
                                    }
                                }
                            }

                            override fun onBackFail(msg: String?) {
                                runOnUiThread {
                                    // The label still shows the last saved nickname, so copying it
                                    // back restores the model.
                                    mUserModel!!.nickname = userNicknameTV.text.toString().trim()
                                    if (mWaitingDialog.isShowing) {
                                        mWaitingDialog.dismiss()
                                    }
                                    Toast.makeText(this@CheckOrEditInfoActivity, "" + resources.getString(com.eques.plug.R.string.common_timeout), Toast.LENGTH_LONG).show()
                                }
                            }
                        })
                    }
                })
            .setCancelable(false)
            .setNegativeButton(getString(R.string.common_cancel), null)
            .show()
    }

    private fun showExitLoginDialog() {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(this, R.style.MaterialDesign))
            .setTitle(getString(R.string.user_info_item_sign_out))
            .setMessage(getString(R.string.user_info_tips_sign_out_message))
            .setNegativeButton(getString(R.string.common_cancel), null)
            .setPositiveButton(getString(R.string.common_exit), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, which: Int) {
                    val intentlogin = Intent(this@CheckOrEditInfoActivity, LoginActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK clears the back stack. The
                    // login screen starts before logout runs and this screen finishes.
                    intentlogin.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intentlogin)
                    // Logout runs after the login screen has been started and before this screen
                    // finishes.
                    AccountInfo.getInstance().logout(this@CheckOrEditInfoActivity)
                    finish()
                }

            })
            .create()
        dialog.show()
        // The positive button is coloured after show(), because getButton returns it only once the
        // dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
    }

    /**
     * 裁剪图片方法实现
     */
    private fun startPhotoZoom(uri: Uri?) {
        // The crop asks for a 1:1 square of 340 by 340 pixels, scaled up when smaller, written as
        // JPEG to mTempUri.
        val intent = Intent("com.android.camera.action.CROP")

        // On KITKAT and later the uri is turned into a file path with FileUtil.getPath and wrapped
        // as a file uri. If no path is found, the original uri is passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Wrapping the resolved path as a file uri hands the crop a plain file location; when
            // no path is found, the original uri is sent with read permission granted.
            val path = FileUtil.getPath(this, uri)
            if (path != null) {
                val file = File(path)
                intent.setDataAndType(Uri.fromFile(file), "image/*")
            } else {
                intent.setDataAndType(uri, "image/*")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } else {
            intent.setDataAndType(uri, "image/*")
        }

        intent.putExtra("crop", "true")
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 340)
        intent.putExtra("outputY", 340)
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)

        val extStorageDirectory = Environment.getExternalStorageDirectory()
        // The crop writes to IMAGE_FILE_NAME at the external storage root, and getImageToView
        // reads it back through this uri.
        mTempUri = Uri.parse("file:///" + extStorageDirectory.path + "/" + IMAGE_FILE_NAME)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())

        startActivityForResult(intent, RESULT_REQUEST_CODE)
    }

    /**
     * Decodes the cropped image, saves it through FileUtil.saveBitmapToFile and uploads the saved
     * file. When mTempUri or the saved path is null, nothing happens. A FileNotFoundException from
     * opening the uri goes to onActivityResult.
     */
    @Throws(FileNotFoundException::class)
    private fun getImageToView() {
        val userid = LocalInfoUtil.getValueFromSP(this, "userinfo", "userid")
        if (mTempUri != null) {
            // use closes the input stream once decoding is done.
            val bm = contentResolver.openInputStream(mTempUri!!).use { BitmapFactory.decodeStream(it) }
            val savedPath = FileUtil.saveBitmapToFile(this, bm)
            if (savedPath != null) {
                val waitingDialog = ShowDialogUtil.showSuperProgressDiaglog(this, resources.getString(R.string.common_tips),
                        resources.getString(R.string.common_loading), 20 * 1000,
                        object : SuperProgressDialog.OnTimeOutListener {
                            override fun onTimeOut(dialog: SuperProgressDialog) {
                                Toast.makeText(this@CheckOrEditInfoActivity, "" + resources.getString(R.string.common_timeout), Toast.LENGTH_LONG).show()
                            }
                        })
                mWaitingDialog = waitingDialog
                AccountInfo.getInstance().uploadUserIcon(this, savedPath, object : AccountInfo.CallBack {
                    override fun onBackSuccess(resp: Any?) {
                        // The path is stored under "faceimage_" plus the userid, the same key
                        // initData reads, and only after a successful upload.
                        LocalInfoUtil.saveValue(this@CheckOrEditInfoActivity, "userface", "faceimage_$userid", savedPath)
                        runOnUiThread {
                            if (mWaitingDialog.isShowing) {
                                mWaitingDialog.dismiss()
                            }
                            // The bitmap decoded earlier is shown directly, without reading the
                            // saved file again.
                            userLogoIV.setImageBitmap(bm)
                        }
                    }

                    // On failure the stored path and the shown avatar stay as they were, and the
                    // timeout toast is shown.
                    override fun onBackFail(msg: String?) {
                        runOnUiThread {
                            if (mWaitingDialog.isShowing) {
                                mWaitingDialog.dismiss()
                            }
                            Toast.makeText(this@CheckOrEditInfoActivity, "" + resources.getString(R.string.common_timeout), Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }
        }
    }
}
