/*
 * Detects a quick double flip of the device from accelerometer Z readings and tells one registered
 * FlipListener. The singleton owns one FlipSensorListener, which turns raw readings into candidate
 * flips whenever Z changes by more than 10 within 2 seconds. judgeIsFlip then checks that Z
 * changed sign, and calls onFlip only when the previous flip was under 1.5 seconds earlier.
 * mIsSensorReged keeps the sensor registered at most once, and onPause drops the outer listener,
 * so a later onResume stays idle until regFlipListener is called again.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 *
 * 类说明: 加速器监听类，监听设备倾斜、翻转等状态监听
 *
 */
public final class FlipSensorManager {

    private static final String TAG = "FlipSensorManager";
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FlipSensorManager instance = null;
    private SensorManager mSensorManager;
    private FlipSensorListener mFlipSensorListener;
    private FlipListener mOuterFlipListener;
    /**
     * Starts at 0, so the first candidate with non-zero Z always passes the sign-change test.
     */
    private float mZValue; // 上次扣牌的z轴偏移量
    /**
     * Starts at 0, so the first flip is far more than 1500 ms after it and never notifies the
     * listener; only a second flip soon after does.
     */
    private long mLastTime = 0; // 上一次扣牌的时间戳
    private boolean mIsSensorReged = false;

    /**
     * Needs YSDKSystem to already hold an activity, since the sensor service is fetched from it.
     */
    private FlipSensorManager() {
        mSensorManager = (SensorManager) YSDKSystem.getInstance().getActivity()
                .getSystemService(Context.SENSOR_SERVICE);
        mFlipSensorListener = new FlipSensorListener();
    }

    public static FlipSensorManager getInstance() {
        if (null == instance) {
            synchronized (FlipSensorManager.class) {
                if (null == instance) {
                    instance = new FlipSensorManager();
                }
            }
        }
        return instance;
    }

    public void regFlipListener(FlipListener listener) {
        this.mOuterFlipListener = listener;
        if (this.mOuterFlipListener != null) {
            regSensor();
        }
    }

    /**
     * Unregisters the sensor but keeps the outer listener, so a later onResume registers again.
     */
    public void removeFlipListener() {
        removeSensor();
    }

    // 当前界面暂停时移除监听，并且清除监听
    public void onPause() {
        if (this.mOuterFlipListener != null) {
            removeSensor();
            mOuterFlipListener = null;
        }
    }

    public void onResume() {
        if (this.mOuterFlipListener != null) {
            regSensor();
        }
    }

    // 注册加速器监听
    private void regSensor() {
        // The flag stops the same listener from being registered twice.
        if (!this.mIsSensorReged) {
            mSensorManager.registerListener(mFlipSensorListener, mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            this.mIsSensorReged = true;
        }
    }

    // 移除加速器监听
    private void removeSensor() {
        if (this.mIsSensorReged) {
            mSensorManager.unregisterListener(mFlipSensorListener);
            this.mIsSensorReged = false;
        }
    }

    class FlipSensorListener implements SensorEventListener {

        private float lastZLocation = 0.0f; // 上一次z轴状态的Float值，第一次为0
        private long lastSensorTime = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) { // 接收到的数据是加速度
                // 获取设备Z轴的偏移值
                float zVeritical = event.values[2];
                // Zero means "no baseline": the first reading, or the one after a detected
                // candidate, is only stored. A reading of exactly 0.0 is treated the same way.
                if (this.lastZLocation == 0.0f) {
                    this.lastZLocation = zVeritical;
                    this.lastSensorTime = System.currentTimeMillis();
                    return;
                } else {
                    long curTime = System.currentTimeMillis();
                    float abs = Math.abs(this.lastZLocation - zVeritical);

                    // Example: a previous Z of 9.6 read 300 ms ago and a current Z of -9.4 differ
                    // by 19.0, which is over 10, so judgeIsFlip(-9.4) runs.
                    if (abs > 10.0f && (curTime - lastSensorTime <= 2000)) {//z轴差值大于10，且两次检测时间间隔不超过2秒
                        judgeIsFlip(zVeritical);
                        // Reset so the next reading starts a fresh baseline instead of being
                        // compared with the post-flip value.
                        this.lastZLocation = 0;
                        this.lastSensorTime = 0;
                        return;
                    }
                    this.lastZLocation = zVeritical;
                    this.lastSensorTime = curTime;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    private void judgeIsFlip(float z) {
        long currentTime = System.currentTimeMillis();
        //判断是否翻转，当且仅当两次检测时，前一次（mZValue）为朝上，当前点（z）为朝下；或者反之。
        if ((mZValue >= 0 && z < 0) || (mZValue <= 0 && z > 0)) {
            Logger.d(TAG, "Phone Flipped");
            // Example: a flip to Z -9 at t=1000 passes (mZValue 0) but does not notify. A flip
            // back to Z 9.6 at t=2200 then passes, because -9 ≤ 0 and 9.6 > 0, and 1200 < 1500, so
            // onFlip fires.
            if (currentTime - mLastTime < 1500 && mOuterFlipListener != null) {
                // 通知监听的业务层当前手机已经翻转过
                Logger.d(TAG, "Phone Flipped active listener");
                mOuterFlipListener.onFlip();
            }
            // Time and Z are updated on every accepted flip, notified or not, so each flip becomes
            // the reference for the next.
            mLastTime = currentTime;
            mZValue = z;
        }
    }
}
