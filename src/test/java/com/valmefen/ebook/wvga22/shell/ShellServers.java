package com.valmefen.ebook.wvga22.shell;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valmefen.localserver.LoginServer;
import com.valmefen.localserver.PushCenterServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The local replacements the app's start talks to (login, push centre, and the store's init call),
 * started once per class loader and set in the ebook.*.url settings; plus a wait that runs the main
 * looper, and the screen dump of the start command.
 */
final class ShellServers {
    /** The store's answer to the init call (OZ7007); a test sets another app version. */
    static volatile String initAnswer = initAnswer(1, 0);
    private static HttpServer store;

    private ShellServers() {
    }

    static synchronized void start() throws IOException {
        if (store != null) {
            return;
        }
        LoginServer login = LoginServer.start();
        System.setProperty("ebook.login.url", login.url());
        System.setProperty("ebook.elog.url", login.url());
        System.setProperty("ebook.push.url", PushCenterServer.start().url());
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/ebook/TerminalOzInterface.do", exchange -> {
            byte[] body = initAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        store.start();
        System.setProperty("ebook.store.url", "http://127.0.0.1:" + store.getAddress().getPort() + "/");
    }

    static String initAnswer(int appVersion, int updateCmd) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESULT><resultCode>200</resultCode>"
                + "<resultMsg>OK</resultMsg><osType>A</osType><osMinVersion>14</osMinVersion>"
                + "<appVersion>" + appVersion + "</appVersion><updateCmd>" + updateCmd + "</updateCmd>"
                + "<title>업데이트 안내</title><message>새 버전이 나왔습니다.</message><etc></etc></RESULT>";
    }

    /** Runs the main looper (and lets other threads answer) until the condition holds, 10 s at most. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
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

    /** Writes DIR/NAME.png (the window drawn) and DIR/NAME.txt (its visible texts, one a line). */
    static void dump(Activity activity, String name) throws IOException {
        File dir = new File(System.getProperty("ebook.screens", "target/screens"));
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, name + ".txt").toPath(), visibleTexts(root), StandardCharsets.UTF_8);
    }
}
