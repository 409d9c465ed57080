/*
 * A Future that also accepts a listener Runnable with its Executor.
 */
package concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {

    void addListener(Runnable runnable, Executor executor);
}
