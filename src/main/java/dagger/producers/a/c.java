package dagger.producers.a;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import dagger.producers.Producer;

/** A {@link Producer} of {@link Set} that combines its dependencies into a single set. */
public final class c<T> extends a_2<Set<T>> {
  private final Set<Producer<Set<T>>> a;

  /**
   * Returns a {@link Producer} whose {@linkplain Producer#get value} is a
   * {@link Set} that combines the sets from each producer in {@code producers}. The order is
   * unspecified.
   *
   * @throws NullPointerException if {@code producers} is {@code null}
   */
  public static <T> Producer<Set<T>> a(Producer<Set<T>>... producers) {
    // copyOf drops repeated producers, so passing the same producer twice counts it once. A null
    // element throws NullPointerException.
    return new c<>(ImmutableSet.copyOf(producers));
  }

  private c(Set<Producer<Set<T>>> producers) {
    this.a = producers;
  }

  @Override
  public ListenableFuture<Set<T>> b() {
    List<ListenableFuture<Set<T>>> futures = new ArrayList<>(a.size());
    for (Producer<Set<T>> producer : a) {
      ListenableFuture<Set<T>> future = producer.get();
      if (future == null) {
        throw new NullPointerException(producer + " returned null");
      }
      futures.add(future);
    }

    return Futures.transform(Futures.allAsList(futures),
        new Function<List<Set<T>>, Set<T>>() {
          @Override
          public Set<T> apply(List<Set<T>> list) {
            // The builder drops duplicates across the sets, so {1,2} and {2,3} give {1,2,3}. A
            // null element makes the build fail.
            ImmutableSet.Builder<T> resultBuilder = ImmutableSet.builder();
            for (Set<T> result : list) {
              resultBuilder.addAll(result);
            }
            return resultBuilder.build();
          }
        });
  }
}
