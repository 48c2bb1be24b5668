/*
 * Shows one push message full-screen: onCreate reads a PushMessageItem from the launching intent,
 * fills the title, date, type icon and link button, and configures the WebView; onResume then
 * loads the message HTML into that WebView and hides the button when there is no link. Both the
 * link button and any link tapped inside the HTML are handed to other apps through ACTION_VIEW
 * intents rather than opened in place. Every step reads the shared item field, so it must be set
 * in onCreate before anything else uses it.
 */
package com.valmefen.ebook.wvga22.view.push;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.library.noticenter.model.PushMessageItem;

public class PushDetailActivity extends BaseActivity {

    TextView titleText, dateText, readText;
    Button landingButton;
    WebView messageWebView;
    ImageView notiTypeImage;

    PushMessageItem pushItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_push_detail);
        // Callers must put a PushMessageItem under the "PushData" extra, because every later step
        // reads this field without a null check.
        pushItem = getIntent().getParcelableExtra("PushData");

        // 뷰 객체 설정
        notiTypeImage = findViewById(R.id.ivNotiType);
        titleText = findViewById(R.id.tvTitle);
        dateText = findViewById(R.id.tvDate);
        readText = findViewById(R.id.tvRead);
        landingButton = findViewById(R.id.btnLanding);
        messageWebView = findViewById(R.id.wb_message);

        titleText.setText(pushItem.getTitle());
        dateText.setText(pushItem.getPushDate());
        // The button's label is the raw link string, the same value it opens on click.
        landingButton.setText(pushItem.getLink());
        landingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 연결 정보로 인텐트 호출
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pushItem.getLink())));
                } catch (ActivityNotFoundException e) {
                    // 예외 처리
                }
            }
        });
        // The icon is looked up by name from the group id; for example, group id "3" looks up the
        // drawable noti_icon_3.
        notiTypeImage.setImageResource(getDrawbleResource("noti_icon_" + pushItem.getGrpId(), getApplicationContext()));

        setWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 내용 로딩
        messageWebView.loadDataWithBaseURL(null, pushItem.getDetail(), "text/html", "UTF-8", null);
        // 연결 정보가 없을 경우 버튼 숨김
        if ((pushItem.getLink() == null) || pushItem.getLink().equals("")) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            landingButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setWebView() {
        WebSettings webSettings = messageWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //enable auto-resize of the webview
        webSettings.setLoadWithOverviewMode(true); //enable auto-scale of the webview
        webSettings.setDomStorageEnabled(true); //set DOM storage status
        webSettings.setDefaultTextEncodingName("UTF-8");
        messageWebView.setVerticalScrollBarEnabled(true);
        messageWebView.setHorizontalScrollBarEnabled(true);
        messageWebView.setWebViewClient(new BookWebViewClient());
    }

    public class BookWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // 연결 정보로 인텐트 호출
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                // 예외 처리
                return false;
            }
            return true;
        }
    }

    private int getDrawbleResource(String drawableResourceName, Context ctx) {
        // getIdentifier returns 0 when no drawable has that name.
        return ctx.getResources().getIdentifier(drawableResourceName, "drawable", ctx.getPackageName());
    }

}
