/*
 * Holds a client's public id and secret and can generate a fresh random pair. An identity is valid
 * only when both strings are non-null.
 */
package com.meltelio.android.common.client;

import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.io.BaseEncoding;

import java.security.SecureRandom;

public class ClientIdentity {
	private static final SecureRandom secureRandom = new SecureRandom();
	
	/**
	 * Encodes random bytes as unpadded base32. Example: 16 bytes are 128 bits, and at 5 bits per
	 * character that gives 26 characters.
	 */
	private static String getRandomString(int byteLength) {
		byte[] bytes = new byte[byteLength];
		secureRandom.nextBytes(bytes);
		// Base32 characters may be used in uris without escaping.
		return BaseEncoding.base32().omitPadding().encode(bytes);
	}

	public static ClientIdentity getRandom() {
		return new ClientIdentity(getRandomString(16 /*==128 bits*/), getRandomString(16 /*==128 bits*/));
	}
	public final String publicId;
	public final String secret;

	public ClientIdentity(String publicId, String secret) {
		this.publicId = publicId;
		this.secret = secret;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("publicId", publicId).add("secret", secret).toString();
	}

	public boolean isValid() {
		return publicId != null && secret != null;
	}
}
