/*
 * Builds styled AlertDialog instances with one or two buttons, each using the
 * OpenIdLib_Dialog_Style theme. The dialogs are only created, not shown, so callers must call
 * show() on the result.
 */
package com.valmefen.library.openid.dialog

import android.app.AlertDialog
import android.content.Context
import com.valmefen.library.openid.R

object OpenIdDialog {
    /***
     * 한 개의 버튼을 가진 다이얼로그를 반환한다.
     * @param context alramDialog 를 위한 context
     * @param title dialog-title
     * @param message dialog-body
     * @param btnTitle dialog-button-text
     * @return dialog
     */
    fun returnOneBtnDialog(context: Context?, title: String?, message: String?, btnTitle: String?): AlertDialog? {
        val builder = AlertDialog.Builder(context, R.style.OpenIdLib_Dialog_Style)
        builder.setTitle(title)
        builder.setMessage(message)
        // The button only dismisses the dialog; nothing else runs when it is tapped.
        builder.setPositiveButton(btnTitle) { dialog, _ -> dialog.dismiss() }

        return builder.create()
    }

    fun returnTwoBtnDialog(context: Context?, title: String?, message: String?, positiveBtnTitle: String?, cancelBtnTitle: String?): AlertDialog? {
        val builder = AlertDialog.Builder(context, R.style.OpenIdLib_Dialog_Style)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positiveBtnTitle) { dialog, _ -> dialog.dismiss() }
        // Both buttons just dismiss, so the caller cannot tell a positive tap from a negative one.
        builder.setNegativeButton(cancelBtnTitle) { dialog, _ -> dialog.dismiss() }

        return builder.create()
    }
}
