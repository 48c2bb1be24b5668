/*
 * Streams accelerometer readings to the web page inside the WebView as a tilt value.
 * onSensorChanged scales, clamps and formats each reading into the shared strings sx, sy and sz,
 * and queues the first handler message. gyroHandler then pushes the current strings to the page's
 * nativeGyroscopeCall and re-posts itself every 300 ms while isSensorLive is set. stopSensor
 * clears that flag, so the loop ends after at most one more push.
 */
package grandma.interpark.com.interparkgrandma.sensor;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.http.GMWebView;
import grandma.interpark.com.interparkgrandma.util.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AngleSensor implements SensorEventListener {
	private final String TAG = AngleSensor.class.getSimpleName();		// 클래스명

	private SensorManager mSensorManager;								//센서매니저
	private Sensor mAngleSensor;										//가속도센서
	private GMWebView mWebView;											//웹뷰

	private boolean isSensorLive = false;
	private boolean isLargeScreen = false;

	private String sx, sy, sz;

	public AngleSensor(GMViewActivity ac) {
		// In autoplay mode nothing is registered: mSensorManager is still null here, so stopSensor
		// only clears isSensorLive, and mWebView stays unset.
		if(ac.getAutoplayStatus()) {
			stopSensor();
			return;
		}
		// 상태저장
		this.mWebView = ac.getWebView();
		// 센서매니저 생성
		this.mSensorManager = (SensorManager) ac.getSystemService(Context.SENSOR_SERVICE);
		// 센서생성
		this.mAngleSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		// 센서 리스너 등록
		registSensor();
		ac.setSensor(this, null, null);

		// 큰화면인지 아닌지 확인 (큰화면이 아니면 y축을 +-반전)
		int sizeOfScreen = mWebView.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Only large and extra-large layouts count as large; on every other size the y sign is
		// flipped and x and y are swapped when sent.
		if(sizeOfScreen == Configuration.SCREENLAYOUT_SIZE_LARGE || sizeOfScreen == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			isLargeScreen = true;
	}

	/**
	 * 센서리스너 등록
	 */
	private void registSensor() {
		mSensorManager.registerListener(this, mAngleSensor, SensorManager.SENSOR_DELAY_NORMAL);
		isSensorLive = true;
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Dividing by 10 brings gravity, about 9.8 m/s², close to 1; only the upper bound is
			// clamped, so a reading of -12 stays -1.2.
			float x = event.values[0] / 10;
			float y = event.values[1] / 10;
			float z = event.values[2] / 10;
			
			if (x>1){
				x = 1;
			}
			if (y>1){
				y = 1;
			}
			if (z>1){
				z = 1;
			}
			
			// Locale.US keeps the decimal separator a dot so the strings stay valid JavaScript
			// numbers; 0.46 becomes "0.5".
			sx = String.format(Locale.US, "%.1f", x);
			sy = String.format(Locale.US, "%.1f", y);
			sz = String.format(Locale.US, "%.1f", z);

			// 큰화면이 아니면 y축 보정
			if(!isLargeScreen) {
				// The sign is flipped on the text itself: "0.3" becomes "-0.3" and "-0.3" becomes
				// "0.3".
				if(sy.startsWith("-"))
					sy = sy.substring(1);
				else
					sy = "-" + sy;
			}

			// 소수점 2자리
			DecimalFormat df = new DecimalFormat( "#.##", DecimalFormatSymbols.getInstance(Locale.US) ) ;
			// Reformatting with "#.##" drops trailing zeros, so "1.0" becomes "1" and "0.0"
			// becomes "0".
			sx = df.format(Float.valueOf(sx)) ;
			sy = df.format(Float.valueOf(sy)) ;
			sz = df.format(Float.valueOf(sz)) ;
			// This only seeds the push loop; once a message is queued, later readings just
			// overwrite sx, sy and sz.
			if(!gyroHandler.hasMessages(0))
				gyroHandler.sendEmptyMessageDelayed(0,1);
		}
		
		event.sensor.getType();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int rate) {
		Logger.i(TAG, "onAccuracyChanged="+sensor);
		// The push loop to the page starts with the first reading, or here if it is not already
		// queued. Each message then re-posts itself.
		if(!gyroHandler.hasMessages(0))
			gyroHandler.sendEmptyMessageDelayed(0,1);
	}

	public void stopSensor() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		isSensorLive = false;
	}

	// 센서값을 주기적으로 웹뷰에 전달
	Handler gyroHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(isLargeScreen) {
				mWebView.loadUrl("javascript:document.getElementById('iframe').contentWindow.nativeGyroscopeCall("+sx+","+sy+","+sz+")");
				Logger.i(TAG, "event.sensor x="+sx +", y="+sy + ", z="+sz + ", isLargeScreen="+isLargeScreen);
			} else {
				mWebView.loadUrl("javascript:document.getElementById('iframe').contentWindow.nativeGyroscopeCall("+sy+","+sx+","+sz+")");
				Logger.i(TAG, "event.sensor x="+sy +", y="+sx + ", z="+sz + ", isLargeScreen="+isLargeScreen);
			}
			// Re-posting only while isSensorLive lets stopSensor end the loop without removing
			// queued messages.
			if(isSensorLive)
				gyroHandler.sendEmptyMessageDelayed(0,300);
			return false;
		}
	});
}
