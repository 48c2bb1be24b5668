/*
 * A media test screen that loads a local HTML page into a GMWebView, exposes a
 * ScriptInterectionMedia object to its script under the name SoundPlay, and wires buttons to a
 * MediaBox with background, foreground and effect sound channels. Both helpers are created in
 * onCreate and are then handed the activity's resume, pause and destroy calls. Those lifecycle
 * methods therefore rely on onCreate having finished.
 */
package grandma.interpark.com.interparkgrandma;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import grandma.interpark.com.interparkgrandma.function.ScriptInterectionMedia;
import grandma.interpark.com.interparkgrandma.http.GMWebView;
import grandma.interpark.com.interparkgrandma.media.MediaBox;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;

public class MediaMainActivity extends AbsWebViewActivity
{
    private GMWebView            webView;
    private ScriptInterectionMedia scriptInteraction;
    private MediaBox             mediaBox;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "dns_media_activity_main", "layout"));

        webView = (GMWebView) findViewById(ResourceUtil.getResId(this, "web_view", "id"));
        setWebView(webView);

        // WebView.setWebContentsDebuggingEnabled exists only from API 19, hence the version guard.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            // Remote WebView debugging is turned on only when the app is built debuggable.
            boolean isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (isDebug)
                WebView.setWebContentsDebuggingEnabled(true);
        }

        initWebView();

        //인터랙션 객체 생성
        scriptInteraction = new ScriptInterectionMedia(this);
        // The interface is added before loadUrl, so the first page's script already sees it.
        webView.addJavascriptInterface(scriptInteraction, "SoundPlay");

        webView.loadUrl("file:///android_asset/media_test.html");

        //미디어 객체 생성
        mediaBox = new MediaBox(this);

        // All three channels are given the same asset-relative sound path; the start handlers
        // below pass null.
        mediaBox.setBg("dns/cms/cnts/interparkgrandma/html/contents/FlipStory/ops/content/bgmusic.mp3");
        mediaBox.setFg("dns/cms/cnts/interparkgrandma/html/contents/FlipStory/ops/content/bgmusic.mp3");
        mediaBox.setEffect("dns/cms/cnts/interparkgrandma/html/contents/FlipStory/ops/content/bgmusic.mp3");

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resume and pause are forwarded to both helpers so playback follows the activity's
        // visibility.
        mediaBox.onResume();
        scriptInteraction.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mediaBox.onPause();
        scriptInteraction.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // MediaBox and the script object are released before the WebView is torn down.
        mediaBox.destroy();
        scriptInteraction.destroy();
        clearWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView()
    {
        WebSettings settings = webView.getSettings();
        // Apart from this null check, no settings are applied here.
        if (settings == null)
            return;
    }

    private void clearWebView()
    {
        // The WebView is detached from its parent before its children and cache are cleared; any
        // exception, such as a null parent, is swallowed so onDestroy still completes.
        try
        {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.clearCache(true);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Each pair of start, pause and stop handlers drives one MediaBox channel.
     */
    public void clickBgStart(View view)
    {
        mediaBox.startBg(null);
    }

    public void clickBgPause(View view)
    {
        mediaBox.pauseBg();
    }

    public void clickBgStop(View view)
    {
        mediaBox.stopBg();
    }

    public void clickFgStart(View view)
    {
        mediaBox.startFg(null);
    }

    public void clickFgPause(View view)
    {
        mediaBox.pauseFg();
    }

    public void clickFgStop(View view)
    {
        mediaBox.stopFg();
    }

    public void clickEffectStart(View view)
    {
        mediaBox.startEffect(null);
    }

    public void clickEffectPause(View view)
    {
        mediaBox.pauseEffect();
    }

    public void clickEffectStop(View view)
    {
        mediaBox.stopEffect();
    }

}
