package com.meltelio.android.common.utils;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/*
 * Generates random tokens, like "SCS8yvw7pwv2MEigfX6Rag".  You provide the number of bits of
 * entropy you want, and we provide base-64-encoded random bytes.
 */
public class RandomTokenGenerator {
  private final SecureRandom random;

  public RandomTokenGenerator() {
    try {
      random = SecureRandom.getInstance("SHA1PRNG");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }

  public String nextTokenWithBits(int bitsOfEntropy) {
    // ceil(numBits / 8)
    int numBytes = (bitsOfEntropy + 7) / 8;
    byte[] tokenBytes = new byte[numBytes];
    random.nextBytes(tokenBytes);
    // Fills whole bytes, so for example 100 bits becomes 13 bytes, or 104 bits. Without padding
    // that encodes to 18 characters.
    return Base64.encodeToString(tokenBytes, Base64.NO_PADDING | Base64.NO_WRAP);
  }
}
