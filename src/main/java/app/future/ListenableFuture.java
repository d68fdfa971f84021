package app.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A Future that accepts listeners to run on a given executor.
 */
public interface ListenableFuture<V> extends Future<V> {
    /**
     * Each listener is run through the supplied executor.
     */
    void addListener(Runnable listener, Executor executor);
}
