package com.valmefen.library.network.retrofit.rxcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.sun.net.httpserver.HttpServer;
import com.valmefen.library.network.R;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.network.retrofit.RetrofitConfig;
import com.valmefen.library.network.util.ToStringConverterFactory;

import io.reactivex.Observable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * BaseRetrofitRxCall.with(...).callback(...).connect() against a small server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRetrofitRxCallTest {

    /**
     * Paths have no leading slash, so they resolve under the base URL, which ends in '/'.
     */
    interface Service {
        @GET("hello")
        Observable<String> text();

        @GET("missing")
        Observable<String> missing();

        @GET("list")
        Observable<Model> model();

        @GET("slow")
        Observable<String> slow();

        @GET("flaky")
        Observable<String> flaky();
    }

    /**
     * /list answers with the JSON array [1, 2], which Gson cannot read into this object, giving
     * the unexpected-error code.
     */
    static class Model {
        String name;
    }

    /** Calls are tied to a screen by its class name: this one is the lifecycle test's own. */
    public static class ScreenActivity extends AppCompatActivity {
    }

    /** Read by setRetrofit, which runs inside the super constructor. */
    static String sBaseUrl;

    /**
     * The base URL must be set before new TestCall(), and changing sBaseUrl afterwards does not
     * reach a call already built.
     */
    static class TestCall extends BaseRetrofitRxCall<Service> {
        @Override
        public Retrofit setRetrofit() {
            // String results come back as the raw text, as the success test expects "hello", while
            // Model is read through Gson.
            return new RetrofitConfig.Builder().baseUrl(sBaseUrl).setReactive()
                    .addConverter(new ToStringConverterFactory())
                    .addConverter(GsonConverterFactory.create())
                    .build();
        }

        @Override
        public Class<Service> setService() {
            return Service.class;
        }
    }

    /**
     * Keeps the success body or the failure code and message; all stay null until a callback runs.
     */
    static class Result<T> implements OnNetworkListener<T> {
        T body;
        Integer code;
        String message;

        @Override
        public void onSuccess(T response) {
            body = response;
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            code = errorCode;
            message = errorMsg;
        }

        /**
         * Polls for up to ten seconds, idling the main looper each time so callbacks posted there
         * run. It returns on timeout too, leaving the fields null so the next assertion fails. It
         * stops as soon as body or code is set, so a reused Result must be cleared first.
         */
        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (body == null && code == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return this;
        }
    }

    private static HttpServer server;
    /**
     * Holds every /slow response until counted down or ten seconds pass; the count is never reset,
     * so once released, later /slow calls answer at once.
     */
    private static final CountDownLatch slowRelease = new CountDownLatch(1);
    /**
     * Counts /flaky requests across all tests, so only the very first one fails.
     */
    private static final AtomicInteger flakyCalls = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes any free port, and backlog 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if ("/slow".equals(path)) {
                try {
                    slowRelease.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            // the first call of /flaky fails with 500, the next ones answer
            boolean flaky = "/flaky".equals(path) && flakyCalls.getAndIncrement() == 0;
            // Worked cases: /missing gives found false and flaky false, so 404 with "no such
            // page"; the second /flaky gives found true, so 200 with "hello".
            boolean found = !flaky && ("/hello".equals(path) || "/slow".equals(path) || "/list".equals(path) || "/flaky".equals(path));
            String text = "/list".equals(path) ? "[1, 2]" : found ? "hello" : "no such page";
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : flaky ? 500 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // No executor is set, so handlers run on the server's own thread one at a time, and a
        // waiting /slow holds back other requests until released.
        server.start();
        // Built only after start so the chosen port is known; it ends in '/' so relative paths
        // resolve under it.
        sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        // Releases any /slow still waiting before stop(0), which does not wait for open exchanges.
        slowRelease.countDown();
        server.stop(0);
    }

    @Test
    public void successGivesTheBodyAndAnHttpErrorItsStatus() throws Exception {
        TestCall call = new TestCall();
        Result<String> ok = new Result<>();
        // No activity is given here, so this call runs without a screen.
        call.with(call.getService().text()).callback(ok).connect();
        assertEquals("hello", ok.await().body);

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompatActivity needs an AppCompat theme, so it is set before setup() creates the
        // activity.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        AppCompatActivity activity = controller.setup().get();
        Result<String> missing = new Result<>();
        // Tied to the activity but kept from lifecycle cancelling; the 404 must reach the listener
        // with its status and the library's toast text.
        call.with(activity, call.getService().missing()).showToast().notUselifeCycleCancel().callback(missing).connect();
        missing.await();
        assertNull(missing.body);
        assertEquals(Integer.valueOf(404), missing.code);
        assertEquals(activity.getString(R.string.network_library_toast_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retryDialogSendsTheFailedCallAgain() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        AppCompatActivity activity = controller.setup().get();
        TestCall call = new TestCall();
        Result<String> result = new Result<>();
        call.with(activity, call.getService().flaky()).showRetryDialog().callback(result).connect();
        // The first /flaky answers 500, and showRetryDialog leaves a dialog whose positive button
        // reads the retry string.
        assertEquals(Integer.valueOf(500), result.await().code);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.network_library_retry), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Cleared because await returns at once while code is set; the retry must then fill body.
        result.code = null;
        // The click sends the request again; flakyCalls is now past zero, so the server answers
        // 200.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("hello", result.await().body);
    }

    @Test
    public void noServerIsANetworkErrorAndAnUnreadableBodyAnUnexpectedOne() throws Exception {
        Result<Model> unreadable = new Result<>();
        TestCall call = new TestCall();
        call.with(call.getService().model()).callback(unreadable).connect();
        // The 200 body "[1, 2]" cannot become a Model, so the listener gets 901, not an HTTP
        // status.
        assertEquals(Integer.valueOf(901), unreadable.await().code);

        int closedPort;
        // Binds a socket on a free local port and closes it at once, leaving a port nothing here
        // listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        String base = sBaseUrl;
        // Swapped only around the constructor, which is when setRetrofit reads it, and restored
        // right after for the other calls.
        sBaseUrl = "http://127.0.0.1:" + closedPort + "/";
        TestCall nowhere = new TestCall();
        sBaseUrl = base;
        Result<String> failed = new Result<>();
        nowhere.with(nowhere.getService().text()).callback(failed).connect();
        // A refused connection is reported as 900.
        assertEquals(Integer.valueOf(900), failed.await().code);
    }

    @Test
    public void destroyingTheActivityDropsItsPendingCall() throws Exception {
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        controller.setup();
        TestCall call = new TestCall();
        Result<String> result = new Result<>();
        // No notUselifeCycleCancel here, so the call follows the activity's lifecycle.
        call.with(controller.get(), call.getService().slow()).callback(result).connect();

        // The activity is destroyed while /slow is still held, and only then is the response let
        // through.
        controller.pause().stop().destroy();
        slowRelease.countDown();
        // Gives the response about half a second to arrive and any posted callback a chance to
        // run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Both fields still null means the listener was never called after the destroy.
        assertNull(result.body);
        assertNull(result.code);
    }

}
