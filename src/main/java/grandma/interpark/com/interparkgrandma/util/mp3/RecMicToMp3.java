/*
 * Runs a microphone-to-mp3 recording on its own thread. start launches record, which sets up
 * AudioRecord, the output file and the encoder, then loops in encode until mIsRecording is
 * cleared. It then flushes the encoder, releases everything and reports one final message through
 * finish. stop clears the flag and waits for that thread. All handler messages are sent from the
 * recording thread.
 */
package grandma.interpark.com.interparkgrandma.util.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.lowlevel.LameEncoder;

import grandma.interpark.com.interparkgrandma.util.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (16-bit mono PCM at the given rate) into an mp3 file, encoded with LAME
 * (its Java port jump3r) on a thread of its own. The handler gets MSG_REC_STARTED when the
 * microphone runs, MSG_REC_STOPPED when the file is complete, or one of the errors 2 to 8.
 */
public class RecMicToMp3 {
    private static final String TAG = RecMicToMp3.class.getSimpleName();

    public static final int MSG_REC_STARTED = 0;
    public static final int MSG_REC_STOPPED = 1;
    public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
    public static final int MSG_ERROR_CREATE_FILE = 3;
    public static final int MSG_ERROR_REC_START = 4;
    public static final int MSG_ERROR_AUDIO_RECORD = 5;
    public static final int MSG_ERROR_AUDIO_ENCODE = 6;
    public static final int MSG_ERROR_WRITE_FILE = 7;
    public static final int MSG_ERROR_CLOSE_FILE = 8;

    /** mp3 bit rate in kbps */
    private static final int BIT_RATE = 32;

    private final String mFilePath;
    private final int mSampleRate;
    private Handler mHandler;
    /**
     * Volatile because stop writes it on the caller's thread while the encode loop reads it on the
     * recording thread.
     */
    private volatile boolean mIsRecording;
    private Thread mThread;

    public RecMicToMp3(String filePath, int sampleRate) {
        mFilePath = filePath;
        mSampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    public void start() {
        if (mIsRecording) return;
        // Set before the thread starts, so a stop that comes right away still ends the loop, and a
        // second start is ignored.
        mIsRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        mThread.start();
    }

    /**
     * Stops the microphone; the file is complete when this returns (or when MSG_REC_STOPPED comes).
     */
    public void stop() {
        mIsRecording = false;
        if (mThread != null) {
            try {
                // Waits at most 2000 ms for the flush and close to happen. If they take longer,
                // stop returns while the thread is still running, and MSG_REC_STOPPED remains the
                // signal.
                mThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record() {
        int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A negative size is AudioRecord's error code for an unsupported rate or format.
        if (minBufferSize < 0) {
            finish(MSG_ERROR_GET_MIN_BUFFERSIZE);
            return;
        }
        // half a second of samples at least
        int bufferSize = Math.max(minBufferSize, mSampleRate);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            Logger.e(TAG, "record()", e);
            finish(MSG_ERROR_REC_START);
            return;
        }

        FileOutputStream output;
        try {
            output = new FileOutputStream(mFilePath);
        } catch (IOException e) {
            Logger.e(TAG, "record()", e);
            // Frees the microphone before reporting, so a failed file open does not keep it held.
            audioRecord.release();
            finish(MSG_ERROR_CREATE_FILE);
            return;
        }

        // Signed 16-bit mono with bigEndian false, which matches the low-byte-first packing in
        // encode.
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(mSampleRate, 16, 1, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        // MSG_REC_STOPPED stands for success here. Later steps replace it with the first failure
        // that occurs.
        int error = MSG_REC_STOPPED;
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "record()", e);
            error = MSG_ERROR_REC_START;
        }

        if (error == MSG_REC_STOPPED) {
            send(MSG_REC_STARTED);
            // bufferSize counts bytes, and each sample takes two. Example: at 44100 Hz the buffer
            // is 44100 bytes, so each read asks for 22050 samples, half a second of audio.
            error = encode(audioRecord, encoder, output, bufferSize / 2);
            audioRecord.stop();
        }
        audioRecord.release();
        encoder.close();
        try {
            output.close();
        } catch (IOException e) {
            Logger.e(TAG, "record()", e);
            // Keeps any earlier error, so a close failure is reported only when nothing else
            // failed first.
            if (error == MSG_REC_STOPPED) error = MSG_ERROR_CLOSE_FILE;
        }
        finish(error);
    }

    private int encode(AudioRecord audioRecord, LameEncoder encoder, FileOutputStream output, int samples) {
        short[] buffer = new short[samples];
        byte[] pcm = new byte[samples * 2];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        int chunk = encoder.getPCMBufferSize();
        try {
            while (mIsRecording) {
                int read = audioRecord.read(buffer, 0, samples);
                if (read < 0) {
                    return MSG_ERROR_AUDIO_RECORD;
                }
                for (int i = 0; i < read; i++) {
                    // Writes each sample low byte first. Example: 0x1234 becomes 0x34, 0x12, and
                    // -2 (0xFFFE) becomes 0xFE, 0xFF.
                    pcm[i * 2] = (byte) buffer[i];
                    pcm[i * 2 + 1] = (byte) (buffer[i] >> 8);
                }
                // Feeds the encoder at most chunk bytes per call. Example: with 2048 bytes read
                // and a chunk of 1000, the calls take 1000, 1000 and 48 bytes.
                for (int offset = 0; offset < read * 2; offset += chunk) {
                    int encoded = encoder.encodeBuffer(pcm, offset, Math.min(chunk, read * 2 - offset), mp3);
                    if (encoded < 0) {
                        return MSG_ERROR_AUDIO_ENCODE;
                    }
                    output.write(mp3, 0, encoded);
                }
            }
            // Writes out the frames the encoder still holds; without this the end of the recording
            // would be lost.
            int flushed = encoder.encodeFinish(mp3);
            if (flushed < 0) {
                return MSG_ERROR_AUDIO_ENCODE;
            }
            output.write(mp3, 0, flushed);
        } catch (IOException e) {
            Logger.e(TAG, "encode()", e);
            return MSG_ERROR_WRITE_FILE;
        }
        return MSG_REC_STOPPED;
    }

    private void finish(int what) {
        // Clearing the flag lets a later start run again after an error.
        mIsRecording = false;
        send(what);
    }

    private void send(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
