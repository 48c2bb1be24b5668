/*
 * Manages the signed-in state and the web guest cookie. The signed-in state is kept as the member
 * number and related ids in AppDataPrefManager. A user counts as signed in only while a non-empty
 * member number is stored; setUser writes it at sign-in and logout clears it. logout reads the ids
 * it needs, stops downloads and push, and asks the server to release the device. However that call
 * ends, the same local wipe of preferences, files, database tables and cookies runs, ending with a
 * LOG_OUT event on the bus.
 */
package com.valmefen.ebook.wvga22.manager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.database.repository.BookmarkRepository;
import com.valmefen.ebook.wvga22.database.repository.RecentSearchWordRepository;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.network.call.DeviceAuthCall;
import com.valmefen.ebook.wvga22.network.model.DeviceAuthResponse;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.event.LoginResultEvent;
import com.valmefen.ebook.wvga22.util.otto.event.UIChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.LoginActivity;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.openid.OpenIdManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

public class EbookLogInManager {

    /**
     * Intent extra key that carries the LoginResultEvent.ACTION isLoginMove passes to
     * LoginActivity.
     */
    public static final String RESULT_ACTION = "result_action";

    public static void moveLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(EbookLogInManager.getMemNo(context));
    }

    /**
     * Returns true when signed in; otherwise starts LoginActivity with the requested action under
     * RESULT_ACTION and returns false, so the caller should stop and let the login screen continue
     * the flow.
     */
    public static boolean isLoginMove(Activity context, LoginResultEvent.ACTION action) {
        if (TextUtils.isEmpty(EbookLogInManager.getMemNo(context))) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra(RESULT_ACTION, action);
            context.startActivity(intent);
            return false;
        }

        return true;
    }

    public static String getMemNo(Context context) {
        return AppDataPrefManager.getInstance(context).getStringValue(AppDataPrefManager.MEM_NO, null);
    }

    public static String getPuid(Context context) {
        return AppDataPrefManager.getInstance(context).getStringValue(AppDataPrefManager.PUID, null);
    }

    /**
     * Reports whether the web view holds a non-empty guest cookie for the store domain,
     * independent of the app's stored login.
     */
    public static boolean isWebLogin() {

        boolean bIsWebLogin = false;

        CookieManager cookieManager = CookieManager.getInstance();
        String cookieSrc = cookieManager.getCookie(".ebookstore.example");

        if (!TextUtils.isEmpty(cookieSrc)) {
            // \p{Z} strips every Unicode space separator so names compare exactly: "a=1; G=x"
            // becomes "a=1;G=x", which splits into "a=1" and "G=x", and each piece then splits
            // into a name and a value.
            cookieSrc = cookieSrc.replaceAll("\\p{Z}", "");
            String[] itemArray = TextUtils.split(cookieSrc, ";");
            for (String item : itemArray) {
                String[] splitItems = TextUtils.split(item, "=");
                // A cookie counts only if it has a value after '=': a bare name gives a single
                // piece, and "name=" gives an empty second piece, so both are skipped.
                if (splitItems.length > 1 && splitItems[0].equals("tempinterparkGUEST")) {
                    if (!TextUtils.isEmpty(splitItems[1])) {
                        bIsWebLogin = true;
                        break;
                    }
                }
            }
        }

        return bIsWebLogin;
    }

    /**
     * Returns the cached guest value. Only when the user is signed in and nothing is cached does
     * it derive a value from the cookie header; a non-empty result is then cached so later calls
     * skip the cookie parse. Signed-out callers get the stored value, which is an empty string
     * when absent.
     */
    public static String getTmpGuest(Context context) {
        String tmpGuest = AppDataPrefManager.getInstance(context).getStringValue(AppDataPrefManager.TMP_GUEST, "");

        if (isLogin(context) && TextUtils.isEmpty(tmpGuest)) {

            CookieManager cookieManager = CookieManager.getInstance();
            String cookieSrc = cookieManager.getCookie(".ebookstore.example");
            if (!TextUtils.isEmpty(cookieSrc)) {
                cookieSrc = cookieSrc.replaceAll("\\p{Z}", "");
                // Spaces are removed and ';' separators are turned into '|' before the whole
                // header is handed to AppUtil.getTmpGuest in that form.
                cookieSrc = cookieSrc.replaceAll(";", "|");
                tmpGuest = AppUtil.getTmpGuest(cookieSrc);
                tmpGuest = tmpGuest.trim();

                if (!TextUtils.isEmpty(tmpGuest)) {
                    AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.TMP_GUEST, tmpGuest);
                }
            }
        }

        return tmpGuest;
    }

    /**
     * Needs an Activity because the final cookie removal runs through runOnUiThread; message is
     * used only as the LOGOUT analytics parameter.
     */
    public static void logout(final Activity context, String message) {
        final HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("LOGOUT", String.valueOf(message));

        FlurryEvent.getInstance(context).login(parameters);

        OpenIdManager.interparkTokenLogout(context, null);

        // Posts a progress event titled "Notice" that tells the user the device is being released
        // while the server call runs.
        UIChangeEvent eventP = new UIChangeEvent(UIChangeEvent.IDs.SHOW_PROGRESS);
        eventP.setTitle("알림");
        eventP.setMessage("기기해제중입니다. 잠시만 기다려주세요.");

        BusProvider.getInstance().post(eventP);
        BookDownloadManager.getInstance(context).cancelAll();

        final AppDataPrefManager prefManager = AppDataPrefManager.getInstance(context);
        final String registration_id = prefManager.getStringValue(AppDataPrefManager.REGISTRATION_ID, "");
        final String uuid = AppUtil.getAI(context);
        final String mno = prefManager.getStringValue(AppDataPrefManager.MEM_NO, null);

        //서버에 푸시 해지 요청을 한다
        NotiCenterManager.getInstance(context).deleteDevice();

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // These ids, like mno above, are read before either callback removes them from
        // preferences, because the release request is built from them.
        final String puid = prefManager.getStringValue(AppDataPrefManager.PUID, null);
        String tid = prefManager.getStringValue(AppDataPrefManager.TID, null);
        // TID is URL-encoded as UTF-8 for the request; if encoding throws, as it does for a null
        // tid, the exception is swallowed and the unencoded value is sent.
        try {
            tid = URLEncoder.encode(tid, "UTF-8");
        } catch (Exception e) {
        }

        // Asks the server to cancel this device for the member, passing the fixed arguments
        // "CancelDevice" and "mobile" along with mno, tid and puid.
        DeviceAuthCall deviceAuthCall = new DeviceAuthCall();

        deviceAuthCall.with(context, ((DeviceAuthCall.DeviceAuthService) deviceAuthCall
                .getService())
                .deleteDevice("CancelDevice", "mobile", mno, tid, puid)
        )
                .callback(new OnNetworkListener<DeviceAuthResponse>() {

                    // Success and failure run the same local reset, so sign-out completes even
                    // when the server call fails; any change to one body must be copied to the
                    // other.
                    @Override
                    public final void onSuccess(DeviceAuthResponse responseData) {

                        // Clears every login-related key, including the lock password and its
                        // flag; isLogin turns false once MEM_NO is gone.
                        prefManager.removeKey(AppDataPrefManager.ENABLE_PASSWORD);
                        prefManager.removeKey(AppDataPrefManager.IS_NETWORK);
                        prefManager.removeKey(AppDataPrefManager.PASS);
                        prefManager.removeKey(AppDataPrefManager.USER_NAME);
                        prefManager.removeKey(AppDataPrefManager.MEM_NO);

                        prefManager.removeKey(AppDataPrefManager.PUID);
                        prefManager.removeKey(AppDataPrefManager.TID);
                        prefManager.removeKey(AppDataPrefManager.TMP_GUEST);

                        prefManager.removeKey(AppDataPrefManager.WEB_COOKIE_APP_INFO);

                        prefManager.removeKey(AppDataPrefManager.HAS_PWD);

                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.BADGE_COUNT, 0);
                        AppUtil.badgeBroadcast(context, 0);

                        // Deletes the MAStorage.db file under the external storage directory;
                        // setUser deletes the same file at sign-in.
                        File file = new File(FileUtil.getExternalStorageDirectory(context) + "/MAStorage.db");
                        file.delete();

                        // Restores reader defaults: PDF and comic brightness 0.5, PDF animation
                        // mode 3, comic scroll direction 1, and left-to-right reading on.
                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.PDF_BRIGHT, 0.5F);
                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.PDF_ANIMATION_MODE, 3);
                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.COMIC_BRIGHT, 0.5F);
                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.COMIC_SCROLL_DIRECTION, 1);
                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.COMIC_READ_LEFT_TO_RIGHT, true);

                        // Downloaded book storage and the cache are deleted only when the required
                        // permissions are granted; otherwise those files stay on disk.
                        if (PermissionUtil.isNecessaryPermissionGranted(context)) {
                            String path = FileUtil.getStoragePath(context);
                            FileUtil.deletePath(path);
                            FileUtil.deletePath(context.getCacheDir().getAbsolutePath());
                        }

                        // db 데이터 삭제
                        BookRepository.deleteBookTable(context);
                        BookmarkRepository.deleteBookmarktable(context);
                        BookmarkRepository.deletePageMarkINFO(context);
                        BookmarkRepository.deletePDFDATA(context);
                        ShelfRepository.deleteFOLDER_INFO(context);
                        RecentSearchWordRepository.deleteAll(context);

                        // Runs after the folder table is cleared, so the sort map is rebuilt from
                        // the shelves left in the database rather than keeping entries for deleted
                        // folders.
                        ShelfPageSortManager.getInstance().init(context);

                        // Cookie removal and the LOG_OUT post run on the UI thread, with LOG_OUT
                        // posted after the cookies are removed.
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                AppUtil.removeAllCookie(context);
                                DataChangeEvent newEvent = new DataChangeEvent(DataChangeEvent.IDs.LOG_OUT);
                                BusProvider.getInstance().post(newEvent);
                            }
                        });

                    }

                    // Same reset as onSuccess; the server's result code and message are ignored.
                    @Override
                    public final void onFailed(int code, String msg) {
                        prefManager.removeKey(AppDataPrefManager.ENABLE_PASSWORD);
                        prefManager.removeKey(AppDataPrefManager.IS_NETWORK);
                        prefManager.removeKey(AppDataPrefManager.PASS);
                        prefManager.removeKey(AppDataPrefManager.USER_NAME);
                        prefManager.removeKey(AppDataPrefManager.MEM_NO);

                        prefManager.removeKey(AppDataPrefManager.PUID);
                        prefManager.removeKey(AppDataPrefManager.TID);
                        prefManager.removeKey(AppDataPrefManager.TMP_GUEST);

                        prefManager.removeKey(AppDataPrefManager.WEB_COOKIE_APP_INFO);

                        prefManager.removeKey(AppDataPrefManager.HAS_PWD);

                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.BADGE_COUNT, 0);
                        AppUtil.badgeBroadcast(context, 0);

                        File file = new File(FileUtil.getExternalStorageDirectory(context) + "/MAStorage.db");
                        file.delete();

                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.PDF_BRIGHT, 0.5F);
                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.PDF_ANIMATION_MODE, 3);
                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.COMIC_BRIGHT, 0.5F);
                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.COMIC_SCROLL_DIRECTION, 1);
                        AppDataPrefManager.getInstance(context).setValue(AppDataPrefManager.COMIC_READ_LEFT_TO_RIGHT, true);

                        if (PermissionUtil.isNecessaryPermissionGranted(context)) {
                            String path = FileUtil.getStoragePath(context);
                            FileUtil.deletePath(path);
                            FileUtil.deletePath(context.getCacheDir().getAbsolutePath());
                        }

                        // db 데이터 삭제
                        BookRepository.deleteBookTable(context);
                        BookmarkRepository.deleteBookmarktable(context);
                        BookmarkRepository.deletePageMarkINFO(context);
                        BookmarkRepository.deletePDFDATA(context);
                        ShelfRepository.deleteFOLDER_INFO(context);
                        RecentSearchWordRepository.deleteAll(context);

                        ShelfPageSortManager.getInstance().init(context);

                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                AppUtil.removeAllCookie(context);
                                DataChangeEvent newEvent = new DataChangeEvent(DataChangeEvent.IDs.LOG_OUT);
                                BusProvider.getInstance().post(newEvent);
                            }
                        });
                    }
                }).connect();
    }

    /**
     * Records a signed-in user after deleting the MAStorage.db file; the non-empty MEM_NO written
     * here is what makes isLogin return true.
     */
    public static void setUser(Context context, String userName, String memNo, String puid, String tid, String tmpGuest) {
        // db 데이터 삭제
        File file = new File(FileUtil.getExternalStorageDirectory(context) + "/MAStorage.db");
        file.delete();

        AppDataPrefManager prefManager = AppDataPrefManager.getInstance(context);
        prefManager.setValue(AppDataPrefManager.USER_NAME, userName);
        prefManager.setValue(AppDataPrefManager.MEM_NO, memNo);
        // PUID is written only when none is stored, so an existing PUID survives repeated setUser
        // calls until logout removes it.
        if (TextUtils.isEmpty(prefManager.getStringValue(AppDataPrefManager.PUID, null))) {
            prefManager.setValue(AppDataPrefManager.PUID, puid);
        }
        prefManager.setValue(AppDataPrefManager.TID, tid);
        // Sets the network flag, saves the cookie app info from AppUtil.getCookieAI, and stores
        // the guest value that getTmpGuest later returns without parsing cookies.
        prefManager.setValue(AppDataPrefManager.IS_NETWORK, true);
        prefManager.setValue(AppDataPrefManager.WEB_COOKIE_APP_INFO, AppUtil.getCookieAI(context));
        prefManager.setValue(AppDataPrefManager.TMP_GUEST, tmpGuest);
    }
}
