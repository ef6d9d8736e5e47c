package com.facebook.common.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Wrapper for ObjectMapper: wrapper exposes subset of ObjectMapper methods and declares unchecked exceptions for them
 */
@Singleton
public class ObjectMapperWithUncheckedException {

  private final ObjectMapper mObjectMapper;

  @Inject
  public ObjectMapperWithUncheckedException(ObjectMapper objectMapper) {
    mObjectMapper = objectMapper;
  }

  public JsonNode readTree(String input) {
    try {
      // Malformed input or a read failure comes out as JsonParseRuntimeException with the
      // IOException as cause.
      return mObjectMapper.readTree(input);
    } catch (IOException e) {
      // Re-throw as unchecked exception
      throw new JsonParseRuntimeException(e);
    }
  }
}
