/*
 * Supplies context-derived objects to the factories. Each method builds a new instance on every
 * call, mostly from the application context rather than the context passed in.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.scottyab.rootbeer.RootBeer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppModule {

    private Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public Context getContext(){
        return context.getApplicationContext();
    }

    SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Unlike the other methods, this reads resources from the stored context itself, not from its
     * application context.
     */
    public Resources getResources() {
        return context.getResources();
    }

    public ServiceRegistry createPreferenceStore() {
        return new ServiceRegistry(context.getApplicationContext());

    }

    public DeviceSession createTracker() {
        return new DeviceSession();
    }

    public SoundPlayer createLocalStorage() {
        return new SoundPlayer(context.getApplicationContext());
    }

    public RootBeer createRootBeer() {
        return new RootBeer(context.getApplicationContext());
    }

    /**
     * Each call returns a new single-thread executor, whose one worker runs submitted tasks in
     * submission order.
     */
    public ExecutorService createExecutor() { return Executors.newSingleThreadExecutor(); }

}
