/*
 * Turns an incoming URI into navigation inside the app. The custom interparkebook scheme is
 * dispatched by host: to the notification list, the main screen, a push-detail dialog or web pages
 * opened through EbookActivityManager.callExternalCall. http and https URIs are opened with a view
 * intent. Any other scheme, and any exception, falls back to the notification list. The
 * push-detail path reads the push_data extra from the intent. It either shows a dialog, marks the
 * message read and lowers the badge count, or replays the push's own link through the same
 * dispatcher.
 */
package com.valmefen.ebook.wvga22;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.manager.EbookLogInManager;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.view.push.PushListDialogFragment;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.model.PushMessageItem;

/**
 * 각 외부 Scheme 별 화면 이동 (host 기준)
 *
 * 1. 알림센터 푸쉬 상세
 * main_noti?notiId=91485
 *
 * 2. 메인으로 이동
 * main
 *
 * 3. 알림 리스트
 * msglist
 * configuration
 *
 * 4. 푸쉬 상세
 * msgdetail
 *
 * 5.상품
 * product?pn=1440&sn=715
 *
 * 6.검색
 * search?kd=판타지
 *
 * 7.장바구니
 * cart
 *
 * 8.마이페이지
 * my
 * mypage
 *
 * 9.주문내역
 * myorder
 *
 */
public class ExternalScheme {
    private static final String TAG = "ExternalScheme";

    private String memNo;
    private Context mContext;
    private Activity mActivity;
    private FragmentActivity mFragmentActivity;

    /**
     * The context must be a FragmentActivity. Anything else throws ClassCastException here,
     * because it is cast to both Activity and FragmentActivity.
     */
    public ExternalScheme(Context context) {
        mContext = context;
        mActivity = (Activity) mContext;
        mFragmentActivity = (FragmentActivity) mContext;
    }

    /**
     * 외부 scheme 을 받아 각 화면으로 분기
     *
     * @param uri
     * @param intent
     */
    public void sendExternalScheme(Uri uri, Intent intent) {
        try {
            // A URI with no scheme makes the equals call below throw. The catch block then sends
            // the user to the notification list.
            String scheme = uri.getScheme();//interparkebook / https
            String host = uri.getHost();

            if(scheme.equals("interparkebook")) {
                if(host == null) {
                    EbookActivityManager.goNotiList(mActivity);
                } else {
                    // main_noti with a null intent matches no branch, so nothing happens. That is
                    // the case when a push link is replayed from movePushDetail.
                    if (host.equals("main_noti") && intent != null) {
                        movePushDetail(intent);
                    } else if (host.equals("main")) {
                        EbookActivityManager.clearMain(mActivity);
                    } else if (host.equals("configuration") || host.equals("msglist")) {
                        EbookActivityManager.goNotiList(mActivity);
                    } else if (host.equals("product")) {
                        String pn = uri.getQueryParameter("pn"); // 1440
                        String sn = uri.getQueryParameter("sn"); // 715
                        // pn and sn are copied into the product-detail query as they are. For
                        // example, pn=1440 and sn=715 give PRD_NO=1440 and SHOP_NO=715.
                        String link = "http://mbook.ebookstore.example/shop/product/detail?" + "PRD_NO=" + pn + "&" + "SHOP_NO=" + sn;

                        EbookActivityManager.callExternalCall(mActivity, link);
                    } else if (host.equals("search")) {
                        String kd = uri.getQueryParameter("kd");// 판타지
                        // The keyword is percent-encoded with Uri.encode before it is added, so
                        // non-ASCII text and spaces stay valid in the query.
                        String searchLink = "http://mbook.ebookstore.example/search/main?searchKey=" + Uri.encode(kd);

                        EbookActivityManager.callExternalCall(mActivity, searchLink);
                    } else if (host.equals("cart")) {
                        String cartLink = "https://mbook.ebookstore.example/shop/cart/main";

                        EbookActivityManager.callExternalCall(mActivity, cartLink);
                    } else if(host.equals("my") || host.equals("mypage")) {
                        String mypageLink = "http://mbook.ebookstore.example/my/main";

                        EbookActivityManager.callExternalCall(mActivity, mypageLink);
                    } else if(host.equals("myorder")) {
                        String orderLink = "http://mbook.ebookstore.example/shop/ordersearch/main";

                        EbookActivityManager.callExternalCall(mActivity, orderLink);
                    } else if (host.equals("msgdetail")) {
                        // With a null intent, a logged-in user always ends up on the notification
                        // list, and a logged-out user sees nothing.
                        movePushDetail(null);
                    } else if(host.equals("popup")) {
                        // The popup, link and paygate hosts pass their query parameter to
                        // callExternalCall unchanged.
                        String link = uri.getQueryParameter("link");   // popup 링크
                        EbookActivityManager.callExternalCall(mActivity, link);
                    } else if(host.equals("link")) {
                        String link = uri.getQueryParameter("link");   // 링크
                        EbookActivityManager.callExternalCall(mActivity, link);
                    } else if(host.equals("paygate")) {
                        String linkUrl = uri.getQueryParameter("url");
                        EbookActivityManager.callExternalCall(mActivity, linkUrl);
                    }
                }
            } else if(scheme.startsWith("http")){
                Intent browserLauncher = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(browserLauncher);
            } else {
                // Any scheme other than the custom one or http falls back to the notification
                // list.
                EbookActivityManager.goNotiList(mActivity);
            }
        } catch (Exception e) {
            EbookActivityManager.goNotiList(mActivity);
            // Parsing 도중 나오는 Exception 은 수신리스트 모달로 돌려야 함.
        }
    }

    /**
     * Does nothing when the user is not logged in. Without a usable push_data extra, it falls back
     * to the notification list.
     */
    private void movePushDetail(Intent intent) {
        if(EbookLogInManager.isLogin(mContext)) {
            memNo = AppDataPrefManager.getInstance(mContext).getStringValue("mno", null);
            if(intent != null && intent.getParcelableExtra("push_data") != null) {
                PushMessageItem pushDetail = null;
                // A failure while reading the parcelable leaves pushDetail null, and that leads to
                // the notification list.
                try {
                    pushDetail = intent.getParcelableExtra("push_data");
                } catch (Exception e) {
                }
                if(pushDetail == null) {
                    EbookActivityManager.goNotiList(mActivity);
                } else {
                    // A push with detail text is shown in a dialog. A push without it replays its
                    // link through sendExternalScheme with a null intent, so a main_noti link
                    // cannot send control back here.
                    if(!TextUtils.isEmpty(pushDetail.getDetail())) {
                        Bundle args = new Bundle();
                        args.putParcelable("PushDetail", pushDetail);
                        PushListDialogFragment dialog = new PushListDialogFragment();
                        dialog.setArguments(args);
                        // The badge is lowered and the message marked read only when the dialog is
                        // actually added.
                        if(!((Activity) mContext).isFinishing()) {
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity has saved its state, where a plain commit would throw.
                            mFragmentActivity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(dialog, "pushListDialogFragment")
                                    .commitAllowingStateLoss();

                            setBadgeCnt();

                            NotiCenterManager.getInstance(mActivity).messageRead(pushDetail.getMsgId());
                        }
                    } else {
                        if(AppUtil.isNull(pushDetail.getLink()) == false) {
                            sendExternalScheme(Uri.parse(pushDetail.getLink()), null);
                        } else {
                            EbookActivityManager.goNotiList(mActivity);
                        }
                    }
                }
            } else {
                EbookActivityManager.goNotiList(mActivity);
            }
        }
    }

    /**
     * Lowers the stored badge count by one, with 0 as the minimum, then broadcasts the new value.
     * For example, 3 becomes 2, and 0 stays 0 instead of going to -1.
     */
    private void setBadgeCnt() {
        int badgeCnt = AppDataPrefManager.getInstance(mActivity).getIntValue("BADGE_COUNT", 0);
        badgeCnt = badgeCnt - 1;
        if(badgeCnt < 0) {
            badgeCnt = 0;
        }
        AppDataPrefManager.getInstance(mActivity).setValue("BADGE_COUNT", badgeCnt);
        AppUtil.badgeBroadcast(mActivity, badgeCnt);
    }
}
