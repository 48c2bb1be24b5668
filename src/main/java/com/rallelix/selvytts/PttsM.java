/*
 * Java side of a native text-to-speech engine. A static block loads the native library when the
 * class is first used. The native methods cover engine setup, synthesis, playback control and
 * voice settings, and the two private static callbacks pass results to a listener. That listener
 * lives in a static field, so every instance shares whichever listener was set last.
 */
package com.rallelix.selvytts;

import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class PttsM
{
    private static final String TAG = "PttsM";
    /**
     * Static, so one listener serves all instances; both callbacks do nothing while it is null.
     */
    private static OnPttsStatusListener g_listener;

    static {
        System.loadLibrary("pttsM-interpark");
    }

    public void setOnPttsStatusListener(OnPttsStatusListener l) {
        g_listener = l;
    }

    public native int PTTS_Initialize();
    public native void PTTS_UnInitialize();
    public native int PTTS_LoadEngine(int engineNumber, String pathForDataFile, int outputType, int bufferSize);
    public native void PTTS_UnLoadEngine(int engineNumber);
    public native int PTTS_PauseTTS();
    public native int PTTS_ResumeTTS();
    public native int PTTS_StopTTS();
    public native int PTTS_GetPlaybackStatus();
    public native int PTTS_PlayTTS(String inputText, String outputFilePath, int outputType, int engineNumber);
    public native int PTTS_TextToBuffer(String inputText, String option, int engineNumber, int volume, int speed);
    public native int PTTS_TextToFile(int sampleRate, int inputType, int textEncodingType, int outputType, int engineNumber, String inputText, String option, String pathForDataFile, String outputFilePath);
    public native int PTTS_SetVolume(int volume);
    public native int PTTS_SetSpeed(int speed);
    public native int PTTS_SetPitch(int pitch);
    public native int PTTS_SetHighLight(int flag);
    public native int PTTS_SetReadingBracket(int flag);
    public native int PTTS_SetPinyinMode(int flag);
    public native int PTTS_SetOemKey(String filePath);

    /**
     * Builds the hardware address of the interface named wlan0 (case ignored) as two-digit
     * lowercase hex bytes separated by single spaces; for example, bytes 0x0A and 0xFF give "0a
     * ff". Returns an empty string when no such interface exists, when it reports no address, or
     * when enumeration throws.
     */
    private static String GetMacAddr()
    {
        String v_macAddress = "";
        Log.i(TAG, "GetMacAddr::invoked");

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif: interfaces)
            {
                if (nif.getName().equalsIgnoreCase("wlan0"))
                {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        v_macAddress = "";
                        break;
                    }

                    StringBuilder res = new StringBuilder();
                    for (byte b : macBytes)
                        res.append(String.format("%02x ", b));

                    // Drops the trailing space left after the last byte; the guard covers an empty
                    // address array.
                    if (res.length() > 0)
                        res.deleteCharAt(res.length() - 1);

                    v_macAddress = res.toString();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v_macAddress;
    }

    /**
     * Forwards each chunk's samples, status, sample count and progress unchanged. For statuses 2
     * and 3, onFinish runs after onSynthesize, so the listener sees the last chunk before
     * completion.
     */
    private static void JavaTTSCallBack(int sessionId, short[] pcmSamples, short status, int sampleCount, int progress) {
        if(g_listener!=null) {
            g_listener.onSynthesize(sessionId, pcmSamples, status, sampleCount, progress);
            // statuses 2 and 3 end the synthesis
            if(status==2 || status==3)
                g_listener.onFinish();
        }
    }

    /**
     * Reports completion through onFinish alone, with no sample data.
     */
    private static void PlayDoneCallBack() {
        if(g_listener!=null) {
            g_listener.onFinish();
        }
    }

}
