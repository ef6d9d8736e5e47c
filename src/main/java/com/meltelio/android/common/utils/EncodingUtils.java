package com.meltelio.android.common.utils;

import android.util.Base64;

/**
 * Base64 encoding, behind an interface so it can be swapped where android.util.Base64 is missing.
 */
public interface EncodingUtils {
  String encodeBase64(byte[] bytes);

  public static class AndroidEncodingUtils implements EncodingUtils {
    @Override
    public String encodeBase64(byte[] bytes) {
      // NO_WRAP gives one line, without the newline Base64 otherwise puts every 76 characters.
      return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
  }
}
