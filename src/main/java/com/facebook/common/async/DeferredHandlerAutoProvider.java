/*
 * Supplies a new DeferredHandler on every get call, with no instance caching.
 */
package com.facebook.common.async;

import com.facebook.inject.AbstractProvider;

public final class DeferredHandlerAutoProvider extends AbstractProvider<DeferredHandler> {
    @Override
    public DeferredHandler get() {
        return new DeferredHandler();
    }
}
