/*
 * Shows a non-cancelable alert dialog whose message comes from the launching intent's
 * PUSH_AGREE_MESSAGE extra and whose title is built from the stored pushAgreeTitle. The activity
 * finishes itself when the dialog's positive button or the back key closes it. Window transitions
 * are switched off on entry and exit, so only the dialog is seen.
 */
package com.valmefen.library.noticenter.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.valmefen.library.noticenter.R
import com.valmefen.library.noticenter.util.NotiCenterPrefManager
import com.valmefen.library.noticenter.util.NotiCenterUtil
import com.valmefen.library.noticenter.util.logi

class NotiAgreeActivity : AppCompatActivity() {

    /**
     * Held so the button and key handlers can dismiss it, and set to null after dismissal so a
     * repeated tap does not dismiss or finish a second time.
     */
    private var pushSetPopup: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        setContentView(R.layout.activity_noti_agree)
        init()
    }

    private fun init() {
        var message = ""
        try {
            // A missing extra makes the !! throw, which is caught here, so the message stays
            // empty.
            message = this.intent.getStringExtra("PUSH_AGREE_MESSAGE")!!
        }
        catch (e: Exception) {
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(NotiCenterPrefManager.getInstance(this).pushAgreeTitle + " 알림")
        builder.setMessage(message)
        builder.setCancelable(false)
        // The button's own click listener is replaced after show(), which bypasses the dialog's
        // automatic dismissal, so the handler below dismisses and finishes in one step.
        builder.setPositiveButton("확인", null)
        pushSetPopup = builder.create()
        pushSetPopup?.show()
        logi("mPushSetPopup.show()!!!!")

        // getButton only returns a button once the dialog has been shown, so this must come after
        // show().
        val button: Button? = pushSetPopup?.getButton(AlertDialog.BUTTON_POSITIVE)
        button?.setOnClickListener {
            if (pushSetPopup != null) {
                pushSetPopup?.dismiss()
                pushSetPopup = null
                finish()
            }
        }

        val color: Int? =
            NotiCenterUtil.getColorIdFromResourceName(this, NotiCenterPrefManager.getInstance(this).color)
        if (color != null) {
            val colorInt = color.toInt()
            pushSetPopup?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(colorInt)
        }
        // Returning false leaves the key event unconsumed, and finishing happens only on a key-up
        // that was not canceled.
        pushSetPopup?.setOnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    pushSetPopup?.dismiss()
                    pushSetPopup = null
                    finish()
                }
            }
            false
        }

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
