/*
 * Builds and fires Android intents for the app's screens, store links, web pages, settings and the
 * book readers. Most methods are one-shot static helpers: they create an Intent, attach extras and
 * start it from the given Context or Fragment. Opening a book runs through startViewerActivity,
 * which applies a storage-permission gate, a two-second repeat-tap guard held in the static
 * lastReaderStartTime, an offline DRM license check and a server readability check. It then calls
 * startReaderView, which updates the book's reading state in the database, picks one of five
 * reader launchers and posts a READ_BOOK change event. Reader launchers read member and device
 * identifiers from AppDataPrefManager preferences.
 */
package com.valmefen.ebook.wvga22.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valmefen.ebook.wvga22.ExternalScheme;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.EbookDatabase;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.drm.DrmManager;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.ebook.wvga22.network.call.ReaderCall;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.util.ReaderManager;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.LoginActivity;
import com.valmefen.ebook.wvga22.view.common.CommonWebViewActivity;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.main.MainActivity;
import com.valmefen.ebook.wvga22.view.push.PushListActivity;
import com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity;
import com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity;
import com.valmefen.epubreaderlibrary.EPubReaderActivity;
import com.valmefen.interparkgeneralaio.GeneralAIOActivity;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.network.retrofit.util.RxCallUtil;
import com.valmefen.library.overlaylogger.OLogger;
import com.talsara.drm.xsync.DRMFile;
import com.talsara.drm.xsync.LicenseData;

import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.actor.ActorDefines;
import grandma.interpark.com.interparkgrandma.data.DataManager;
import grandma.interpark.com.interparkgrandma.util.DrmLoad;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EbookActivityManager {

    /**
     * Time in milliseconds of the last accepted reader launch. It is compared against the current
     * time to drop taps within 2000 ms, and it is moved back by 2000 ms whenever a launch is
     * refused, so that refusal does not block an immediate retry.
     */
    private static long lastReaderStartTime;
    /**
     * Set to true in startReaderView just before a reader activity is started.
     */
    public static boolean isViewerStarted; //뷰어 시작했는지.
    private static final long BACK_FINISH_DISTANCE = 1000;

    /**
     * Params for intent with startActivity..
     */
    public static final String MAIN_REFRESH = "MAIN_REFRESH";
    /**
     * Key under which startActivity and startActivityForResult nest the caller's Bundle, so the
     * target must read it back with getBundleExtra using this key rather than reading the extras
     * directly.
     */
    public static final String BUNDLE_DATA = "data";
    public static final String PURCHASE_DATA = "purchase_data";
    public static final String NOT_CALL_PURCHASE_LIST = "notCallPurchastList";
    public static final String DOWNLOAD_STATUS = "download_status";

    public static void startActivity(Context context, Class<?> clazz) {
        startActivity(context, clazz, null);
    }

    public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);

        // A null bundle adds no extra at all, so the receiver sees no BUNDLE_DATA entry instead of
        // an empty bundle.
        if (bundle != null) {
            intent.putExtra(BUNDLE_DATA, bundle);
        }

        context.startActivity(intent);
    }

    public static void startActivityForResult(AppCompatActivity activity, Class<?> clazz, int requestCode) {
        startActivityForResult(activity, clazz, null, requestCode);
    }

    public static void startActivityForResult(AppCompatActivity activity, Class<?> clazz, Bundle data, int requestCode) {
        Intent intent = new Intent(activity, clazz);

        if (data != null) {
            intent.putExtra(BUNDLE_DATA, data);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    public static void externalHomeActivity(Context context, Uri data){
        Intent buyIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity at the top of the
        // task and delivers this intent through onNewIntent, removing any activities stacked above
        // it instead of creating a second MainActivity.
        buyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        buyIntent.setData(data);
        context.startActivity(buyIntent);
    }

    public static void callMain(Context context, Uri data) {
        Intent buyIntent = new Intent(context, MainActivity.class);
        // Same flags and target as externalHomeActivity, so both methods hand the given URI to the
        // running MainActivity in the same way.
        buyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        buyIntent.setData(data);
        context.startActivity(buyIntent);
    }

    public static void clearMain(Context context) {
        Intent buyIntent = new Intent(context, MainActivity.class);
        buyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Unlike callMain, no URI is passed; the receiving MainActivity gets only the MAIN_REFRESH
        // flag set to true.
        buyIntent.putExtra(MAIN_REFRESH, true);
        context.startActivity(buyIntent);
    }

    public static void goNotiList(Context context) {
        Intent intent = new Intent(context, PushListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void sendExternalScheme(Context context, Uri uri, Intent returnIntent) {
        // A new ExternalScheme is created on every call, so no state is kept between scheme
        // requests handled here.
        ExternalScheme externalScheme = new ExternalScheme(context);
        externalScheme.sendExternalScheme(uri, returnIntent);
    }

    // 고객센터 메뉴
    public static void startCustomerCenter(Context context, int appId) {
        String url = null;
        String title = null;

        // Maps the tapped view id to a fixed page and title. An id that matches no case leaves url
        // and title null, and these nulls are still passed to the web view activity.
        switch (appId) {
            case R.id.tv_faq:
                url = "http://mbook.readinglab.example/biscuit/notice/faq";
                title = context.getString(R.string.faq);
                break;
            case R.id.tv_one_on_one:
                url = "http://mbook.readinglab.example/biscuit/my/inquiry";
                title = context.getString(R.string.one_on_one_question);
                break;
            case R.id.tv_notice_list:
                url = "http://mbook.readinglab.example/biscuit/notice/notification";
                title = context.getString(R.string.notice_list);
                break;
            case R.id.tv_privacy_policy:
                url = "http://mbook.readinglab.example/biscuit/notice/privacy";
                title = context.getString(R.string.privacy_policy);
                break;
            case R.id.tv_member_clause:
                url = "http://mbook.readinglab.example/biscuit/notice/memberClause";
                title = context.getString(R.string.member_clause);
                break;
        }

        startCommonWebViewActivity(context, url, title, null);
    }

    public static void callExternalCall(Context context, String moveTel) {

        // 전화
        Uri callURL = Uri.parse(moveTel);
        // The string is parsed as given with no validation, and ACTION_VIEW lets the system choose
        // which app handles the URI.
        Intent intentTelephone = new Intent(Intent.ACTION_VIEW, callURL);
        context.startActivity(intentTelephone);
    }


    public static void moveBookDetailInfo(Context context, String prdNo) {
        Intent intent;
        try {
            String url = "https://mbook.readinglab.example/shop/product/detail?prdNo="+ prdNo;
            // The whole product URL is percent-encoded so that its own '?' and '=' survive as a
            // single value of the link parameter of the custom-scheme URI. UTF-8 is always
            // supported by the Java platform, so the encoding exception branch is not expected to
            // run.
            String encode = URLEncoder.encode(url,"UTF-8");
            String interparknbook = "readinglabnbook://link?link=" + encode;

            Uri inbUri = Uri.parse(interparknbook);
            intent = new Intent(Intent.ACTION_VIEW, inbUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Uri uri = Uri.parse("https://mbook.readinglab.example/shop/product/detail?prdNo="+prdNo);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void moveBookStore(Context context) {
        Intent intent;
        try {
            String url = "http://mbook.readinglab.example/html/bookPark/book/ebook.html?RES_CODE=200&RES_MESSAGE=success";
            // Same two-step pattern as moveBookDetailInfo: try the encoded custom-scheme link
            // first and fall back to the plain web page when nothing can handle it.
            String encode = URLEncoder.encode(url,"UTF-8");
            String interparknbook = "readinglabnbook://link?link=" + encode;
            Uri inbUri = Uri.parse(interparknbook);
            intent = new Intent(Intent.ACTION_VIEW, inbUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {

            Uri uri = Uri.parse("http://mbook.readinglab.example/html/bookPark/book/ebook.html?RES_CODE=200&RES_MESSAGE=success");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public static void startActivityForResult(Fragment fragment, Class<?> clazz, Bundle data, int requestCode) {
        // Uses the fragment's context as the intent source, so the fragment must be attached. The
        // result is delivered to the fragment's onActivityResult rather than the host activity's.
        Intent intent = new Intent(fragment.getContext(), clazz);

        if (data != null) {
            intent.putExtra(BUNDLE_DATA, data);
        }

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null, after printing the stack trace, when the name cannot be resolved, so callers
     * must check for null before using the class.
     */
    public static Class makeClass(String className) {
        Class returnClass = null;
        try {
            returnClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return returnClass;
    }


    /**
     * 책 분류에 따라 다른 뷰어 실행
     */
    public static void startViewerActivity(final Context context, Book book) {
        if(book == null)
            return;
        
        // Without the required storage permission the book is never opened. A prompt is shown only
        // when the context is an Activity that is not finishing; otherwise the method returns
        // silently.
        if (!PermissionUtil.isNecessaryPermissionGranted(context)){
            String message = "";
            // For API levels above Q (Android 11 and later), the message explains all-files
            // access; earlier levels get the shorter storage-permission text.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){//AOS 11버전부터
                message += "리딩랩 eBook 앱에서 이북 컨텐츠 다운로드(또는 삭제) 및 리딩을 위해서 파일 접근 권한이 필요합니다.\n" +
                        "앱에서 다운로드 받은 이북 컨텐츠 외의 파일에는 접근하지 않습니다.\n" +
                        "\'모든 파일 접근 허용\'을 선택하면 eBook 앱의 모든 기능을 원활히 사용할 수 있습니다.\n\n";
            }else
                message += "필수 권한(저장공간)을 허용해주세요.\n\n";

            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                new CustomAlertDialog.Builder(context)
                        .setTitle("저장공간 권한 요청")
                        .setMessage(message + "권한을 변경하시겠습니까?\n")
                        .setCancelable(false)
                        .setNegative("나중에", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositive("예 권한 다시 설정", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                String actionStr = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
                                // For API levels above Q the button opens the all-files-access
                                // screen for this package; on older levels it opens the app's
                                // details page, where storage permission is granted.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                                    actionStr = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
                                Intent intent = new Intent(actionStr, Uri.fromParts("package", context.getPackageName(), null));
                                context.startActivity(intent);
                            }
                        }).show();
            }
            return;
        }

        //2초이내 연타를 막기 위함
        if (lastReaderStartTime + 2000 > System.currentTimeMillis())
            return;
        // Stamped before the remaining checks. For example, a tap at 10000 ms stamps 10000, and a
        // second tap at 11500 ms fails the check above because 12000 > 11500.
        lastReaderStartTime = System.currentTimeMillis();

        //라이선스 설치중이면 안내만 하고 리턴한다.
        if (ReaderManager.isInstallingLicenses(context) && "25".equals(book.drmReqType)) {
            // Rewinds the stamp by 2000 ms so that the debounce check passes on the very next tap
            // once license syncing is done.
            lastReaderStartTime = System.currentTimeMillis() - 2000;
            Toast.makeText(context, "도서 인증정보를 동기화중입니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        //네트워크가 없으면 로컬 라이선스를 확인하고, 유효하지 않으면 뷰어 실행하지 않는다.
        if (!DeviceUtil.isNetworkEnabled(context) && "25".equals(book.drmReqType)) {
            // initServer opens the DRM store. releaseServer is called at the end of this block, or
            // in the dialog button when the check fails, so the store is released on each path
            // that reaches it.
            DrmManager drmManager = DrmManager.getInstance(context).initServer();
            if (drmManager.isDBOpened()) {
                try {
                    String puid = AppDataPrefManager.getInstance(context).getStringValue("puid", "");
                    String mno = AppDataPrefManager.getInstance(context).getDecryptMemNo();

                    // The device key and user id must be set before openFile so the license in the
                    // file can be read for this device and member.
                    drmManager.setDeviceKey(puid);
                    drmManager.setUserID(mno);

                    DRMFile file = drmManager.openFile(FileUtil.getDrmPath(context, book.storageFolderName));

                    // A null file skips the license check and lets the launch continue.
                    if (file != null) {
                        LicenseData licenseData = new LicenseData();
                        file.GetLicense(licenseData);

                        // An invalid license blocks the launch. The stamp is rewound so that the
                        // user can retry right after connecting to the network.
                        if (!drmManager.checkLicenseData(licenseData)) {
                            lastReaderStartTime = System.currentTimeMillis() - 2000;
                            new CustomAlertDialog.Builder(context)
                                    .setMessage("도서 인증정보를 확인할 수 없습니다. 인증을 위해 네트워크 연결 후 다시 시도해주세요.")
                                    .setCancelable(false)
                                    .setPositive("확인", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            drmManager.releaseServer();
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the license is treated like an invalid license:
                    // the same message is shown and the launch is refused.
                    lastReaderStartTime = System.currentTimeMillis() - 2000;
                    new CustomAlertDialog.Builder(context)
                            .setMessage("도서 인증정보를 확인할 수 없습니다. 인증을 위해 네트워크 연결 후 다시 시도해주세요.")
                            .setCancelable(false)
                            .setPositive("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    drmManager.releaseServer();
                                    dialogInterface.dismiss();
                                }
                            }).show();
                    return;
                }
            }
            drmManager.releaseServer();
        }

        //기간 만료한 도서는 뷰어실행 안함
        if ("02".equals(book.buyType)
                && AppUtil.isExpire(book.expireDate)) {
            // A book with buyType "02" whose expireDate has passed, according to AppUtil.isExpire,
            // is refused before any network call.
            Toast.makeText(context, "대여기간이 만료되었습니다", Toast.LENGTH_SHORT).show();
            return;
        }

        //네트워크 가능한 경우
        if (DeviceUtil.isNetworkEnabled(context)) {
            //서버에서 읽을 수 있는 책인지를 검사한다.
            final CustomAlertDialog loadingDialog = new CustomAlertDialog.Builder(context)
                    .setMessage("로딩중입니다").setLoadingBarVisible(true).setCancelable(false)
                    .show();

            ReaderCall readerCall = new ReaderCall();
            // Sends the encrypted member number stored under the "mno" key, the device id, a fixed
            // page address, a request type and the book's stackNo. The response is handled on the
            // schedulers set by RxCallUtil.applySchedulers.
            readerCall.with(readerCall.getService().checkPeriod(AppDataPrefManager.getInstance(context).getStringValue("mno", null),
                    AppDataPrefManager.getInstance(context).getStringValue("puid", null),
                    "https://mobileapi.readinglab.example/book/index.html",
                    "BISCUIT_EBOOK_VALIDATE",
                    book.stackNo)
                    .compose(RxCallUtil.applySchedulers()))
                    .callback(new OnNetworkListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The reader opens only if the response text contains a result code of
                            // 00; a null or any other response shows a toast instead.
                            if (result == null || !result.contains("<RESULT_CD>00</RESULT_CD>")) {
                                Toast.makeText(context, "읽을 수 없는 책입니다", Toast.LENGTH_SHORT).show();

                            } else {
                                startReaderView(context, book);
                            }
                            // The loading dialog is dismissed in both callbacks, so it closes
                            // whether or not the reader starts.
                            loadingDialog.dismiss();

                        }

                        @Override
                        public void onFailed(int errorCode, String message) {
                            Toast.makeText(context, "책 정보를 확인할 수 없습니다", Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }
                    }).connect();

            //네트워크 불가능한 경우
        } else {
            // With no network, the offline license check above was the only gate, so the reader
            // opens without a server check.
            startReaderView(context, book);
        }
    }

    private static void startReaderView(Context context, Book book) {
        // Reloads the saved page from the database by idx, because the Book passed in may carry a
        // stale currentPage. The read date is then stamped and written back.
        book.currentPage = EbookDatabase.getInstance(context).getBookDAO().getCurrentPage(book.idx);
        book.lastReadDate = AppUtil.getCurrentDateTime();
        EbookDatabase.getInstance(context).getBookDAO().updateLastReadDate(book);

        InterparkGA.sendScreenName(InterparkGA.SCREEN_VIEWER);

        isViewerStarted = true;
        String eventViewerType = "";

        // && binds tighter than ||, so a book is a comic when either ebProductType or type equals
        // "02". Comic is tested first, so a type "02" book never reaches the PDF or EPub branches.
        if(book.ebProductType != null && TextUtils.equals("02", book.ebProductType)
           || (book.type != null && TextUtils.equals("02", book.type))) {
            eventViewerType = "Comic";
            startComicReaderActivity(context, book);
        } else if (book.type != null && TextUtils.equals("03", book.type)) {
            eventViewerType = "PDF";
            startPDFReaderActivity(context,book);
        } else if (TextUtils.equals("30", book.version) || TextUtils.equals("31", book.version)) {
            if(TextUtils.equals("30", book.version)) {
                eventViewerType = "EPub30";
                startEPub3ReaderActivity(context, book);
            } else if(TextUtils.equals("31", book.version)) {
                eventViewerType = "EPub31(동화마을)";
                startEPub31ReaderActivity(context, book);
            }
        } else {
            // The analytics label includes drmReqType; for example, a drmReqType of "25" gives
            // "EPub25".
            eventViewerType = "EPub" + book.drmReqType;
            startEPubReaderActivity(context, book); //version 2.0
        }

        //로컬 로그
        OLogger.d("READER", book.toString());

        // Flurry
        FlurryEvent.getInstance(context).sendBookEvent("READER_OPEN", book, "ViewerType", eventViewerType);

        //업데이트 된 최신 필드를 뿌려줘야한다.
        DataChangeEvent changeEvent = new DataChangeEvent(DataChangeEvent.IDs.READ_BOOK);
        // Carries the book with its refreshed currentPage and lastReadDate, plus its shelf number,
        // so subscribers on the bus can update that shelf entry.
        changeEvent.setBook(book);
        changeEvent.setShelfNo(book.shelfNo);
        BusProvider.getInstance().post(changeEvent);
    }

    /**
     * epub2 viewer
     */
    public static void startEPubReaderActivity(Context context, Book book) {

        Intent intent = new Intent(context, EPubReaderActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Passes the storage root with an empty folder name and a separator; the reader locates
        // the book through the "name" extra below.
        intent.putExtra("dir", FileUtil.getStoragePath(context, "", File.separator));
        intent.putExtra("stack_no", book.stackNo);
        intent.putExtra("ebfileno", book.ebFileNo);
        intent.putExtra("drmReqType", book.drmReqType);

        AppDataPrefManager manager = AppDataPrefManager.getInstance(context);
        String puid = manager.getStringValue("puid", null);
        String mno = manager.getDecryptMemNo();

        intent.putExtra("puid", manager.getStringValue("puid", null));
        intent.putExtra("memno", manager.getDecryptMemNo());
        intent.putExtra("enmemno", manager.getStringValue("mno", null));

        // Numeric fields are sent as strings by appending an empty string, so the reader must
        // parse them back.
        intent.putExtra("idx", book.idx + "");
        intent.putExtra("name", book.storageFolderName);
        intent.putExtra("code", "");
        intent.putExtra("title", book.title);
        intent.putExtra("chapter", book.chapterIndex + "");
        intent.putExtra("percent", book.pagePercent + "");
        intent.putExtra("font", book.fontName);
        intent.putExtra("creator", book.creator);
        intent.putExtra("booktype", book.buyType);

        // 폰트 사이즈
        intent.putExtra("fontsize", book.fontSize);
        // 번역 화면 show/hide
        intent.putExtra("showtrans", (TextUtils.equals(book.category, "해외원서") || TextUtils.equals(book.category, "외국도서")));
        // The DRM key is the decrypted member number followed by the device id, the same
        // concatenation used by every reader launcher here.
        intent.putExtra("drm_key", mno + puid);
        context.startActivity(intent);
    }


    /**
     * epub3 viewer
     */
    public static void startEPub3ReaderActivity(Context context, Book book) {
        Intent intent = new Intent(context, GeneralAIOActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        AppDataPrefManager manager = AppDataPrefManager.getInstance(context);
        String puid = manager.getStringValue("puid", null);
        String mno = manager.getDecryptMemNo();
        String enMno = manager.getStringValue("mno", null);
        
        //aio 전용 추가 파라메터
        intent.putExtra("MEMBER_NO", mno);
        // STACK_NO is the value of book.stackNo combined with book.ebFileNo by the + operator.
        intent.putExtra("STACK_NO", book.stackNo + book.ebFileNo);
        intent.putExtra("drm_key", mno + puid);
        // Relative book path under external storage. initPath joins it to the storage root so that
        // getContentsHome points at this book's unpacked contents.
        String path = FileUtil.getPath(File.separator, File.separator, "interparkbiscuit/.nomedia/Books", book.storageFolderName);
        intent.putExtra("path", path);
        intent.putExtra("book_title", "ebook");
        ActorDefines.initPath(FileUtil.getExternalStorageDirectory(context) + path, "ebook");
        String gameHome = ActorDefines.getContentsHome();
        File file = new File(gameHome);
        // An existing contents folder means the book was already unpacked, so the viewer starts at
        // once.
        if (file.isDirectory()) {
            context.startActivity(intent);
        } else {
            //컨텐츠 폴더가 없으면 DRM 파일을 풀고 실행한다.
            final CustomAlertDialog dialog = new CustomAlertDialog.Builder(context)
                    .setLoadingBarVisible(true)
                    .setMessage("로딩중입니다").setCancelable(false).show();
            // The key is handed to DataManager before DrmLoad runs, because DrmLoad receives only
            // file paths.
            DataManager.getInstance().setDrmKey(intent.getStringExtra("drm_key"));
            // DrmLoad reads the DRM file and writes ebook.zip into the book's storage folder. The
            // viewer is started only from onSuccess, so a failed load shows a toast and no viewer.
            new DrmLoad(context, new DrmLoad.IDrm() {
                @Override
                public void onSuccess() {
                    //로딩중창 닫기
                    dialog.dismiss();
                    context.startActivity(intent);
                }

                @Override
                public void onFail() {
                    //로딩중창 닫기
                    dialog.dismiss();
                    Toast.makeText(context, "도서를 읽어오지 못했습니다. 잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                }
            }).execute(
                    FileUtil.getDrmPath(context, book.storageFolderName),
                    FileUtil.getStoragePath(context, book.storageFolderName) + "/ebook.zip"
            );
        }
    }

    /**
     * epub3.1 viewer
     */
    public static void startEPub31ReaderActivity(Context context, Book book) {
        // RECORD_AUDIO(마이크) 권한 확인
        if(!PermissionUtil.isRecordPermissionGranted(context)) {
            new CustomAlertDialog.Builder(context)
                    .setTitle("알림")
                    .setMessage("마이크 권한을 허용되지 않아 책을 읽을 수 없습니다.\n권한을 변경하시겠습니까?")
                    .setPositive("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                            context.startActivity(intent);
                        }
                    })
                    .setNegative("닫기", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return;
        }

        Intent intent = new Intent(context, GMViewActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        AppDataPrefManager manager = AppDataPrefManager.getInstance(context);
        String puid = manager.getStringValue("puid", null);
        String mno = manager.getDecryptMemNo();
        String enMno = manager.getStringValue("mno", null);

        //aio 전용 추가 파라메터
        intent.putExtra("drm_key", mno + puid);
        // Unlike the EPub 3 launcher, MEMBER_NO here is the encrypted value stored under "mno",
        // not the decrypted member number.
        intent.putExtra("MEMBER_NO", enMno);
        intent.putExtra("STACK_NO", book.stackNo + book.ebFileNo);
        // Writes the same drm_key as the line above, so the extra keeps the same value.
        intent.putExtra("drm_key", mno + puid);
        String path = FileUtil.getPath(File.separator, File.separator, "interparkbiscuit/.nomedia/Books", book.storageFolderName);
        intent.putExtra("path", path);
        intent.putExtra("book_title", "ebook");
        ActorDefines.initPath(FileUtil.getExternalStorageDirectory(context) + path, "ebook");
        String gameHome = ActorDefines.getContentsHome();
        File file = new File(gameHome);
        // Same flow as the EPub 3 launcher: start at once if the unpacked folder exists; otherwise
        // run DrmLoad first and start the viewer only on success.
        if (file.isDirectory()) {
            context.startActivity(intent);
        } else {
            //컨텐츠 폴더가 없으면 DRM 파일을 풀고 실행한다.
            final CustomAlertDialog dialog = new CustomAlertDialog.Builder(context)
                    .setLoadingBarVisible(true)
                    .setMessage("로딩중입니다").setCancelable(false).show();
            DataManager.getInstance().setDrmKey(intent.getStringExtra("drm_key"));
            new DrmLoad(context, new DrmLoad.IDrm() {
                @Override
                public void onSuccess() {
                    //로딩중창 닫기
                    dialog.dismiss();
                    context.startActivity(intent);
                }

                @Override
                public void onFail() {
                    //로딩중창 닫기
                    dialog.dismiss();
                    Toast.makeText(context, "도서를 읽어오지 못했습니다. 잠시 후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                }
            }).execute(
                    FileUtil.getDrmPath(context, book.storageFolderName),
                    FileUtil.getStoragePath(context, book.storageFolderName) + "/ebook.zip"
            );
        }
    }

    /**
     * pdf viewer
     */
    public static void startPDFReaderActivity(Context context, Book book) {
        Intent intent = new Intent(context, PDFReaderActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The whole Book is passed as an extra, so Book must be Parcelable or Serializable for
        // putExtra to accept it.
        intent.putExtra("book", book);
        AppDataPrefManager manager = AppDataPrefManager.getInstance(context);
        String puid = manager.getStringValue("puid", null);
        String mno = manager.getDecryptMemNo();
        String enMno = manager.getStringValue("mno", null);

        // Sent as "key" here, while the EPub launchers use "drm_key" for the same
        // member-number-plus-device-id value.
        intent.putExtra("key", mno + puid);
        intent.putExtra("puid", puid);
        intent.putExtra("memno", mno);
        intent.putExtra("enmemno", enMno);
        context.startActivity(intent);
    }


    /**
     * comic viewer
     */
    public static void startComicReaderActivity(Context context, Book book) {
        Intent intent = new Intent(context, ComicReaderActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // Same extras and key scheme as the PDF launcher; only the target activity differs.
        intent.putExtra("book", book);
        AppDataPrefManager manager = AppDataPrefManager.getInstance(context);
        String puid = manager.getStringValue("puid", null);
        String mno = manager.getDecryptMemNo();
        String enMno = manager.getStringValue("mno", null);

        intent.putExtra("key", mno + puid);
        intent.putExtra("puid", puid);
        intent.putExtra("memno", mno);
        intent.putExtra("enmemno", enMno);
        context.startActivity(intent);
    }

    public static void startCommonWebViewActivity(Context context, String url, String title, String puid) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // The puid may be null, as it is for the customer-center pages opened by
        // startCustomerCenter.
        intent.putExtra("puid", puid);
        context.startActivity(intent);
    }

    public static void startActivityForResultCommonWebActivity(Context context, String url, int code) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        // The title is always the one-on-one inquiry string, whatever URL is passed. The cast in
        // the next line requires the context to be an Activity, or a ClassCastException is thrown.
        intent.putExtra("title", context.getString(R.string.one_on_one_question));
        ((Activity) context).startActivityForResult(intent, code);
    }

    public static void startDeviceRegistCommonWebViewActivity(Context context, String puid) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", "http://mbook.readinglab.example/biscuit/my/myDeviceManage");
        intent.putExtra("puid", puid);
        intent.putExtra("title", context.getResources().getString(R.string.device_edit_remove));
        // device_check marks this web view as the device-management page. The result comes back to
        // the calling Activity's onActivityResult with LoginActivity.REQ_DEVICE_REGIST.
        intent.putExtra("device_check", true);
        ((Activity) context).startActivityForResult(intent, LoginActivity.REQ_DEVICE_REGIST);
    }

    public static void goMarketActivity(Activity context, String url) {
        // The calling activity is finished right after the URL is handed off, so the user does not
        // return to it with Back.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        context.finish();
    }

}
