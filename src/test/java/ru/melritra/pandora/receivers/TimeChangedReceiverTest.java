package ru.melritra.pandora.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.melritra.pandora.otto.events.global.TimeChanged;
import unnamed.EventBusHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeChangedReceiverTest {
    private int changes;

    @Subscribe
    public void onTimeChanged(TimeChanged event) {
        changes++;
    }

    @Test
    public void clockChangeReachesTheBus() {
        EventBusHolder.getInstance().register(this);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, changes);
        } finally {
            EventBusHolder.getInstance().unregister(this);
        }
    }
}
