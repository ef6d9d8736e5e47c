/*
 * Unchecked exception for JSON parse failures; ObjectMapperWithUncheckedException wraps
 * IOException from readTree in it, so callers need no throws clause.
 */
package com.facebook.common.json;

public class JsonParseRuntimeException extends RuntimeException {
  public JsonParseRuntimeException() {
  }

  public JsonParseRuntimeException(String s) {
    super(s);
  }

  public JsonParseRuntimeException(String s, Throwable throwable) {
    super(s, throwable);
  }

  public JsonParseRuntimeException(Throwable throwable) {
    super(throwable);
  }
}
