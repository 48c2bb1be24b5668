/*
 * One row per script line: it shows the line's text and four buttons that record the user's voice
 * to an MP3 file and play it back. The file path is fixed at construction from the page and script
 * IDs, and whether that file exists decides if the row starts in the no-record or recorded layout.
 * A static mode shared by every row gates clicks, so while one row is recording or playing, record
 * and play clicks in every row are ignored until another mode is set. Recording starts after a
 * three-second countdown shown on the parent layout, and a one-second poll stops it after sixty
 * ticks. The row registers itself with the parent while recording so the parent's exit buttons can
 * stop it.
 */
package grandma.interpark.com.interparkgrandma.actor;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import grandma.interpark.com.interparkgrandma.AlertView;
import grandma.interpark.com.interparkgrandma.BaseView;
import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.actor.gson.ActorScriptEntity;
import grandma.interpark.com.interparkgrandma.actor.gson.ActorSubEntity;
import grandma.interpark.com.interparkgrandma.media.MediaBox;
import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;
import grandma.interpark.com.interparkgrandma.util.mp3.RecMicToMp3;

import java.io.File;

public class ActorRecAdapterRow extends BaseView {
    private final String TAG = ActorRecAdapterRow.class.getSimpleName();

    private ImageButton mRecBtn;
    private ImageButton mRecStopBtn;
    private ImageButton mPlayBtn;
    private ImageButton mPlayStopBtn;

    private GMViewActivity mActivity;
    private LayoutInflater mInflater;
    private RecMicToMp3 mRecMicToMp3;

    public final static int MODE_NO_RECORD = 0;
    public final static int MODE_RECORD = 1;
    public final static int MODE_RECORDING = 11;
    public final static int MODE_RECORD_STOP = 12;
    public final static int MODE_PLAYING = 21;
    public final static int MODE_PLAY_STOP = 22;
    private MediaBox mMediaBox;

    /**
     * Static, so one value covers every row; it only gates clicks through isPass, while switchMode
     * changes buttons without touching it.
     */
    private static int mMode;
    private int mIdx;
    private ActorRecLayout mRecLayout;
    private ActorSubEntity mSubEntity;
    private ActorScriptEntity mScriptEntity;
    /**
     * Recording file for this row; the same path is written by the recorder and read by playback.
     */
    private String mPath;

    public ActorRecAdapterRow(GMViewActivity activity, ActorRecLayout parent, int idx, ActorSubEntity subEntity, ActorScriptEntity scriptEntity, boolean isLast) {
        super(activity);

        mActivity = activity;
        mIdx = idx;
        mRecLayout = parent;
        mSubEntity = subEntity;
        mScriptEntity = scriptEntity;

        mInflater = LayoutInflater.from(activity);
        mInflater.inflate(ResourceUtil.getResId(mActivity, "dns_ui_actor_rec_sub_row", "layout"), this, true);

        TextView txt = (TextView) findViewById(ResourceUtil.getResId(mActivity, "actor_rec_textview", "id"));
        txt.setText(scriptEntity.getScriptText());
        setTypeface(txt);

        mRecBtn = (ImageButton)findViewById(ResourceUtil.getResId(mActivity, "ui_actor_rec_row_btn", "id"));
        mRecStopBtn = (ImageButton)findViewById(ResourceUtil.getResId(mActivity, "ui_actor_rec_stop_row_btn", "id"));
        mPlayBtn = (ImageButton)findViewById(ResourceUtil.getResId(mActivity, "ui_actor_play_row_btn", "id"));
        mPlayStopBtn = (ImageButton)findViewById(ResourceUtil.getResId(mActivity, "ui_actor_play_stop_row_btn", "id"));

        mRecBtn.setOnClickListener(clickListener);
        mRecStopBtn.setOnClickListener(clickListener);
        mPlayBtn.setOnClickListener(clickListener);
        mPlayStopBtn.setOnClickListener(clickListener);

        // The file name is appended to the folder path with no separator added here.
        String fileName = ActorDefines.getNarationFileName(mSubEntity.getPageID(), scriptEntity.getScriptID());
        mPath = ActorDefines.getActorPath(mIdx, true)+fileName;
        // Runs before the isLast block so that block's visibility changes override the initial
        // layout.
        setDefaultMode();

        // last adaptor row , hidden rec btn
        if(isLast) {
            mRecBtn.setVisibility(View.INVISIBLE);
            mRecStopBtn.setVisibility(View.GONE);
            mPlayBtn.setVisibility(View.INVISIBLE);
            mPlayStopBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the mode for all rows at once because the field is static; the adapter calls it on
     * every rebuild.
     */
    public static void setMode(int mode) {
        mMode = mode;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.i(TAG, "mode="+mMode);
            int viewId = v.getId();
            // Resource IDs are looked up by name on each click and compared with the clicked
            // view's ID.
            if(viewId == ResourceUtil.getResId(mActivity, "ui_actor_rec_row_btn", "id")) { // 녹음시작
                // 녹음중이거나 재생중시 패스
                if(isPass()) return ;

                setMode(MODE_RECORDING);
                beforeStartRecording();
            }
            else if(viewId == ResourceUtil.getResId(mActivity, "ui_actor_rec_stop_row_btn", "id")) { // 녹음종료
                // Stop clicks skip isPass, because they must work while the mode is
                // MODE_RECORDING.
                setMode(MODE_RECORD_STOP);
                stopRecording(true);
            }
            else if(viewId == ResourceUtil.getResId(mActivity, "ui_actor_play_row_btn", "id")) { // 재생시작
                // 녹음중이거나 재생중시 패스
                if(isPass()) return ;

                setMode(MODE_PLAYING);
                playAudio();
            }
            else if(viewId == ResourceUtil.getResId(mActivity, "ui_actor_play_stop_row_btn", "id")) { // 재생종료
                setMode(MODE_PLAY_STOP);
                stopAudio();
            }
        }
    };

    // 녹음중이거나 재생중시 패스
    private boolean isPass() {
        if(mMode == MODE_RECORDING) {
            if(Logger.mUseLogSetting) Logger.i(TAG, "mMode=MODE_RECORDING");
            return true;
        }
        else if(mMode == MODE_PLAYING) {
            if(Logger.mUseLogSetting) {
                Logger.i(TAG, "mMode=MODE_PLAYING");
                // The toast appears only when logging is on; otherwise the click is dropped
                // silently.
                Toast.makeText(mActivity, "MODE_PLAYING", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else
            return false;
    }

    // Default 세팅
    public void setDefaultMode() {
         // Chooses the layout from disk: no file means only record is offered, an existing file
         // also enables play and switches the mic image.
         if(!new File(mPath).exists()) {
             mRecBtn.setImageResource(ResourceUtil.getResId(mActivity, "drw_btn_mic2_default", "drawable")); // 기록전에는 기본값으로~
             switchMode(MODE_NO_RECORD);
         }
        else {
             mRecBtn.setImageResource(ResourceUtil.getResId(mActivity, "drw_btn_mic2", "drawable"));
             switchMode(MODE_RECORD);
         }
    }

    // 상태에 따른 화면구성
    public void switchMode(int mode) {
        // Only four modes change the buttons; MODE_RECORD_STOP and MODE_PLAY_STOP fall through the
        // switch and leave the buttons unchanged.
        switch(mode) {
            case MODE_NO_RECORD:
                mRecBtn.setEnabled(true);
                mRecStopBtn.setEnabled(false);
                mPlayBtn.setEnabled(false);
                mPlayStopBtn.setEnabled(false);

                mRecBtn.setVisibility(View.VISIBLE);
                mRecStopBtn.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.INVISIBLE);
                mPlayStopBtn.setVisibility(View.GONE);
                break;
            case MODE_RECORD:
                mRecBtn.setEnabled(true);
                mRecStopBtn.setEnabled(false);
                mPlayBtn.setEnabled(true);
                mPlayStopBtn.setEnabled(false);

                mRecBtn.setVisibility(View.VISIBLE);
                mRecStopBtn.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.VISIBLE);
                mPlayStopBtn.setVisibility(View.GONE);
                break;
            case MODE_RECORDING:
                mRecBtn.setEnabled(false);
                mRecStopBtn.setEnabled(true);
                mPlayBtn.setEnabled(false);
                mPlayStopBtn.setEnabled(false);

                mRecBtn.setVisibility(View.GONE);
                mRecStopBtn.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(View.INVISIBLE);
                mPlayStopBtn.setVisibility(View.GONE);
                break;
            case MODE_PLAYING:
                mRecBtn.setEnabled(false);
                mRecStopBtn.setEnabled(false);
                mPlayBtn.setEnabled(false);
                mPlayStopBtn.setEnabled(true);

                // The mic image changes instead of its visibility; setDefaultMode later restores
                // one of the two normal images.
                mRecBtn.setImageResource(ResourceUtil.getResId(mActivity, "dns_btn_mic_off2", "drawable")); // 재생중에는 비활성화
                mRecStopBtn.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.GONE);
                mPlayStopBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Overwritten with 2 in beforeStartRecording before any countdown message is sent.
     */
    private int mCountIdx = 3;

    // 녹음전 카운트다운 핸들러
    public Handler mCountHandler = new Handler(new Handler.Callback() { @Override public boolean handleMessage(Message msg) {
        // Trace from 2: first tick shows image 2 and drops to 1, second shows image 1 and drops to
        // 0, third drops to -1, hides the overlay and starts recording, so image 3 shows for one
        // second and the whole countdown lasts three seconds.
        if(mCountIdx == 2)
            mRecLayout.mReadyAlertView.setBackgroundResource(ResourceUtil.getResId(mActivity, "dns_pop_2", "drawable"));
        else if(mCountIdx == 1)
            mRecLayout.mReadyAlertView.setBackgroundResource(ResourceUtil.getResId(mActivity, "dns_pop_1", "drawable"));
        mCountIdx--;
        if(mCountIdx>=0) // 2, 1
            mCountHandler.sendEmptyMessageDelayed(0, 1000);
        else { // 0
            mRecLayout.mReadyLayout.setVisibility(View.GONE);
            startRecording();
        }
        return false;
    }});

    // 녹음전 카운트다운
    private void beforeStartRecording() {
        // A recorder still exists, so no countdown starts and the mode set by the click is cleared
        // again.
        if(mRecMicToMp3 != null) {
            setMode(MODE_NO_RECORD);
            return ;
        }

        mCountIdx = 2;
        // Image 3 is set here, so the handler only needs to switch to 2 and then 1.
        mRecLayout.mReadyAlertView.setBackgroundResource(ResourceUtil.getResId(mActivity, "dns_pop_3", "drawable"));
        mRecLayout.mReadyLayout.setVisibility(VISIBLE);

        mCountHandler.sendEmptyMessageDelayed(0, 1000);
    }

    // 1초후의 딜레이
    private static final int POLL_INTERVAL = 1 * 1000;
    /**
     * Runs the poll task; it uses the default Handler constructor, so it is tied to the looper of
     * the thread that builds the row.
     */
    public Handler mHandler = new Handler();
    // 녹음시작
    private void startRecording() {
        switchMode(MODE_RECORDING);

        // Guard against a second recorder if one is already running; the buttons still switch to
        // the recording layout.
        if(mRecMicToMp3 != null)
            return ;

        // Records straight into mPath, replacing any earlier take for this script line.
        mRecMicToMp3 = new RecMicToMp3(mPath, 8000);
        // The recorder reports start, stop and errors through this handler.
        mRecMicToMp3.setHandle(messageHandler);
        mRecMicToMp3.start();

        // 녹음중 화면에서 녹음종료하기 위해..
        mRecLayout.setRecUtil(this);

        // 현재시간 초기화
        mTickCount = 0;
        // 녹음시간 확인을 위해 핸들러 작동
        mHandler.postDelayed(mPollTask, 100);
    }

    /**
     * Maps recorder messages to state; the error codes only break, leaving mode and buttons as
     * they are, while any unlisted message resets both.
     */
    Handler messageHandler = new Handler(new Handler.Callback() { @Override public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case RecMicToMp3.MSG_REC_STARTED: // 녹음시작
                switchMode(MODE_RECORDING);
                break;
            case RecMicToMp3.MSG_REC_STOPPED: // 녹음종료
                // Only the static mode changes here; the buttons were already reset by
                // stopRecording.
                setMode(MODE_RECORD_STOP);
                break;
            case RecMicToMp3.MSG_ERROR_GET_MIN_BUFFERSIZE:
            case RecMicToMp3.MSG_ERROR_CREATE_FILE:
            case RecMicToMp3.MSG_ERROR_REC_START:
            case RecMicToMp3.MSG_ERROR_AUDIO_RECORD:
            case RecMicToMp3.MSG_ERROR_AUDIO_ENCODE:
            case RecMicToMp3.MSG_ERROR_WRITE_FILE:
            case RecMicToMp3.MSG_ERROR_CLOSE_FILE:
                break;
            default: // 그외
                setMode(MODE_NO_RECORD);
                setDefaultMode();
                break;
        }
        return false;
    }});

    public int mTickCount;
    /**
     * Sixty ticks of the poll interval: the first tick runs 100 ms after start and each later one
     * a second apart, so tick 60 falls about 59.1 s in.
     */
    public final int STOP_COUNT = 60; // 1분제한
    public Runnable mPollTask = new Runnable() { @Override public void run() {
        mTickCount++;

        // 1분초과시 녹음종료
        if(STOP_COUNT <= mTickCount) {
            // Stops with isSave true, so an automatic stop also shows the saved alert.
            stopRecording(true);
            return ;
        }

        // 1초후 다시 작동
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }};

    /**
     * 녹음종료
     */
    public void stopRecording(boolean isSave) {
        // Buttons are refreshed from the file on disk, so a completed recording now offers play.
        setDefaultMode();
        // Pushes the tick count to the limit so a poll run still queued ends in the stop branch
        // and does not post itself again; with the recorder already null that call only refreshes
        // the buttons.
        mTickCount = STOP_COUNT;
        if(mRecMicToMp3 != null) {
            mRecMicToMp3.stop();
            mRecMicToMp3 = null;

            // The alert appears only when a live recorder was stopped and saving was requested;
            // the parent's exit path passes false.
            if(isSave)
                mActivity.showAlert(AlertView.UI_ALERT_RECORD, null);
        }
    }

    private void playAudio() {
        // Switches buttons before the guard, so a repeat call while playback is active only
        // re-applies the playing layout.
        switchMode(MODE_PLAYING);

        if(mMediaBox != null)
            return ;

        mMediaBox = new MediaBox(mActivity);;
        mMediaBox.setEffect(mPath);
        // On completion the row sets the play-stop mode, which releases the click gate, then
        // restores the buttons and drops the player so play can start again.
        mMediaBox.startEffect(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setMode(MODE_PLAY_STOP);

                setDefaultMode();
                mMediaBox = null;
            }
        });
    }

    private void stopAudio() {
        // Buttons are reset before stopping, and the field is cleared so the next play builds a
        // new player.
        setDefaultMode();

        mMediaBox.stopEffect();
        mMediaBox = null;
    }

    private void setTypeface(TextView txt) {
        // The font is loaded from the app's assets each time a row is built.
        Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/INTERPARKGOTHICMEDIUM.TTF");
        txt.setTypeface(tf);
    }
}
