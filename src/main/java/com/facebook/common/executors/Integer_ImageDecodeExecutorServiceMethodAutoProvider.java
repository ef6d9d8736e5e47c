/*
 * Supplies the Integer bound under ImageDecodeExecutorService, read from ExecutorsModule's static
 * decode-thread count.
 */
package com.facebook.common.executors;

import com.facebook.inject.AbstractProvider;

public final class Integer_ImageDecodeExecutorServiceMethodAutoProvider extends AbstractProvider<Integer> {
  public Integer get() {
    return ExecutorsModule.provideNumDecodeThreads();
  }
}
