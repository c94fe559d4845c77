/*
 * Base for screens that set up their layout, status bar and an optional title bar before handing
 * over to a subclass's init. onCreate runs systemInit, setContentView(layoutId), setStatusBarStyle
 * and initTitleBar, in that order, and then init. When the layout contains titleBarRootView, a
 * back button goes into its left area, and onResume evens out the widths of the left and right
 * areas. It also offers a waiting dialog that can be shown from any thread, and a permission
 * request flow that reports results through onRequestPermissionsResponse.
 */
package com.brilavel.smartknorns.widget.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.eques.plug.R
import com.jaeger.library.StatusBarUtil
import com.brilavel.smartknorns.activity.SplashActivity
import com.brilavel.smartknorns.commonutil.ShowDialogUtil
import com.brilavel.smartknorns.component.SuperProgressDialog
import com.brilavel.smartknorns.util.PermissionUtil

import java.util.ArrayList

abstract class BaseActivity : AppCompatActivity() {

    @JvmField var layoutId = 0

    fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    @JvmField var isLightStatusBar = false

    fun setLightStatusBar(isLightStatusBar: Boolean) {
        this.isLightStatusBar = isLightStatusBar
    }

    var titleBarRootView: LinearLayout? = null

    var backButton: ImageView? = null

    var isBlackBack = true

    private var mWaitingDialog: SuperProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance that lacks phone-state or storage permission goes back to
        // SplashActivity instead of building its views.
        if (savedInstanceState != null && !PermissionUtil.checkPermission(this, arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            return
        }

        // Runs before setContentView, so layoutId, isLightStatusBar and isBlackBack can be set
        // here before they are read.
        systemInit()

        setContentView(layoutId)

        setStatusBarStyle(isLightStatusBar)

        initTitleBar()

        init()
    }

    open fun systemInit() {

    }

    open fun setStatusBarStyle(isLight: Boolean) {
        // From API 23 the layout draws under the status bar: true sets only the stable fullscreen
        // layout flags, and false also sets the light-status-bar flag. Older versions instead
        // colour the bar with the white colour resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLight) {
                val decorView = window.decorView
                val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                decorView.systemUiVisibility = option
            } else {
                val decorView = window.decorView
                val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                decorView.systemUiVisibility = option
            }
        } else {
            StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        }
    }

    @SuppressLint("ResourceType")
    private fun initTitleBar() {
        titleBarRootView = findViewById<LinearLayout>(R.id.titleBarRootView)

        if (titleBarRootView != null) {

            // Top padding equal to the status bar height keeps the title bar's content below the
            // bar that the layout flags let it draw under.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleBarRootView!!.setPadding(0, com.brilavel.smartknorns.util.StatusBarUtil.getStatusBarHeight(this), 0, 0)
            }

            backButton = ImageView(this)
            // isBlackBack is read only here, so changing it after onCreate does not change the
            // button.
            backButton!!.setImageResource(if (isBlackBack)
                R.drawable.selector_common_back_black
            else
                R.drawable.selector_common_back_white)

            backButton!!.scaleType = ImageView.ScaleType.CENTER_CROP

            backButton!!.background = getSystemRippleDrawable()

            backButton!!.setOnClickListener(View.OnClickListener { onBackClick() })

            findViewById<LinearLayout>(com.brilavel.smartplugcronus.R.id.leftLayout).addView(backButton)
        }
    }

    open fun measureTitleViewWidthAndHeight() {
        if (titleBarRootView != null) {
            // The nested posts read the widths after layout. The narrower side then gets the wider
            // side's width as its minimum: for example, left 120 and right 48 makes right at least
            // 120 wide.
            findViewById<LinearLayout>(com.brilavel.smartplugcronus.R.id.leftLayout).post(Runnable {
                findViewById<LinearLayout>(com.brilavel.smartplugcronus.R.id.rightLayout).post(Runnable {
                    var leftLayoutWidth = findViewById<LinearLayout>(com.brilavel.smartplugcronus.R.id.leftLayout).width
                    var rightLayoutWidth = findViewById<LinearLayout>(com.brilavel.smartplugcronus.R.id.rightLayout).width

                    if (leftLayoutWidth > rightLayoutWidth) {
                        findViewById<LinearLayout>(com.brilavel.smartplugcronus.R.id.rightLayout).minimumWidth = leftLayoutWidth
                    } else if (leftLayoutWidth < rightLayoutWidth) {
                        findViewById<LinearLayout>(com.brilavel.smartplugcronus.R.id.leftLayout).minimumWidth = rightLayoutWidth
                    }
                })
            })
        }
    }

    /**
     * Both add methods do nothing when the layout has no titleBarRootView.
     */
    open fun addViewToLeft(view: View) {
        if (titleBarRootView != null) {
            findViewById<LinearLayout>(com.brilavel.smartplugcronus.R.id.leftLayout).addView(view)
        }
    }

    open fun addViewToRight(view: View) {
        if (titleBarRootView != null) {
            findViewById<LinearLayout>(com.brilavel.smartplugcronus.R.id.rightLayout).addView(view)
        }
    }

    open fun getSystemRippleDrawable(): Drawable? {
        // Resolves the theme's selectableItemBackground to a resource id, then loads that drawable
        // from a TypedArray, which is recycled before returning.
        val attrs = intArrayOf(android.R.attr.selectableItemBackground)
        val value = TypedValue()
        theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        val ta = theme.obtainStyledAttributes(value.resourceId, attrs)
        val drawableFromTheme = ta.getDrawable(0)
        ta.recycle()
        return drawableFromTheme
    }

    open fun onBackClick() {
    }

    abstract fun init()

    /**
     * Posted to the UI thread, so callers on any thread may use it. On timeout, unless the
     * activity is finishing, onStatusReset runs and a timeout toast appears.
     */
    open fun showWaitingDialog(timeout: Int) {
        runOnUiThread {
            if (!isFinishing) {
                mWaitingDialog = ShowDialogUtil.showSuperProgressDiaglog(this,
                    this@BaseActivity.resources.getString(R.string.common_tips),
                    resources.getString(R.string.common_loading),
                    timeout, object : SuperProgressDialog.OnTimeOutListener {
                    override fun onTimeOut(dialog: SuperProgressDialog?) {
                        if (!isFinishing) {
                            onStatusReset()
                            Toast.makeText(this@BaseActivity, "" + resources.getString(R.string.common_timeout), Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }
        }
    }

    open fun hideWaitingDialog() {
        runOnUiThread {
            // The isDestroyed and isShowing checks make a late call a no-op once the activity is
            // gone or the dialog has closed.
            if (!isDestroyed && mWaitingDialog != null && mWaitingDialog!!.isShowing) {
                mWaitingDialog!!.dismiss()
            }
        }
    }

    /**
     * description：申请权限
     */
    open fun applyPermissions(permissions: Array<String>, requestCode: Int) {

        // On API 23 and up, after 100 ms, only permissions not yet granted are requested; if none
        // remain, onRequestPermissionsResponse receives two empty lists, just as it does below API
        // 23. Handler() binds to the calling thread's Looper, so callers need one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Handler().postDelayed({
                val permissionsApply = ArrayList<String>()
                permissions.forEach {
                    if (ContextCompat.checkSelfPermission(this@BaseActivity, it) != PackageManager.PERMISSION_GRANTED) {
                        permissionsApply.add(it)
                    }
                }

                if (permissionsApply.size == 0) {
                    onRequestPermissionsResponse(ArrayList(), ArrayList(), requestCode)
                } else {
                    requestPermissions(permissionsApply.toTypedArray(), requestCode)
                }
            }, 100)
        } else {
            onRequestPermissionsResponse(ArrayList(), ArrayList(), requestCode)
        }

    }

    @SuppressLint("NewApi")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val permissionsCancel = ArrayList<String>()
        val permissionsDenied = ArrayList<String>()

        // Granted entries are dropped. A refused permission goes to permissionsCancel when the
        // system would still show a rationale, and to permissionsDenied otherwise, so two empty
        // lists mean nothing was refused.
        for (i in permissions.indices) {
            val granted = grantResults[i] == PackageManager.PERMISSION_GRANTED
            val context = shouldShowRequestPermissionRationale(permissions[i])

            if (!granted) {
                if (context) {
                    permissionsCancel.add(permissions[i])
                } else {
                    permissionsDenied.add(permissions[i])
                }
            }
        }

        onRequestPermissionsResponse(permissionsCancel, permissionsDenied, requestCode)

    }

    open fun onRequestPermissionsResponse(permissionsCancel: ArrayList<String>, permissionsDenied: ArrayList<String>, requestCode: Int) {}

    open fun onStatusReset() {}

    /**
     * Returns false at the first permission that is not granted, and true for an empty array.
     */
    open fun checkPermissionIsGranted(permissions: Array<String>): Boolean {
        permissions.forEach {
            val context = ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
            if (!context) {
                return false
            }
        }
        return true
    }

    /**
     * A back press goes only to onBackClick, which is empty here, so the activity stays open
     * unless a subclass's override closes it.
     */
    override fun onBackPressed() {
        onBackClick()
    }

    override fun onResume() {
        super.onResume()
        measureTitleViewWidthAndHeight()
    }

}
