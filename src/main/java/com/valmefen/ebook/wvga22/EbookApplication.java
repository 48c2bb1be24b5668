/*
 * Sets up app-wide services when the process starts: crash reporting, analytics and Flurry, then
 * the local database and shelf sorting. It then reads the initial lock state, registers the
 * activity lifecycle callbacks, sets up push messaging and configures the OpenID manager with this
 * device's id.
 */
package com.valmefen.ebook.wvga22;

import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valmefen.ebook.wvga22.database.EbookDatabase;
import com.valmefen.ebook.wvga22.database.migration.DataValidateChecker;
import com.valmefen.ebook.wvga22.fcm.FcmHelper;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.ShelfPageSortManager;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.flurry.BaseFlurry;
import com.valmefen.library.openid.OpenIdManager;
import com.valmefen.library.openid.token.OpenIdClientId;

public class EbookApplication extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		// Crash reporting is switched on at runtime at the very start, so failures in the setup
		// below are also reported.
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

		InterparkGA.setContext(this);
		Tracker screenViewTracker = GoogleAnalytics.getInstance(this).newTracker( "UA-XXXXXXXX-X"  );
		InterparkGA.setTracker(screenViewTracker);

		// Flurry SDK 초기화 하기
		BaseFlurry.initFlurry(getApplicationContext());
		// The database is backed up before it is opened and then validated.
		FileUtil.backupDatabase(getApplicationContext());
		EbookDatabase.init(getApplicationContext());
		DataValidateChecker.check(getApplicationContext());

		ShelfPageSortManager shelfPageSortManager = ShelfPageSortManager.getInstance();
		shelfPageSortManager.init(getApplicationContext());

		// The lock state starts from the saved enablepasswd preference, false if unset. The
		// lifecycle callbacks registered next later set it to true whenever the app goes to the
		// background.
		AppConfig.IS_LOCKING_STATE = AppDataPrefManager.getInstance(EbookApplication.this).getBooleanValue("enablepasswd", false);
		registerActivityLifecycleCallbacks(new EbookActivityLifecycleCallbacks());
		// Notification channels exist only from Android 8.0 (API 26), so older versions skip this
		// step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			FcmHelper.getInstance(EbookApplication.this).setNotificationChannel();
		}
		FcmHelper.getInstance(EbookApplication.this).init();

		// Logging, test mode and join staging mode are set before init, so init runs with
		// production settings.
		OpenIdManager.showLog(true);
		OpenIdManager.setTest(false);
		OpenIdManager.setJoinStagingMode(false);
		OpenIdManager.init(
				EbookApplication.this,
				OpenIdClientId.EBOOK_APP,
				DeviceUtil.getDeviceId(EbookApplication.this),
				AppUtil.getAI(getApplicationContext())
		);
		// The device id and code 31 are given after init.
		OpenIdManager.setEgsInfo(DeviceUtil.getDeviceId(EbookApplication.this), "31");

	}
}
