package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainThreadEventBusTest {

    public static class Listener {
        final List<String> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Subscribe
        public void onText(String text) {
            received.add(text);
            threads.add(Thread.currentThread());
            if (text.equals("boom")) throw new IllegalStateException(text);
        }
    }

    @Test
    public void postFromAnotherThreadIsDeliveredOnTheMainThread() throws Exception {
        MainThreadEventBus bus = EventBusHolder.getInstance();
        Listener listener = new Listener();
        bus.register(listener);
        try {
            Thread worker = new Thread(() -> bus.post("from worker"));
            worker.start();
            worker.join();
            assertTrue(listener.received.isEmpty());

            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(List.of("from worker"), listener.received);
            assertEquals(Looper.getMainLooper().getThread(), listener.threads.get(0));
        } finally {
            bus.unregister(listener);
        }
    }

    @Test
    public void failingSubscriberDoesNotReachThePoster() {
        MainThreadEventBus bus = new MainThreadEventBus();
        Listener listener = new Listener();
        bus.register(listener);

        bus.post("boom");

        assertEquals(List.of("boom"), listener.received);
    }
}
