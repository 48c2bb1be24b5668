/*
 * Checks that clicking btn_close in PDFContentsActivity, wired through the generated data-binding
 * class, finishes the activity with RESULT_CANCELED.
 */
package com.valmefen.ebook.wvga22.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.reader.PDFContentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A click that a generated Impl binds (a_pdf_contents' btn_close -> activity::onCloseClick). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoundClickTest {
    @Test
    public void closeButtonReachesTheActivityMethod() {
        // Starts the activity with a title extra and an empty contentList extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFContentsActivity.class)
                .putExtra("title", "목차")
                .putExtra("contentList", new ArrayList<>());
        PDFContentsActivity activity = Robolectric.buildActivity(PDFContentsActivity.class, intent).setup().get();

        // The click goes through the listener the binding installed; the test sets no listener of
        // its own.
        activity.findViewById(R.id.btn_close).performClick();

        // Together these show the bound handler finished the activity and left a cancelled result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
