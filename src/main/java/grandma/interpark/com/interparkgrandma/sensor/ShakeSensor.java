/*
 * Detects shakes from the accelerometer and notifies the web page through nativeShakeCall.
 * onSensorChanged samples readings only when more than 100 ms have passed, compares the sum of the
 * three axes with the previous sample's sum, and turns that change per millisecond into a speed
 * checked against mShakeThreshold.
 */
package grandma.interpark.com.interparkgrandma.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.http.GMWebView;
import grandma.interpark.com.interparkgrandma.util.Logger;

public class ShakeSensor implements SensorEventListener {

	private final String TAG = ShakeSensor.class.getSimpleName();		// 클래스명

	private static final int DATA_X = SensorManager.DATA_X;
	private static final int DATA_Y = SensorManager.DATA_Y;
	private static final int DATA_Z = SensorManager.DATA_Z;

	private GMViewActivity mActivity;									//메인 액티비티
	private GMWebView mWebView;											//웹뷰

	private SensorManager sensorManager;
	private Sensor mAccelerormeterSensor;

	private long lastTime;
	private float x, y, z;
	private float lastX, lastY, lastZ;  //마지막에 업데이트된 x, y, z 값저장
	private float speed;
	
	//흔들림 인식의 민감도 변수 선언 및 초기화
	private int mShakeThreshold = 1300;

	public ShakeSensor(GMViewActivity ac) {
		// In autoplay mode sensorManager is still null, so stopSensor does nothing and no listener
		// is registered.
		if(ac.getAutoplayStatus()) {
			stopSensor();
			return;
		}
		// 상태값 저장
		this.mActivity = ac;
		// 웹뷰 핸들러
		this.mWebView = ac.getWebView();

		// 센서 매니저 생성
		sensorManager = (SensorManager) ac.getSystemService(Context.SENSOR_SERVICE);
		// 센서 생성
		mAccelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// 센서 등록
		registSensor();
		// 액티비티 등록
		ac.setSensor(null, null, this);
	}

	/**
	 * 센서 리스너 등록
	 */
	private void registSensor() {
		// Without an accelerometer no listener is added, so no shake is ever reported.
		if (mAccelerormeterSensor != null) {
			sensorManager.registerListener(this, mAccelerormeterSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stopSensor() {
		if (sensorManager!= null){
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) { // 값이 바뀌었을때
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			long currentTime = System.currentTimeMillis();

			long gabOfTime = (currentTime - lastTime);
			
			// lastTime starts at 0, so the first event sees a huge gap, gives a speed near zero
			// and only sets the baseline.
			if (gabOfTime > 100) {
				lastTime = currentTime;
				
				x = sensorEvent.values[SensorManager.DATA_X];
				y = sensorEvent.values[SensorManager.DATA_Y];
				z = sensorEvent.values[SensorManager.DATA_Z];

				// 흔들기 감도 측정
				speed = Math.abs(x + y + z - lastX - lastY - lastZ)
						/ gabOfTime * 10000;

				// Speed is the change in the axis sum per millisecond times 10000: a change of 15
				// over 110 ms gives about 1364, above 1300, so the page is called; the same change
				// over 200 ms gives 750 and is ignored.
				if (speed > mShakeThreshold) {
					Log.i(TAG, "SHAKE_THRESHOLD speed="+speed);
					// 콜백
					mWebView.loadUrl("javascript:document.getElementById('iframe').contentWindow.nativeShakeCall()");
				}
				
				// 각 축의 값
				float xAxis = sensorEvent.values[0];
				float yAxis = sensorEvent.values[1];
				float zAxis = sensorEvent.values[2];
				
				if (Logger.mUseLogSetting) {
					Logger.i(TAG, "CShakeSensor  x: " + xAxis +
							", y: " + yAxis +
							", z: " + zAxis);
				}

				// Stored only for sampled events, so each comparison is against the previous
				// sample rather than the previous event.
				lastX = sensorEvent.values[DATA_X];
				lastY = sensorEvent.values[DATA_Y];
				lastZ = sensorEvent.values[DATA_Z];
			}
		}
	}
}
