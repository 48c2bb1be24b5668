/*
 * Checks that the consent activity, started with a PUSH_AGREE_MESSAGE extra, shows an alert whose
 * title is the configured app title plus 알림 and whose message is the extra, and that the positive
 * button finishes the activity.
 */
package com.valmefen.library.noticenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.PushCenterTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotiAgreeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void consentPopupShowsTheReceiptAndClosesOnConfirm() throws Exception {
        // The config must be set before the activity starts, because the title is checked against
        // the appTitle that PushCenterTests.config sets; config also starts the push-centre server
        // and sets its URL property.
        NotiCenterManager.getInstance(context).setConfig(
                PushCenterTests.config("device-agree", new PushCenterTests.Recorder(context)));
        Intent intent = new Intent(context, NotiAgreeActivity.class).putExtra("PUSH_AGREE_MESSAGE", "처리내용 : 수신동의완료");
        ActivityController<NotiAgreeActivity> controller = Robolectric.buildActivity(NotiAgreeActivity.class, intent).setup();

        // setup() has run through resume, so the dialog is already shown and is the latest
        // AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("샘플북스 eBook 알림", shadowOf(dialog).getTitle().toString());
        assertEquals("처리내용 : 수신동의완료", shadowOf(dialog).getMessage().toString());
        // isFinishing turns true once finish() has been called, which is what the confirm button
        // must do.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
