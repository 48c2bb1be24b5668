/*
 * Records microphone audio to a file, through Android's MediaRecorder or, for the MP3 type,
 * through RecMicToMp3. setFilePath must be called before startRecording, because it builds and
 * configures the recorder for the chosen type. finishRecording then stops it, and for
 * MediaRecorder also releases it. Both start and finish report failure by returning false instead
 * of throwing.
 */
package grandma.interpark.com.interparkgrandma.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import grandma.interpark.com.interparkgrandma.util.mp3.RecMicToMp3;

import java.io.IOException;

public class RecVoiceRecord {

    private final String TAG = RecVoiceRecord.class.getSimpleName();

    /**
     * Each constant carries an int that toString maps to a file extension; for example, OT_3GP is
     * 2 and prints "3gp".
     */
    public enum TObjectType
    {
        OT_MP3(0),	OT_MP4(1),	OT_3GP(2),	OT_WAV(3);

        private final int value;

        TObjectType(int value) {
            this.value = value;
        }

        public final int value() { return this.value; }

        @Override
        public final String toString() {
            String ret = null;

            switch(this.value) {
                case 0 : ret = "mp3"; break;
                case 1 : ret = "mp4"; break;
                case 2 : ret = "3gp"; break;
                case 3 : ret = "wav"; break;
            }
            return ret;
        }
    };

    /**
     * Mutable default read by the one-argument constructor; changing it affects only instances
     * created afterwards.
     */
    public static TObjectType defVoiceType = TObjectType.OT_3GP;
    private Context mContext = null;
    private TObjectType mObjType = null;

    private MediaRecorder mRecorder = null;
    public String mFilePath;


    /**
     * Both listeners only log the what code under the "err" tag; they do not stop the recorder or
     * change any state.
     */
    private MediaRecorder.OnErrorListener errorListener=new MediaRecorder.OnErrorListener()
    {
        @Override
        public void onError(MediaRecorder mr, int what, int extra)
        {
            Logger.i("err", "Recording : Error: " + what);
        }
    };

    private MediaRecorder.OnInfoListener infoListener=new MediaRecorder.OnInfoListener()
    {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra)
        {
            Logger.i("err", "Recording : Warning: " + what);
        }
    };

    private RecMicToMp3 mRecMicToMp3 = null;

    public RecVoiceRecord(Context context) {
        mContext = context;
        mObjType = defVoiceType;
    }

    public RecVoiceRecord(Context context, TObjectType voiceType) {
        mContext = context;
        mObjType = voiceType;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;

        // Every non-MP3 type goes to MediaRecorder, and its setters are called in the order that
        // class requires: source, output format, output file, then encoder.
        if(mObjType != TObjectType.OT_MP3) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            switch(mObjType) {
                case OT_3GP :
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    break;
                case OT_MP4 :
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    break;
            }
            mRecorder.setOutputFile(mFilePath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            mRecorder.setOnErrorListener(errorListener);
            mRecorder.setOnInfoListener(infoListener);
        }
        else {
            mRecMicToMp3 = new RecMicToMp3(mFilePath, 8000);
        }
    }

    /**
     * The handler is used only in MP3 mode, where it is handed to RecMicToMp3 before start.
     */
    public boolean startRecording(Handler handler) {
        boolean bRet = true;

        try {
            if(mObjType != TObjectType.OT_MP3) {
                try {
                    mRecorder.prepare();
                } catch( IOException e ) {
                    if(Logger.mUseLogSetting) Logger.e(TAG, e.getMessage(), e);
                }
                mRecorder.start();
            }
            else {
                mRecMicToMp3.setHandle(handler);
                mRecMicToMp3.start();
            }
            Logger.i("record", "startRecording");
        }
        catch (Exception e) {
            Logger.e("", e.getMessage(), e);
            bRet = false;
        }

        return bRet;
    }

    public boolean finishRecording() {
        boolean bRet = true;

        try {
            if(mObjType != TObjectType.OT_MP3) {
                if (mRecorder != null) {
                    // stop sits in a try/finally, so reset, release and clearing the field happen
                    // even when stop throws. That exception then reaches the outer catch, and the
                    // method returns false.
                    try {
                        mRecorder.stop();
                    } finally {
                        mRecorder.reset();
                        mRecorder.release();

                        // Once the field is cleared, a second finishRecording skips this branch,
                        // and recording again needs a fresh setFilePath.
                        mRecorder = null;
                    }
                }
            }
            else {
                mRecMicToMp3.stop();
            }
            Logger.i("record", "finishRecording");
        }
        catch (Exception e) {
            if(Logger.mUseLogSetting) Logger.e(TAG, e.getMessage(), e);
            bRet = false;
        }

        return bRet;
    }
}
