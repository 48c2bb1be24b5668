/*
 * Checks that OLogger.attach, with overlay permission granted and OLoggerService bound, adds a
 * collapsed overlay window showing the app name, that its open button brings up a window with a
 * log list, and that one OLogger.d call becomes one row showing the message and a tag ending in
 * D/READER. The overlay views are looked up among all window roots through WindowManagerGlobal's
 * private views list, read by reflection.
 */
package com.valmefen.library.overlaylogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OLoggerTest {

    @Test
    public void attachedLoggerShowsThePanelAndListsLoggedLines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the draw-over-other-apps permission the overlay window needs.
        ShadowSettings.setCanDrawOverlays(true);
        // Robolectric does not run the system's binding: hand it the service's own binder.
        OLoggerService service = Robolectric.buildService(OLoggerService.class).create().get();
        // Binding the OLoggerService component now hands back this binder, so attach talks to the
        // service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OLoggerService.class), service.onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(OLogger.attach(activity));
        // Idling runs any work attach posted before the windows are searched.
        shadowOf(Looper.getMainLooper()).idle();

        // collapsed: the open button with the app's name
        View closed = windowWith(R.id.btn_overlay_open);
        assertEquals("eBook", ((TextView) closed.findViewById(R.id.tv_application_name_summary)).getText().toString());

        closed.findViewById(R.id.btn_overlay_open).performClick();
        // The list is looked up inside the window that holds rv_logger after expanding.
        RecyclerView list = (RecyclerView) windowWith(R.id.rv_logger).findViewById(R.id.rv_logger);

        OLogger.d("READER", "Book{title=바다의 노래}");
        // Idling lets the list update that the logged line triggers.
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView makes no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition(0) would return null without these two calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 640);

        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Book{title=바다의 노래}", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        // Only the ending is checked: level and tag appear as D/READER at the end of the tag text.
        assertTrue(((TextView) row.findViewById(R.id.tv_tag)).getText().toString().endsWith("D/READER"));
    }

    @SuppressWarnings("unchecked")
    private static View windowWith(int id) throws Exception {
        // mViews is a private field holding the root view of every added window.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : (List<View>) views.get(WindowManagerGlobal.getInstance())) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        throw new AssertionError("no window shows view " + id);
    }
}
