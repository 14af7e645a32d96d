/*
 * Pairs the latest accelerometer and magnetic field samples into a rotation matrix, takes its
 * azimuth in degrees and passes it to the single listener. start registers for both sensors at UI
 * rate and stop unregisters both. Samples are kept between events, so each new reading of one
 * sensor is combined with the last reading of the other.
 */
package com.talvelio.bproject.client.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compass heading from the device sensors: reports the azimuth (degrees from north, 0 to 360)
 * whenever it changes by more than one degree, between start() and stop().
 */
public class MyOrientationListener implements SensorEventListener {

	/**
	 * 方向变化监听
	 */
	public interface OnOrientationListener {
		/**
		 * @param x heading in degrees, 0 = north, clockwise
		 */
		void onOrientationChanged(float x);
	}

	private final Context mContext;

	private SensorManager mSensorManager;

	private OnOrientationListener mOnOrientationListener;

	/**
	 * Null until the first sample arrives, so no heading is computed before both sensors have
	 * reported.
	 */
	private float[] mGravity;

	private float[] mGeomagnetic;

	private final float[] mRotation = new float[9];

	private final float[] mOrientation = new float[3];

	private float mLastX = Float.NaN;

	public MyOrientationListener(Context context) {
		mContext = context;
	}

	public void setOnOrientationListener(OnOrientationListener listener) {
		mOnOrientationListener = listener;
	}

	/**
	 * Starts listening to the accelerometer and magnetic field sensors (if the device has them).
	 */
	public void start() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager == null) {
			return;
		}
		Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (accelerometer != null) {
			mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
		if (magnetic != null) {
			mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Stops listening.
	 */
	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		if (type == Sensor.TYPE_ACCELEROMETER) {
			// Copied because the framework may reuse the SensorEvent and its values array for
			// later samples.
			mGravity = event.values.clone();
		} else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
			mGeomagnetic = event.values.clone();
		} else {
			return;
		}
		if (mGravity == null || mGeomagnetic == null) {
			return;
		}
		if (!SensorManager.getRotationMatrix(mRotation, null, mGravity, mGeomagnetic)) {
			return;
		}
		SensorManager.getOrientation(mRotation, mOrientation);
		float x = (float) Math.toDegrees(mOrientation[0]);
		// Azimuth comes back from -180 to 180; for example, -90 (west) becomes 270.
		if (x < 0) {
			x += 360;
		}
		// Plain difference with no wraparound: going from 359.5 to 0.2 counts as a 359.3 change
		// and is reported.
		if (Float.isNaN(mLastX) || Math.abs(x - mLastX) > 1.0f) {
			// Updated even with no listener, so a listener set later first hears about a change of
			// more than a degree from this value.
			mLastX = x;
			if (mOnOrientationListener != null) {
				mOnOrientationListener.onOrientationChanged(x);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
