/*
 * Memoizes the future from b(): the first get() computes it under a lock, and later calls return
 * it without locking.
 */
package dagger.producers.a;

import com.google.common.util.concurrent.ListenableFuture;

import dagger.producers.Producer;

/** An abstract {@link Producer} implementation that memoizes its value. */
public abstract class a_2<T> implements Producer<T> {
  private volatile ListenableFuture<T> a = null;

  @Override
  public final ListenableFuture<T> get() {
    ListenableFuture<T> local = a;
    if (local == null) {
      synchronized (this) {
        // Re-read inside the lock, so threads racing past the first check call b() only once.
        local = a;
        if (local == null) {
          a = local = b();
          if (a == null) {
            // The field stays null after this throw, so the next get() calls b() again.
            throw new NullPointerException("compute returned null");
          }
        }
      }
    }
    return local;
  }

  protected abstract ListenableFuture<T> b();
}
