/*
 * Keeps one process-wide listener that gets the system SensorManager from the app context held by
 * DallanexManager, registers for the default proximity and step-detector sensors, and passes each
 * reading to KSBLEServiceEngine. registerSensors must run first, because
 * registerForStepDetectorSensor does nothing until mSensorManager is set. clearInstance removes
 * both listeners and clears the fields, so a later registerSensors starts from scratch. Step
 * detection is skipped on Android 10 and later when activity recognition permission is missing.
 * Registration, teardown and event forwarding are synchronized on the instance, so they do not
 * interleave.
 */
package com.dallanex.kastlesdk.ble;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.logging.KSLogger;

public class KSBLESensorManager implements SensorEventListener {
    /**
     * sInstance
     */
    private static KSBLESensorManager sInstance = null;

    /**
     * SensorManager
     */
    private SensorManager mSensorManager;

    /**
     * Proximity Sensor
     */
    private Sensor mProximitySensor;

    /**
     * Motion Sensor Step Detector
     */
    private Sensor mStepDetectorSensor;

    /**
     * boolean flag indicating if Step Detector is registered successfully
     */
    private boolean mIsStepDetectorRegistered;

    /**
     * getInstance method to get the singleton
     * @return KSBLESensorManager Singleton instance
     */
    public static KSBLESensorManager getInstance() {

        // to make this thread safe
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (KSBLESensorManager.class) {

                // again checking if sInstance is null
                if (sInstance == null) {
                    sInstance = new KSBLESensorManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * private constructor
     */
    private KSBLESensorManager() {
    }

    /**
     * getter method for mIsStepDetectorRegistered
     * @return mIsStepDetectorRegistered
     */
    public synchronized boolean isStepDetectorRegistered() {
        return mIsStepDetectorRegistered;
    }

    public synchronized void registerSensors() {
        Context context = DallanexManager.getInstance().getAppContext();
        // The flag is reset before the context check, so when registration cannot happen
        // isStepDetectorRegistered reports false rather than a value from an earlier run.
        mIsStepDetectorRegistered = false;
        if (context != null) {
            registerSensors(context);
        } else {
            KSLogger.i(null, getClass().getSimpleName(), "Null Context instance found. Not able to register sensor for BLE performance");
        }

    }

    /**
     * The BLE service calls this from onDestroy; the nulled fields make any later
     * registerForStepDetectorSensor return false until registerSensors runs again.
     */
    synchronized void clearInstance(){
        unregisterSensors();
        mSensorManager = null;
        mProximitySensor = null;
        mStepDetectorSensor = null;
        mIsStepDetectorRegistered = false;
    }

    /**
     * method to setup all the sensors
     * @param context Context
     */
    private void registerSensors(final Context context) {

        // getting an instance of SensorManager
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // getSystemService can return null; in that case neither sensor is registered and the step
        // flag stays false.
        if (mSensorManager != null) {
            // registering proximity sensor
            boolean isProximitySensorRegistered = registeredForProximitySensor();

            KSLogger.i(null, this.getClass().getSimpleName(), "Proximity sensor is registered : " + isProximitySensorRegistered);

            // registering step detector sensor
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !KSPermissionUtil.hasActivityRecognitionPermissionGranted(context)){
                // From Android 10 (Q) on, the step detector needs the ACTIVITY_RECOGNITION runtime
                // permission, so without it only the proximity sensor is registered.
                KSLogger.i(null, this.getClass().getSimpleName(), "Device OS is greater than Android 9 and ACTIVITY RECOGNITION permission " +
                        "is not granted, so skipping to register step detector sensor.");
            } else {
                boolean isStepDetectorRegistered = registerForStepDetectorSensor();
                KSLogger.i(null, this.getClass().getSimpleName(), "Step Detector Sensor is registered : " + isStepDetectorRegistered);
            }

        }
    }

    /**
     * method to register the proximity sensor
     * @return true/false
     */
    private boolean registeredForProximitySensor() {
        // This returns false both when the device has no proximity sensor and when
        // registerListener refuses the registration.
        boolean isRegistered = false;
        if (mSensorManager != null) {
            this.mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (mProximitySensor != null) {
                isRegistered = mSensorManager.registerListener(this,
                        mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                KSLogger.i(null, this.getClass().getSimpleName(), "Null value of sensor - Proximity");
            }
        }
        return isRegistered;
    }

    /**
     * method to register the step detector sensor
     * @return true/false
     */
    public synchronized boolean registerForStepDetectorSensor() {
        // This returns false until registerSensors has set mSensorManager, and again after
        // clearInstance.
        boolean isRegistered = false;
        if (mSensorManager != null) {
            mStepDetectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            if (mStepDetectorSensor != null) {
                isRegistered = mSensorManager.registerListener(this, // Listener
                        mStepDetectorSensor, // Sensor
                        SensorManager.SENSOR_DELAY_FASTEST // Update speed
                );
                // The flag becomes true once a step detector sensor exists, whatever
                // registerListener returned; that return value goes only to the caller.
                mIsStepDetectorRegistered = true;
            } else {
                KSLogger.i(null, this.getClass().getSimpleName(), "Null value of sensor - Step Detector");
            }
        }
        return isRegistered;
    }

    /**
     * method to unregister the sensors
     */
    private void unregisterSensors() {
        // Each stored sensor is null if the device lacks it or it was never looked up, so only
        // listeners that could have been attached are removed.
        if (mSensorManager != null) {
            // unregistering proximity sensor
            if (mProximitySensor != null) {
                mSensorManager.unregisterListener(this, mProximitySensor);
            }

            // unregistering step detector sensor
            if (mStepDetectorSensor != null) {
                mSensorManager.unregisterListener(this, mStepDetectorSensor);
            }
        }
    }


    @Override
    public synchronized void onSensorChanged(final SensorEvent sensorEvent) {
        // The event carries its own sensor, so this one call serves both proximity and step
        // events.
        KSBLEServiceEngine.getInstance().onSensorChanged(sensorEvent);
    }

    /**
     * Accuracy changes are deliberately ignored; only readings are forwarded.
     */
    @Override
    public synchronized void onAccuracyChanged(final Sensor sensor, final int i) {

    }
}
