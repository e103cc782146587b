package util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Where the app runs its background work.
 */
public final class AppExecutors {
    public static final Executor background = Executors.newSingleThreadExecutor();

    private AppExecutors() {
    }
}
