/*
 * JavaScript bridge through which the page says which inputs it wants: sound level, device angle
 * and shake. gestureAvailability posts all of its work to the main thread, where it starts or
 * stops the one DecibelSensor, AngleSensor and ShakeSensor held in fields. Each sensor is created
 * only when its field is empty, and the field is cleared after stopping. While the activity
 * reports autoplay, every sensor is stopped instead. A sound request also pauses background music,
 * and the shared mBGPaused flag records this so that a later sound-off resumes only the music this
 * class paused.
 */
package grandma.interpark.com.interparkgrandma.function;

import android.os.Handler;
import android.view.View;

import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.sensor.AngleSensor;
import grandma.interpark.com.interparkgrandma.sensor.DecibelSensor;
import grandma.interpark.com.interparkgrandma.sensor.ShakeSensor;
import grandma.interpark.com.interparkgrandma.util.Logger;

import org.xwalk.core.JavascriptInterface;

public class ScriptInterectionSensor {
    private static final String TAG = ScriptInterectionSensor.class.getSimpleName();

    protected final Handler mHandler = new Handler();
    protected View.OnClickListener mClickListener;

    private GMViewActivity mActivity;
    private ShakeSensor mShakeSensor;
    private AngleSensor mAngleSensor;
    private DecibelSensor mDecibelCall;

    public ScriptInterectionSensor(GMViewActivity context) {
        mActivity = context;
    }

    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }


    @JavascriptInterface


    @android.webkit.JavascriptInterface
    public void gestureAvailability(final byte sound, final byte gyro, final byte shake) {
        // During autoplay all sensors are torn down and the flags are ignored. stopSensor runs on
        // the main thread here.
        if(mActivity.getAutoplayStatus()) {
            // autoplay 시에는 하나의 센서값도 들어오지 않도록 한다.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopSensor();
                }
            });
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flags are compared with exactly 1 and 0. Sound 1 pauses music and sound 0
                // resumes it; any other value leaves music alone but still stops the decibel
                // sensor below.
                if(sound == 1) {
                    // 백그라운드 음악이 플레이 중이고 dbSensor가 동작하면은 잠시 런타임에서 일시정지 한다.
                    if(mActivity.isBgPlaying()) {
                        mActivity.mBGPaused = true;
                        mActivity.pauseBg();
                    }
                } else if(sound == 0){
                    if(mActivity.mBGPaused) {
                        mActivity.mBGPaused = false;
                        mActivity.resumeBg();
                    }
                }

                if(sound == 1) {
                    if(Logger.mUseLogSetting) Logger.i(TAG, "gestureAvailability sound");
                    // 이미 동작 중인 센서가 있으면 새로 만들지 않는다.
                    if(mDecibelCall == null) {
                        mDecibelCall = new DecibelSensor(mActivity);
                        mDecibelCall.start();
                    }
                } else {
                    // The reference is cleared after stopping so the enable branch can start a
                    // new sensor later.
                    if(mDecibelCall != null) {
                        mDecibelCall.stop();
                        mDecibelCall = null;
                    }
                }

                if(gyro == 1) {
                    if(Logger.mUseLogSetting) Logger.i(TAG, "gestureAvailability gyro");

                    if(mAngleSensor == null) {
                        mAngleSensor = new AngleSensor(mActivity);
                        // The angle sensor goes to the activity as the first of three sensor
                        // arguments, and the other two are null.
                        mActivity.setSensor(mAngleSensor, null, null);
                    }
                } else {
                    if(mAngleSensor != null) {
                        mAngleSensor.stopSensor();
                        mAngleSensor = null;
                    }
                }

                if(shake == 1) {
                    if(Logger.mUseLogSetting) Logger.i(TAG, "gestureAvailability shake=");
                    // Returning here skips the all-off check below, which could not apply anyway
                    // because shake is 1.
                    if(mShakeSensor != null) {
                        return;
                    }
                    mShakeSensor = new ShakeSensor(mActivity);
                } else {
                    if(mShakeSensor != null) {
                        mShakeSensor.stopSensor();
                        mShakeSensor = null;
                    }
                }

                // 동시에 제스쳐가 클라이언트로 들어오지 않으면 destroy 시킨다.
                if(sound == 0 && gyro == 0 && shake == 0) {
                    // When all three flags are 0, each else branch above has already stopped and
                    // cleared its sensor, so this call finds every field null.
                    stopSensor();
                }
            }
        });
    };

    /**
     * Stops and forgets all three sensors, and a repeat call does nothing because of the null
     * checks. It takes no lock; the shown callers run it from tasks posted to the main thread.
     */
    public void stopSensor() {
        if(mShakeSensor != null) {
            mShakeSensor.stopSensor();
            mShakeSensor = null;
        }

        if(mAngleSensor != null) {
            mAngleSensor.stopSensor();
            mAngleSensor = null;
        }

        if(mDecibelCall != null) {
            mDecibelCall.stop();
            mDecibelCall = null;
        }
    }
}
