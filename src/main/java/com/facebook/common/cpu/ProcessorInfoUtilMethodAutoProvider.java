/*
 * Supplies ProcessorInfoUtil to the injection framework by delegating to
 * ProcessorInfoModule.provideProcessorInfoUtil.
 */
package com.facebook.common.cpu;

import com.facebook.inject.AbstractProvider;

public final class ProcessorInfoUtilMethodAutoProvider extends AbstractProvider<ProcessorInfoUtil> {
    @Override
    public ProcessorInfoUtil get() {
        return ProcessorInfoModule.provideProcessorInfoUtil();
    }
}
