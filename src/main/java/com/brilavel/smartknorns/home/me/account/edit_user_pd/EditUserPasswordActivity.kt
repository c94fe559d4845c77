/*
 * Lets the user type a new password twice and submit it, then sends them to the login screen. Two
 * text watchers strip spaces, cap each field at 20 characters and keep trimmed copies in
 * mFirstInput and mSecondInput. They enable finishTV and set mPdLengthIsOk only while both copies
 * have at least 6 characters. On finish the copies are compared, a progress dialog is shown and
 * AccountInfo.updatePassword is called. Its callbacks dismiss the dialog on the UI thread and, on
 * success or failure code "400002", call showExitDialog. The eye icons switch masking, and their
 * selected state also decides how the delete key behaves.
 */
package com.brilavel.smartknorns.home.me.account.edit_user_pd

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.activity.account.LoginActivity
import com.brilavel.smartknorns.activity.account.model.AccountInfo
import com.brilavel.smartknorns.commonutil.ShowDialogUtil
import com.brilavel.smartknorns.component.SuperProgressDialog
import com.brilavel.smartknorns.event.EditPdFinish
import com.brilavel.smartknorns.util.NormalUtil
import com.brilavel.smartknorns.widget.base.BaseActivity

import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_edit_user_password.*

class EditUserPasswordActivity : BaseActivity(), View.OnClickListener {
    // Runs in the constructor, so layoutId is already set when any lifecycle callback of the
    // activity runs.
    init {
        layoutId = R.layout.activity_edit_user_password
    }

    // Wires both fields, both eye icons and the finish button to this activity's listeners and
    // watchers, and blanks the title text.
    override fun init() {
        finishTV.setOnClickListener(this)
        inputPdFirstET.addTextChangedListener(mFirstPdWatcher)
        inputPdSecondET.addTextChangedListener(mSecondPdWatcher)
        isVisibleFirstIV.setOnClickListener(this)
        isVisibleSecondIV.setOnClickListener(this)
        titleTV.text = ""
        // On a delete key-down while the first field is masked (eye not selected), the whole field
        // is cleared rather than one character. Returning false lets normal key handling go on,
        // which then finds an empty field.
        inputPdFirstET.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                //如果按键为删除按键
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (!isVisibleFirstIV.isSelected) {
                            inputPdFirstET.setText("")
                        }
                    }
                }
                return false
            }
        })
        // Same whole-field clearing as the first field, keyed to isVisibleSecondIV.
        inputPdSecondET.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                //如果按键为删除按键
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (!isVisibleSecondIV.isSelected) {
                            inputPdSecondET.setText("")
                        }
                    }
                }
                return false
            }
        })
    }

    // Mirrors finishTV's enabled state: true only while both trimmed inputs are at least 6
    // characters long.
    private var mPdLengthIsOk = false

    // Trimmed text of the first field, refreshed on every change by mFirstPdWatcher.
    private var mFirstInput = ""

    private var mSecondInput = ""

    // Keeps the first field free of spaces and at most 20 characters, and re-evaluates whether the
    // finish button may be used.
    private val mFirstPdWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val inputText = s.toString()
            // 不能包含有空格
            if (inputText.contains(" ")) {
                // setText moves the cursor to the start and fires this watcher again, so the
                // cursor is put back at the end. The return skips the length check, which the
                // nested call then does on the cleaned text. For example, "ab cd" becomes "abcd".
                val blankText = inputText.replace(" ", "")
                inputPdFirstET.setText(blankText)
                inputPdFirstET.setSelection(blankText.length)
                return
            }

            // 不超过20位
            if (inputText.length > 20) {
                // A pasted 23-character text keeps characters 0 to 19. The nested watcher call
                // then sees 20 characters and changes nothing.
                val badText = inputText.subSequence(0, 20)
                inputPdFirstET.setText(badText)
                inputPdFirstET.setSelection(badText.length)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // onTextChanged runs before afterTextChanged, so the value stored here may still hold
        // spaces briefly. The nested setText then calls this again with the cleaned text. trim()
        // drops only leading and trailing whitespace. Example: first "abcdef" (6) and second
        // "12345" (5) keeps finishTV disabled, and one more character in the second field enables
        // it.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val inputText = s!!.toString()
            mFirstInput = inputText.trim()
            // 输入达到要求
            if (mFirstInput.length >= 6 && mSecondInput.length >= 6) {
                finishTV.isSelected = true
                finishTV.isEnabled = true
                mPdLengthIsOk = true
            } else {
                finishTV.isSelected = false
                finishTV.isEnabled = false
                mPdLengthIsOk = false
            }
        }
    }

    // Same rules as mFirstPdWatcher, applied to the second field and mSecondInput; both watchers
    // read both inputs, so typing in either field can enable or disable finishTV.
    private val mSecondPdWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val inputText = s.toString()
            // 不能包含有空格
            if (inputText.contains(" ")) {
                val blankText = inputText.replace(" ", "")
                inputPdSecondET.setText(blankText)
                inputPdSecondET.setSelection(blankText.length)
                return
            }

            // 不超过20位
            if (inputText.length > 20) {
                val badText = inputText.subSequence(0, 20)
                inputPdSecondET.setText(badText)
                inputPdSecondET.setSelection(badText.length)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val inputText = s!!.toString()
            mSecondInput = inputText.trim()
            // 输入达到要求
            if (mFirstInput.length >= 6 && mSecondInput.length >= 6) {
                finishTV.isEnabled = true
                finishTV.isSelected = true
                mPdLengthIsOk = true
            } else {
                finishTV.isSelected = false
                finishTV.isEnabled = false
                mPdLengthIsOk = false
            }
        }
    }

    // Handles the finish button and both visibility toggles; other ids are ignored.
    override fun onClick(v: View?) {
        if (v == null) return

        when(v.id) {
            R.id.finishTV -> {
                if (mPdLengthIsOk) {
                    // Only when NormalUtil.checkPd accepts the pair is the request sent; otherwise
                    // the inconsistent-passwords toast is shown.
                    if (NormalUtil.checkPd(this, mFirstInput, mSecondInput)) {
                        // The dialog is given 20000 as its timeout value. Its timeout listener
                        // only shows a toast and does not stop the pending update request.
                        mWaitingDialog = ShowDialogUtil.showSuperProgressDiaglog(this,
                                resources.getString(R.string.common_tips),
                                resources.getString(R.string.common_loading),
                                20000,
                                object : SuperProgressDialog.OnTimeOutListener{
                                    override fun onTimeOut(superProgressDialog: SuperProgressDialog?) {
                                        Toast.makeText(this@EditUserPasswordActivity,
                                                "" + resources.getString(R.string.common_timeout),
                                                Toast.LENGTH_LONG).show()
                                    }
                                })

                        // Only mFirstInput is sent; mSecondInput serves solely for the comparison
                        // above.
                        AccountInfo.getInstance()
                                .updatePassword(this, mFirstInput, object : AccountInfo.CallBack {
                                    override fun onBackSuccess(resp: Any?) {
                                        // logout runs on whatever thread delivers the callback;
                                        // only the dialog and navigation work is posted to the UI
                                        // thread.
                                        AccountInfo.getInstance().logout(this@EditUserPasswordActivity)
                                        runOnUiThread {
                                            if (mWaitingDialog.isShowing) {
                                                mWaitingDialog.dismiss()
                                            }
                                            showExitDialog()
                                        }
                                    }

                                    override fun onBackFail(msg: String?) {
                                        runOnUiThread {
                                            if (mWaitingDialog.isShowing) {
                                                mWaitingDialog.dismiss()
                                            }

                                            // The failure code "400002" leads to the same login
                                            // redirect as success; any other failure message shows
                                            // the timeout toast instead.
                                            if ("400002" == msg) {
                                                showExitDialog()
                                            } else {
                                                Toast.makeText(this@EditUserPasswordActivity,
                                                        "" + resources.getString(R.string.common_timeout),
                                                        Toast.LENGTH_LONG).show()
                                            }
                                        }
                                    }
                                })
                    } else {
                        Toast.makeText(this, getString(R.string.account_inconsistent_passwords_error), Toast.LENGTH_SHORT).show()
                    }
                }

            }
            // The selected state marks "text shown". Switching the transformation method and then
            // calling setSelection puts the cursor back at the end. The same state controls the
            // delete-key clearing set up in init.
            R.id.isVisibleFirstIV -> {
                if (isVisibleFirstIV.isSelected) {
                    inputPdFirstET.transformationMethod = PasswordTransformationMethod.getInstance()
                    inputPdFirstET.setSelection(inputPdFirstET.text.toString().length)
                    isVisibleFirstIV.isSelected = false
                } else {
                    inputPdFirstET.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    inputPdFirstET.setSelection(inputPdFirstET.text.toString().length)
                    isVisibleFirstIV.isSelected = true
                }
            }
            R.id.isVisibleSecondIV -> {
                if (isVisibleSecondIV.isSelected) {
                    inputPdSecondET.transformationMethod = PasswordTransformationMethod.getInstance()
                    inputPdSecondET.setSelection(inputPdSecondET.text.toString().length)
                    isVisibleSecondIV.isSelected = false
                } else {
                    inputPdSecondET.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    inputPdSecondET.setSelection(inputPdSecondET.text.toString().length)
                    isVisibleSecondIV.isSelected = true
                }
            }
        }
    }

    // Besides the base class handling, finishes this screen.
    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    // lateinit: it is assigned in onClick before updatePassword is called, and only that request's
    // callbacks read it, so it is set whenever they run.
    private lateinit var mWaitingDialog: SuperProgressDialog

    // Shows no dialog. It posts a sticky EditPdFinish, so subscribers that register later still
    // receive it. It then starts LoginActivity with is_token_expire set to true. CLEAR_TASK with
    // NEW_TASK clears the current task so the login screen becomes its root, and finally this
    // activity is finished.
    fun showExitDialog() {
        EventBus.getDefault().postSticky(EditPdFinish())
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("is_token_expire", true)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }
}
