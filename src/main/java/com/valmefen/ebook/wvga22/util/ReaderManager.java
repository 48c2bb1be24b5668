/*
 * Bridges the reader to a background license sync. installLicense(Context) shows a dialog, and on
 * confirmation starts LicenseInstallService, which walks every stored book and opens the DRM file
 * of each book whose drmReqType is "25". For those books it installs or renews the license from
 * the server when the stored license fails checking. Progress is posted as an ongoing notification
 * kept in the static noti field, which isInstallingLicenses reads, and a final notice reports
 * whether the run finished before the service stops itself.
 */
package com.valmefen.ebook.wvga22.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.drm.DrmManager;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.talsara.drm.xsync.DRMFile;
import com.talsara.drm.xsync.LicenseData;

import java.util.List;

public class ReaderManager {
    public static final int LICENSE_SYNC_NOTI_ID = 824657;
    /**
     * Derived from the progress ID so the result notice gets its own ID: 824657 * 1000 + 582 =
     * 824657582, which still fits in an int.
     */
    public static final int LICENSE_SYNC_COMPLETE_NOTI_ID = LICENSE_SYNC_NOTI_ID * 1000 + 582;

    /**
     * Non-null only while a run is in progress: it is set when a progress notification is built
     * and cleared after the loop, so it doubles as the in-progress flag.
     */
    private static Notification noti;

    /**
     * Divides the touch coordinates by the device width and height, giving screen fractions; e.g.
     * x = 540 on a 1080-wide device gives 0.5.
     */
    public static Pair<Float, Float> getPercentByPosition(Context context, MotionEvent e) {
        float x1 = e.getX() / DeviceUtil.getDeviceWidthInt(context);
        float y1 = e.getY() / DeviceUtil.getDeviceHeightInt(context);

        return new Pair<Float, Float>(x1, y1);
    }


    public static void installLicense(final Context context) {
        // 안내 후 네트워크 연결되어 있으면 동기화
        String message;
        // Offline users get an extra line asking them to connect first; the buttons are the same
        // either way.
        if (!DeviceUtil.isNetworkEnabled(context)) {
            message = "도서 인증정보가 초기화되어 최초 1회 동기화 작업이 진행됩니다. 동기화 작업이 진행되지 않으면 책 읽기가 제한될 수 있습니다.";
            message += "\n네트워크 연결 후 동기화를 진행해주세요.";
        } else {
            message = "도서 인증정보가 초기화되어 최초 1회 동기화 작업이 진행됩니다. 동기화 작업이 진행되지 않으면 책 읽기가 제한될 수 있습니다.";
        }
        new CustomAlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositive("동기화", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 네트워크 미연결상태일 경우 안내 다시 표시
                        if (!DeviceUtil.isNetworkEnabled(context)) {
                            // Still offline after the tap: the same dialog is shown again instead
                            // of starting a run that would stop at once.
                            installLicense(context);
                            return;
                        }
                        // 안내문 완료되면 동기화 작업 서비스로 실행
                        installLicense(context.getApplicationContext(), null);
                    }
                })
                .setNegative("나중에", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The service reads the whole book list itself, so the book argument does not narrow the run.
     */
    public static void installLicense(final Context context, final Book book) {
        // 동기화 작업 서비스로 실행
        context.startService(new Intent(context, LicenseInstallService.class));
    }
    /**
     * True between the first progress notification and the end of a run; the context is not read.
     */
    public static boolean isInstallingLicenses(Context context) {
        return noti != null;
    }

    public static class LicenseInstallService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // One DRM server session serves every book below; releaseServer after the loop closes
            // it.
            DrmManager drmManager = DrmManager.getInstance(this).initServer();
            List<Book> bookList = BookRepository.getAllBookList(this);
            int total = bookList.size();
            int completed = 0;
            for (int i = 0; i < bookList.size(); i++) {
                // completed counts every book reached, including books that are not type "25" or
                // whose license step throws; only a network stop undoes it. Example: with 3 books
                // and the network lost at the second, completed ends at 1, so the result notice
                // says the sync stopped.
                completed++;
                Book book = bookList.get(i);
                // Enters for type "25" books, and for any book while noti is still null, which
                // covers the first book of a run; other books are only counted.
                if ("25".equals(book.drmReqType)
                        || noti == null) {
                    NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this, "default")
                            .setSmallIcon(R.drawable.ic_notice)
                            .setColor(ContextCompat.getColor(this, R.color.color_icon))
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle("동기화 진행중입니다")
                            .setContentText((i + 1) + "/" + total)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .setLocalOnly(true)
                            .setOnlyAlertOnce(true)
                            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                            .setContentIntent(PendingIntent.getActivity(this, LICENSE_SYNC_NOTI_ID, new Intent(this, MainActivity.class), PendingIntent.FLAG_NO_CREATE))
                            .setProgress(total, (i + 1), false);

                    noti = notiBuilder.build();

                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(LICENSE_SYNC_NOTI_ID, noti);
                    // Waits for network in 100 ms steps; waitCount passes 5 after the sixth sleep,
                    // so the wait is about 600 ms at most.
                    int waitCount = 0;
                    while (!DeviceUtil.isNetworkEnabled(this)) {
                        try {
                            Thread.sleep(100);
                        } catch(InterruptedException e) {
                        }
                        if (++waitCount > 5) {
                            break;
                        }
                    }
                    // 네트워크 미연결시 중단, 미완료로 간주
                    if (!DeviceUtil.isNetworkEnabled(this)) {
                        // This book was not synced, so its count is taken back before leaving the
                        // loop; the remaining books are not visited.
                        completed--;
                        break;
                    }
                    if (drmManager.isDBOpened() && "25".equals(book.drmReqType)) {
                        try {
                            String puid = AppDataPrefManager.getInstance(this).getStringValue("puid", "");
                            String memNo = AppDataPrefManager.getInstance(this).getDecryptMemNo();
                            drmManager.setDeviceKey(puid);
                            drmManager.setUserID(memNo);
                            // DRM파일 열기
                            DRMFile drmFile = drmManager.openFile(FileUtil.getDrmPath(getApplicationContext(), book.storageFolderName));
                            if (drmFile != null) {
                                // 라이센스 데이터 확보
                                LicenseData licenseData = new LicenseData();
                                // GetLicense fills the empty LicenseData in place;
                                // checkLicenseData then decides whether the server must be
                                // contacted.
                                drmFile.GetLicense(licenseData);

                                // 라이센스 유효성 검사 후 설치/갱신 실행
                                if (!drmManager.checkLicenseData(licenseData)) {
                                    // 서버에 접속해서 설치 혹은 갱신
                                    drmManager.installLicense(drmFile, book.stackNo, memNo);
                                }
                            }
                        } catch(Exception e) {
                        }
                    }
                }
            }
            drmManager.releaseServer();

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The progress notice is cancelled and noti cleared before the result is posted, so
            // isInstallingLicenses turns false here.
            notificationManager.cancel(LICENSE_SYNC_NOTI_ID);
            noti = null;

            // completed == total means the run was not stopped by the network, including an empty
            // list where both are 0; otherwise the notice reports the sync as stopped.
            notificationManager.notify(LICENSE_SYNC_COMPLETE_NOTI_ID, new NotificationCompat.Builder(this, "default")
                    .setSmallIcon(R.drawable.ic_notice)
                    .setColor(ContextCompat.getColor(this, R.color.color_icon))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(completed == total ? "동기화 완료" : "동기화 중지")
                    .setContentText((completed == total ? "앱에 접속하여 책을 읽어주세요." : "동기화를 완료하지 못 하였습니다."))
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, LICENSE_SYNC_COMPLETE_NOTI_ID, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                    .build());
            // The whole run happens inside this call, so the service stops itself once the result
            // is posted.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
