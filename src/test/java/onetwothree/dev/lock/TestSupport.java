package onetwothree.dev.lock;

import com.caldano.owm.service.OpenWeatherMapClient;

import java.lang.reflect.Field;

/** Shared by the tests: Robolectric keeps statics between tests of one sandbox. */
public final class TestSupport {

    private TestSupport() {
    }

    /** LockApplication inits the weather client once a process; each test makes a new application. */
    public static void resetWeatherClient() {
        try {
            Field instance = OpenWeatherMapClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
