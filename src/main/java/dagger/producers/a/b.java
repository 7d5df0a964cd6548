package dagger.producers.a;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.FutureFallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import dagger.producers.Produced;
import dagger.producers.Producer;

/** Utility methods for working with producers and their futures. */
public final class b {
  /**
   * Returns a future of a {@link Produced} that completes when {@code parentFuture} does.
   * If {@code parentFuture} succeeds, the {@link Produced#get()} method of the returned
   * value returns its result. If {@code parentFuture} fails, the returned future will produce a
   * {@link Produced} that throws an ExecutionException wrapping this failure.
   */
  public static <T> ListenableFuture<Produced<T>> a(ListenableFuture<T> parentFuture) {
    // Failures of parentFuture are turned into a successful Produced whose get() throws.
    // Downstream code receives the error as a value rather than as a failed future.
    ListenableFuture<Produced<T>> transformed =
        Futures.transform(
            parentFuture,
            new Function<T, Produced<T>>() {
              @Override
              public Produced<T> apply(final T input) {
                return new Produced<T>() {
                  @Override
                  public T get() {
                    return input;
                  }
                };
              }
            });
    return Futures.withFallback(transformed, b.<T>a());
  }

  /**
   * Returns an exception handler that converts the exception to an ExecutionException.
   */
  @SuppressWarnings("unchecked")
  private static <T> FutureFallback<Produced<T>> a() {
    return (FutureFallback<Produced<T>>) (FutureFallback<?>) a;
  }

  /**
   * One shared fallback serves every T. The unchecked cast in a() works because this Produced
   * never returns a value: its get() only throws.
   */
  private static final FutureFallback<Produced<Object>> a =
      new FutureFallback<Produced<Object>>() {
        @Override
        public ListenableFuture<Produced<Object>> create(final Throwable throwable) {
          return Futures.immediateFuture(new Produced<Object>() {
            @Override
            public Object get() throws ExecutionException {
              throw new ExecutionException(throwable);
            }
          });
        }
      };

  /** Returns a future of a Set that completes when {@code parentFuture} does. */
  public static <T> ListenableFuture<Set<T>> b(ListenableFuture<T> parentFuture) {
    return Futures.transform(
        parentFuture,
        new Function<T, Set<T>>() {
          @Override
          public Set<T> apply(T input) {
            // ImmutableSet rejects null, so a null result makes the returned future fail with
            // NullPointerException.
            return ImmutableSet.of(input);
          }
        });
  }

  /**
   * Submits {@code callable} for execution to {@code executor} and returns a future of its result.
   */
  public static <T> ListenableFuture<T> a(Callable<T> callable, Executor executor) {
    // The callable starts whenever the executor runs the task. With an executor that runs tasks
    // inline, it finishes before this returns.
    ListenableFutureTask<T> task = ListenableFutureTask.create(callable);
    executor.execute(task);
    return task;
  }

  /**
   * Returns a {@link Producer} whose {@linkplain Producer#get computed} value
   * will be produced by calling {@link Provider#get()} on the given {@code provider}.
   */
  public static <T> Producer<T> a(final Provider<T> provider) {
    // Checked here so a null provider fails at creation, not on the first get().
    Preconditions.checkNotNull(provider);
    return new a_2<T>() {
      @Override
      protected ListenableFuture<T> b() {
        // provider.get() is called only on the first successful get() of the returned producer,
        // and its result is reused after that. An exception from provider.get() is thrown from
        // get() rather than returned as a failed future.
        return Futures.immediateFuture(provider.get());
      }
    };
  }

  private b() {}
}
