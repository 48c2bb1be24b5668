/*
 * Shows one push message in a full-screen dialog opened from the push list. onCreate reads the
 * PushMessageItem from the arguments, and onCreateView fills the type icon, title, date and HTML
 * detail and wires the link button. onActivityCreated then stretches the dialog window to fill the
 * screen. Tapping the link hands it to EbookActivityManager.sendExternalScheme and then closes the
 * dialog for some custom-scheme hosts and for any scheme that does not start with "http".
 */
package com.valmefen.ebook.wvga22.view.push;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.library.noticenter.model.PushMessageItem;

public class PushListDialogFragment extends DialogFragment {

    TextView titleText, receiveDateText, checkedText;
    WebView detailWebView;
    Button detailButton;
    ImageView typeImage;

    PushMessageItem pushItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // MATCH_PARENT in both directions makes the dialog window cover the whole screen, centered
        // by the next line.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, so it is called in onCreate for the
        // no-title style and FillDialog theme to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FillDialog);
        // Reads the item that PushListActivity.apiPushDetail stored under "PushDetail". The
        // fragment must be given arguments with setArguments before it is shown.
        pushItem = getArguments().getParcelable("PushDetail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must be called before any content is added to the window, so it comes
        // before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.f_push_list_dialog, container, false);

        // 화면 설정
        typeImage = view.findViewById(R.id.img_msg_type);
        titleText = view.findViewById(R.id.txt_msg_title);
        receiveDateText = view.findViewById(R.id.txt_msg_receive_date);
        checkedText = view.findViewById(R.id.txt_msg_usr_checked);
        detailWebView = view.findViewById(R.id.wb_msg);
        detailButton = view.findViewById(R.id.btn_detail_msg);

        // 전달 받은 내역 표시
        if (pushItem != null) {
            receiveDateText.setText(pushItem.getPushDate());

            // 타입 아이콘 표시
            if (!TextUtils.isEmpty(pushItem.getGrpId())) {
                typeImage.setImageResource(getDrawbleResource("noti_icon_" + pushItem.getGrpId(), getActivity()));
            }

            // 타이틀 표시
            if (!TextUtils.isEmpty(pushItem.getTitle())) {
                titleText.setText(pushItem.getTitle());
            } else if (!TextUtils.isEmpty(pushItem.getBody())) {
                titleText.setText(pushItem.getBody());
            } else {
                titleText.setText("Example Books");
            }

            // 내용 표시
            if (!TextUtils.isEmpty(pushItem.getDetail())) {
                // The WebView is configured and loaded only when there is detail HTML; otherwise
                // it stays empty.
                setWebView(detailWebView);
                detailWebView.loadDataWithBaseURL(null, pushItem.getDetail(), "text/html", "UTF-8", null);
            }


            // url 연결 처리
            if (AppUtil.isNull(pushItem.getLink())) {
                // When AppUtil.isNull reports the link as null, the button is hidden but keeps its
                // space, and no click handler is attached.
                detailButton.setVisibility(View.INVISIBLE);
            } else {
                detailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!AppUtil.isNull(pushItem.getLink())) {
                                Uri uri = Uri.parse(pushItem.getLink());
                                // The link is handed off first; the checks below only decide
                                // whether the dialog also closes.
                                EbookActivityManager.sendExternalScheme(getActivity(), uri, null);
                                if (uri.getScheme() != null) {
                                    // For the custom scheme compared here, only the listed hosts
                                    // close the dialog: host "main" closes it, while any other
                                    // host leaves it open.
                                    if (uri.getScheme().equals("interparkebook") && uri.getHost() != null) {
                                        switch (uri.getHost()) {
                                            case "main_noti":
                                            case "main":
                                            case "configuration":
                                            case "msglist":
                                            case "msgdetail":
                                                dismiss();
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        // http 계열이 아닌 스킴은 다이얼로그 닫음
                                        if (!uri.getScheme().startsWith("http")) {
                                            dismiss();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or handing off the link ends the click,
                            // leaving the dialog as it was.
                            e.getLocalizedMessage();
                        }
                    }
                });
            }
        }
        return view;
    }

    private void setWebView(WebView webview) {
        webview.setFocusable(true);
        webview.setFocusableInTouchMode(true);
        webview.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        webview.getSettings().setLightTouchEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // getScale returns the WebView's current scale factor, so the initial scale is set to that
        // factor as a percentage; for example, 1.5 gives 150.
        webview.setInitialScale((int) (100 * webview.getScale()));
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setJavaScriptEnabled(true);
        // A transparent background lets the dialog's own background show behind the HTML.
        webview.setBackgroundColor(Color.TRANSPARENT);
    }

    private int getDrawbleResource(String drawableResourceName, Context ctx) {
        // getIdentifier returns 0 when no drawable has that name.
        return ctx.getResources().getIdentifier(drawableResourceName, "drawable", ctx.getPackageName());
    }
}
