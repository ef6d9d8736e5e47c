/*
 * Constructs ObjectMapperWithUncheckedException for the injector by handing it the ObjectMapper
 * bound there.
 */
package com.facebook.common.json;

import com.facebook.inject.AbstractProvider;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Provider for {@link ObjectMapperWithUncheckedException}.
 */
public final class ObjectMapperWithUncheckedExceptionAutoProvider extends AbstractProvider<ObjectMapperWithUncheckedException> {
  @Override
  public ObjectMapperWithUncheckedException get() {
    // Requests the ObjectMapper key itself, not FbObjectMapper, so the wrapper parses with
    // whichever mapper is bound to ObjectMapper.
    return new ObjectMapperWithUncheckedException(getInstance(ObjectMapper.class));
  }
}
