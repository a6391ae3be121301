/*
 * Otto Bus that delivers every event on the Android main thread, so subscribers may update the UI;
 * exceptions from delivery are logged with Timber, not rethrown.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import timber.log.Timber;

public class MainThreadEventBus extends Bus {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Events posted from other threads are re-posted to the main thread.
    @Override
    public void post(Object event) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                // Off the main thread, the event is queued on the main Looper, so post returns
                // before subscribers run.
                mainHandler.post(() -> postDirect(event));
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Runs later on the main thread; it needs its own try because exceptions there occur outside
     * post's try block.
     */
    private void postDirect(Object event) {
        try {
            super.post(event);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

}
