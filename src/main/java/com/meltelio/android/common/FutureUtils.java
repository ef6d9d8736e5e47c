/*
 * Adapts a ListenableFuture to a CheckedFuture whose checked gets throw IOException in place of
 * the interrupt, cancellation and execution exceptions that get throws. withCheckedIOException
 * pairs the future with a mapper, which CheckedIOFuture applies to each failure. All other future
 * calls are forwarded unchanged.
 */
package com.meltelio.android.common;

import com.google.common.base.Function;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureUtils {
	public static <V> CheckedFuture<V, IOException> withCheckedIOException(final ListenableFuture<V> future) {
		return new CheckedIOFuture<V>(
				future,
				new Function<Exception, IOException>() {
					@Override
					public IOException apply(Exception e) {
						// An IOException is returned as is. An ExecutionException wrapping one,
						// say a FileNotFoundException from the task, yields that inner exception.
						// Anything else is wrapped in a new IOException.
						if (e instanceof  IOException) {
							return (IOException) e;
						} else if (e.getCause() instanceof IOException) {
							return (IOException) e.getCause();
						} else {
							return new IOException(e);
						}
					}
				}
		);
	}

	/**
	 * Guava 16's Futures.makeChecked, which later Guavas dropped: checkedGet maps a failed get
	 * through the mapper.
	 */
	private static class CheckedIOFuture<V> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<V>
			implements CheckedFuture<V, IOException> {
		private final Function<Exception, IOException> mapper;

		CheckedIOFuture(ListenableFuture<V> future, Function<Exception, IOException> mapper) {
			super(future);
			this.mapper = mapper;
		}

		@Override
		public V checkedGet() throws IOException {
			try {
				return get();
			} catch (InterruptedException e) {
				// Sets the interrupt flag again, since it is cleared when InterruptedException is
				// thrown, so callers further up can still see the interruption.
				Thread.currentThread().interrupt();
				throw mapper.apply(e);
			} catch (CancellationException | ExecutionException e) {
				throw mapper.apply(e);
			}
		}

		@Override
		public V checkedGet(long timeout, TimeUnit unit) throws TimeoutException, IOException {
			try {
				return get(timeout, unit);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw mapper.apply(e);
			} catch (CancellationException | ExecutionException e) {
				throw mapper.apply(e);
			}
		}
	}
}
