/*
 * Screen for recording narration: on construction it stops background music and narration,
 * inflates its layout, wires the exit and complete buttons, and starts a background load of the
 * record list. The list is read as JSON from a file under the contents home, parsed with Gson into
 * ActorEntity, copied into mActorRecList, and the adapter then rebuilds its rows. The adapter
 * holds the same list object, so the list is cleared and refilled in place, never replaced. Rows
 * reach back into this layout for the countdown views and register themselves through setRecUtil
 * while recording, so leaving the screen can stop them first.
 */
package grandma.interpark.com.interparkgrandma.actor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import grandma.interpark.com.interparkgrandma.BaseView;
import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.actor.gson.ActorEntity;
import grandma.interpark.com.interparkgrandma.actor.gson.ActorSubEntity;
import grandma.interpark.com.interparkgrandma.data.DataLoader;
import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ActorRecLayout extends BaseView {
    private final String TAG = ActorRecLayout.class.getSimpleName();

    private GMViewActivity mActivity;
    private ActorMainLayout mActorMain;

    private LinearLayout mListView;
    private ActorRecAdapter mAdapter;
    /**
     * Countdown image and its overlay; rows in the same package change their background and
     * visibility directly during the countdown.
     */
    protected ImageView mReadyAlertView;
    public LinearLayout mReadyLayout;
    protected LinearLayout mNoticeLayout;
    protected ImageView mComplteBtn;

    /**
     * Shared with the adapter by reference; it stays empty if the load fails.
     */
    private List<ActorSubEntity> mActorRecList = new ArrayList<ActorSubEntity>();

    /**
     * Row that is currently recording, set by the row itself when recording starts and cleared
     * when this screen stops it on exit.
     */
    private ActorRecAdapterRow mRecord;
    /**
     * Forwarded to the adapter and its rows, where it selects the folder that recordings are
     * written to.
     */
    private int mIdx;

    public ActorRecLayout(GMViewActivity activity, ActorMainLayout actorMain, int idx) {
        super(activity);

        mActivity = activity;
        mActorMain = actorMain;
        mIdx = idx;

        //백그라운드 음악 종료시킨다
        if (mActivity.isBgPlaying()) {
            mActivity.stopBg();
        }
        //혹시나 나레이션이 나오는지 확인해서 나오면 종료시킨다.
        mActivity.stopNarration();

        LayoutInflater.from(activity).inflate(ResourceUtil.getResId(mActivity, "dns_ui_actor_rec_layout", "layout"), this, true);

        mNoticeLayout = (LinearLayout) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_notice_layout", "id"));
        mReadyLayout = (LinearLayout) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_rec_ready_layout", "id"));
        mReadyAlertView = (ImageView) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_rec_count_view", "id"));
        mComplteBtn = (ImageView) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_add_complete_btn", "id"));

        ImageButton exitBtn = (ImageButton)findViewById(ResourceUtil.getResId(mActivity, "ui_actor_select_exit_btn", "id"));
        exitBtn.setOnClickListener(clickListener);
        mComplteBtn.setOnClickListener(clickListener);

        mListView = (LinearLayout) findViewById(ResourceUtil.getResId(mActivity, "ui_actor_rec_listview", "id"));

        // The list is still empty here, so no rows are built until the load finishes and calls
        // notifyDataSetChanged.
        mAdapter = new ActorRecAdapter(mActivity, mListView, mActorRecList, this, mIdx);

        loadDatus();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // The exit and complete buttons run the same path: stop any recording, then return to
            // the main actor view.
            if(viewId == ResourceUtil.getResId(mActivity, "ui_actor_select_exit_btn", "id") ||
               viewId == ResourceUtil.getResId(mActivity, "ui_actor_add_complete_btn", "id")) { // 뒤로가기(x)
                if(mRecord != null) { // 녹음중이라면 녹음종료
                    // Passing false stops the recorder without showing the saved alert.
                    mRecord.stopRecording(false);
                    mRecord = null;
                }

                // 이전 페이지로 이동
                mActorMain.moveActorMainView();
            }
        }
    };

    private void loadDatus() {
        DataLoader.Callback dataCallback = new DataLoader.Callback() {

            @Override
            public DataLoader.Result onInBackground(Object... args) {
                DataLoader.Result result = new DataLoader.Result();
                try {
                    // The file name is appended directly to the contents home path with no
                    // separator added here.
                    String narrpath = ActorDefines.getContentsHome() + "ops/narrationRecordList.json";
                    Logger.i(TAG, "narrpath="+narrpath);
                    File file = new File(narrpath);
                    FileInputStream fis = new FileInputStream(file);
                    // Reads the whole file into one buffer sized from available() with a single
                    // read call.
                    byte[] array = new byte[fis.available()];
                    fis.read(array);
                    fis.close();

                    // new String(byte[]) decodes with the platform default charset.
                    String data = new String(array);

                    result.flag = DataLoader.Result.SUCCESS;
                    result.result = data;

                } catch (Exception e) {
                    if(Logger.mUseLogSetting)
                        Logger.e(TAG, "loadDatus()", e);

                    result.flag = DataLoader.Result.FAIL;
                    result.result = e.getMessage();
                }
                return result;
            }

            @Override
            public void onPostExecute(DataLoader.Result result) {
                super.onPostExecute(result);

                if (result.flag == DataLoader.Result.SUCCESS) {
                    String json = result.result.toString();
                    Gson gson = new Gson();
                    ActorEntity entity = gson.fromJson(json, ActorEntity.class);
                    if(Logger.mUseLogSetting)
                        Logger.i(TAG, "entity="+entity);

                    // Clearing before addAll means a repeated load replaces the entries instead of
                    // adding duplicates.
                    mActorRecList.clear();

                    mActorRecList.addAll(entity.getList());
                    // Rebuilds every row inside mListView from the refreshed list.
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        new DataLoader(dataCallback).execute();
    }

    /**
     * Called by a row once its recorder has started, so the exit buttons know which row to stop.
     */
    public void setRecUtil(ActorRecAdapterRow recUtil) {
        mRecord = recUtil;
    }
}
