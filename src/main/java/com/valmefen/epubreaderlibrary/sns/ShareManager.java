/*
 * Offers a lazily created singleton that shares book passages to Facebook, to the app with package
 * com.kakao.story, or to other ACTION_SEND apps. showSharePopup lists these three targets and
 * sends the choice to a private helper. The Facebook path keeps a ShareDialog and CallbackManager
 * on the instance, created on first use and reused afterwards. The host activity must forward
 * onActivityResult so that the manager can deliver share results. The two intent-based paths find
 * text/plain ACTION_SEND handlers through PackageManager and then build their own intents.
 */
package com.valmefen.epubreaderlibrary.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * SNS나 공유하기 관련 모듈
 *
 */
public class ShareManager {
    private final String TAG = ShareManager.class.getSimpleName();
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static ShareManager instance;
    ShareDialog shareDialog;

    CallbackManager callbackManager;

    private ShareManager() {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * The three strings are used, in the same form, in every share route.
     */
    public void showSharePopup(final Activity activity, final String bookTitle, final String shareText, final String shareUrl) {
        new AlertDialog.Builder(activity)
                .setTitle("공유하기")
                .setNegativeButton("취소", null)
                .setItems(new String[]{"Facebook", "카카오 스토리", "기타"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The which value is the item index: 0 is Facebook, 1 is com.kakao.story,
                        // and 2 is the other-apps chooser.
                        if(which == 0) {
                            // All three callback methods are empty, so the share outcome has no
                            // effect here.
                            showFacebookShareDialog(activity, bookTitle, shareText, shareUrl, new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onError(FacebookException error) {
                                }
                            });
                        } else if(which == 1) {
                            shareKakaoStory(activity, bookTitle, shareText, shareUrl);
                        } else if(which == 2) {
                            shareEtc(activity, bookTitle, shareText, shareUrl);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * 페이스북 공유하기
     */
    private void showFacebookShareDialog(final Activity activity, String bookTitle, String shareText, String shareUrl, FacebookCallback<Sharer.Result> callback) {
        // The dialog, callback manager and callback are set up only on the first call. Later calls
        // reuse the Activity and callback captured then.
        if (shareDialog == null) {
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, callback);
        }
        // If the platform cannot show link content, the method returns silently and nothing is
        // displayed.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("<" + bookTitle + ">" + " eBook 중에서..")
                    .setContentDescription("\"" + shareText + "\"")
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();
            shareDialog.show(linkContent);
        }
	}
    
    /**
     * 페이스북 공유 결과를 전달한다.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is null until the first Facebook share, so results that arrive earlier
        // are dropped.
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    public void initFacebookSdk(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }
    
    public void activateFacebookLogger(Activity activity) {
        AppEventsLogger.activateApp(activity);
    }
    
    public void deactivateFacebookLogger(Activity activity) {
        AppEventsLogger.deactivateApp(activity);
    }
    
    private void shareKakaoStory(Activity activity, String bookTitle, String shareText, String shareUrl) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(sharingIntent, 0);
        // With no text/plain handler at all, the method returns without opening the store page
        // either.
        if (resolveInfo.isEmpty()) return;
        boolean isKakaoStoryInstalled = false;
        for (final ResolveInfo app : resolveInfo) {
            // Cloning gives each candidate its own intent, so extras and package set here do not
            // touch the template.
            final Intent shareIntent = (Intent) sharingIntent.clone();
            // Lowercased before comparing, so the match ignores letter case in the package name.
            String packageName = app.activityInfo.packageName.toLowerCase();
            if ("com.kakao.story".equals(packageName)) {
                isKakaoStoryInstalled = true;
                final String message = "\n\n - 예시서점 도서 바로가기 " + shareUrl;
                shareIntent.setType("text/plain");
                // The subject has a trailing newline, unlike the one in shareEtc.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "<" + bookTitle + ">" + " eBook 중에서..\n");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\"" + shareText + "\"" + message);
                shareIntent.setPackage(packageName);
                activity.startActivity(shareIntent);
                // The loop stops at the first matching handler, so only one activity is started.
                break;
            }
        }
        // When no handler with package com.kakao.story is found, a market: URI opens its store
        // listing instead.
        if(!isKakaoStoryInstalled) {
            Intent installKakaoStoryIntent = new Intent(Intent.ACTION_VIEW);
            installKakaoStoryIntent.setData(Uri.parse("market://details?id=com.kakao.story&hl=ko"));
            // This will throw if no activity can handle the market: URI.
            activity.startActivity(installKakaoStoryIntent);
        }
    }

    private void shareEtc(Context context, String bookTitle, String shareText, String shareUrl) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(sharingIntent, 0);
        // If no app handles text/plain sends, no chooser is shown.
        if (resolveInfo.isEmpty()) return;

        List<Intent> targetShareIntents = new ArrayList<>();
        for (final ResolveInfo app : resolveInfo) {
            final Intent shareIntent = (Intent) sharingIntent.clone();

            String packageName = app.activityInfo.packageName.toLowerCase();
            // Facebook and com.kakao.story have their own menu entries, so they are left out here.
            if ("com.facebook.katana".equals(packageName) || "com.kakao.story".equals(packageName)) {
                // 페이스북, 카카오스토리는 제외.
                continue;
            }

            final String message = "\n\n - 예시서점 도서 바로가기 " + shareUrl;
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "<" + bookTitle + ">" + " eBook 중에서..");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "\"" + shareText + "\"" + message);

            // The original-case package name is used, which pins each intent to one app.
            shareIntent.setPackage(app.activityInfo.packageName);
            targetShareIntents.add(shareIntent);
        }

        final int NEED_ISSUE_INTENT_DEFAULT_POSITION = 0;
        // The first filtered intent becomes the chooser's main target, and the rest are passed as
        // initial intents. For example, with apps A, B and C left, A is the target and B and C are
        // extras. This throws if the filter removed every handler.
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(NEED_ISSUE_INTENT_DEFAULT_POSITION), "공유하기");
        // Converts the remaining intents to a Parcelable array, the type that
        // EXTRA_INITIAL_INTENTS expects.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
        context.startActivity(chooserIntent);
    }
}
