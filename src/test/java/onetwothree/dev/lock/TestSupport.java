package onetwothree.dev.lock;

import android.support.v4.content.LocalBroadcastManager;

import com.caldano.owm.service.OpenWeatherMapClient;

import java.lang.reflect.Field;

/** Shared by the tests: Robolectric keeps statics between tests of one sandbox. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * LockApplication inits the weather client once a process, and each test makes a new application;
     * LocalBroadcastManager keeps the first application and every receiver (old lock views, services).
     */
    public static void resetStatics() {
        clear(OpenWeatherMapClient.class, "instance");
        clear(LocalBroadcastManager.class, "mInstance");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
