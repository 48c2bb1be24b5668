/*
 * Shows the server's downloadable actor records in a list. Construction inflates the layout, hooks
 * the exit button and immediately calls loadDownloadList. That method posts the member and stack
 * numbers to the actor-list endpoint through HttpReader; on a non-error reply it parses the JSON
 * into VoiceRecordEntity and sets a fresh ActorDownloadAdapter on the list. The adapter calls back
 * into this layout to raise mActorCnt after a download and to reload after a delete, while the
 * exit button returns to the main actor view through ActorMainLayout.
 */
package grandma.interpark.com.interparkgrandma.actor;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;

import grandma.interpark.com.interparkgrandma.AlertView;
import grandma.interpark.com.interparkgrandma.BaseView;
import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.data.DataManager;
import grandma.interpark.com.interparkgrandma.http.HttpDefines;
import grandma.interpark.com.interparkgrandma.http.HttpProcInfo;
import grandma.interpark.com.interparkgrandma.http.HttpReader;
import grandma.interpark.com.interparkgrandma.httpdata.VoiceRecordEntity;
import grandma.interpark.com.interparkgrandma.httpdata.VoiceRecordSubEntity;
import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.NetworkUtil;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;

import java.net.URL;
import java.util.List;

/**
 * 서버로 부터 배우 목록 다운로드를 위한 layout을 관리한다.
 */
public class ActorDownloadLayout extends BaseView {
    private final String TAG = ActorDownloadLayout.class.getSimpleName();

    private static final int POLL_INTERVAL = 1000;
    private final int STOP_COUNT = 5;
    private int mIdx;
    private ListView mListView;
    private ActorMainLayout mActorMain;
    private GMViewActivity mActivity;
    /**
     * Starts from the count passed in by ActorMainLayout and is incremented by
     * ActorDownloadAdapter after each successful download; it is protected so the adapter in this
     * package can reach it.
     */
    protected int mActorCnt;
    private LayoutInflater mInflater;

    /**
     * Constructor
     */
    public ActorDownloadLayout(GMViewActivity activity, ActorMainLayout mainLayout, int idx, int actorCnt) {
        super(activity);
        mActivity = activity;
        mActorMain = mainLayout;
        mIdx = idx;
        mActorCnt = actorCnt;

        mInflater = LayoutInflater.from(mActivity);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below find them.
        mInflater.inflate(ResourceUtil.getResId(this.mActivity, "dns_ui_actor_download_layout", "layout"), this, true);
        mListView = (ListView) this.findViewById(ResourceUtil.getResId(this.mActivity, "ui_actor_download_listview", "id"));

        ImageButton exitBtn = (ImageButton) this.findViewById(ResourceUtil.getResId(mActivity, "ui_actor_select_exit_btn", "id"));
        exitBtn.setOnClickListener(exitListener);

        // The list request is sent at construction, so each new download screen fetches a fresh
        // list.
        loadDownloadList();
    }

    /**
     * 서버로 부터 다운로드 리스트 요청 및 표시
     */
    protected void loadDownloadList() {
        // With no network an alert is shown and the list keeps its current adapter, which on first
        // load means no rows.
        if (!NetworkUtil.checkNetwordState(mActivity)) {
            mActivity.showAlert(AlertView.UI_ALERT_REPORT_NONE, null);
            return;
        }

        try {
            final String memberNo = DataManager.getInstance().getMemberNo();
            final String stackNo = DataManager.getInstance().getStackNo();

            String requestUrl = HttpDefines.getActorListUrl();

            final URL url=new URL(requestUrl);
            final HttpProcInfo downInfo = new HttpProcInfo();
            downInfo.setUrl(url);
            downInfo.getParamHash().put("MEMBER_NO", memberNo);
            downInfo.getParamHash().put("STACK_NO", stackNo);

            HttpReader.Callback callback = new HttpReader.Callback() {

                @Override
                public void onPostExecute(HttpProcInfo info) {

                    super.onPostExecute(info);
                    if(Logger.mUseLogSetting) Logger.i(TAG, "clickGson():downInfo=" + info);
                    // Status 2 is treated as an error and only logged; the list is left unchanged.
                    if(info.getStatus() == 2) {
                        if(Logger.mUseLogSetting) Logger.e(TAG, "clickGson():error=" + info.getMessage());
                    }
                    else {
                        String dataStr = "";

                        if(info.getData() != null) {
                            dataStr = new String(info.getData());
                        }

                        Gson gson = new Gson();
                        // An empty or null response body yields a null entity, which skips the
                        // adapter update.
                        VoiceRecordEntity entity = gson.fromJson(dataStr, VoiceRecordEntity.class);

                        if(entity != null) {
                            List<VoiceRecordSubEntity> list = entity.getList();
                            // Each successful load replaces the adapter, so a reload after a
                            // delete rebuilds every row from the new list.
                            ActorDownloadAdapter adapter = new ActorDownloadAdapter(mActivity,
                                    ResourceUtil.getResId(mActivity, "dns_ui_actor_download_row", "layout"),
                                    list, ActorDownloadLayout.this);
                            mListView.setAdapter(adapter);
                        }

                        Log.i(TAG, "entity=" + entity);
                        Log.i(TAG, "dataStr=" + dataStr);
                        Log.i(TAG, "message=" + info.getMessage());
                    }


                }
            };

            HttpReader reader = new HttpReader(callback);
            reader.execute(downInfo);
        }
        catch (Exception e) {
            // Failures while building the request are printed and otherwise ignored.
            e.printStackTrace();;
        }
    }

    /**
     * 목록보기 팔레트 버튼
     */
    OnClickListener exitListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks the id so that the listener acts only for the exit button.
            if (v.getId() == ResourceUtil.getResId(mActivity, "ui_actor_select_exit_btn", "id"))
                mActorMain.moveActorMainView();
        }

    };
}
