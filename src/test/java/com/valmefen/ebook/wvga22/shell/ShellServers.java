package com.valmefen.ebook.wvga22.shell;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.library.noticenter.PushCenterTests;
import com.valmefen.localserver.LoginServer;
import com.valmefen.stubs.store.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The local replacements the app's start talks to (login, push centre, store), started once per
 * class loader and set in the ebook.*.url settings; plus a wait that runs the main looper, and the
 * screen dump of the start command.
 */
final class ShellServers {
    private static boolean started;

    private ShellServers() {
    }

    static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        LoginServer login = LoginServer.start();
        System.setProperty("ebook.login.url", login.url());
        System.setProperty("ebook.elog.url", login.url());
        PushCenterTests.server();
        StoreServer.start();
        started = true;
    }


    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Lets what moves on draws (the drawer's slide) run its course: the window is drawn, a second
     * passes, it is drawn again and the looper runs what that posted.
     */
    static void settle(Activity activity) {
        for (int i = 0; i < 2; i++) {
            draw(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes DIR/NAME.png (the window drawn) and DIR/NAME.txt (its visible texts, one a line). */
    static void dump(Activity activity, String name) throws IOException {
        File dir = new File(System.getProperty("ebook.screens", "target/screens"));
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            draw(root).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, name + ".txt").toPath(), visibleTexts(root), StandardCharsets.UTF_8);
    }
}
