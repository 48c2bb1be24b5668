/*
 * Checks and requests Android runtime permissions for an Activity or Fragment, and explains a
 * denial with a toast or a dialog that leads to the app's system settings page. The requesting
 * variants check each permission with ActivityCompat and start a system request for any that are
 * not granted. The answer reaches the caller's permission-result callback under the given
 * requestCode, and verifyPermissions reads that callback's grant array. After a denial, the
 * permissionNeedExplain variants choose between a rationale toast and a settings dialog. Below
 * Android 6 every check reports granted, since permissions are then granted at install.
 */
package com.valmefen.library.openid

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

object PermissionUtil {

    /**
     * True on API 23 and later, where runtime permissions exist; the request and check methods
     * treat older versions as already granted.
     */
    internal val isOverOs6: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    internal val isOverOs10: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q // Android 10(29)

    /**
     * 퍼미션이 허용되어 있지 않으면 퍼미션을 요청
     * @param activity
     * @param permission
     * @param requestCode 퍼미션 요청 requestCode
     * @return 요청이 필요 없으면 true
     */
    @JvmStatic
    fun permissionCheck(activity: Activity?, permission: String, requestCode: Int): Boolean {

        // A null activity counts as needing no request and returns true, so the caller goes ahead
        // without a prompt.
        if (activity == null) return true
        if (isOverOs6) {
            val permissionState = ActivityCompat.checkSelfPermission(activity, permission)

            // Only a permission that is not granted triggers the request. Its outcome arrives
            // later in onRequestPermissionsResult with this requestCode, and false tells the
            // caller to wait for it.
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
                return false
            }

        }
        return true
    }

    /**
     * The request goes through the Fragment, so the result reaches the Fragment's own
     * onRequestPermissionsResult; the activity is used only for the grant check.
     */
    @JvmStatic
    fun permissionCheck(fragment: Fragment, permission: String, requestCode: Int): Boolean {
        if (!isOverOs6) return true;
        if (ActivityCompat.checkSelfPermission(fragment.activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(arrayOf(permission), requestCode)
            return false
        }
        return true
    }

    /**
     * Collects every permission not yet granted and requests only those in one prompt, returning
     * true only when none was missing. For example, with [CAMERA, RECORD_AUDIO] and CAMERA
     * granted, only RECORD_AUDIO is requested and false is returned; an empty array returns true
     * with no request.
     */
    @JvmStatic
    fun permissionListCheck(activity: Activity?, permissions: Array<String>, requestCode: Int): Boolean {
        if (activity == null) return true
        if (isOverOs6) {
            val deniedList = ArrayList<String>()
            for (s in permissions) {
                if (ActivityCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(s)
                }
            }

            if (!deniedList.isEmpty()) {
                val deniedArray = deniedList.toTypedArray()
                ActivityCompat.requestPermissions(activity, deniedArray, requestCode)
            }
            return deniedList.isEmpty()
        }
        return true
    }

    @JvmStatic
    fun permissionListCheck(fragment: Fragment, permissions: Array<String>, requestCode: Int): Boolean {
        // A detached fragment, with no activity, returns true without any check.
        if (fragment.activity == null) return true
        if (isOverOs6) {
            val deniedList = ArrayList<String>()
            for (s in permissions) {
                if (ActivityCompat.checkSelfPermission(fragment.activity!!, s) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(s)
                }
            }

            if (!deniedList.isEmpty()) {
                val deniedArray = deniedList.toTypedArray()
                // Unlike the single-permission Fragment variant, this request is sent through the
                // hosting activity, so the result reaches the activity's callback rather than the
                // Fragment's.
                ActivityCompat.requestPermissions(fragment.activity!!, deniedArray, requestCode)
            }
            return deniedList.isEmpty()
        }
        return true
    }


    /**
     *
     * Returns true if the permission is granted (false when context is null)
     * @param context
     * @param permission
     * @return
     */
    @JvmStatic
    fun permissionCheck(context: Context?, permission: String): Boolean {
        // This is a pure check with no request; a null context reports false here, the opposite of
        // how the request methods handle null.
        if (context == null) return false
        if (!isOverOs6) return true
        val result = ActivityCompat.checkSelfPermission(context, permission)
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Runs the same denied-list scan as the requesting variant but never prompts; it returns true
     * when every permission is granted or the activity is null.
     */
    @JvmStatic
    fun permissionListCheck(activity: Activity?, permissions: Array<String>): Boolean {
        if (activity == null) return true
        if (isOverOs6) {
            val deniedList = ArrayList<String>()
            for (s in permissions) {
                if (ActivityCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(s)
                }
            }
            return deniedList.isEmpty()
        }
        return true
    }

    @JvmStatic
    fun permissionListCheck(fragment: Fragment, permissions: Array<String>): Boolean {
        // A detached fragment returns true, the same as the requesting Fragment variant.
        if (fragment.activity == null) return true
        if (isOverOs6) {
            val deniedList = ArrayList<String>()
            for (s in permissions) {
                if (ActivityCompat.checkSelfPermission(fragment.activity!!, s) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(s)
                }
            }
            return deniedList.isEmpty()
        }
        return true
    }

    /**
     * Verify that all the permissions has been granted.
     *
     * @param grantResults The grant results
     * @return Returns true if all the permissions are granted
     */
    @JvmStatic
    fun verifyPermissions(grantResults: IntArray): Boolean {
        // An empty array counts as not granted, because the system delivers empty results when a
        // request is interrupted.
        if (grantResults.isEmpty()) {
            return false
        }
        // A single denial makes the whole result false; for example, [GRANTED, DENIED] returns
        // false at its second entry.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     *
     * Shows a rationale toast, or a dialog leading to the app settings
     * @param activity
     * @param permission
     * @param requestCode
     */
    @JvmStatic
    fun permissionNeedExplain(activity: Activity, permission: String, requestCode: Int): Unit {
        // The rationale check is true after a plain denial. It is false after "don't ask again"
        // and also before any request, so a false here routes straight to the settings dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, "이 작업을 수행하려면 권한을 허용해야 합니다.", Toast.LENGTH_SHORT).show()
            return
        }

        // The positive button opens this app's details page in system settings, and the negative
        // button only dismisses the dialog.
        val dialog = AlertDialog.Builder(activity)
                .setMessage("이 기능을 사용하려면 해당 권한을 허용해야 합니다. 설정으로 이동하여 권한을 허용해주세요.")
                .setPositiveButton("설정으로 이동") { d, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The "package:" URI tells the settings screen which app's details page to
                    // show.
                    intent.data = Uri.parse("package:" + activity.packageName)
                    // The settings screen is started for a result under requestCode, so the
                    // caller's onActivityResult can re-check the permission on return, since
                    // settings delivers no grant result itself.
                    activity.startActivityForResult(intent, requestCode)
                    d.dismiss()
                }
                .setNegativeButton("취소") { d, _ -> d.dismiss() }
                .create()
        // Touches outside the dialog do not dismiss it, so the user answers through one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }


    /**
     *
     * Shows a rationale toast, or a dialog leading to the app settings
     * @param activity
     * @param permission
     * @param requestCode
     * @param permissionNeedText
     * @param neverAskAgainText
     * @return true when check shouldShowRequestPermission
     */
    @JvmStatic
    fun permissionNeedExplain(activity: Activity, permission: String, requestCode: Int, permissionNeedText: String?, neverAskAgainText: String?): Boolean {
        // True means the caller's rationale text was shown and a new request may still prompt;
        // false means the settings-dialog path was taken instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, permissionNeedText, Toast.LENGTH_SHORT).show()
            return true
        }

        // The dialog is skipped while the activity is finishing, since adding a window to it can
        // fail; the method still returns false.
        if (!activity.isFinishing) {

            val dialog = AlertDialog.Builder(activity)
                    .setMessage(neverAskAgainText)
                    .setPositiveButton("설정으로 이동") { d, _ ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:" + activity.packageName)
                        activity.startActivityForResult(intent, requestCode)
                        d.dismiss()
                    }
                    .setNegativeButton("취소") { d, _ -> d.dismiss() }
                    .create()

            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        return false
    }


    @JvmStatic
    fun permissionNeedExplain(fragment: Fragment, permission: String, requestCode: Int, permissionNeedText: String?, neverAskAgainText: String?): Boolean {
        // The rationale is checked through the Fragment, and the toast uses the fragment's
        // context.
        if (fragment.shouldShowRequestPermissionRationale(permission)) {
            Toast.makeText(fragment.context, permissionNeedText, Toast.LENGTH_SHORT).show()
            return true
        }

        if (!fragment.activity!!.isFinishing) {
            val dialog = AlertDialog.Builder(fragment.activity!!)
                    .setMessage(neverAskAgainText)
                    .setPositiveButton("설정으로 이동") { d, _ ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:" + fragment.activity!!.packageName)
                        // The settings screen is started from the Fragment, so its result returns
                        // to the Fragment's onActivityResult with this requestCode.
                        fragment.startActivityForResult(intent, requestCode)
                        d.dismiss()
                    }
                    .setNegativeButton("취소") { d, _ -> d.dismiss() }
                    .create()

            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        return false
    }

    @JvmStatic
    fun moveSettingDialog(activity: Activity?, permissionName: String, requestCode: Int) {
        // A null or finishing activity returns without showing anything.
        if (activity == null || activity.isFinishing) return
        // The caller's permission name is inserted twice into the fixed message, and the buttons
        // behave like those in the permissionNeedExplain dialogs.
        val dialog = AlertDialog.Builder(activity)
                .setMessage("이 기능을 사용하려면 $permissionName 권한을 허용해야 합니다. 설정으로 이동하여 $permissionName" + "권한을 허용해주세요.")
                .setPositiveButton("설정으로 이동") { d, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:" + activity.packageName)
                    activity.startActivityForResult(intent, requestCode)
                    d.dismiss()
                }
                .setNegativeButton("취소") { d, _ -> d.dismiss() }
                .create()

        dialog.show()
    }
}
