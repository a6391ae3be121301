/*
 * Wraps a sensor as an RxJava observable. Each subscription registers its own listener at game
 * rate and forwards every reading until it unsubscribes, which unregisters that listener.
 * Subscribing must happen on the main thread.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * Defines different observables related to {@link SensorEvent}.
 */
public class SensorObservables {

    public static Observable<SensorEvent> sensorObservable(Sensor sensor, SensorManager sensorMan) {
        // Nothing is registered until subscribe is called, and each subscriber gets a separate
        // registration.
        return Observable.create((Observable.OnSubscribe<SensorEvent>) emitter -> subscribeToSensor(sensorMan, sensor, emitter));
    }

    private static void subscribeToSensor( SensorManager sensorMan, Sensor sensor, Subscriber<? super SensorEvent> emitter ) {
        // Throws unless called on the main thread.
        MainThreadSubscription.verifyMainThread();


        final SensorEventListener mSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Readings that arrive after unsubscription but before unregistration are dropped.
                if ( emitter.isUnsubscribed() ) return;
                emitter.onNext( sensorEvent );
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };

        sensorMan.registerListener( mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME );

        // stop listening to the sensor once the subscriber unsubscribes
        emitter.add( new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                // MainThreadSubscription runs this on the main thread, even when unsubscribe is
                // called from another thread.
                sensorMan.unregisterListener( mSensorListener );
            }
        } );
    }
}
