package com.meltelio.android.common;

import com.google.common.base.Function;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;

public class FutureUtils {
	public static <V> CheckedFuture<V, IOException> withCheckedIOException(final ListenableFuture<V> future) {
		return Futures.makeChecked(
				future,
				new Function<Exception, IOException>() {
					@Override
					public IOException apply(Exception e) {
						// Unwraps one level, as with an ExecutionException around an IOException;
						// any other exception is wrapped in a new IOException.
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
}
