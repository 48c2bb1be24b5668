/*
 * Measures microphone loudness and sends it to the web page as a ratio from 0 to 1. start resets
 * the tick count, opens a MediaRecorder that writes to /dev/null so that only its peak amplitude
 * is read, holds a dim-screen wake lock and schedules mPollTask. Each poll reads getAmplitude,
 * calls the page's nativeDecibelCall and re-posts itself 300 ms later. stop, also reached through
 * receive("stop"), releases the wake lock, cancels queued tasks and releases the recorder.
 */
package grandma.interpark.com.interparkgrandma.sensor;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.http.GMWebView;
import grandma.interpark.com.interparkgrandma.util.Logger;

import java.io.IOException;

public class DecibelSensor {
	private final String TAG = DecibelSensor.class.getSimpleName(); // 클래스명

	private static final int POLL_INTERVAL = 300;
	private final static int NO_NUM_DIALOG_ID = 1;
	private static final double EMA_FILTER = 0.6;

	private Context mContext;
	private GMWebView mWebView;

	private boolean mAutoResume = false;
	private boolean mRunning = false;
	private int mTickCount = 0;
	private int mPollDelay;													// 일시중지 시간(초)
	private int mThreshold;
	private PowerManager.WakeLock mWakeLock;
	private Handler mHandler = new Handler();
	private MediaRecorder mRecorder = null;
	private double mEMA = 0.0;

	/**
	 * perform initialization
	 */
	public DecibelSensor(GMViewActivity ac) {
		// 컨텍스트
		mContext = ac;
		// 상태값 참조
		mWebView = ac.getWebView();
		// wake 락
		PowerManager pm = (PowerManager) ac.getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while held; start acquires it and stop
		// releases it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");
		// 센서 마다 다른 센서 리스너 세팅
		ac.setSensor(null, this, null);
	}

	/**
	 * 웹에서 데시벨 센서 값 요청 받았을경우
	 * @param checkStartOrStop "start" 또는 "stop"
	 */
	public void receive(String checkStartOrStop) {
		// 시작 요청은 여기서 처리하지 않고 정지 요청만 처리
		if(!("start".equals(checkStartOrStop) & !mRunning)) {
			// Only a "stop" request while running has any effect; "start" and a stop while idle
			// change nothing.
			if("stop".equals(checkStartOrStop) & mRunning) {
				mAutoResume = false;
				mRunning = false;
				stop();
			}
		}
	}


	/**
	 * 일시중지 후 다시 시작
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			start();
		}
	};
	// 음량을 주기적으로 읽어 웹뷰에 전달
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = getAmplitude();

			mTickCount++;

			if (Logger.mUseLogSetting) {
				Logger.i(TAG, "Decibel Level=" + amp);
			}

			// 웹뷰에 전달
			mWebView.loadUrl("javascript:document.getElementById('iframe').contentWindow.nativeDecibelCall("+amp+")");

			// The poll keeps re-posting while mPollDelay is zero or less, or for the first 100
			// ticks after start resets the count; with a delay of 10 it ends after 101 ticks,
			// about 30 seconds.
			if (mPollDelay <= 0 || mTickCount <= 100) {
				mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			}
		}
	};

	/**
	 * 센서 시작
	 */
	public void start() {
		mTickCount = 0;
		mRunning = true;
		processStart();
		// wake lock
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}

		if (Logger.mUseLogSetting) {
			Logger.i(TAG, "start POLL_INTERVAL="+POLL_INTERVAL);
		}
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * 센서 정지
	 */
	public void stop() {
		if(mWakeLock == null) {
			return;
		}

		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		// Both tasks are removed so neither a pending restart nor a pending poll runs after
		// stopping.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		processStop();
		mRunning = false;
	}

	private Handler stopHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stop();
			return false;
		}
	});

	/**
	 * 일시중지
	 */
	private void sleep() {
		processStop();
		// The recorder is closed during the pause, and mSleepTask calls start again after
		// mPollDelay seconds, 10000 ms for 10.
		mHandler.postDelayed(mSleepTask, mPollDelay * 1000);
	}

	/**
	 * 설정값 읽기
	 */
	private void readApplicationPreferences() {
		// A missing or non-numeric "threshold" value makes parseInt throw NumberFormatException.
		mThreshold = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("threshold", null));

		if (Logger.mUseLogSetting) {
			Logger.i(TAG, "threshold=" + mThreshold);
		}

        // The pause length is fixed at 10 seconds whatever is stored in preferences.
        mPollDelay  = 10;

		if (Logger.mUseLogSetting) {
			Logger.i(TAG, "sleep=" + mPollDelay);
		}
	}


	/**
	 * 프로세스 시작
	 */
	public void processStart(){
		if (mRecorder == null) {
			try {
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile("/dev/null");
				mRecorder.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}

			// If prepare or start fails, the recorder is released and mRecorder is set back to null.
			try {
				mRecorder.start();
			}catch(Exception e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			}
			// The moving average starts over from zero for each new recorder.
			mEMA = 0.0;
		}
	}

	/**
	 * 프로세스 종료
	 */
	public void processStop(){
		if(mRecorder != null){
			try {
				mRecorder.stop();
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				mRecorder.release();
			}
			mRecorder = null;
		}
	}

	/**
	 * 최대 데시벨 값을 구함
	 * 요거 사용하면댐
	 */
	public double getAmplitude() {
		if (mRecorder  != null) {
			// getMaxAmplitude reports the peak since the previous call; 16000 gives 0.5, and peaks
			// above 32000, up to 32767, are clamped to 1.
			double amplitudeRatio = mRecorder.getMaxAmplitude()/32000.0;

			if(amplitudeRatio > 1) {
				amplitudeRatio = 1;
			}

			return amplitudeRatio;
		}
		else
			return 0;

	}

	/**
	 * 최대 데시벨 값의 EMA 를 구함
	 */
	public double getAmplitudeEMA() {
		double amp = getAmplitude();
		// The new reading weighs 0.6 and the previous average 0.4: from 0.5, a reading of 1.0
		// moves it to 0.8.
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
